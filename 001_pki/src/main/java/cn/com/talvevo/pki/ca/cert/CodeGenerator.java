package cn.com.talvevo.pki.ca.cert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.talvevo.pki.ca.cert.manager.rule.ICodeGenerator;
import cn.com.talvevo.pki.ca.cert.manager.rule.impl.AuthCodeGenerator;
import cn.com.talvevo.pki.ca.cert.manager.rule.impl.RefCodeGenerator;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;

/**
 * 证书参考号(证书序列号)与授权码的生成.
 * 序列号生成模式(R35): 0 随机(字符集R6, CAConfig 的序列号长度与批次号前缀); 1 在库中最大序列号上顺序递增.
 */
public class CodeGenerator {
	private static final Logger log = LoggerFactory.getLogger(CodeGenerator.class);

	/** 模式1下已分配的最大证书序列号, 启动时由 QueryCertCountRunnable 从库中载入. */
	public static long maxCertSN = 0L;

	private static final int DEFAULT_SN_LENGTH = 16;

	private static final int DEFAULT_AUTHCODE_LENGTH = 8;

	/**
	 * 生成证书参考号.
	 * 
	 * @param mode 0 随机, 1 顺序递增
	 */
	public static String generateRefCode(int mode) {
		CAConfigBean caConfig = CAConfigBean.getInstance();
		// A zero or negative configured length falls back to 16 characters.
		int length = caConfig.getCertSNLength() > 0 ? caConfig.getCertSNLength() : DEFAULT_SN_LENGTH;
		if (mode == 1) {
			return nextSequenceCode(length);
		}
		String prefix = caConfig.getCertSNPrefix();
		char[] source = InternalConfig.getInstance().getValue(InternalConfig.SN_CHARSET).toCharArray();
		ICodeGenerator generator;
		// The prefix is used only when it leaves room for at least one generated character; a
		// null, empty or too long prefix is ignored.
		if (prefix != null && prefix.length() > 0 && prefix.length() < length) {
			generator = new RefCodeGenerator(length, source, prefix.toCharArray());
		} else {
			generator = new RefCodeGenerator(length, source);
		}
		return generator.generate();
	}

	/**
	 * 生成证书授权码.
	 */
	public static String generateAuthCode() {
		int length = CAConfigBean.getInstance().getAuthCodeLength();
		if (length <= 0) {
			length = DEFAULT_AUTHCODE_LENGTH;
		}
		char[] source = InternalConfig.getInstance().getValue(InternalConfig.AUTH_CODE_CHARSET).toCharArray();
		return new AuthCodeGenerator(length, source).generate();
	}

	/**
	 * 按系统的序列号生成模式(R35)生成一对码.
	 * 
	 * @return {参考号, 授权码}
	 */
	public static String[] generateCodes() {
		// R35 must hold an integer, or parseInt throws. Any value other than 1 gives random
		// serials.
		int mode = Integer.parseInt(InternalConfig.getInstance().getValue(InternalConfig.CA_CERTSN_MODE));
		return new String[] { generateRefCode(mode), generateAuthCode() };
	}

	/**
	 * 顺序序列号: 最大号加一, 左补零到指定长度, 使按字符串比较的 max(certSN) 仍得到最大号.
	 */
	private static synchronized String nextSequenceCode(int length) {
		// Increment and formatting share the class lock, so two calls of this method never get the
		// same number.
		maxCertSN++;
		StringBuilder sn = new StringBuilder(Long.toString(maxCertSN));
		// Example: maxCertSN 41 with length 16 gives "0000000000000042". A number longer than
		// length is returned as is, not cut.
		while (sn.length() < length) {
			sn.insert(0, '0');
		}
		log.info("sequence certSN=" + sn);
		return sn.toString();
	}
}
