/*
 * Carries one Caorg record: an identifier, serial numbers, issuer and DN strings, two raw byte
 * arrays, status, alias, remark, sign server, a cakeyrecover string and a set of related key
 * entries. It is a plain serializable bean; CAOrgDAO persists and loads it, and findById looks it
 * up by a String key. Equality is object identity, since equals and hashCode are not overridden.
 */
package cn.com.talvevo.pki.km.caorg.dao.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Caorg entity.
 */

public class Caorg implements Serializable {

	// Fields

	private String caid;

	private String cacertsn;

	private String certissuer;

	private String certsn;

	private String certdn;

	/**
	 * The array is stored and returned by reference in the constructors, getter and setter, so
	 * changing it after the call alters this object's state.
	 */
	private byte[] certentity;

	/**
	 * Handled by reference in the same way as certentity.
	 */
	private byte[] cacertentity;

	private String status;

	private String caalias;

	private String remark;

	/**
	 * Kept separately from the signServer on each Cakeyinfo; nothing in this class keeps the two
	 * in step.
	 */
	private String signServer;

	private String cakeyrecover;

	/**
	 * Raw Set, so element types are unchecked and readers must cast; it is null unless the full
	 * constructor or the setter supplied one.
	 */
	private Set cakeyinfos;

	// Constructors

	/** default constructor */
	public Caorg() {
	}

	/** minimal constructor */
	public Caorg(String caid, String cacertsn, String certissuer, String certsn,
			String certdn, byte[] certentity, byte[] cacertentity,
			String status, String caalias, String cakeyrecover) {
		// The minimal constructor leaves remark, signServer and cakeyinfos null.
		this.caid = caid;
		this.cacertsn = cacertsn;
		this.certissuer = certissuer;
		this.certsn = certsn;
		this.certdn = certdn;
		this.certentity = certentity;
		this.cacertentity = cacertentity;
		this.status = status;
		this.caalias = caalias;
		this.cakeyrecover = cakeyrecover;
	}

	/** full constructor */
	public Caorg(String caid, String cacertsn, String certissuer, String certsn,
			String certdn, byte[] certentity, byte[] cacertentity,
			String status, String caalias, String remark, String signServer,
			String cakeyrecover, Set cakeyinfos) {
		this.caid = caid;
		this.cacertsn = cacertsn;
		this.certissuer = certissuer;
		this.certsn = certsn;
		this.certdn = certdn;
		this.certentity = certentity;
		this.cacertentity = cacertentity;
		this.status = status;
		this.caalias = caalias;
		this.remark = remark;
		this.signServer = signServer;
		this.cakeyrecover = cakeyrecover;
		// The given set is kept as is, so later changes by the caller show through getCakeyinfos.
		this.cakeyinfos = cakeyinfos;
	}

	// Property accessors

	public String getCaid() {
		return this.caid;
	}

	public void setCaid(String caid) {
		this.caid = caid;
	}

	public String getCacertsn() {
		return this.cacertsn;
	}

	public void setCacertsn(String cacertsn) {
		this.cacertsn = cacertsn;
	}

	public String getCertissuer() {
		return this.certissuer;
	}

	public void setCertissuer(String certissuer) {
		this.certissuer = certissuer;
	}

	public String getCertsn() {
		return this.certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getCertdn() {
		return this.certdn;
	}

	public void setCertdn(String certdn) {
		this.certdn = certdn;
	}

	public byte[] getCertentity() {
		return this.certentity;
	}

	public void setCertentity(byte[] certentity) {
		this.certentity = certentity;
	}

	public byte[] getCacertentity() {
		return this.cacertentity;
	}

	public void setCacertentity(byte[] cacertentity) {
		this.cacertentity = cacertentity;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCaalias() {
		return this.caalias;
	}

	public void setCaalias(String caalias) {
		this.caalias = caalias;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignServer() {
		return this.signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getCakeyrecover() {
		return this.cakeyrecover;
	}

	public void setCakeyrecover(String cakeyrecover) {
		this.cakeyrecover = cakeyrecover;
	}

	public Set getCakeyinfos() {
		return this.cakeyinfos;
	}

	public void setCakeyinfos(Set cakeyinfos) {
		this.cakeyinfos = cakeyinfos;
	}

}
