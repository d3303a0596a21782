package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * Standard extension value of a certificate, keyed by certificate serial plus child name through
 * CertStandardExtId.
 */
public class CertStandardExt implements Serializable{
	private static final long serialVersionUID = -5682100709951910094L;
	/**
	 * 标准扩展项id
	 */
	private CertStandardExtId id;
	/**
	 * 标准扩展项扩展名
	 */
	private String extName;
	/**
	 * othername类型对应的oid
	 */
	private String otherNameOid;
	/**
	 * 标准扩展项值
	 */
	private String value;
    /**
	 * 签名服务器id
	 */
    private String signServer;

    public CertStandardExt() {
		super();
	}

	/**
	 * Delegates with a null value; signServer is never set by any constructor and stays null until
	 * setSignServer.
	 */
	public CertStandardExt(CertStandardExtId id, String otherNameOid, String extName) {
		this(id, otherNameOid, extName ,null);
	}
	
	/**
	 * Builds the composite key inline; note that otherNameOid comes before extName in every
	 * constructor's parameter list.
	 */
	public CertStandardExt(String certSN, String childName, String otherNameOid, String extName) {
		this(new CertStandardExtId(certSN, childName), otherNameOid, extName);
	}
	
	public CertStandardExt(CertStandardExtId id, String otherNameOid,
			String extName, String value) {
		super();
		this.id = id;
		this.otherNameOid = otherNameOid;
		this.extName = extName;
		this.value = value;
	}
	
	/**
	 * Convenience form that wraps certSN and childName into a new key object.
	 */
	public CertStandardExt(String certSN, String childName, String otherNameOid,
			String extName, String value) {
		this(new CertStandardExtId(certSN, childName), otherNameOid, extName, value);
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
	 * @return the otherNameOid
	 */
	public String getOtherNameOid() {
		return otherNameOid;
	}

	/**
	 * @param otherNameOid the otherNameOid to set
	 */
	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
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

	/**
	 * Includes id's own toString, which itself contains that key's identity string.
	 */
	@Override
	public String toString() {
		return "CertStandardExt [extName=" + extName + ", id=" + id
				+ ", otherNameOid=" + otherNameOid + ", signServer="
				+ signServer + ", value=" + value + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
}
