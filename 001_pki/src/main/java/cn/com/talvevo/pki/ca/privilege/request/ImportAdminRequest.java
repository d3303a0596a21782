/*
 * Holds an administrator serial and raw certificate bytes under request type PRIVILEGEIMPORTADMIN.
 */
package cn.com.talvevo.pki.ca.privilege.request;

public class ImportAdminRequest extends BaseRightsManageRequest {
	private String adminSn;
	private byte[] certEntity;
	/**
	 * The printed form leaves out the certificate bytes.
	 */
	public String toString() {
		return "ImportAdminRequest [adminSn=" + adminSn + "]";
	}

	public ImportAdminRequest(){
		super.setReqType("PRIVILEGEIMPORTADMIN");
	}
	
	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

	public byte[] getCertEntity() {
		return certEntity;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}
	
}
