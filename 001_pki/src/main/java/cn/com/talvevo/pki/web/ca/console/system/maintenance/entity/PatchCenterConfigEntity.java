package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

/**
 * 补丁中心的配置: 连接参数, 本服务器的标识, 自动查询补丁的周期.
 */
public class PatchCenterConfigEntity {

	/** 补丁中心的连接参数 */
	private ConnectEntity updateCenter;

	/** 服务器自身的ID */
	private String serverID;

	/** 产品名称 */
	private String productname;

	/** 产品版本 */
	private String version;

	/** 本机主机名 */
	private String hostname;

	/** 是否自动查询 */
	private String isauto;

	/** 查询时间间隔 */
	private String period;

	/** 查询时间间隔的类型 */
	private String periodType;

	/** 查询开始时间 */
	private String startTime;

	/** 更新信息是否保存过 */
	private String isSaved;

	/**
	 * All settings except the connection are strings, including the flags and the period. Their
	 * formats are not checked here.
	 */
	public ConnectEntity getUpdateCenter() {
		return updateCenter;
	}

	public void setUpdateCenter(ConnectEntity updateCenter) {
		this.updateCenter = updateCenter;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getIsauto() {
		return isauto;
	}

	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getIsSaved() {
		return isSaved;
	}

	public void setIsSaved(String isSaved) {
		this.isSaved = isSaved;
	}
}
