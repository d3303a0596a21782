// Stands in for cn.com.talvevo.ida.Operator of the outside legacy "502" protocol library:
// the operator (certificate SN, DN and certificate) a 502 request is made by.
package cn.com.talvevo.ida;

public class Operator {

	private String operatorSN;

	private String operatorDN;

	private byte[] operatorCert;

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

	public String toString() {
		return "Operator[SN=" + operatorSN + ", DN=" + operatorDN + "]";
	}
}
