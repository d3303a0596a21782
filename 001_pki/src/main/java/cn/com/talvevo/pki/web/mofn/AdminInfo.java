package cn.com.talvevo.pki.web.mofn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one administrator certificate's serial number, subject DN, Base64 entity and validity
 * bounds as display strings.
 */
public class AdminInfo {
	private static final Logger log = LoggerFactory
			.getLogger(AdminInfo.class);

	private String certSN;
	private String certDN;
	private String certEntity;
	private String notBefore;
	private String notAfter;
	
	
    /**
     * isOver has no field in toString and is set by none of the code here.
     */
    private String isOver;
	public String getIsOver() {
		return isOver;
	}
	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}
	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN
	 *            the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * @return the certDN
	 */
	public String getCertDN() {
		return certDN;
	}

	/**
	 * @param certDN
	 *            the certDN to set
	 */
	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	/**
	 * @return the certEntity
	 */
	public String getCertEntity() {
		return certEntity;
	}

	/**
	 * @param certEntity
	 *            the certEntity to set
	 */
	public void setCertEntity(String certEntity) {
		this.certEntity = certEntity;
	}

	/**
	 * @return the notBefore
	 */
	public String getNotBefore() {
		return notBefore;
	}

	/**
	 * @param notBefore
	 *            the notBefore to set
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	@Override
	public String toString() {
		// Certificate entity is included in full, so logging this object can emit the whole Base64
		// certificate.
		StringBuilder builder = new StringBuilder();
		builder.append("AdminInfo [certDN=");
		builder.append(certDN);
		builder.append(", certEntity=");
		builder.append(certEntity);
		builder.append(", certSN=");
		builder.append(certSN);
		builder.append(", notAfter=");
		builder.append(notAfter);
		builder.append(", notBefore=");
		builder.append(notBefore);
		builder.append("]");
		return builder.toString();
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

}
