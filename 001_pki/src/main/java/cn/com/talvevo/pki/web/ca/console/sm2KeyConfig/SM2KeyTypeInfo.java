/*
 * A plain holder pairing a key type name with its API name, filled from one XML element by the
 * config loader.
 */
package cn.com.talvevo.pki.web.ca.console.sm2KeyConfig;

public class SM2KeyTypeInfo {

	private String keyTypeName;

	private String keyAPIName;

	public String getKeyTypeName() {
		return keyTypeName;
	}

	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	public String getKeyAPIName() {
		return keyAPIName;
	}

	public void setKeyAPIName(String keyAPIName) {
		this.keyAPIName = keyAPIName;
	}
}
