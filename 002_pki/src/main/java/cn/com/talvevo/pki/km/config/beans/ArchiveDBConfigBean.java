/*
 * Keeps one shared group of six connection settings as strings in a single object: callers fetch
 * it with getInstance, fill it through the setters and read it back through the getters. No value
 * is checked or converted here, so amaxConnectionCount stays text until some caller parses it.
 */
package cn.com.talvevo.pki.km.config.beans;

public class ArchiveDBConfigBean {
	private String adbType;

	private String adriverUrl;

	private String adriverClass;

	private String adbUser;

	private String adbPassword;

	private String amaxConnectionCount;

	/**
	 * Null until the first getInstance call; from then on every call returns this same object, so
	 * a value set by one caller is seen by all others.
	 */
	private static ArchiveDBConfigBean instance;
	
	/**
	 * Private, so getInstance is the only way to get an object of this class.
	 */
	private ArchiveDBConfigBean(){}
	
	public static ArchiveDBConfigBean getInstance(){
		if(instance == null ){
			instance = new ArchiveDBConfigBean();
		}
		return instance;
	}

	public String getAdbType() {
		return adbType;
	}

	public void setAdbType(String adbType) {
		this.adbType = adbType;
	}

	public String getAdriverUrl() {
		return adriverUrl;
	}

	public void setAdriverUrl(String adriverUrl) {
		this.adriverUrl = adriverUrl;
	}

	public String getAdriverClass() {
		return adriverClass;
	}

	public void setAdriverClass(String adriverClass) {
		this.adriverClass = adriverClass;
	}

	public String getAdbUser() {
		return adbUser;
	}

	public void setAdbUser(String adbUser) {
		this.adbUser = adbUser;
	}

	public String getAdbPassword() {
		return adbPassword;
	}

	public void setAdbPassword(String adbPassword) {
		this.adbPassword = adbPassword;
	}

	public String getAmaxConnectionCount() {
		return amaxConnectionCount;
	}

	public void setAmaxConnectionCount(String amaxConnectionCount) {
		this.amaxConnectionCount = amaxConnectionCount;
	}

}
