/*
 * Holds the filters and paging values of a certificate-application query, sent as a request of
 * type CERTAPPLYQUERY. encodeBody writes thirteen values into an ICoder body under fixed string
 * keys, and decodeBody reads the same keys back in the same order, so a key changed in one method
 * must be changed in the other or the round trip loses that value. optTime and validity are the
 * only non-string values in the body: they become decimal strings on the way out and are parsed on
 * the way in. All other fields, such as the time range, organisation and admin flag, are reached
 * only through their accessors and never enter the body.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertApplyQueryRequest extends RABaseRequest {
	/**
	 * 证书主题
	 */
	private String subject;
	/**
	 * 证书请求状态
	 */
	private String reqStatus;

	/**
	 * 最后操作类型
	 */
	private String optType;

	/**
	 * 最后操作时间
	 */
	private Long optTime;

	/**
	 * 主题转换成大写
	 */
	private String subjectuppercase;

	/**
	 * 模版名称
	 */
	private String ctmlName;

	/**
	 * 有效期
	 */
	private Integer validity;

	/**
	 * 申请人ID转变大写
	 */
	private String applicantuppercase;

	/**
	 * Like optStartTime, optEndTime, orgId, containChildOrg, isadmin, commonName and operSubject,
	 * this flag is not written by encodeBody or read by decodeBody, so it keeps its value only
	 * inside the same process.
	 */
	private boolean findWay1;

	/**
	 * 操作开始时间
	 */
	private Long optStartTime;

	/**
	 * 操作结束时间
	 */
	private Long optEndTime;

	/**
	 * 模糊查询
	 */
	private String exactQuery="0";

	/**
	 * 是否isadmin
	 */
	private String isadmin="1";

	/**
	 * 证书请求
	 */
	public final static String  CERTAPPLYQUERYREQUEST_REQSN2="reqSN";
	/**
	 * 证书主题
	 */
	public final static String  CERTAPPLYQUERYREQUEST_SUBJECT="subject";
	/**
	 * 证书请求状态
	 */
	public final static String  CERTAPPLYQUERYREQUEST_REQSTATUS="reqStatus";
	/**
	 * 申请人ID
	 */
	public final static String  CERTAPPLYQUERYREQUEST_APPLICANT = "applicant";
	/**
	 * 最后操作类型
	 */
	public final static String  CERTAPPLYQUERYREQUEST_OPTTYPE="optType";

	/**
	 * 最后操作时间
	 */
	public final static String  CERTAPPLYQUERYREQUEST_OPTTIME="optTime";

	/**
	 * 主题转换成大写
	 */
	public final static String  CERTAPPLYQUERYREQUEST_SUBJECTUPPERCASE="subjectuppercase";

	/**
	 * 模版名称
	 */
	public final static String  CERTAPPLYQUERYREQUEST_CTMLNAME="ctmlName";

	/**
	 * 有效期
	 */
	public final static String  CERTAPPLYQUERYREQUEST_VALIDITY="validity";

	/**
	 * 申请人ID转变大写
	 */
	public final static String  CERTAPPLYQUERYREQUEST_APPLICANTUPPERCASE="applicantuppercase";

	
	/**
	 * First 证书
	 */
	public final static String  CERTAPPLYQUERYREQUEST_FIRST="first";
	/**
	 * 每页显示多少条记录 证书
	 */
	public final static String  CERTAPPLYQUERYREQUEST_MAX = "max";

	/**
	 * 模糊查询
	 */
	public final static String  CERTAPPLYQUERYREQUEST_EXACTQUERY = "exactQuery";

	/**
	 * optTime and validity are parsed rather than copied, so a non-numeric value fails here with a
	 * NumberFormatException; a missing one leaves the field null. Every other key is taken as the
	 * decoder returns it.
	 */
	public void decodeBody(ICoder decoder) {
		// reqSN, applicant, first and max are not declared here; they are inherited from
		// RABaseRequest and filled from the body together with this class's own fields.
		super.reqSN = decoder.getBody(CERTAPPLYQUERYREQUEST_REQSN2);
		this.subject = decoder.getBody(CERTAPPLYQUERYREQUEST_SUBJECT);
		this.reqStatus = decoder.getBody(CERTAPPLYQUERYREQUEST_REQSTATUS);
		this.applicant = decoder.getBody(CERTAPPLYQUERYREQUEST_APPLICANT);
		this.optType = decoder.getBody(CERTAPPLYQUERYREQUEST_OPTTYPE);
		// optTime stays null when the key is absent.
		this.optTime = decoder.getBody(CERTAPPLYQUERYREQUEST_OPTTIME) == null ? null : Long.valueOf(decoder.getBody(CERTAPPLYQUERYREQUEST_OPTTIME));
		this.subjectuppercase = decoder.getBody(CERTAPPLYQUERYREQUEST_SUBJECTUPPERCASE);
		this.ctmlName = decoder.getBody(CERTAPPLYQUERYREQUEST_CTMLNAME);
		// The body holds validity as text, for example "365" becomes the Integer 365, while text
		// such as "1y" throws a NumberFormatException and leaves the fields after it undecoded.
		this.validity = decoder.getBody(CERTAPPLYQUERYREQUEST_VALIDITY) == null ? null : Integer.valueOf(decoder.getBody(CERTAPPLYQUERYREQUEST_VALIDITY));
		this.applicantuppercase = decoder.getBody(CERTAPPLYQUERYREQUEST_APPLICANTUPPERCASE);
		super.first = decoder.getBody(CERTAPPLYQUERYREQUEST_FIRST);
		super.max = decoder.getBody(CERTAPPLYQUERYREQUEST_MAX);
		// exactQuery starts as "0", but when the decoder returns null for this key the field
		// becomes null, so a body without exactQuery does not keep the default.
		this.exactQuery = decoder.getBody(CERTAPPLYQUERYREQUEST_EXACTQUERY);
	}

	/**
	 * Writes the same thirteen keys that decodeBody reads, in the same order; null fields are
	 * passed to the encoder as null and not skipped.
	 */
	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTAPPLYQUERYREQUEST_REQSN2, super.reqSN);
		encoder.putBody(CERTAPPLYQUERYREQUEST_SUBJECT, this.subject);
		encoder.putBody(CERTAPPLYQUERYREQUEST_REQSTATUS, this.reqStatus);
		encoder.putBody(CERTAPPLYQUERYREQUEST_APPLICANT,this.applicant );
		encoder.putBody(CERTAPPLYQUERYREQUEST_OPTTYPE, this.optType);
		// optTime is passed as null when it is not set, like the other fields.
		encoder.putBody(CERTAPPLYQUERYREQUEST_OPTTIME, this.optTime == null ? null : Long.toString(this.optTime));
		encoder.putBody(CERTAPPLYQUERYREQUEST_SUBJECTUPPERCASE, this.subjectuppercase);
		encoder.putBody(CERTAPPLYQUERYREQUEST_CTMLNAME, this.ctmlName);
		// validity is handled like optTime and is passed as null when it is not set.
		encoder.putBody(CERTAPPLYQUERYREQUEST_VALIDITY, this.validity == null ? null : Integer.toString(this.validity));
		encoder.putBody(CERTAPPLYQUERYREQUEST_APPLICANTUPPERCASE, this.applicantuppercase);
		encoder.putBody(CERTAPPLYQUERYREQUEST_FIRST, super.first);
		encoder.putBody(CERTAPPLYQUERYREQUEST_MAX, super.max);
		encoder.putBody(CERTAPPLYQUERYREQUEST_EXACTQUERY,this.exactQuery );
	}

	/**
	 * The request type set here is what marks the object as an application query; a new instance
	 * also starts with exactQuery "0" and isadmin "1".
	 */
	public CertApplyQueryRequest(){
		super.setReqType("CERTAPPLYQUERY");
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReqStatus() {
		return reqStatus;
	}

	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public Long getOptTime() {
		return optTime;
	}

	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	public String getSubjectuppercase() {
		return subjectuppercase;
	}

	public void setSubjectuppercase(String subjectuppercase) {
		this.subjectuppercase = subjectuppercase;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public Integer getValidity() {
		return validity;
	}

	public void setValidity(Integer validity) {
		this.validity = validity;
	}

	public String getApplicantuppercase() {
		return applicantuppercase;
	}

	public void setApplicantuppercase(String applicantuppercase) {
		this.applicantuppercase = applicantuppercase;
	}

	public String getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(String exactQuery) {
		this.exactQuery = exactQuery;
	}

	/**
	 * isadmin defaults to "1" and is not carried in the body, so after decodeBody on a new object
	 * it is still "1" unless set through this setter.
	 */
	public String getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}


	/**
	 * commonName and operSubject are not carried in the body and stay null after decoding unless
	 * set directly.
	 */
	private String commonName;

	private String operSubject;

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}


	public String getOperSubject() {
		return operSubject;
	}

	public void setOperSubject(String operSubject) {
		this.operSubject = operSubject;
	}



	public boolean isFindWay1() {
		return findWay1;
	}

	public void setFindWay1(boolean findWay1) {
		this.findWay1 = findWay1;
	}



	/**
	 * This start and end pair is kept apart from the single optTime value that goes through the
	 * body, and neither bound is encoded or decoded.
	 */
	public Long getOptStartTime() {
		return optStartTime;
	}

	public void setOptStartTime(Long optStartTime) {
		this.optStartTime = optStartTime;
	}

	public Long getOptEndTime() {
		return optEndTime;
	}

	public void setOptEndTime(Long optEndTime) {
		this.optEndTime = optEndTime;
	}


	/**
	 * orgId代表证书的领属机构
	 */
	private  String orgId;

	/**
	 * 是否包含子机构证书
	 */
	private  boolean containChildOrg;


	/**
	 * orgId and containChildOrg are not carried in the body; containChildOrg defaults to false.
	 */
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}


	public boolean isContainChildOrg() {
		return containChildOrg;
	}

	public void setContainChildOrg(boolean containChildOrg) {
		this.containChildOrg = containChildOrg;
	}
}
