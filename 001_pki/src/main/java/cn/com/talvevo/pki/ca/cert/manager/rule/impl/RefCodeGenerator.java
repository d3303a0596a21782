/*
 * Produces a reference code of exactly length characters: an optional fixed prefix followed by
 * random characters drawn from source with a shared SecureRandom. The first random character is
 * limited to source indices 1 to 7 by redrawing until a draw falls in that range.
 */
package cn.com.talvevo.pki.ca.cert.manager.rule.impl;

import cn.com.talvevo.pki.ca.cert.manager.rule.ICodeGenerator;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefCodeGenerator implements ICodeGenerator {
	private static final Logger log = LoggerFactory.getLogger(RefCodeGenerator.class);

	private static final SecureRandom RANDOM = new SecureRandom();

	private int length;

	private char[] source;
	
	private char[] prefix;

	public RefCodeGenerator(int length, char[] source) {
		this(length, source, null);
	}

	public RefCodeGenerator(int length, char[] source, char[] prefix) {
		if (length < 1)
			throw new IllegalArgumentException(
					"argument length should be a positive integer");
		if (source.length < 2)
			throw new IllegalArgumentException(
					"argument source should have more than 2 chars");
		// A prefix exactly as long as length is allowed and yields the prefix alone, with no
		// random part.
		if (prefix != null && length < prefix.length)
			throw new IllegalArgumentException(
					"argument length should be more than length of argument prefix");
		this.length = length;
		this.source = source;
		this.prefix = prefix;
	}

	public String generate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		int len=0;
		StringBuffer buffer = null;
		if (prefix != null && prefix.length > 0) {
			buffer = new StringBuffer(new String(prefix));
			// The prefix counts toward length; for example, length 10 with prefix "AB" gives 8
			// random characters.
			len = length - prefix.length;
		} else {
			buffer = new StringBuffer();
			len = length;
		}
		for (int i = 0; i < len; i++) {
			int r = RANDOM.nextInt(source.length);
			// With fewer than 8 source characters, the allowed range shrinks to indices 1 to
			// source.length-1.
			if (i == 0 && (r > 7 || r == 0))
				// 首位只取索引1到7的字符，否则重新生成
				i--;
			else
				buffer.append(source[r]);
		}
		
		String returnString = buffer.toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}
}
