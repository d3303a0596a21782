/*
 * Holds one key entry linked to a Caorg: its key type and size, two counters and a sign server
 * name, as a serializable bean that KeyInfoDAO stores and loads.
 */
package cn.com.talvevo.pki.km.caorg.dao.model;

import java.io.Serializable;

public class Cakeyinfo implements Serializable {

	private String id;

	private Caorg caorg;

	private String keytype;

	/**
	 * Boxed so it can be null on a bean made with the no-argument constructor; both other
	 * constructors take an int and autobox it, so they always set it.
	 */
	private Integer keysize;

	/**
	 * Nullable; nothing in this class compares it with usedcount or changes either count.
	 */
	private Long maxcount;

	private Long usedcount;

	private String signServer;

	public Cakeyinfo() {
	}

	/**
	 * Leaves maxcount, usedcount and signServer null.
	 */
	public Cakeyinfo(String id, Caorg caorg, String keytype,
			int keysize) {
		this.id = id;
		this.caorg = caorg;
		this.keytype = keytype;
		this.keysize = keysize;
	}

	public Cakeyinfo(String id, Caorg caorg, String keytype,
			int keysize, Long maxcount, Long usedcount,
			String signServer) {
		this.id = id;
		this.caorg = caorg;
		this.keytype = keytype;
		this.keysize = keysize;
		this.maxcount = maxcount;
		this.usedcount = usedcount;
		this.signServer = signServer;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Caorg getCaorg() {
		return this.caorg;
	}

	public void setCaorg(Caorg caorg) {
		this.caorg = caorg;
	}

	public String getKeytype() {
		return this.keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public Integer getKeysize() {
		return this.keysize;
	}

	public void setKeysize(Integer keysize) {
		this.keysize = keysize;
	}

	public Long getMaxcount() {
		return this.maxcount;
	}

	public void setMaxcount(Long maxcount) {
		this.maxcount = maxcount;
	}

	public Long getUsedcount() {
		return this.usedcount;
	}

	public void setUsedcount(Long usedcount) {
		this.usedcount = usedcount;
	}

	public String getSignServer() {
		return this.signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

}
