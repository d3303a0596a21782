/*
 * Holds the RA name, description, base DN and end flag under request type PRIVILEGEADDRAADMIN.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;

public class AddRAAdminRequest extends Request {
	private String raName;
	private String endFlag;
	private String raBaseDn;
	private String raDescription;
	/**
	 * The class overrides no body encoding, so its fields are filled only through the setters.
	 */
	public AddRAAdminRequest(){
		super.setReqType("PRIVILEGEADDRAADMIN");
	}
	public String getRaName() {
		return raName;
	}
	public void setRaName(String raName) {
		this.raName = raName;
	}
	public String getRaDescription() {
		return raDescription;
	}
	public void setRaDescription(String raDescription) {
		this.raDescription = raDescription;
	}
	public String getRaBaseDn() {
		return raBaseDn;
	}
	public void setRaBaseDn(String raBaseDn) {
		this.raBaseDn = raBaseDn;
	}
	public String getEndFlag() {
		return endFlag;
	}
	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}
	
}
