package cn.com.talvevo.pki.ca.issue.dao.model;

/**
 * 待发布的用户证书: 序列号, 主题, 模板名称, 状态与证书内容.
 */
public class CertEntity extends AbstractEntity {

	private String certSn;

	private String subject;

	private String ctmlName;

	private String status;

	public CertEntity() {
		// The type string "userCert" routes this entity to issueUserCert in LdapIssue and FileIssue.
		super.setEntityType("userCert");
	}

	/**
	 * Kept as a string, so leading zeros or hex formatting pass through unchanged.
	 */
	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// The certificate bytes are left out of the text.
		return "CertEntity [certSn=" + certSn + ", subject=" + subject + ", ctmlName=" + ctmlName + ", status="
				+ status + "]";
	}
}
