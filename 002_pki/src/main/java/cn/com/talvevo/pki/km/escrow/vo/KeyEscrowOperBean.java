package cn.com.talvevo.pki.km.escrow.vo;

/**
 * 密钥托管员Bean，属性与 KeyEscrowOper 一致，由 KeyEscrowOperBeanConvertor 复制填充。
 */
public class KeyEscrowOperBean {

	/**
	 * Serial number of the officer's certificate; certDN is its subject.
	 */
	private String certSN;

	private String certDN;

	/**
	 * Getter and setter share this array without copying it.
	 */
	private byte[] certEntity;

	private String remark;

	private String signServer;

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public byte[] getCertEntity() {
		return certEntity;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
}
