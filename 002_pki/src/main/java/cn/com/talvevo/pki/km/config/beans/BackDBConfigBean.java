/*
 * Holds one group of six connection settings as strings in a single object that getInstance
 * creates on first use and returns on every later call. The setters store values exactly as given,
 * so an empty or non-numeric bmaxConnectionCount is only caught by the code that reads it.
 */
package cn.com.talvevo.pki.km.config.beans;

public class BackDBConfigBean {
	private String bdbType;

	private String bdriverUrl;

	private String bdriverClass;

	private String bdbUser;

	private String bdbPassword;

	private String bmaxConnectionCount;

	/**
	 * Stays null until getInstance first runs; after that all callers share this object and its
	 * values.
	 */
	private static BackDBConfigBean instance;
	
	/**
	 * Private, so no second object can be made with new.
	 */
	private BackDBConfigBean(){}
	
	public static BackDBConfigBean getInstance(){
		if(instance == null ){
			instance = new BackDBConfigBean();
		}
		return instance;
	}

	public String getBdbType() {
		return bdbType;
	}

	public void setBdbType(String bdbType) {
		this.bdbType = bdbType;
	}

	public String getBdriverUrl() {
		return bdriverUrl;
	}

	public void setBdriverUrl(String bdriverUrl) {
		this.bdriverUrl = bdriverUrl;
	}

	public String getBdriverClass() {
		return bdriverClass;
	}

	public void setBdriverClass(String bdriverClass) {
		this.bdriverClass = bdriverClass;
	}

	public String getBdbUser() {
		return bdbUser;
	}

	public void setBdbUser(String bdbUser) {
		this.bdbUser = bdbUser;
	}

	public String getBdbPassword() {
		return bdbPassword;
	}

	public void setBdbPassword(String bdbPassword) {
		this.bdbPassword = bdbPassword;
	}

	public String getBmaxConnectionCount() {
		return bmaxConnectionCount;
	}

	public void setBmaxConnectionCount(String bmaxConnectionCount) {
		this.bmaxConnectionCount = bmaxConnectionCount;
	}
	
}
