package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

/**
 * 保存备份配置文件的实体类
 *
 */
public class BackupConfigeEntity{
	/**
	 * 本地备份路径
	 */
	private String position;
	/**
	 * 本地最大备份数量
	 */
	private String localMax;
	/**
	 * ftp连接配置
	 */
	private FtpConnectEntity ftpConfig;
	/**
	 * 是否自动备份
	 */
	private String auto;
	/**
	 * 备份周期类型
	 */
	private String periodType;
	/**
	 * 备份周期
	 */
	private String period;
	/**
	 * 备份开始时间
	 */
	private String startTime;
	
	/**
	 * These two paths have no comments elsewhere and are simply carried with the rest of the
	 * backup settings.
	 */
	private String dataxmlpath;
	private String datafolderpath;
	
	/**
	 * @return the datafolderpath
	 */
	public String getDatafolderpath() {
		return datafolderpath;
	}
	/**
	 * @param datafolderpath the datafolderpath to set
	 */
	public void setDatafolderpath(String datafolderpath) {
		this.datafolderpath = datafolderpath;
	}
	/**
	 * @return the dataxmlpath
	 */
	public String getDataxmlpath() {
		return dataxmlpath;
	}
	/**
	 * @param dataxmlpath the dataxmlpath to set
	 */
	public void setDataxmlpath(String dataxmlpath) {
		this.dataxmlpath = dataxmlpath;
	}
	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * @return the localMax
	 */
	public String getLocalMax() {
		return localMax;
	}
	/**
	 * @param localMax the localMax to set
	 */
	public void setLocalMax(String localMax) {
		this.localMax = localMax;
	}
	/**
	 * @return the ftpConfig
	 */
	public FtpConnectEntity getFtpConfig() {
		return ftpConfig;
	}
	/**
	 * @param ftpConfig the ftpConfig to set
	 */
	public void setFtpConfig(FtpConnectEntity ftpConfig) {
		this.ftpConfig = ftpConfig;
	}
	/**
	 * @return the auto
	 */
	public String getAuto() {
		return auto;
	}
	/**
	 * @param auto the auto to set
	 */
	public void setAuto(String auto) {
		this.auto = auto;
	}
	/**
	 * @return the periodType
	 */
	public String getPeriodType() {
		return periodType;
	}
	/**
	 * @param periodType the periodType to set
	 */
	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}
	/**
	 * @return the period
	 */
	public String getPeriod() {
		return period;
	}
	/**
	 * @param period the period to set
	 */
	public void setPeriod(String period) {
		this.period = period;
	}
	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
}
