package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * 证书的自定义扩展值.
 */
public class CertSelfext implements Serializable {

	private static final long serialVersionUID = 1L;

	private CertSelfextId id;

	private String value;

	/**
	 * No constructor sets this; it stays null unless setSignServer is called.
	 */
	private String signServer;

	public CertSelfext() {
	}

	/**
	 * The id carries both the certificate serial and the extension name.
	 */
	public CertSelfext(CertSelfextId id, String value) {
		this.id = id;
		this.value = value;
	}

	public CertSelfextId getId() {
		return id;
	}

	public void setId(CertSelfextId id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	@Override
	public String toString() {
		// Prints the value too, unlike the entity classes that leave out their bytes.
		return "CertSelfext [id=" + id + ", value=" + value + ", signServer=" + signServer + "]";
	}
}
