package cn.com.talvevo.pki.web.ca.console.util;

/**
 * 校验P10请求的期望值: 主题、密钥类型、密钥长度.
 */
public class P10Bean {

	private String subject;

	private String keyType;

	/**
	 * Defaults to 0 when never set.
	 */
	private int keyLength;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public String toString() {
		return "P10Bean [subject=" + subject + ", keyType=" + keyType + ", keyLength=" + keyLength + "]";
	}
}
