package cn.com.talvevo.pki.ra.vo;

import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.Properties;

/**
 * 证书包装类
 */
public class RACertInfo {
	/** 是否管理员 */
	private String isAdmin;
	/** 用户ID */
	private String userInfoId;
	/** 证书类型 */
	private String certType;
	/** 建立申请用户的机构ID */
	private String organId;
	/** 存储类型 */
	private String storeType;
	/** 操作时间 */
	private Long optTime;
	/** 证书 */
	private CertInfo certInfo;
	/** 待办状态 */
	private char iswaiting; 
	/** 用户信息 */
	private Properties userInfo;

	public char getIswaiting() {
		return iswaiting;
	}

	public void setIswaiting(char iswaiting) {
		this.iswaiting = iswaiting;
	}

	/**
	 * 获取实例化对象的字节数组，进行相应的解析
	 * 
	 * @param certInfoByte
	 *            实例化对象的字节数组 byte[]
	 */
	public void decode(byte[] certInfoByte) {

	}

	/**
	 * 对该对象进行编码
	 * 
	 * @return byte[] 对象的字节数组
	 */
	public byte[] encode() {

		return null;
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

	/** 获取storeType
	 * @return storeType
	 */
	public String getStoreType() {
		return storeType;
	}

	/** 设置storeType
	 * @param storeType
	 */
	public void setStoreType(String storeType) {
		this.storeType = storeType;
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

	/** 获取certInfo
	 * @return certInfo
	 */
	public CertInfo getCertInfo() {
		// Unlike ApplyInfo, no CertInfo is created here, so this returns null until setCertInfo is
		// called.
		return certInfo;
	}

	/** 设置certInfo
	 * @param certInfo
	 */
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	/**
	 * @return userInfo
	 */
	public Properties getUserInfo() {
		// Null until set, because no Properties is created with the object. Callers must check
		// before reading keys.
		return userInfo;
	}

	/**
	 * @param userInfo 要设置的 userInfo
	 */
	public void setUserInfo(Properties userInfo) {
		// Keeps the caller's Properties by reference, so later changes by the caller are visible
		// through getUserInfo.
		this.userInfo = userInfo;
	}

}
