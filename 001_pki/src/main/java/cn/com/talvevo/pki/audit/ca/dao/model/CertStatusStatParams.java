/*
 * Certificate status statistics parameters: template and operator lists, a certificate type, a
 * time window, the current time and two grouping flags. Getters and setters pass values through
 * unchanged. The grouping flags start false, and every other field starts null.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.util.List;

public class CertStatusStatParams {

	/**
	 * Raw List, so the element type is unchecked and a wrong element type only fails where the
	 * elements are read.
	 */
	private List certCtmlNameList; // 证书模板集合
	private List reqOperDNList; // 申请操作员集合
	private String certType; // 证书类型
	/**
	 * The name statBegingTime is used by its getter and setter, so renaming the field alone does
	 * not change the property name those accessors expose.
	 */
	private Long statBegingTime; // 统计开始时间
	private Long statEndTime; // 统计结束时间
	/**
	 * All three times are boxed Long and stay null until set; no order between begin, end and
	 * current time is enforced.
	 */
	private Long currTime; // 当前时间

	
	@Override
	public String toString() {
		// Reads the two group flags that are declared below it, and prints null for any unset list
		// or time.
		return "CertStatusStatParams [certCtmlNameList=" + certCtmlNameList
				+ ", certType=" + certType + ", currTime=" + currTime
				+ ", groupOperDN=" + groupOperDN + ", groupReqCtmlName="
				+ groupReqCtmlName + ", reqOperDNList=" + reqOperDNList
				+ ", statBegingTime=" + statBegingTime + ", statEndTime="
				+ statEndTime + "]";
	}

	/**
	 * Defaults to false, but the setter accepts null, which would then make unboxing this value
	 * throw NullPointerException.
	 */
	private Boolean groupReqCtmlName = false;
	private Boolean groupOperDN = false;

	public List getCertCtmlNameList() {
		return certCtmlNameList;
	}

	public void setCertCtmlNameList(List certCtmlNameList) {
		this.certCtmlNameList = certCtmlNameList;
	}

	public List getReqOperDNList() {
		return reqOperDNList;
	}

	public void setReqOperDNList(List reqOperDNList) {
		this.reqOperDNList = reqOperDNList;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public Long getStatBegingTime() {
		return statBegingTime;
	}

	public void setStatBegingTime(Long statBegingTime) {
		this.statBegingTime = statBegingTime;
	}

	public Long getStatEndTime() {
		return statEndTime;
	}

	public void setStatEndTime(Long statEndTime) {
		this.statEndTime = statEndTime;
	}

	public Long getCurrTime() {
		return currTime;
	}

	public void setCurrTime(Long currTime) {
		this.currTime = currTime;
	}

	public Boolean getGroupOperDN() {
		return groupOperDN;
	}

	public void setGroupOperDN(Boolean groupOperDN) {
		this.groupOperDN = groupOperDN;
	}

	public Boolean getGroupReqCtmlName() {
		return groupReqCtmlName;
	}

	public void setGroupReqCtmlName(Boolean groupReqCtmlName) {
		this.groupReqCtmlName = groupReqCtmlName;
	}
}
