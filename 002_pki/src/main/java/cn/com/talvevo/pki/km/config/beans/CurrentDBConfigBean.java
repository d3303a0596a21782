/*
 * Stores a third group of six connection settings, all strings, in one object that getInstance
 * builds the first time it is called and then hands to every caller. Getters return exactly what
 * the setters stored, or null for anything never set; cmaxConnectionCount is not parsed here.
 */
package cn.com.talvevo.pki.km.config.beans;

public class CurrentDBConfigBean {
	private String cdbType;

	private String cdriverUrl;

	private String cdriverClass;

	private String cdbUser;

	private String cdbPassword;

	private String cmaxConnectionCount;

	/**
	 * Null before the first getInstance call; once created, this object carries the values for the
	 * whole program.
	 */
	private static CurrentDBConfigBean instance;
	
	/**
	 * Private, which leaves getInstance as the single way to get an object.
	 */
	private CurrentDBConfigBean(){}
	
	public static CurrentDBConfigBean getInstance(){
		if(instance == null ){
			instance = new CurrentDBConfigBean();
		}
		return instance;
	}

	public String getCdbType() {
		return cdbType;
	}

	public void setCdbType(String cdbType) {
		this.cdbType = cdbType;
	}

	public String getCdriverUrl() {
		return cdriverUrl;
	}

	public void setCdriverUrl(String cdriverUrl) {
		this.cdriverUrl = cdriverUrl;
	}

	public String getCdriverClass() {
		return cdriverClass;
	}

	public void setCdriverClass(String cdriverClass) {
		this.cdriverClass = cdriverClass;
	}

	public String getCdbUser() {
		return cdbUser;
	}

	public void setCdbUser(String cdbUser) {
		this.cdbUser = cdbUser;
	}

	public String getCdbPassword() {
		return cdbPassword;
	}

	public void setCdbPassword(String cdbPassword) {
		this.cdbPassword = cdbPassword;
	}

	public String getCmaxConnectionCount() {
		return cmaxConnectionCount;
	}

	public void setCmaxConnectionCount(String cmaxConnectionCount) {
		this.cmaxConnectionCount = cmaxConnectionCount;
	}

}
