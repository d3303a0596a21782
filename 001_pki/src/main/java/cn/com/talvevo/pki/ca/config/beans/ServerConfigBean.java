/*
 * Holds server settings as one mutable bean: switches, intervals and day counts for certificate
 * and log archiving, CSP display options for admins and users, an update-check interval, a
 * key-status update switch, a container-name check flag and a remote address and port. One shared
 * object lives in a static field. getInstance creates it lazily, getBean reads it without creating
 * it, and setBean replaces it. Callers set values through the setters and read them back through
 * the getters, and nothing here validates or stores the values anywhere else.
 */
package cn.com.talvevo.pki.ca.config.beans;

public class ServerConfigBean {
    /**
     * The int fields below carry no unit or range check here and read as 0 until set, just as the
     * booleans read as false and the strings as null.
     */
    private int checkUpdateServiceInterval;
    private boolean useAutoCertArchive;
    private int autoCertArchiveInterval;
    private int certAfterDays;
    private boolean useAutoLogArchive;
    private int autoLogArchiveInterval;
    private int logBeforeDays;
    private String cspAdminShowType;
    private String cspAdminSpecify;
    private String cspUserShowType;
    private String cspUserSpecify;
    private boolean checkUpdateServiceArchive;
    /**
     * Shared object, null until getInstance or setBean assigns it.
     */
    private static ServerConfigBean bean;
    
    /**
     * The port is kept as a String, so it gets no numeric or range check here.
     */
    private String remoteIp;
    private String remotePort;
    
    
    
    
    public String getRemoteIp() {
		return remoteIp;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public String getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(String remotePort) {
		this.remotePort = remotePort;
	}

	private boolean useAutoUpdateKeyStatus;
    
    
    /**
     * The getter and setter repeat this spelling, so renaming the field means changing all three
     * together.
     */
    private int audoUpateInterval;
    
    private boolean checkSpecifyContainerName;
    
    /**
     * Private, so outside code reaches the object through getInstance or setBean instead of
     * calling new.
     */
    private ServerConfigBean(){
    	
    };
    
    /**
     * Builds the bean on the first call only. Later calls return that same object until setBean
     * puts a different one in the field.
     */
    public static ServerConfigBean getInstance(){
    	if (bean == null) {
			bean = new ServerConfigBean();
		}
    	return bean;
    }
    
	/**
	 * Unlike getInstance, this never creates the bean, so it returns null if called before
	 * getInstance or setBean.
	 */
	public static ServerConfigBean getBean() {
		return bean;
	}
	/**
	 * Swaps the shared object for the given one. Passing null makes the next getInstance build a
	 * fresh bean with default values.
	 */
	public static void setBean(ServerConfigBean bean) {
		ServerConfigBean.bean = bean;
	}
	public int getAutoCertArchiveInterval() {
		return autoCertArchiveInterval;
	}
	public void setAutoCertArchiveInterval(int autoCertArchiveInterval) {
		this.autoCertArchiveInterval = autoCertArchiveInterval;
	}
	public int getAutoLogArchiveInterval() {
		return autoLogArchiveInterval;
	}
	public void setAutoLogArchiveInterval(int autoLogArchiveInterval) {
		this.autoLogArchiveInterval = autoLogArchiveInterval;
	}
	public int getCertAfterDays() {
		return certAfterDays;
	}
	public void setCertAfterDays(int certAfterDays) {
		this.certAfterDays = certAfterDays;
	}
	public int getCheckUpdateServiceInterval() {
		return checkUpdateServiceInterval;
	}
	public void setCheckUpdateServiceInterval(int checkUpdateServiceInterval) {
		this.checkUpdateServiceInterval = checkUpdateServiceInterval;
	}
	public String getCspAdminShowType() {
		return cspAdminShowType;
	}
	public void setCspAdminShowType(String cspAdminShowType) {
		this.cspAdminShowType = cspAdminShowType;
	}
	public String getCspAdminSpecify() {
		return cspAdminSpecify;
	}
	public void setCspAdminSpecify(String cspAdminSpecify) {
		this.cspAdminSpecify = cspAdminSpecify;
	}
	public String getCspUserShowType() {
		return cspUserShowType;
	}
	public void setCspUserShowType(String cspUserShowType) {
		this.cspUserShowType = cspUserShowType;
	}
	public String getCspUserSpecify() {
		return cspUserSpecify;
	}
	public void setCspUserSpecify(String cspUserSpecify) {
		this.cspUserSpecify = cspUserSpecify;
	}
	public int getLogBeforeDays() {
		return logBeforeDays;
	}
	public void setLogBeforeDays(int logBeforeDays) {
		this.logBeforeDays = logBeforeDays;
	}
	public boolean isUseAutoCertArchive() {
		return useAutoCertArchive;
	}
	public void setUseAutoCertArchive(boolean useAutoCertArchive) {
		this.useAutoCertArchive = useAutoCertArchive;
	}
	public boolean isUseAutoLogArchive() {
		return useAutoLogArchive;
	}
	public void setUseAutoLogArchive(boolean useAutoLogArchive) {
		this.useAutoLogArchive = useAutoLogArchive;
	}
	public boolean isCheckUpdateServiceArchive() {
		return checkUpdateServiceArchive;
	}
	public void setCheckUpdateServiceArchive(boolean checkUpdateServiceArchive) {
		this.checkUpdateServiceArchive = checkUpdateServiceArchive;
	}
	
	

	public boolean isUseAutoUpdateKeyStatus() {
		return useAutoUpdateKeyStatus;
	}

	public void setUseAutoUpdateKeyStatus(boolean useAutoUpdateKeyStatus) {
		this.useAutoUpdateKeyStatus = useAutoUpdateKeyStatus;
	}

	
	public int getAudoUpateInterval() {
		return audoUpateInterval;
	}

	public void setAudoUpateInterval(int audoUpateInterval) {
		this.audoUpateInterval = audoUpateInterval;
	}

	
	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}
	
	

	/**
	 * Lists every instance field in alphabetical order and leaves out the static shared bean. A
	 * null string prints as the text null.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ServerConfigBean [audoUpateInterval=")
				.append(audoUpateInterval).append(", autoCertArchiveInterval=")
				.append(autoCertArchiveInterval)
				.append(", autoLogArchiveInterval=")
				.append(autoLogArchiveInterval).append(", certAfterDays=")
				.append(certAfterDays).append(", checkSpecifyContainerName=")
				.append(checkSpecifyContainerName)
				.append(", checkUpdateServiceArchive=")
				.append(checkUpdateServiceArchive)
				.append(", checkUpdateServiceInterval=")
				.append(checkUpdateServiceInterval)
				.append(", cspAdminShowType=").append(cspAdminShowType)
				.append(", cspAdminSpecify=").append(cspAdminSpecify)
				.append(", cspUserShowType=").append(cspUserShowType)
				.append(", cspUserSpecify=").append(cspUserSpecify)
				.append(", logBeforeDays=").append(logBeforeDays)
				.append(", remoteIp=").append(remoteIp).append(", remotePort=")
				.append(remotePort).append(", useAutoCertArchive=")
				.append(useAutoCertArchive).append(", useAutoLogArchive=")
				.append(useAutoLogArchive).append(", useAutoUpdateKeyStatus=")
				.append(useAutoUpdateKeyStatus).append("]").toString();
	}
	
	
	
    
}
