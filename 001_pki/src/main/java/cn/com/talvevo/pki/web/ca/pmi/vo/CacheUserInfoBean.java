package cn.com.talvevo.pki.web.ca.pmi.vo;

import java.util.List;
import java.util.Map;

/**
 * 外部应用(PMI)为一次取证缓存的用户信息: 证书主题、模板、有效期及用户属性.
 */
public class CacheUserInfoBean {

	/** 会话流水号 */
	private String transactionId;

	/** 用户ID */
	private String userId;

	/** 证书主题 */
	private String subject;

	/** 证书模板名称 */
	private String ctmlName;

	/** 用户类型 */
	private String userType;

	/** 有效期起始 */
	private String notBefore;

	/** 有效期截止 */
	private String notAfter;

	/** 更新前的证书序列号 */
	private String oldCertSN;

	/** 唯一属性 */
	private String attrUnique;

	/** 用户属性: 名称 -> 值 */
	private Map<String, String> userinfoMap;

	/** 用户属性列表 */
	private List<UserInfoBean> userinfo;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getOldCertSN() {
		return oldCertSN;
	}

	public void setOldCertSN(String oldCertSN) {
		this.oldCertSN = oldCertSN;
	}

	public String getAttrUnique() {
		return attrUnique;
	}

	public void setAttrUnique(String attrUnique) {
		this.attrUnique = attrUnique;
	}

	/**
	 * The map and the list are set independently. Nothing in this class keeps them in step.
	 */
	public Map<String, String> getUserinfoMap() {
		return userinfoMap;
	}

	public void setUserinfoMap(Map<String, String> userinfoMap) {
		this.userinfoMap = userinfoMap;
	}

	public List<UserInfoBean> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfoBean> userinfo) {
		this.userinfo = userinfo;
	}
}
