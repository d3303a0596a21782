/*
 * Serializable bean describing a schedule entry by id, key algorithm and size, startTime and
 * endTime strings, an optional Long maxCnt and a signServer. Its three constructors fill none,
 * five or all seven fields; any field not passed stays null.
 */
package cn.com.talvevo.pki.km.key.dao.model;

import java.io.Serializable;

public class Taskschedule implements Serializable {

	private static final long serialVersionUID = -659480861054976422L;
	/**
	 * Static accessor for the serialVersionUID constant; it needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String id;

	private String keyAlg;

	private Integer keySize;

	/**
	 * Times are kept as String, so this class neither parses them nor checks that startTime comes
	 * before endTime.
	 */
	private String startTime;

	private String endTime;

	private Long maxCnt;
	
	private String signServer;
	
	/**
	 * Leaves every field null, so values must come through the setters.
	 */
	public Taskschedule(){
		
	}
	
	/**
	 * Leaves maxCnt and signServer null; use the seven-argument form or the setters when they are
	 * needed.
	 */
	public Taskschedule(String id, String keyalg, Integer keysize, String starttime, String endtime) {
		this.id = id;
		this.keyAlg = keyalg;
		this.keySize = keysize;
		this.startTime = starttime;
		this.endTime = endtime;
	}
	
	public Taskschedule(String id, String keyalg, Integer keysize, String starttime, String endtime, Long maxcnt, String signServer) {
		this.id = id;
		this.keyAlg = keyalg;
		this.keySize = keysize;
		this.startTime = starttime;
		this.endTime = endtime;
		this.maxCnt = maxcnt;
		this.signServer = signServer;
	}
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public Long getMaxCnt() {
		return maxCnt;
	}

	public void setMaxCnt(Long maxCnt) {
		this.maxCnt = maxCnt;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	public Integer getKeySize() {
		return keySize;
	}
	
	
}
