package cn.com.talvevo.pki.ca.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL编码工具.
 */
public class URLKit {

	/**
	 * 按UTF-8解码页面以URL编码提交的查询字段, null 原样返回.
	 */
	public static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// "+" becomes a space and %XX sequences are UTF-8 bytes, so "a+b%2Fc" becomes "a b/c".
			// A malformed % sequence throws IllegalArgumentException.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}
}
