package cn.com.talvevo.pki.web.ca.console.system.maintenance.util;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

/**
 * 文件的MD5摘要(32位小写十六进制), 用于备份文件命名与补丁包校验.
 */
public class MD5Util {

	/**
	 * Reads in 8192-byte blocks. read returns -1 at end of file, which ends the loop.
	 */
	public static String getFileMD5String(File file) throws MaintenanceException {
		InputStream in = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md5.update(buffer, 0, n);
			}
			byte[] digest = md5.digest();
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// The & 0xf masks the sign extension of the byte. For example, byte 0xAB (-85) >>
				// 4 gives -6, and -6 & 0xf gives 0xA.
				hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
				hex.append(Character.forDigit(digest[i] & 0xf, 16));
			}
			// 16 digest bytes give 32 lower-case hex characters.
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a missing file, is wrapped in MaintenanceException.
			throw new MaintenanceException("计算文件MD5值失败", e, null);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 文件的MD5值与md5(十六进制, 不区分大小写)相同时返回true
	 */
	public static boolean checkFileMD5(File file, String md5) throws MaintenanceException {
		// A null md5 returns false without reading the file.
		return md5 != null && md5.equalsIgnoreCase(getFileMD5String(file));
	}
}
