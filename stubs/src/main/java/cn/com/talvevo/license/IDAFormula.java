// Stand-in for the outside licence library (cn.com.talvevo.license): it refuses every licence, so
// no instance is ever made and each getInstance throws LicenseException.
package cn.com.talvevo.license;

public class IDAFormula {

	private IDAFormula() {
	}

	public static IDAFormula getInstance() throws LicenseException {
		throw new LicenseException("licence refused: the licence library is not available");
	}

	public static IDAFormula getInstance(String licenseFile) throws LicenseException {
		throw new LicenseException("licence refused: the licence library is not available (" + licenseFile + ")");
	}

	public String getCustomValue(String name) throws LicenseException {
		throw new LicenseException("licence refused");
	}

	public String getSystemValue1() throws LicenseException {
		throw new LicenseException("licence refused");
	}

	public String getSystemValue2() throws LicenseException {
		throw new LicenseException("licence refused");
	}

	public String getSystemValue3() throws LicenseException {
		throw new LicenseException("licence refused");
	}

	public String getSystemValue4() throws LicenseException {
		throw new LicenseException("licence refused");
	}

	public String getSystemValue5() throws LicenseException {
		throw new LicenseException("licence refused");
	}
}
