// Stand-in for the outside crypto toolkit's mechanism: an algorithm named as the toolkit names it
// ("RSA", "SM2", "SHA1withRSAEncryption", "SM4_ECB", ...) and, for device keys, a key attribute.
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;

public class Mechanism {

	private String mechanismType;

	private GenKeyAttribute param;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Mechanism(String mechanismType, GenKeyAttribute param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	public String getMechanismType() {
		return mechanismType;
	}

	public GenKeyAttribute getParam() {
		return param;
	}

	public void setParam(GenKeyAttribute param) {
		this.param = param;
	}

	public String toString() {
		return "Mechanism [" + mechanismType + "]";
	}
}
