package cn.com.talvevo.pki.util.random;

import java.security.SecureRandom;

/**
 * 产生十六进制随机串.
 */
public class HexGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * @param len 十六进制字符个数
	 */
	public static String generate(int len) {
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++)
			sb.append(HEX[RANDOM.nextInt(16)]);
		return sb.toString();
	}
}
