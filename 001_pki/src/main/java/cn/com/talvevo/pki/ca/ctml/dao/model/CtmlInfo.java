package cn.com.talvevo.pki.ca.ctml.dao.model;

import java.io.Serializable;

/**
 * 证书模板的持久化模型: 模板名称为主键, 策略以XML文本(policyInfo)保存.
 */
public class CtmlInfo implements Serializable {
	/**
	 * Fixed serialVersionUID: serialized instances from before a field change still deserialize,
	 * and missing fields get their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * An int that defaults to 0. Nothing here tells "not set" apart from CA number 0.
	 */
	private int ca_id;
	private String name;
	private String type;
	private String status;
	private String description;
	private String policyInfo;
	/**
	 * Also a primitive int, so a template with no KM key count holds 0.
	 */
	private int kmKeyQty;
	/**
	 * A boxed Long, so this may be null when no creation time was set.
	 */
	private Long createTime;
	private String signServer;

	public CtmlInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCa_id() {
		return ca_id;
	}

	public void setCa_id(int ca_id) {
		this.ca_id = ca_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPolicyInfo() {
		return policyInfo;
	}

	public void setPolicyInfo(String policyInfo) {
		this.policyInfo = policyInfo;
	}

	public int getKmKeyQty() {
		return kmKeyQty;
	}

	public void setKmKeyQty(int kmKeyQty) {
		this.kmKeyQty = kmKeyQty;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	@Override
	public String toString() {
		// Prints the full policy XML text, which can make log lines long.
		return "CtmlInfo ["
				+ "id=" + id
				+ ", ca_id=" + ca_id
				+ ", name=" + name
				+ ", type=" + type
				+ ", status=" + status
				+ ", description=" + description
				+ ", policyInfo=" + policyInfo
				+ ", kmKeyQty=" + kmKeyQty
				+ ", createTime=" + createTime
				+ ", signServer=" + signServer + "]";
	}

}
