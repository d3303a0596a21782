package cn.com.talvevo.pki.core.entity;

/**
 * CRL信息: 名称, 内容(DER), 下次更新时间, 签发服务器.
 */
public class CrlInfo {

	private String crlName;

	private byte[] crlEntity;

	/**
	 * Long, so null means no next update time has been set.
	 */
	private Long nextTime;

	private String signServer;

	public String getCrlName() {
		return crlName;
	}

	public void setCrlName(String crlName) {
		this.crlName = crlName;
	}

	public byte[] getCrlEntity() {
		return crlEntity;
	}

	/**
	 * Stored as given, not copied.
	 */
	public void setCrlEntity(byte[] crlEntity) {
		this.crlEntity = crlEntity;
	}

	public Long getNextTime() {
		return nextTime;
	}

	public void setNextTime(Long nextTime) {
		this.nextTime = nextTime;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
}
