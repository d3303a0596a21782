/*
 * Holds an administrator serial with role ids and paired certificate template names and DNs, under
 * type PRIVILEGEADMINMODIFY. The body keys are the serial, the ROLESIZE and CTMLSIZE counts, and
 * indexed ROLEID, CTMLNAME and CTMLDN entries. The RA description, base DN and RA name exist only
 * in memory; neither the body nor toString includes them.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.Arrays;

public class AdminModifyRequest extends BaseRightsManageRequest {
	private String adminSn;
	private String[] roleIdArray;
	private String[] ctmlNameArray;
	private String[] ctmlDnArray;
	/**
	 * These hold the counts as decoded. encodeBody writes the array lengths instead, so setting
	 * these fields alone changes nothing in an encoded message.
	 */
	private int ctmlSize;
	private int roleSize;
	private String raDescription;
	private String basedn;
	private String raName;
	private static final String XMLTAG_ADMINSN = "ADMINSN";
	private static final String XMLTAG_ROLEID = "ROLEID";
	private static final String XMLTAG_CTMLNAME = "CTMLNAME";
	private static final String XMLTAG_CTMLDN = "CTMLDN";
	private static final String XMLTAG_CTMLSIZE = "CTMLSIZE";
	private static final String XMLTAG_ROLESIZE = "ROLESIZE";
	
	public String toString() {
		return "AdminModifyRequest [adminSn=" + adminSn + ", ctmlDnArray="
				+ Arrays.toString(ctmlDnArray) + ", ctmlNameArray="
				+ Arrays.toString(ctmlNameArray) + ", ctmlSize=" + ctmlSize
				+ ", roleIdArray=" + Arrays.toString(roleIdArray)
				+ ", roleSize=" + roleSize + "]";
	}
	public int getCtmlSize() {
		return ctmlSize;
	}



	public void setCtmlSize(int ctmlSize) {
		this.ctmlSize = ctmlSize;
	}



	public int getRoleSize() {
		return roleSize;
	}



	public void setRoleSize(int roleSize) {
		this.roleSize = roleSize;
	}



	public AdminModifyRequest(){
		super.setReqType("PRIVILEGEADMINMODIFY");
	}
	
	/**
	 * 将报文中的请求信息解析到对象树相应的信息中。
	 */
	public void decodeBody(ICoder coder) {
		adminSn = coder.getBody(XMLTAG_ADMINSN);	
		
		// A missing or non-numeric count makes parseInt throw NumberFormatException after adminSn
		// has already been set.
		int ctmlsize = Integer.parseInt(coder.getBody(XMLTAG_CTMLSIZE));
		int rolesize = Integer.parseInt(coder.getBody(XMLTAG_ROLESIZE));
		ctmlSize =ctmlsize;
		roleSize = rolesize;
		// A negative count gives an empty array, and the loops below then do not run.
		roleIdArray = new String[Math.max(rolesize, 0)];
		ctmlNameArray = new String[Math.max(ctmlsize, 0)];
		ctmlDnArray = new String[Math.max(ctmlsize, 0)];
		// Example: a role count of 3 reads the keys ROLEID0, ROLEID1 and ROLEID2.
		for(int i =0;i<rolesize;i++){
			roleIdArray[i] = coder.getBody(XMLTAG_ROLEID+i);
		}
		for(int i =0;i<ctmlsize;i++){
			ctmlNameArray[i] = coder.getBody(XMLTAG_CTMLNAME+i);
		}
		// The DN count is the name count, so DN i belongs to template name i.
		for(int i =0;i<ctmlsize;i++){
			ctmlDnArray[i] = coder.getBody(XMLTAG_CTMLDN+i);
		}
	}


	/**
	 * 将对象树的信息编码到报文相应的节点中。
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_ADMINSN, this.adminSn);
		for(int i=0;i<roleIdArray.length;i++){
			coder.putBody(XMLTAG_ROLEID+i, roleIdArray[i]);
		}
		for(int i=0;i<ctmlNameArray.length;i++){
			coder.putBody(XMLTAG_CTMLNAME+i, ctmlNameArray[i]);
		}	
		for(int i=0;i<ctmlDnArray.length;i++){
			coder.putBody(XMLTAG_CTMLDN+i, ctmlDnArray[i]);
		}
		coder.putBody(XMLTAG_CTMLSIZE, String.valueOf((ctmlNameArray.length)));
		coder.putBody(XMLTAG_ROLESIZE, String.valueOf((roleIdArray.length)));
	}
	
	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

	public String[] getRoleIdArray() {
		return roleIdArray;
	}

	public void setRoleIdArray(String[] roleIdArray) {
		this.roleIdArray = roleIdArray;
	}

	public String[] getCtmlDnArray() {
		return ctmlDnArray;
	}

	public void setCtmlDnArray(String[] ctmlDnArray) {
		this.ctmlDnArray = ctmlDnArray;
	}

	public String[] getCtmlNameArray() {
		return ctmlNameArray;
	}

	public void setCtmlNameArray(String[] ctmlNameArray) {
		this.ctmlNameArray = ctmlNameArray;
	}

	public String getRaDescription() {
		return raDescription;
	}
	public void setRaDescription(String raDescription) {
		this.raDescription = raDescription;
	}



	public String getBasedn() {
		return basedn;
	}



	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}



	public String getRaName() {
		return raName;
	}



	public void setRaName(String raName) {
		this.raName = raName;
	}

	
	
}
