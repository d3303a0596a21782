/*
 * Returns the newest version string from the shared Versions instance, or "" if there is none.
 */
package cn.com.talvevo.pki.km;

public class Version {
	public static String getVersion() {
		Versions versions=Versions.getInstance();
		return versions.getCurrentVersion();
	}
}
