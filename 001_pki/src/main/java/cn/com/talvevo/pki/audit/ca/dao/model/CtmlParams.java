/*
 * Mutable holder of Ctml query criteria: four string filters (id, name, type, status) and two
 * grouping flags, each with a plain getter and setter; toString lists all six fields.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class CtmlParams {
	private String ctmlName;
	private String ctmlId;
	private String ctmlType;
	private String ctmlStatus;
	private Boolean groupCtmlType;//true:根据证书类型分组false:不分组
	/**
	 * Boxed Boolean like groupCtmlType, so it can be null as well as true or false; it starts
	 * null, and how null is treated is left to the code that reads these parameters.
	 */
	private Boolean groupCtmlStatus;
	
	public String toString(){
        return new StringBuilder("CtmlParams [ctmlId=").append(ctmlId)
          .append(", ctmlName=").append(ctmlName).append(", ctmlStatus=")
          .append(ctmlStatus).append(", ctmlType=").append(ctmlType)
          .append(", groupCtmlStatus=").append(groupCtmlStatus)
          .append(", groupCtmlType=").append(groupCtmlType).append("]")
          .toString();
    }
	
	public String getCtmlId() {
		return ctmlId;
	}
	public void setCtmlId(String ctmlId) {
		this.ctmlId = ctmlId;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getCtmlStatus() {
		return ctmlStatus;
	}
	public void setCtmlStatus(String ctmlStatus) {
		this.ctmlStatus = ctmlStatus;
	}
	public String getCtmlType() {
		return ctmlType;
	}
	public void setCtmlType(String ctmlType) {
		this.ctmlType = ctmlType;
	}
	public Boolean getGroupCtmlStatus() {
		return groupCtmlStatus;
	}
	public void setGroupCtmlStatus(Boolean groupCtmlStatus) {
		this.groupCtmlStatus = groupCtmlStatus;
	}
	public Boolean getGroupCtmlType() {
		return groupCtmlType;
	}
	public void setGroupCtmlType(Boolean groupCtmlType) {
		this.groupCtmlType = groupCtmlType;
	}
	

}
