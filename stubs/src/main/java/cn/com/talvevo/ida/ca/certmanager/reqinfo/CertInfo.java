// Stands in for cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo of the outside legacy "502"
// protocol library: one certificate record in a 502 certificate query reply.
package cn.com.talvevo.ida.ca.certmanager.reqinfo;

import org.jdom.Element;

/**
 * XML form: &lt;certInfo&gt; with one element per field; certEntity is Base64 of the DER certificate.
 */
public class CertInfo {

	private String certSN;

	private String certStatus;

	private long cdpid;

	private String ctmlName;

	private String authCode;

	private byte[] certEntity;

	private String subject;

	private String subjectUppercase;

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public void setCdpid(long cdpid) {
		this.cdpid = cdpid;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSubjectUppercase(String subjectUppercase) {
		this.subjectUppercase = subjectUppercase;
	}

	public Element toElement() {
		Element e = new Element("certInfo");
		add(e, "certSN", certSN);
		add(e, "certStatus", certStatus);
		add(e, "cdpid", String.valueOf(cdpid));
		add(e, "ctmlName", ctmlName);
		add(e, "authCode", authCode);
		add(e, "certEntity", certEntity == null ? null : java.util.Base64.getEncoder().encodeToString(certEntity));
		add(e, "subject", subject);
		add(e, "subjectUppercase", subjectUppercase);
		return e;
	}

	private static void add(Element parent, String name, String value) {
		if (value != null) {
			parent.addContent(new Element(name).setText(value));
		}
	}
}
