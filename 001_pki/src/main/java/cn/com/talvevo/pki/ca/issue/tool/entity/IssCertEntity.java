package cn.com.talvevo.pki.ca.issue.tool.entity;

/**
 * 待发布的用户证书条目, 分发路径为证书主题DN.
 */
public class IssCertEntity extends BaseEntity {

	/**
	 * Attribute type names tried when looking for the email RDN in certDN.
	 */
	private static final String[] EMAIL_TYPES = { "E", "EMAIL", "EMAILADDRESS", "MAIL" };

	private String certSN;

	private String certDN;

	private String certType;

	private String certStatus;

	private byte[] certContent;

	public IssCertEntity(String storeType) {
		super(storeType, "Cert");
	}

	@Override
	public String getDistributionPath() {
		return certDN;
	}

	/** 条目的CN: 主题的第一个RDN值 */
	public String getCN() {
		return getFirstRDNValue(certDN);
	}

	/** 条目的SN: 与CN相同 */
	public String getSN() {
		return getFirstRDNValue(certDN);
	}

	/** 主题中的电子邮件地址, 没有时为 null */
	public String getEmail() {
		return getRDNValue(certDN, EMAIL_TYPES);
	}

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

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public byte[] getCertContent() {
		return certContent;
	}

	public void setCertContent(byte[] certContent) {
		this.certContent = certContent;
	}

	@Override
	public String toString() {
		return "IssCertEntity [certSN=" + certSN + ", certDN=" + certDN + ", certType=" + certType + ", certStatus="
				+ certStatus + ", storeType=" + getStoreType() + "]";
	}
}
