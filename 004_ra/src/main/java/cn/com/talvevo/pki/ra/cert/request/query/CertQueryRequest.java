/*
 * Holds the filters and paging values of a certificate query, sent as a request of type CERTQUERY.
 * encodeBody and decodeBody move nine values through an ICoder body under string keys, in the same
 * order: reqSN, subject, certSN, ctmlName, applicant, certType, first, max and exactQuery. reqSN,
 * certSN, applicant, first and max are inherited fields from RABaseRequest. The remaining fields,
 * such as the time range, organisation, status, the findWay and impExcle flags and doubleCertSN,
 * are set and read only through accessors and do not enter the body.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertQueryRequest extends RABaseRequest {
	/**
	 * 是否findWay
	 */
	private boolean findWay;


	/**
	 * 是否包含子机构证书
	 */
	private  boolean containChildOrg;

	private String subject;

	private String ctmlName;

	private String certType;
	/**
	 * First 证书
	 */
	public final static String CERTQUERYREQUEST_FIRST="first";
	/**
	 * 每页显示多少条记录 证书
	 */
	public final static String CERTQUERYREQUEST_MAX = "max";
	/**
	 * 证书请求
	 */
	public final static String CERTQUERYREQUEST_REQSN="reqSN";
	/**
	 * 证书主题
	 */
	public final static String CERTQUERYREQUEST_SUBJECT="subject";
	/**
	 * 证书序列号
	 */
	public final static String CERTQUERYREQUEST_CERTSN = "certSN";
	/**
	 * 证书模版名称
	 */
	public final static String CERTQUERYREQUEST_CTMLNAME="ctmlName";
	/**
	 * 申请人ID
	 */
	public final static String CERTQUERYREQUEST_APPLICANT="applicant";

	/**
	 * 证书类型
	 */
	public final static String CERTQUERYREQUEST_CERTTYPE="certType";
	/**
	 * 模糊查询
	 */
	public final static String CERTQUERYREQUEST_EXACTQUERY = "exactQuery";

	/**
	 * Each key is copied as the decoder returns it, with no parsing, so this method cannot fail on
	 * bad text the way the numeric fields of CertApplyQueryRequest can.
	 */
	public void decodeBody(ICoder decoder) {
		super.reqSN = decoder.getBody(CERTQUERYREQUEST_REQSN);
		this.subject = decoder.getBody(CERTQUERYREQUEST_SUBJECT);
		this.certSN = decoder.getBody(CERTQUERYREQUEST_CERTSN);
		this.ctmlName = decoder.getBody(CERTQUERYREQUEST_CTMLNAME);
		this.applicant = decoder.getBody(CERTQUERYREQUEST_APPLICANT);
		this.certType = decoder.getBody(CERTQUERYREQUEST_CERTTYPE);
		super.first = decoder.getBody(CERTQUERYREQUEST_FIRST);
		super.max = decoder.getBody(CERTQUERYREQUEST_MAX);
		// exactQuery starts as "0", but when the decoder returns null for this key the field
		// becomes null, replacing the default.
		this.exactQuery = decoder.getBody(CERTQUERYREQUEST_EXACTQUERY);
	}

	/**
	 * Writes the same nine keys that decodeBody reads, in the same order, passing null fields to
	 * the encoder as they are.
	 */
	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTQUERYREQUEST_REQSN, super.reqSN);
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
	 * Sets the request type that marks this object as a certificate query; the two booleans start
	 * false and exactQuery starts as "0".
	 */
	public CertQueryRequest(){
		super.setReqType("CERTQUERY");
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

	/**
	 * The default "0" holds only until decodeBody runs, since decoding always assigns this field.
	 */
	private String exactQuery="0";

	public String getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(String exactQuery) {
		this.exactQuery = exactQuery;
	}


	private String isAdmin;

	private String commonName;

	private String operSubject;

	public String getCertstatus() {
		return certstatus;
	}

	public void setCertstatus(String certstatus) {
		this.certstatus = certstatus;
	}

	private String certstatus;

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

	/**
	 * impExcle, the optStartTime and optEndTime bounds and doubleCertSN are not carried in the
	 * body and keep their values only within the same process.
	 */
	private boolean impExcle;


	//开始时间
	private Long optStartTime;

	//结束时间
	private Long optEndTime;

	public boolean isImpExcle() {
		return impExcle;
	}

	public void setImpExcle(boolean impExcle) {
		this.impExcle = impExcle;
	}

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

	public boolean isFindWay() {
		return findWay;
	}

	public void setFindWay(boolean findWay) {
		this.findWay = findWay;
	}


	public String getOperSubject() {
		return operSubject;
	}

	public void setOperSubject(String operSubject) {
		this.operSubject = operSubject;
	}




	private String doubleCertSN;

	public String getDoubleCertSN() {
		return doubleCertSN;
	}

	public void setDoubleCertSN(String doubleCertSN) {
		this.doubleCertSN = doubleCertSN;
	}


	/**
	 * orgId代表证书的领属机构
	 */
	private  String orgId;


	/**
	 * orgId and containChildOrg, like the other fields outside the nine body keys, must be set
	 * directly on the object that does the query.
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
