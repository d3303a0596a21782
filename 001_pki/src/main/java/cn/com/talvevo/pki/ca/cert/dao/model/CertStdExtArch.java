package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * 标准扩展项归档对证书 
 *
 */
public class CertStdExtArch implements Serializable{
	/**
	 * Archived standard extension. No serialVersionUID is declared, so the serialized form depends
	 * on the class layout.
	 */
	private CertStandardExtId id;
	private String extName;
	private String othernameOid;
	private String value;
	private String signServer;
	
	public CertStdExtArch() {
		super();
	}
	/**
	 * extOid is accepted but not stored; othernameOid, value and signServer stay null.
	 */
	public CertStdExtArch(CertStandardExtId id, String extOid, String extName){
		super();
		this.id = id;
		this.extName = extName;
	}
	/**
	 * extOid and signClient are accepted but not stored anywhere.
	 */
	public CertStdExtArch(CertStandardExtId id, String extOid, String extName,
			String othernameOid, String value, String signServer,
			String signClient) {
		super();
		this.id = id;
		this.extName = extName;
		this.othernameOid = othernameOid;
		this.value = value;
		this.signServer = signServer;
	}
	/**
	 * @return the id
	 */
	public CertStandardExtId getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(CertStandardExtId id) {
		this.id = id;
	}
	/**
	 * @return the extName
	 */
	public String getExtName() {
		return extName;
	}
	/**
	 * @param extName the extName to set
	 */
	public void setExtName(String extName) {
		this.extName = extName;
	}
	/**
	 * @return the othernameOid
	 */
	public String getOthernameOid() {
		return othernameOid;
	}
	/**
	 * @param othernameOid the othernameOid to set
	 */
	public void setOthernameOid(String othernameOid) {
		this.othernameOid = othernameOid;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the signServer
	 */
	public String getSignServer() {
		return signServer;
	}
	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	@Override
	public String toString() {
		return "CertStdExtArch [extName=" + extName + ", id=" + id
				+ ", othernameOid=" + othernameOid + ", signServer="
				+ signServer + ", value=" + value + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
