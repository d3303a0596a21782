package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * Archived self-defined extension entry keyed by CertSelfextId. It declares no serialVersionUID,
 * so adding or removing fields changes the computed one and older serialized forms no longer load.
 */
public class CertSelExtArch implements Serializable{
	
	private CertSelfextId id;
	private String selfextname;
	private String value;
	private String signServer;
	private String signClient;
	/**
	 * No-argument constructor leaves every field null, for frameworks that fill the object through
	 * setters.
	 */
	public CertSelExtArch() {
		super();
	}
	/**
	 * signServer and signClient stay null with this constructor.
	 */
	public CertSelExtArch(CertSelfextId id, String selfextname, String value) {
		super();
		this.id = id;
		this.selfextname = selfextname;
		this.value = value;
	}
	public CertSelExtArch(CertSelfextId id, String selfextname, String value,
			String signServer, String signClient) {
		super();
		this.id = id;
		this.selfextname = selfextname;
		this.value = value;
		this.signServer = signServer;
		this.signClient = signClient;
	}
	/**
	 * @return the id
	 */
	public CertSelfextId getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(CertSelfextId id) {
		this.id = id;
	}
	/**
	 * @return the selfextname
	 */
	public String getSelfextname() {
		return selfextname;
	}
	/**
	 * @param selfextname the selfextname to set
	 */
	public void setSelfextname(String selfextname) {
		this.selfextname = selfextname;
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
	 * @return the signClient
	 */
	public String getSignClient() {
		return signClient;
	}
	/**
	 * @param signClient the signClient to set
	 */
	public void setSignClient(String signClient) {
		this.signClient = signClient;
	}
	/**
	 * Output includes the identity hashCode, so it differs between equal-content instances.
	 */
	@Override
	public String toString() {
		return "CertSelExtArch [id=" + id + ", selfextname=" + selfextname
				+ ", signClient=" + signClient + ", signServer=" + signServer
				+ ", value=" + value + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
