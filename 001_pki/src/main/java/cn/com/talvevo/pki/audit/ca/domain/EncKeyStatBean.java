/*
 * Pairs a key description string with its count, and the count is also a string, so callers must
 * format and parse the number themselves.
 */
package cn.com.talvevo.pki.audit.ca.domain;

public class EncKeyStatBean {
	private String keyInfo;
	private String keyCount;

	public String getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(String keyInfo) {
		this.keyInfo = keyInfo;
	}

	public String getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(String keyCount) {
		this.keyCount = keyCount;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("EncKeyStatBean [");
		// keyCount is printed before keyInfo, and a null field prints as null.
		buffer.append("keyCount=").append(keyCount).append(", ");
		buffer.append("keyInfo=").append(keyInfo);
		buffer.append("]");
        return(buffer.toString());
	}
}
