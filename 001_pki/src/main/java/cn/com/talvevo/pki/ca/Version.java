/*
 * Returns the current version held by the shared Versions instance.
 */
package cn.com.talvevo.pki.ca;

public class Version {
	/**
	 * 取得版本号
	 * @return String
	 */
	public static String getVersion() {
		Versions versions = Versions.getInstance();
		return versions.getCurrentVersion();
	}
}
