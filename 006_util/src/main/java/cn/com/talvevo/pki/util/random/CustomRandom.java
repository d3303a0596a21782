/*
 * Builds random codes of digits and upper-case letters from one shared SecureRandom.
 */
package cn.com.talvevo.pki.util.random;

import java.security.SecureRandom;

/**
 * 产生随机码
 * 
 */
public class CustomRandom {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 得到个性随机码，默认长度
	 */
	public static String getRandom() {
		return getRandom(20);
	}

	/**
	 * 得到随机数
	 * 
	 * @param codeLen
	 *            长度
	 */
	public static String getRandom(int codeLen) {
		char[] REF_SRC = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		StringBuffer stBuffer = new StringBuffer();
		int srcLen = REF_SRC.length;
		// Lengths under 10 are raised to 10, so getRandom(4) returns 10 characters.
		if (codeLen < 10) {
			codeLen = 10;
		}

		for (int i = 0; i < codeLen; i++) {
			int r = RANDOM.nextInt(srcLen);
			// Index 0 ('1') is redrawn for the first position only, so codes never start with '1'.
			if (i == 0 && r == 0) {
				i--;
			} else {
				stBuffer.append(REF_SRC[r]);
			}
		}
		return stBuffer.toString();
	}
}
