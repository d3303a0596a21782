package cn.com.talvevo.pki.km.key.vo;

/**
 * 密钥产生计划任务Bean，属性与 Taskschedule 一致（由 TaskScheduleBeanConvertor 复制填充），
 * 另有正在执行的任务的产生方式 geneType。
 */
public class TaskScheduleBean {

	private String id;

	private String keyAlg;

	private Integer keySize;

	private String startTime;

	private String endTime;

	private Long maxCnt;

	private String signServer;

	/**
	 * Primitive int, so it is 0 when not set, while the other fields are null.
	 */
	private int geneType;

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

	public Integer getKeySize() {
		return keySize;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public int getGeneType() {
		return geneType;
	}

	public void setGeneType(int geneType) {
		this.geneType = geneType;
	}

	@Override
	public String toString() {
		// Only the id and key parameters are printed; times, maxCnt and signServer are left out.
		return "TaskScheduleBean [id=" + id + ", keyAlg=" + keyAlg + ", keySize=" + keySize
				+ ", geneType=" + geneType + "]";
	}
}
