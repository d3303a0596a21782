/*
 * Carries the parameters of a user archive request: an organization, whether its child
 * organizations are included, a user type, a day count and extra properties. The constructor
 * stamps the request type "USERACHIEV", and toString renders every field in alphabetical order.
 */
package cn.com.talvevo.pki.ra.user.request;

import cn.com.talvevo.pki.core.Request;

import java.util.Properties;

/**
 * 用户归档请求实体
 */
public class UserInfoArcRequest extends Request {

	/**
	 * Defaults to false, so only the named organization is covered unless a caller sets it.
	 */
	private boolean containChildOrg = false;
	/**
	 * 机构ID
	 */
	private String orgId = null;
	/**
	 * 用户类型
	 */
	private String userType = null;
	/**
	 * 天数
	 */
	private String day = null;
	/**
	 * 用户附加属性
	 */
	private Properties paramsProperties = null;
	
	public String getUserType() {
		return userType;
	}	

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

    public Properties getParamsProperties() {
		return paramsProperties;
	}

	public void setParamsProperties(Properties paramsProperties) {
		this.paramsProperties = paramsProperties;
	}

	public boolean isContainChildOrg() {
		return containChildOrg;
	}

	public void setContainChildOrg(boolean containChildOrg) {
		this.containChildOrg = containChildOrg;
	}
	
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * The type is set in the constructor, so every instance already carries "USERACHIEV" before
	 * any setter runs.
	 */
	public UserInfoArcRequest() {
		super.setReqType("USERACHIEV");
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoArcRequest [containChildOrg=").append(containChildOrg).append(", day=")
				.append(day).append(", orgId=").append(orgId).append(", paramsProperties=").append(paramsProperties)
				.append(", userType=").append(userType).append("]").toString();
	}
}
