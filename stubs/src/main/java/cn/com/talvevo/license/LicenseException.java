// Stand-in for the outside licence library (cn.com.talvevo.license): a refused licence.
package cn.com.talvevo.license;

public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
