/*
 * Holds an archived-certificate query and moves it to and from a message body. decodeBody reads
 * each optional filter into a string field and copies the non-null filters into the
 * CertQueryParams held in cert. The paging and mode values (action, fromIndex, rowCount,
 * exactQuery) stay only in string fields. encodeBody writes every string field back out, and the
 * constructor fixes the request type to "ARCHCERTQUERY". The setters trim their input and change
 * only the string fields, never cert, so filters given through setters reach getCert only if the
 * caller also fills the params object.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class ArchCertQueryRequest extends Request {
	
	private String certSN = null;
	private String subject = null;
	private String ctmlName = null;
	private String certStatus = null;
	private String applicant= null;
	private String notBefore=null;
	private String notAfter=null;
	private String validity=null;
	private String createTimeBegin=null;
	private String createTimeEnd=null;
	private String fromIndex=null;
	private String rowCount=null;
	private String exactQuery=null;
	private String action=null;
	/**
	 * The initializer creates a params object and the constructor replaces it with another new
	 * one, so each instance starts with an empty CertQueryParams.
	 */
	private CertQueryParams cert=new CertQueryParams();;

	public ArchCertQueryRequest() {
		//设置报文头的交易码，存档证书查询交易码为ARCHCERTQUERY
		cert = new CertQueryParams();
		super.setReqType("ARCHCERTQUERY");
	}

	/**
	 * Every string field is overwritten with what getBody returns, null included, but cert is only
	 * set for non-null values. For example, a body holding only certSN "1A" calls
	 * cert.setCertSN("1A") once, leaves the other params untouched and sets the other string
	 * fields to null.
	 */
	public void decodeBody(ICoder coder) {
		//报文体中的查询条件设置到参数类中
		//报文体中的各属性在查询输入中均不是必要项，应该做非空判断
		this.certSN = coder.getBody("certSN");
		if(certSN!=null){
			this.cert.setCertSN(certSN);
		}
		this.subject = coder.getBody("subject");
		if(subject!=null){
			this.cert.setSubject(subject);
		}
		this.ctmlName = coder.getBody("ctmlName");
		if (ctmlName != null) {
			this.cert.setCtmlName(ctmlName);
		}
		this.certStatus = coder.getBody("certStatus");
		if(certStatus!=null){
			this.cert.setCertStatus(certStatus);
		}
		this.applicant = coder.getBody("applicant");
		if (applicant != null) {
			this.cert.setApplicant(applicant);
		}
		this.notBefore = coder.getBody("notBefore");
		if(notBefore!=null){
			this.cert.setNotBefore(notBefore);
			}
		this.notAfter = coder.getBody("notAfter");
		if (notAfter != null) {
			this.cert.setNotAfter(notAfter);
		}
		
		// The body tag is "createTimeStart" while the field is createTimeBegin; encodeBody writes
		// the same tag, so a round trip matches.
		this.createTimeBegin = coder.getBody("createTimeStart");
		if (createTimeBegin != null) {
			this.cert.setCreateTimeBegin(createTimeBegin);
		}
		this.createTimeEnd = coder.getBody("createTimeEnd");
		if (createTimeEnd != null) {
			this.cert.setCreateTimeEnd(createTimeEnd);
		}
		this.validity = coder.getBody("validity");
		if (validity != null) {
			this.cert.setValidity(validity);
		}

		// These four are not copied into cert; callers get them through their getters.
		this.action = coder.getBody("action");
		this.fromIndex = coder.getBody("fromIndex");
		this.rowCount = coder.getBody("rowCount");
		this.exactQuery = coder.getBody("exactQuery");
	}

	/**
	 * Every field is passed to putBody, null ones too, under the same tags decodeBody reads; how a
	 * null value is written is up to the coder.
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody("certSN", this.certSN);

		coder.putBody("subject", this.subject);

		coder.putBody("ctmlName", this.ctmlName);

		coder.putBody("certStatus", this.certStatus);

		coder.putBody("applicant", this.applicant);

		coder.putBody("notBefore", this.notBefore);
		coder.putBody("notAfter", this.notAfter);

		coder.putBody("createTimeStart", this.createTimeBegin);
		coder.putBody("createTimeEnd", this.createTimeEnd);

		coder.putBody("validity", this.validity);
		coder.putBody("fromIndex", this.fromIndex);
		coder.putBody("rowCount", this.rowCount);
		coder.putBody("action", this.action);
		coder.putBody("exactQuery", this.exactQuery);
	}

	public String getApplicant() {
		return applicant;
	}

	public String getCertSN() {
		return certSN;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public String getCreateTimeEnd() {
		return createTimeEnd;
	}

	public String getCreateTimeBegin() {
		return createTimeBegin;
	}

	public String getSubject() {
		return subject;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		if (validity != null)
			this.validity = validity.trim();
	}

	/**
	 * This setter has no null check, so a null subject throws NullPointerException from trim.
	 */
	public void setSubject(String subject) {
		this.subject = subject.trim();
	}

	public void setCreateTimeBegin(String createTimeBegin) {
		if (createTimeBegin != null)
			this.createTimeBegin = createTimeBegin.trim();
	}

	public void setCreateTimeEnd(String createTimeEnd) {
		if (createTimeEnd != null)
			this.createTimeEnd = createTimeEnd.trim();
	}

	public void setNotBefore(String notBefore) {
		if (notBefore != null)
			this.notBefore = notBefore.trim();
	}

	public void setCtmlName(String ctmlName) {
		if (ctmlName != null)
			this.ctmlName = ctmlName.trim();
	}

	public void setCertStatus(String certStatus) {
		if (certStatus != null)
			this.certStatus = certStatus.trim();
	}

	public void setCertSN(String certSN) {
		if (certSN != null)
			this.certSN = certSN.trim();
	}

	public void setApplicant(String applicant) {
		if (applicant != null)
			this.applicant= applicant.trim();
	}

	public String getRowCount() {
		return rowCount;
	}

	public String getFromIndex() {
		return fromIndex;
	}

	public void setFromIndex(String fromIndex) {
		if (fromIndex != null)
			this.fromIndex = fromIndex.trim();
	}

	public void setNotAfter(String notAfter) {
		if (notAfter != null)
			this.notAfter = notAfter.trim();
	}

	public void setRowCount(String rowCount) {
		if (rowCount != null)
			this.rowCount = rowCount.trim();
	}

	public String getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(String exactQuery) {
		if (exactQuery != null)
			this.exactQuery = exactQuery.trim();
	}

	public String getAction() {
		return action;
	}

	/**
	 * Stored as given, neither trimmed nor checked for null.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	
	public CertQueryParams getCert() {
		return cert;
	}

	/**
	 * Replaces the object decodeBody writes filters into, so a later decodeBody fills the new
	 * object.
	 */
	public void setCert(CertQueryParams cert) {
		this.cert = cert;
	}

	/**
	 * cert is printed through its own toString.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArchCertQueryRequest [action=");
		builder.append(action);
		builder.append(", applicant=");
		builder.append(applicant);
		builder.append(", cert=");
		builder.append(cert);
		builder.append(", certSN=");
		builder.append(certSN);
		builder.append(", certStatus=");
		builder.append(certStatus);
		builder.append(", createTimeBegin=");
		builder.append(createTimeBegin);
		builder.append(", createTimeEnd=");
		builder.append(createTimeEnd);
		builder.append(", ctmlName=");
		builder.append(ctmlName);
		builder.append(", exactQuery=");
		builder.append(exactQuery);
		builder.append(", fromIndex=");
		builder.append(fromIndex);
		builder.append(", notAfter=");
		builder.append(notAfter);
		builder.append(", notBefore=");
		builder.append(notBefore);
		builder.append(", rowCount=");
		builder.append(rowCount);
		builder.append(", subject=");
		builder.append(subject);
		builder.append(", validity=");
		builder.append(validity);
		builder.append("]");
		return builder.toString();
	}
}
