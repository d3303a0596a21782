package cn.com.talvevo.pki.ca.ctml.dao.model;

import java.io.Serializable;

/**
 * 自定义扩展项的持久化模型. errDesc 只在导入时记录失败原因, 不保存.
 */
public class SelfExtInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String selfextName;
	private String selfextOid;
	private String selfextEncodetype;
	private String selfextDescription;
	private String selfextStatus;
	/**
	 * A boxed Long that can be null, unlike the String-only fields around it.
	 */
	private Long createtime;
	/**
	 * Not transient, so it is still included when an instance is Java-serialized.
	 */
	private String errDesc;

	public SelfExtInfo() {
	}

	public String getSelfextName() {
		return selfextName;
	}

	public void setSelfextName(String selfextName) {
		this.selfextName = selfextName;
	}

	public String getSelfextOid() {
		return selfextOid;
	}

	public void setSelfextOid(String selfextOid) {
		this.selfextOid = selfextOid;
	}

	public String getSelfextEncodetype() {
		return selfextEncodetype;
	}

	public void setSelfextEncodetype(String selfextEncodetype) {
		this.selfextEncodetype = selfextEncodetype;
	}

	public String getSelfextDescription() {
		return selfextDescription;
	}

	public void setSelfextDescription(String selfextDescription) {
		this.selfextDescription = selfextDescription;
	}

	public String getSelfextStatus() {
		return selfextStatus;
	}

	public void setSelfextStatus(String selfextStatus) {
		this.selfextStatus = selfextStatus;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	@Override
	public String toString() {
		return "SelfExtInfo ["
				+ "selfextName=" + selfextName
				+ ", selfextOid=" + selfextOid
				+ ", selfextEncodetype=" + selfextEncodetype
				+ ", selfextDescription=" + selfextDescription
				+ ", selfextStatus=" + selfextStatus
				+ ", createtime=" + createtime
				+ ", errDesc=" + errDesc + "]";
	}

}
