/*
 * Holds the filters and paging values of a query on archived certificates, sent as a request of
 * type CERTARCHIVEQUERY. encodeBody and decodeBody move eight values through an ICoder body under
 * string keys, in the same order: subject, certSN, ctmlName, applicant, certType, first, max and
 * exactQuery. certSN, applicant, first and max are inherited fields from RABaseRequest. The
 * archive and not-before time ranges, the three query-mode flags, organisation, status, admin,
 * commonName and operSubject are reached only through accessors and do not enter the body.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertArcQueryRequest extends RABaseRequest {
	/**
	 * 证书主题
	 */
	private String subject;

	/**
	 * 证书模版名称
	 */
	private String ctmlName;

	/**
	 * 证书类型
	 */
	private String certType;
	/**
	 * orgId代表证书的领属机构
	 */
	private  String orgId;

	/**
	 * 是否包含子机构证书
	 */
	private  boolean containChildOrg;


	/**
	 * 模糊查询
	 */
	private String exactQuery="0";

	/**
	 * 证书状态
	 */
	private String certstatus;

	/**
	 * 是否isAdmin
	 */
	private String isAdmin;

	/**
	 * commonName
	 */
	private String commonName;

	/**
	 * operSubject
	 */
	private String operSubject;

	/**
	 * 归档开始时间
	 */
	private String archiveStartTime;

	/**
	 * 归档结束时间
	 */
	private String archiveEndTime;
	
	
	/**
	 * 证书生效开始时间
	 */
	private String notBeforeStartTime;
	/**
	 * 证书生效开始结束时间
	 */
	private String notBeforeEndTime;

	/**
	 * 归档有效期时间  证书已启用从  start 到 end 时间段
  	 */
	private boolean findWaycertArcQuery;

	/**
	 * 归档失效期时间  证书已失效从at 时间之后
	 */
	private boolean findWaycertOptQuery;

	/**
	 * 归档有效期时间
	 */
	private boolean findWaycertArcQueryNotBefore;
	

	/**
	 * 证书请求
	 */
	public final static String  CERTQUERYREQUEST_REQSN="reqSN";
	/**
	 * 证书主题
	 */
	public final static String  CERTQUERYREQUEST_SUBJECT="subject";
	/**
	 * 证书序列号
	 */
	public final static String  CERTQUERYREQUEST_CERTSN = "certSN";
	/**
	 * 证书模版名称
	 */
	public final static String  CERTQUERYREQUEST_CTMLNAME="ctmlName";
	/**
	 * 申请人ID
	 */
	public final static String  CERTQUERYREQUEST_APPLICANT="applicant";

	/**
	 * 证书类型
	 */
	public final static String  CERTQUERYREQUEST_CERTTYPE="certType";
	
	/**
	 * First 证书
	 */
	public final static String  CERTQUERYREQUEST_FIRST="first";
	/**
	 * 每页显示多少条记录 证书
	 */
	public final static String  CERTQUERYREQUEST_MAX = "max";

	/**
	 * 模糊查询
	 */
	public final static String  CERTQUERYREQUEST_EXACTQUERY = "exactQuery";

	/**
	 * reqSN is not among the keys read here, so a decoded request keeps whatever reqSN it held
	 * before; exactQuery, which starts as "0", becomes null when the decoder returns null for its
	 * key.
	 */
	public void decodeBody(ICoder decoder) {
		this.subject = decoder.getBody(CERTQUERYREQUEST_SUBJECT);
		this.certSN = decoder.getBody(CERTQUERYREQUEST_CERTSN);
		this.ctmlName = decoder.getBody(CERTQUERYREQUEST_CTMLNAME);
		this.applicant = decoder.getBody(CERTQUERYREQUEST_APPLICANT);
		this.certType = decoder.getBody(CERTQUERYREQUEST_CERTTYPE);
		super.first = decoder.getBody(CERTQUERYREQUEST_FIRST);
		super.max = decoder.getBody(CERTQUERYREQUEST_MAX);
		this.exactQuery = decoder.getBody(CERTQUERYREQUEST_EXACTQUERY);
	}

	/**
	 * Writes the same eight keys that decodeBody reads, in the same order, so values set through
	 * setters for fields outside these keys are lost across an encode and decode.
	 */
	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTQUERYREQUEST_SUBJECT, this.subject);
		encoder.putBody(CERTQUERYREQUEST_CERTSN, certSN);
		encoder.putBody(CERTQUERYREQUEST_CTMLNAME, this.ctmlName);
		encoder.putBody(CERTQUERYREQUEST_APPLICANT,this.applicant );
		encoder.putBody(CERTQUERYREQUEST_CERTTYPE, this.certType);
		encoder.putBody(CERTQUERYREQUEST_FIRST, super.first);
		encoder.putBody(CERTQUERYREQUEST_MAX, super.max);
		encoder.putBody(CERTQUERYREQUEST_EXACTQUERY,this.exactQuery );
	}

	/**
	 * Sets the request type that marks this object as an archive query; exactQuery starts as "0"
	 * and all three query-mode flags start as false.
	 */
	public CertArcQueryRequest(){
		super.setReqType("CERTARCHIVEQUERY");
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

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(String exactQuery) {
		this.exactQuery = exactQuery;
	}

	public String getCertstatus() {
		return certstatus;
	}

	public void setCertstatus(String certstatus) {
		this.certstatus = certstatus;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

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


	/**
	 * The archive and not-before bounds are plain strings, not Long times as in
	 * CertApplyQueryRequest, and none of the four is encoded, so their format is whatever the
	 * caller stores.
	 */
	public String getArchiveStartTime() {
		return archiveStartTime;
	}

	public void setArchiveStartTime(String archiveStartTime) {
		this.archiveStartTime = archiveStartTime;
	}

	public String getArchiveEndTime() {
		return archiveEndTime;
	}

	public void setArchiveEndTime(String archiveEndTime) {
		this.archiveEndTime = archiveEndTime;
	}

	/**
	 * Each of the three findWay flags is a plain boolean that defaults to false and is not carried
	 * in the body.
	 */
	public boolean isFindWaycertArcQuery() {
		return findWaycertArcQuery;
	}

	public void setFindWaycertArcQuery(boolean findWaycertArcQuery) {
		this.findWaycertArcQuery = findWaycertArcQuery;
	}

	public boolean isFindWaycertOptQuery() {
		return findWaycertOptQuery;
	}

	public void setFindWaycertOptQuery(boolean findWaycertOptQuery) {
		this.findWaycertOptQuery = findWaycertOptQuery;
	}

	public boolean isFindWaycertArcQueryNotBefore() {
		return findWaycertArcQueryNotBefore;
	}

	public void setFindWaycertArcQueryNotBefore(boolean findWaycertArcQueryNotBefore) {
		this.findWaycertArcQueryNotBefore = findWaycertArcQueryNotBefore;
	}

	/**
	 * The not-before bounds, like the archive bounds, are not carried in the body; they pair with
	 * the findWaycertArcQueryNotBefore flag only through accessors.
	 */
	public String getNotBeforeStartTime() {
		return notBeforeStartTime;
	}

	public void setNotBeforeStartTime(String notBeforeStartTime) {
		this.notBeforeStartTime = notBeforeStartTime;
	}

	public String getNotBeforeEndTime() {
		return notBeforeEndTime;
	}

	public void setNotBeforeEndTime(String notBeforeEndTime) {
		this.notBeforeEndTime = notBeforeEndTime;
	}
}
