/*
 * Provides two helpers: one rewrites a comma-separated distinguished name so a SERIALNUMBER
 * attribute is named SN, the other copies a file and turns any failure into IDAException 2012.
 */
package cn.com.talvevo.pki.ca;

import cn.com.talvevo.pki.core.IDAException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Tool {

	public String serialNumberToSN(String subject) {
		String newSubject = "";
		String[] s = subject.split(",");
		for (int i = 0; i < s.length; i++) {
			String subDN = s[i];
			// The name before the first "=" is compared ignoring case; a component without "="
			// makes substring throw.
			String subDN_title = subDN.substring(0, subDN.indexOf("=")).toUpperCase().trim();
			if (subDN_title.equalsIgnoreCase("SERIALNUMBER")) {
				subDN_title = "SN";
				// Only the renamed component is rebuilt, which drops its leading spaces: "CN=a,
				// serialNumber=7" becomes "CN=a,SN=7".
				s[i] = subDN_title + subDN.substring(subDN.indexOf("="));
			}
			
			if (i == 0)   newSubject += s[i];
			else  newSubject += "," + s[i];
		}
		return newSubject;
	}

	public void copy(File src, File dst) throws IDAException {
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));
				byte[] buffer = new byte[in.available()];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			}
		} catch (Exception e) {
			throw new IDAException("2012");
		}
	}
}
