package cn.com.talvevo.pki.ra.cert.request.modifyapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 修改证书更新申请请求消息.<br>
 * 继承自 {@link RABaseRequest RABaseRequest}<br>
 * 
 * 
 */
public class CertUpdateApplyModifyRequest extends RABaseRequest {

	
	/**
	 * 证书有效起始时间.
	 */
	private Long notBefore = null;

	/**
	 * 证书有效终止时间.
	 */
	private Long notAfter = null;

	/**
	 * 证书有效时间（月）.
	 */
	private Integer validity = null;

	/**
	 * 用户信息ID.
	 */
	private String userInfoId = null;

	/**
	 * 用户所属机构.
	 */
	private String organId = null;

	/**
	 * 主体信息.
	 */
	private String subject = null;

	/**
	 * 模板名称.
	 */
	private String ctmlName = null;

	private final String XMLTAG_REQ_SN = "reqSN";
	
	private final String XMLTAG_NOTBEFORE = "notBefore";
	
	private final String XMLTAG_NOTAFTER = "notAfter";
	
	private final String XMLTAG_VALIDITY = "validity";
	
	private final String XMLTAG_APPLICANT = "applicant";
	
	private final String XMLTAG_USERINFOID = "userInfoId";
	
	private final String XMLTAG_ORGANID = "organId";
	
	private final String XMLTAG_SUBJECT = "subject";
	
	
	/**
	 * 构造方法.
	 */
	public CertUpdateApplyModifyRequest() {
		super.setReqType("CERTUPDATEAPPLYMODIFY");
	}

	/**
	 * 构造方法.
	 * 
	 * @param data
	 *            请求报文
	 */
	public CertUpdateApplyModifyRequest(byte[] data) {
		this();
		// Decoding runs after this() sets the request type.
		decode(data);
	}


	/**
	 * 子类打包
	 */
	public void encodeBody(ICoder coder) {
		// 设置主体信息
		coder.putBody(this.XMLTAG_SUBJECT, this.subject);
		// ctmlName is never written or read, so it does not survive a round trip; unlike the other
		// modify request, setters here leave applyInfo untouched.
		coder.putBody(this.XMLTAG_USERINFOID, userInfoId);
		// 设置证书所属机构
		coder.putBody(this.XMLTAG_ORGANID, this.organId);
		// 设置申请号
		coder.putBody(this.XMLTAG_REQ_SN, this.reqSN);
		// 设置证书生效时间
		coder.putBody(this.XMLTAG_NOTBEFORE, Long.toString(this.notBefore));
		// 设置证书失效时间
		coder.putBody(this.XMLTAG_NOTAFTER, Long.toString(this.notAfter));
		// 设置证书有效时间
		coder.putBody(this.XMLTAG_VALIDITY, Integer.toString(this.validity));

		
		// Every field must be set before encoding: a null notBefore, notAfter or validity throws
		// NullPointerException when unboxed for toString.
		coder.putBody(XMLTAG_APPLICANT, this.applicant);
	}

	/**
	 * 子类解码
	 */
	public void decodeBody(ICoder coder) {
		// This class does not call the parent decodeBody, so only the tags listed here are
		// restored.
		this.subject = coder.getBody(XMLTAG_SUBJECT);
		this.userInfoId = coder.getBody(XMLTAG_USERINFOID);
		// 获取证书的所属机构
		this.organId = coder.getBody(this.XMLTAG_ORGANID);

		// 获取申请号
		this.reqSN = coder.getBody(this.XMLTAG_REQ_SN);

		// 获取证书生效时间
		this.notBefore = Long.parseLong(coder.getBody(this.XMLTAG_NOTBEFORE));

		// 获取证书失效时间
		this.notAfter = Long.parseLong(coder.getBody(this.XMLTAG_NOTAFTER));
		// 获取证书有效期
		this.validity = Integer.parseInt(coder.getBody(this.XMLTAG_VALIDITY));
		
		// A missing or non-numeric notBefore, notAfter or validity tag makes the parse calls above
		// throw NumberFormatException, so those three tags are required in every message.
		this.applicant = coder.getBody(XMLTAG_APPLICANT);
	}

	/**
	 * 获取证书生效时间.
	 * 
	 * @return 证书生效时间
	 */
	public Long getNotBefore() {
		return this.notBefore;
	}

	/**
	 * 设置证书生效时间.
	 * 
	 * @param notBefore
	 *            证书生效时间
	 */
	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * 获取证书失效时间.
	 * 
	 * @return 证书失效时间
	 */
	public Long getNotAfter() {
		return this.notAfter;
	}

	/**
	 * 设置 证书失效时间.
	 * 
	 * @param notAfter
	 *            证书失效时间
	 */
	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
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
	}
	
	/**
	 * 获取关联用户ID.
	 * 
	 * @return 关联用户ID
	 */
	public String getUserInfoId() {
		return this.userInfoId;
	}

	/**
	 * 设置关联用户ID.
	 * 
	 * @param userInfoId
	 *            关联用户ID
	 */
	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
		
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
		this.subject = subject;
	}
	
	/**
	 * 获取模板名称.
	 * 
	 * @return 模板名称
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 设置模板名称.
	 * 
	 * @param ctmlName
	 *            模板名称
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
}
