package cn.com.talvevo.pki.core;

/**
 * 操作员: 证书序列号, DN, 证书及客户端地址.
 */
public class Operator {

	private String operatorSN = null;

	private String operatorDN = null;

	/**
	 * The setter keeps the caller's array itself and the getter hands that same array back, so
	 * changes made on either side show through.
	 */
	private byte[] operatorCert = null;

	private String optclientip = null;

	public String getOperatorSN() {
		return operatorSN;
	}

	public void setOperatorSN(String operatorSN) {
		this.operatorSN = operatorSN;
	}

	public String getOperatorDN() {
		return operatorDN;
	}

	public void setOperatorDN(String operatorDN) {
		this.operatorDN = operatorDN;
	}

	public byte[] getOperatorCert() {
		return operatorCert;
	}

	public void setOperatorCert(byte[] operatorCert) {
		this.operatorCert = operatorCert;
	}

	public String getOptclientip() {
		return optclientip;
	}

	public void setOptclientip(String optclientip) {
		this.optclientip = optclientip;
	}

	public String toString() {
		// The certificate bytes are left out; only the serial number, DN and client address
		// appear.
		return "Operator [operatorSN=" + operatorSN + ", operatorDN=" + operatorDN + ", optclientip=" + optclientip + "]";
	}
}
