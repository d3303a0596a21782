/*
 * Holds the settings described in the class comment in one shared object: getInstance creates it
 * on the first call and returns the same object afterwards, and the rest of the program fills and
 * reads it through plain setters and getters. Every value except checkSpecifyContainerName is kept
 * as a string, including ports, counts, day numbers and the on/off flags, so parsing and range
 * checks fall to the code that reads them. A setting that was never set comes back as null.
 */
package cn.com.talvevo.pki.km.config.beans;

/**
 * kmconfig.xml配置文件的vo
 */
public class KMConfigBean {
	
	/**
	 * 加密机、密钥库以及归档库远程连接Ip地址
	 */
	private String remoteIp;
	
	/**
	 * 加密机、密钥库以及归档库远程连接端口号
	 */
	private String remotePort;
	
	/**
	 * 标识服务器是否开启了一个业务端口供其它服务端远程调用包括：获得P10，签发证书，撤销证书，获得单据，获得证书，获得密钥，获得公钥，注册，下载密钥功能接口.
	 */
	private String kmInit;
	
	/**
	 * web服务的端口号
	 */
	private String kmWebPort;
	
	/**
	 * 业务处理service的端口号
	 */
	private String kmServicePort;
	
	/**
	 * 操作员每页最大显示条数
	 */
	private String maxCountPerPage;
	
	/**
	 * 审计日志服务的端口,单位	number
	 */
	private String auditPort;
	
	/**
	 * 审计n次操作做一次校验/n小于0则为不进行校验,单位	number
	 */
	private String elisorCountN;
	
	/**
	 * 审计m次操作做一次签名/m小于0则为不进行签名,单位	number
	 */
	private String elisorCountM;
	
	/**
	 * 是否使用数据库自动归档功能 ,单位	boolean
	 */
	private String useAutoKeyArchive;
	
	/**
	 * 自动归档规则（crontab表达式）,单位	String
	 */
	private String autoKeyArchiveInterval;
	
	/**
	 * 是否使用日志自动归档功能,单位	boolean
	 */
	private String useAutoLogArchive;
	
	/**
	 * 日志自动归档规则（crontab表达式）,单位	String
	 */
	private String autoLogArchiveInterval;
	
	/**
	 * 日志保留的天数,单位	number
	 */
	private String logBeforeDays;
	
	/**
	 * 生成容器时是否需要判断容器名字是否已存在
	 */
	private boolean checkSpecifyContainerName;
	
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

	/**
	 * Null until the first getInstance call. The class declares no constructor, so the default
	 * public one also exists, and an object made with new holds its own separate values.
	 */
	private static KMConfigBean instance;
	
	/**
	 * Creates the object on the first call and returns that same object on each later call, so
	 * values set through one reference are visible through all.
	 */
	public static KMConfigBean getInstance(){
		if(instance == null ){
			instance = new KMConfigBean();
		}
		return instance;
	}

	/**
	 * Returns the stored text as is; its value is not checked here.
	 */
	public String getKmInit() {
		return kmInit;
	}

	/**
	 * 标识服务器是否开启了一个业务端口供其它服务端远程调用包括：获得P10，签发证书，撤销证书，获得单据，获得证书，获得密钥，获得公钥，注册，下载密钥功能接口.
	 */
	public void setKmInit(String kmInit) {
		this.kmInit = kmInit;
	}

	public String getKmWebPort() {
		return kmWebPort;
	}

	/**
	 * web服务的端口号
	 */
	public void setKmWebPort(String kmWebPort) {
		this.kmWebPort = kmWebPort;
	}

	public String getKmServicePort() {
		return kmServicePort;
	}

	/**
	 * 业务处理service的端口号
	 */
	public void setKmServicePort(String kmServicePort) {
		this.kmServicePort = kmServicePort;
	}
    
    /**
     *获取是否使用数据库自动归档功能 
     */
	public String getUseAutoKeyArchive() {
		return useAutoKeyArchive;
	}

	/**
	 *设置是否使用数据库自动归档功能 
	 */
	public void setUseAutoKeyArchive(String useAutoKeyArchive) {
		this.useAutoKeyArchive = useAutoKeyArchive;
	}
	
	/**
     *获取自动归档规则（crontab表达式） 
     */
	public String getAutoKeyArchiveInterval() {
		return autoKeyArchiveInterval;
	}

	/**
	 *设置自动归档规则（crontab表达式） 
	 */
	public void setAutoKeyArchiveInterval(String autoKeyArchiveInterval) {
		this.autoKeyArchiveInterval = autoKeyArchiveInterval;
	}

	/**
     *获取是否使用日志自动归档功能 
     */
	public String getUseAutoLogArchive() {
		return useAutoLogArchive;
	}

	/**
	 *设置是否使用日志自动归档功能 
	 */
	public void setUseAutoLogArchive(String useAutoLogArchive) {
		this.useAutoLogArchive = useAutoLogArchive;
	}
	
	/**
     *获取日志自动归档规则（crontab表达式） 
     */
	public String getAutoLogArchiveInterval() {
		return autoLogArchiveInterval;
	}

	/**
	 *设置日志自动归档规则（crontab表达式） 
	 */
	public void setAutoLogArchiveInterval(String autoLogArchiveInterval) {
		this.autoLogArchiveInterval = autoLogArchiveInterval;
	}

    /**
     *获取日志保留的天数 
     */
	public String getLogBeforeDays() {
		return logBeforeDays;
	}

	/**
	 *设置日志保留的天数 
	 */
	public void setLogBeforeDays(String logBeforeDays) {
		this.logBeforeDays = logBeforeDays;
	}

	/**
     *审计n次操作做一次校验/n小于0则为不进行校验
     */
	public String getElisorCountN() {
		return elisorCountN;
	}

	/**
	 *审计n次操作做一次校验/n小于0则为不进行校验
	 */
	public void setElisorCountN(String elisorCountN) {
		// Stores the text as given; the below-zero rule in the comment above needs the reader to
		// parse the number first, and a non-numeric value is not rejected here.
		this.elisorCountN = elisorCountN;
	}

	/**
     *审计m次操作做一次签名/m小于0则为不进行签名
     */
	public String getElisorCountM() {
		return elisorCountM;
	}

	/**
	 *审计m次操作做一次签名/m小于0则为不进行签名
	 */
	public void setElisorCountM(String elisorCountM) {
		// Same as elisorCountN: kept as text, with the sign test left to whoever parses it.
		this.elisorCountM = elisorCountM;
	}

	/**
     *每页最大包含条数 
     */
	public String getMaxCountPerPage() {
		return maxCountPerPage;
	}

	/**
	 *每页最大包含条数 
	 */
	public void setMaxCountPerPage(String maxCountPerPage) {
		this.maxCountPerPage = maxCountPerPage;
	}
	
	/**
	 * Port kept as text like the other ports, with no range check here.
	 */
	public String getAuditPort() {
		return auditPort;
	}

	public void setAuditPort(String auditPort) {
		this.auditPort = auditPort;
	}

	/**
	 * Unlike the other settings this is a primitive boolean, so before any setter call it reads
	 * false rather than null.
	 */
	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

}
