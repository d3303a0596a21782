/*
 * Carries the three certificates for publishing a CA certificate and tags itself "caCert" so
 * LdapIssue routes it to CA publication. There certNewWithNew supplies the CA cert, serial and
 * subject, and the other two form the cross certificate pair, which is written only when both are
 * set.
 */
package cn.com.talvevo.pki.ca.issue.dao.model;

public class CaCertEntity extends AbstractEntity {
	private CertEntity certOldWithNew = null;
	private CertEntity certNewWithOld = null;
	private CertEntity certNewWithNew = null;

	public CaCertEntity() {
		super.setEntityType("caCert");
	}

	public CertEntity getCertNewWithNew() {
		return certNewWithNew;
	}

	public void setCertNewWithNew(CertEntity certNewWithNew) {
		this.certNewWithNew = certNewWithNew;
	}

	public CertEntity getCertNewWithOld() {
		return certNewWithOld;
	}

	public void setCertNewWithOld(CertEntity certNewWithOld) {
		this.certNewWithOld = certNewWithOld;
	}

	public CertEntity getCertOldWithNew() {
		return certOldWithNew;
	}

	public void setCertOldWithNew(CertEntity certOldWithNew) {
		this.certOldWithNew = certOldWithNew;
	}

}
