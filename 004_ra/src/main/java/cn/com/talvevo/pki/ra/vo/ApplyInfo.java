package cn.com.talvevo.pki.ra.vo;

import cn.com.talvevo.common.om.xml.XMLMappingFactory;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.ra.pendingtask.vo.PendingTaskBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请包装类.
 */
public class ApplyInfo {

	/** 申请流水号 */
	private String reqSN;
	/** 请求状态 */
	private String reqStatus;
	/** 请求类型 */
	private String optType;
	/** 证书信息 */
	private CertInfo certInfo = new CertInfo();
	/** 是否管理员 */
	private String isAdmin;
	/** 用户ID */
	private String userInfoId;
	/** 证书类型 */
	private String certType;
	/** 建立申请用户的机构ID */
	private String organId;
	/** 建立申请用户的机构名称 */
	private String organName;
	/** 互斥标志 */
	private int exclusiveflag;
	/** 操作时间 */
	private Long optTime;
	/** 拒绝原因 */
	private String refuseReason;
	/** 吊销描述 */
	private String revokeDesc;
	/** 吊销原因代码 */
	private int revokeReason;
	/** 用户信息 */
	private Map<String, String> userInfo = new HashMap<String, String>();

	/** 用户申请的签名证书扩展项 */	
	private ExtenSet sigExtenSet = null;
	/** 用户申请的加密证书扩展项 */	
	private ExtenSet encExtenSet = null;
	
	/** 用于待办任务提醒的包装实体 */
	private PendingTaskBean pendingtask = new PendingTaskBean();
	
	/**
	 * 获取实例化对象的字节数组，进行相应的解析
	 * 
	 * @param applyInfoByte
	 *            实例化对象的字节数组
	 */
	public void decode(byte[] applyInfoByte) {
		XMLMappingFactory.createMapping().mapFromArray(this, applyInfoByte);
	}

	/**
	 * 对该对象进行编码
	 * 
	 * @return byte[] 对象的字节数组
	 */
	public byte[] encode() {
		return XMLMappingFactory.createMapping().mapToArray(this);
	}

	/** 获取reqSN 
	 * @return reqSN
	 */
	public String getReqSN() {
		return reqSN;
	}

