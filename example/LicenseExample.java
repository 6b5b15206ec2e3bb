import com.solrevex.license.DefaultLicenseManager;
import com.solrevex.license.LicenseConstants;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseValidationException;
import com.solrevex.license.UnknownProductException;
import com.solrevex.license.product.DataSourceType;
import com.solrevex.license.product.Product;
import com.solrevex.license.utils.CloudLicenseUtil;

/**
 * Example of the license library: registers the default product, prints its active license and
 * what it allows, tries to store the license text given as the argument, and asks whether it runs
 * in a public cloud. The README shows how to start it.
 */
public class LicenseExample {

	public static void main(String[] args) throws Exception {
		LicenseManager manager = new DefaultLicenseManager();
		Product product = new Product(LicenseConstants.DEFAULT_PRODUCT_ID, "1.0",
				LicenseConstants.getDefaultConstraintsArray());
		manager.registerProduct(product);
		System.out.println("Active license: " + manager.getActiveLicense(product).getProductEdition()
				+ ", memory limit " + manager.getConstraintValue(product, LicenseConstants.MEMORY_LIMIT_CONSTRAINT));
		System.out.println("Memory 2048 allowed: "
				+ manager.isAllowed(product, LicenseConstants.MEMORY_LIMIT_CONSTRAINT, 2048));
		for (String type : new String[] { DataSourceType.CSV, DataSourceType.EXCEL, DataSourceType.DATABASE_ALL }) {
			System.out.println("Data source " + type + " allowed: "
					+ manager.isAllowed(product, LicenseConstants.DATA_SOURCES_CONSTRAINT, type));
		}
		try {
			manager.storeNewLicense(args.length > 0 ? args[0] : "");
			System.out.println("License stored");
		} catch (LicenseValidationException | UnknownProductException e) {
			System.out.println("License refused: " + e.getMessage());
		}
		System.out.println("Hosted on AWS: " + CloudLicenseUtil.isHostedOnAWS());
		System.out.println("Hosted on Azure: " + CloudLicenseUtil.isHostedOnAzure());
	}
}
