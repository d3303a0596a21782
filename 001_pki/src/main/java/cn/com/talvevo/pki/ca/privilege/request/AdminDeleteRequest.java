/*
 * Holds an administrator certificate serial under request type PRIVILEGEADMINDELETE. Only that
 * serial travels in the ADMINSN body field.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.List;

public class AdminDeleteRequest extends BaseRightsManageRequest {

	private static final String XMLTAG_ADMINSN = "ADMINSN";

	private String adminSn;
	/**
	 * A raw list that is set only through its setter. No body field reads or writes it, so it
	 * exists only in memory.
	 */
	private List  adminSnList;

	@Override
	public String toString() {
		return "AdminDeleteRequest [adminSn=" + adminSn + ", adminSnList="
				+ adminSnList + "]";
	}

	public List getAdminSnList() {
		return adminSnList;
	}

	public void setAdminSnList(List adminSnList) {
		this.adminSnList = adminSnList;
	}

	public AdminDeleteRequest() {
		super.setReqType("PRIVILEGEADMINDELETE");
	}

	/**
	 * 将报文中的请求信息解析到对象树相应的信息中。
	 */
	public void decodeBody(ICoder coder) {
		adminSn = coder.getBody(XMLTAG_ADMINSN);
	}

	/**
	 * 将对象树的信息编码到报文相应的节点中。
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_ADMINSN, this.adminSn);
	}

	public String getAdminSn() {
		return adminSn;
	}

	public void setAdminSn(String adminSn) {
		this.adminSn = adminSn;
	}

}
