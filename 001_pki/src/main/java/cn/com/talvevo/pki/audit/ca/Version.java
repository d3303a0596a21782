/*
 * Returns the current version string held by the Versions singleton.
 */
package cn.com.talvevo.pki.audit.ca;

import cn.com.talvevo.pki.ca.Versions;

/**
 * @Description: 版本
 */
public class Version {
	public static String getVersion() {
		Versions v = Versions.getInstance();
		return v.getCurrentVersion();
	}
}
