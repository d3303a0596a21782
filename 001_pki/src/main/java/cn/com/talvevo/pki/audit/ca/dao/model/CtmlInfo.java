/*
 * Serializable value object for one Ctml record. It holds the name, id, type, status, description,
 * policy info, create time, sign server, a kmKeyQty number and a count. Each field has a plain
 * getter and setter with no checks, and toString prints all ten fields in alphabetical order for
 * logging.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.io.Serializable;

public class CtmlInfo implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes previously serialized CtmlInfo objects fail to deserialize.
	 */
	private static final long serialVersionUID = -7588094362566204220L;
	
	private String ctmlName;
	private String ctmlId;
	private String ctmlType;
	private String ctmlStatus;
	private String ctmlDescription;
	/**
	 * Primitive int, so it reads as 0 when never set and cannot hold null, unlike the other
	 * fields, which are reference types.
	 */
	private int kmKeyQty;
	private String ctmlPolicyinfo;
	private Long createtime;
	private String signServer;
	private Long count;
	
	/**
	 * Overrides Object.toString without the annotation; null fields print as "null".
	 */
	public String toString(){
        return new StringBuilder("CtmlInfo [count=").append(count)
          .append(", createtime=").append(createtime).append(", ctmlDescription=")
          .append(ctmlDescription).append(", ctmlId=").append(ctmlId)
          .append(", ctmlName=").append(ctmlName).append(", ctmlPolicyinfo=")
          .append(ctmlPolicyinfo).append(", ctmlStatus=").append(ctmlStatus)
          .append(", ctmlType=").append(ctmlType).append(", kmKeyQty=")
          .append(kmKeyQty).append(", signServer=").append(signServer)
          .append("]").toString();
    }
	
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getCtmlId() {
		return ctmlId;
	}
	public void setCtmlId(String ctmlId) {
		this.ctmlId = ctmlId;
	}

	public String getCtmlType() {
		return ctmlType;
	}
	public void setCtmlType(String ctmlType) {
		this.ctmlType = ctmlType;
	}
	public String getCtmlStatus() {
		return ctmlStatus;
	}
	public void setCtmlStatus(String ctmlStatus) {
		this.ctmlStatus = ctmlStatus;
	}
	
	public String getCtmlDescription() {
		return ctmlDescription;
	}
	public void setCtmlDescription(String ctmlDescription) {
		this.ctmlDescription = ctmlDescription;
	}
	public String getCtmlPolicyinfo() {
		return ctmlPolicyinfo;
	}
	public void setCtmlPolicyinfo(String ctmlPolicyinfo) {
		this.ctmlPolicyinfo = ctmlPolicyinfo;
	}
	public Long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}
	public String getSignServer() {
		return signServer;
	}
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
	public int getKmKeyQty() {
		return kmKeyQty;
	}
	public void setKmKeyQty(int kmKeyQty) {
		this.kmKeyQty = kmKeyQty;
	}
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}

}
