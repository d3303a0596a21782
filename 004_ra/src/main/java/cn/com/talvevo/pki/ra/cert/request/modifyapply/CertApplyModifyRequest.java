package cn.com.talvevo.pki.ra.cert.request.modifyapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

import java.util.Map;

/**
 * 证书申请修改申请消息. <br>
 * 继承自 {@link RABaseRequest RABaseRequest}<br>
 * 
 * 
 */
public class CertApplyModifyRequest extends RABaseRequest {

	/**
	 * 用户扩展信息表.
	 */
	private String tableName = null;

	/**
	 * 用户扩展信息.
	 */
	private Map<String,String> userMap = null;

	/**
	 * 主体信息.
	 */
	private String subject = null;

	/**
	 * 模板名称.
	 */
	private String ctmlName = null;

	/**
	 * 有效起始时间.
	 */
	private Long notBefore = null;

	/**
	 * 有效终止时间.
	 */
	private Long notAfter = null;

	/**
	 * 证书有效时间（月）.
	 */
	private Integer validity = null;



	/**
	 * 关联用户ID.
	 */
	private String userInfoId = null;

	/**
	 * 关联机构ID.
	 */
	private String organId = null;
	
	/**
	 * 是否修改证书DN
	 */
	private boolean isupdateDN;

	public Map<String, String> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, String> userMap) {
		this.userMap = userMap;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	/**
	 * 构造方法.
	 */
	public CertApplyModifyRequest() {
		// The byte[] constructor runs this first, so the request type is set before decoding.
		super.setReqType("CERTREQUESTAPPLYMODIFY");
	}

	/**
	 * 构造方法.
	 *
	 * @param data
	 *            请求报文
	 */
	public CertApplyModifyRequest(byte[] data) {
		this();
		// Decoding runs after the type is set by this().
		decode(data);
	}

	/**
	 * 获取证书失效时间.
	 *
	 * @return 证书失效时间
	 */
	public Long getNotAfter() {
		return notAfter;
	}

	/**
	 * 设置证书失效时间.
	 *
	 * @param notAfter
	 *            证书失效时间
	 */
	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
		// Mirrors the value into applyInfo's cert info, so both must already exist or this throws
		// NullPointerException.
		applyInfo.getCertInfo().setNotAfter(notAfter);
	}

	/**
	 * 获取证书生效时间.
	 *
	 * @return 证书生效时间
	 */
	public Long getNotBefore() {
		return notBefore;
	}

	/**
	 * 设置 证书生效时间.
	 *
	 * @param notBefore
	 *            证书生效时间
	 */
	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
		// Kept in step with applyInfo's cert info, like notAfter.
		applyInfo.getCertInfo().setNotBefore(notBefore);
	}

	/**
	 * 获取关联机构ID.
	 *
	 * @return 关联机构ID
	 */
	public String getOrganId() {
		return organId;
	}

	/**
	 * 设置关联机构ID.
	 *
	 * @param organId
	 *            关联机构ID
	 */
	public void setOrganId(String organId) {
		this.organId = organId;
		// Also stored in applyInfo so both copies match.
		applyInfo.setOrganId(organId);
	}

	/**
	 * 获取关联用户ID.
	 *
	 * @return 关联用户ID
	 */
	public String getUserInfoId() {
		return userInfoId;
	}

	/**
	 * 设置关联用户ID.
	 *
	 * @param userInfoId
	 *            关联用户ID
	 */
	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
		// Also stored in applyInfo so both copies match.
		applyInfo.setUserInfoId(userInfoId);
	}

	/**
	 * 获取证书有效期(月).
	 *
	 * @return 证书有效期
	 */
	public Integer getValidity() {
		return validity;
	}

	/**
	 * 设置证书有效期(月).
	 *
	 * @param validity
	 *            证书有效期
	 */
	public void setValidity(Integer validity) {
		this.validity = validity;
		// Mirrors the month count into applyInfo's cert info.
		applyInfo.getCertInfo().setValidity(validity);
	}

	/**
	 * 获取证书主题信息.
	 *
	 * @return 证书主题信息
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 设置证书主题信息.
	 *
	 * @param subject
	 *            证书主题信息
	 */
	public void setSubject(String subject) {
		// Unlike the other setters, subject is not copied into applyInfo.
		this.subject = subject;
	}


	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
		// Copies the template name into applyInfo's cert info as well.
		this.getApplyInfo().getCertInfo().setCtmlName(ctmlName);

	}

	/**
	 * @return isupdateDN
	 */
	public boolean isIsupdateDN() {
		return isupdateDN;
	}

	/**
	 * @param isupdateDN
	 */
	public void setIsupdateDN(boolean isupdateDN) {
		// Stored locally only and never copied into applyInfo.
		this.isupdateDN = isupdateDN;
	}
}