	/** 设置reqSN 
	 * @param reqSN
	 */
	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}

	/** 设置reqStatus
	 * @param reqStatus
	 */
	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}

	/** 获取reqStatus
	 * @return reqStatus
	 */
	public String getReqStatus() {
		return reqStatus;
	}

	/** 获取optType
	 * @return optType
	 */
	public String getOptType() {
		return optType;
	}

	/** 设置optType
	 * @param optType
	 */
	public void setOptType(String optType) {
		this.optType = optType;
	}

	/** 获取certInfo
	 * @return certInfo
	 */
	public CertInfo getCertInfo() {
		// Returns the stored instance itself, so callers that change the returned CertInfo change
		// this request. It is non-null unless setCertInfo was given null.
		return certInfo;
	}

	/** 设置certInfo
	 * @param certInfo
	 */
	public void setCertInfo(CertInfo certInfo) {
		// Accepts null and replaces the CertInfo created with the object. After that, getCertInfo
		// returns null and toString prints "null".
		this.certInfo = certInfo;
	}

	/** 获取isAdmin
	 * @return isAdmin
	 */
	public String getIsAdmin() {
		return isAdmin;
	}

	/** 设置isAdmin
	 * @param isAdmin
	 */
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	/** 获取userInfoId
	 * @return userInfoId
	 */
	public String getUserInfoId() {
		return userInfoId;
	}

	/** 设置userInfoId
	 * @param userInfoId
	 */
	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	/** 获取certType
	 * @return certType
	 */
	public String getCertType() {
		return certType;
	}

	/** 设置certType
	 * @param certType
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}

	/** 获取organId
	 * @return organId
	 */
	public String getOrganId() {
		return organId;
	}

	/** 设置organId
	 * @param organId
	 */
	public void setOrganId(String organId) {
		this.organId = organId;
	}

	/** 获取exclusiveflag
	 * @return exclusiveflag
	 */
	public int getExclusiveflag() {
		// Defaults to 0 when never set, because the field is a primitive int.
		return exclusiveflag;
	}

	/** 设置exclusiveflag
	 * @param exclusiveflag
	 */
	public void setExclusiveflag(int exclusiveflag) {
		this.exclusiveflag = exclusiveflag;
	}

	/** 获取optTime
	 * @return optTime
	 */
	public Long getOptTime() {
		// May be null, since optTime is a boxed Long with no default. Unboxing it without a check
		// throws NullPointerException.
		return optTime;
	}

	/** 设置optTime
	 * @param optTime
	 */
	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	/** 获取 refuseReason
	 * @return refuseReason
	 */
	public String getRefuseReason() {
		return refuseReason;
	}

	/** 设置refuseReason
	 * @param refuseReason
	 */
	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	/** 获取revokeDesc
	 * @return revokeDesc
	 */
	public String getRevokeDesc() {
		return revokeDesc;
	}

	/** 设置revokeDesc
	 * @param revokeDesc
	 */
	public void setRevokeDesc(String revokeDesc) {
		this.revokeDesc = revokeDesc;
	}

	/** 获取revokeReason
	 * @return revokeReason
	 */
	public int getRevokeReason() {
		// Defaults to 0 when never set, so 0 cannot be told apart from an unset reason here.
		return revokeReason;
	}

	/** 设置revokeReason
	 * @param revokeReason
	 */
	public void setRevokeReason(int revokeReason) {
		this.revokeReason = revokeReason;
	}

	/** 获取userInfo
	 * @return userInfo
	 */
	public Map<String, String> getUserInfo() {
		// Returns the live map rather than a copy, so entries put by callers are seen by later
		// readers and by toString.
		return userInfo;
	}

	/** 设置userInfo
	 * @param userInfo
	 */
	public void setUserInfo(Map<String, String> userInfo) {
		// Replaces the default empty HashMap and keeps the caller's map by reference. Null is
		// stored as given.
		this.userInfo = userInfo;
	}

	/**
	 * @return encExtenSet
	 */
	public ExtenSet getEncExtenSet() {
		// Null until setEncExtenSet is called, because the field starts as null.
		return encExtenSet;
	}

	/**
	 * @param encExtenSet 要设置的 encExtenSet
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	/**
	 * @return sigExtenSet
	 */
	public ExtenSet getSigExtenSet() {
		// Null until setSigExtenSet is called, because the field starts as null.
		return sigExtenSet;
	}

	/**
	 * @param sigExtenSet 要设置的 sigExtenSet
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	/**
	 * @return pendingtask
	 */
	public PendingTaskBean getPendingtask() {
		// Non-null by default, but it is the shared instance, so changes made by callers stay on
		// this request.
		return pendingtask;
	}

	/**
	 * @param pendingtask 要设置的 pendingtask
	 */
	public void setPendingtask(PendingTaskBean pendingtask) {
		this.pendingtask = pendingtask;
	}

	/** 获取organName
	 * @return organName
	 */
	public String getOrganName() {
		return organName;
	}

	/** 设置organName
	 * @param organName
	 */
	public void setOrganName(String organName) {
		this.organName = organName;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fields are listed in alphabetical order, not declaration order. Nested objects use their
		// own toString, and null fields print as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("ApplyInfo [certInfo=");
		builder.append(certInfo);
		builder.append(", certType=");
		builder.append(certType);
		builder.append(", encExtenSet=");
		builder.append(encExtenSet);
		builder.append(", exclusiveflag=");
		builder.append(exclusiveflag);
		builder.append(", isAdmin=");
		builder.append(isAdmin);
		builder.append(", optTime=");
		builder.append(optTime);
		builder.append(", optType=");
		builder.append(optType);
		builder.append(", organId=");
		builder.append(organId);
		builder.append(", organName=");
		builder.append(organName);
		builder.append(", pendingtask=");
		builder.append(pendingtask);
		builder.append(", refuseReason=");
		builder.append(refuseReason);
		builder.append(", reqSN=");
		builder.append(reqSN);
		builder.append(", reqStatus=");
		builder.append(reqStatus);
		builder.append(", revokeDesc=");
		builder.append(revokeDesc);
		builder.append(", revokeReason=");
		builder.append(revokeReason);
		builder.append(", sigExtenSet=");
		builder.append(sigExtenSet);
		builder.append(", userInfo=");
		builder.append(userInfo);
		builder.append(", userInfoId=");
		builder.append(userInfoId);
		builder.append("]");
		return builder.toString();
	}
	
}
