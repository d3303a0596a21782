/*
 * Certificate query request, typed "CERTQUERY", that holds search criteria as strings and mirrors
 * decoded criteria into the CertQueryParams returned by getCert. decodeBody reads fourteen body
 * keys and copies each non-null criterion into cert. action, fromIndex, rowCount and exactQuery
 * stay as strings here. encodeBody writes the same fourteen keys back. Setters trim, and all
 * except setSubject and setAction ignore null, so they cannot clear a field.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书查询请求报文
 * 
 *
 */
public class CertQueryRequest extends Request {
	
	/** 证书查询条件 */
	private CertQueryParams cert = new CertQueryParams();

	private String certSN= null;
	private String subject = null;

	/** 证书实体 */
	private String ctmlName = null;

	/** 证书状态 */
	private String certStatus = null;

	/** 申请人 */
	private String applicant = null;

	/** 开始日期 */
	private String notBefore = null;

	/** 结束日期 */
	private String notAfter = null;

	/**  生效天数 */
	private String validity = null;

	/** 创建时间开始 */
	private String createTimeBegin = null;

	/** 创建时间结束 */
	private String createTimeEnd = null;

	/**
	 * Paging and matching options kept as raw strings; decodeBody does not pass them into cert.
	 */
	private String fromIndex = null;
	private String rowCount = null;
	private String exactQuery = null;

	private String action = null;
	/**
	 * A flag local to this object that neither encodeBody nor decodeBody touches.
	 */
	private boolean impExcel;

	/**
	 * Replaces the CertQueryParams built by the field initializer with another fresh one before
	 * the type is stamped.
	 */
	public CertQueryRequest() {
		this.cert = new CertQueryParams();
		super.setReqType("CERTQUERY");
	}

	/**
	 * Each criterion is first stored here, even when null, and forwarded to cert only when
	 * non-null. As a result, cert keeps any values it already held for keys absent from the body.
	 * Values are stored untrimmed, unlike through the setters.
	 */
	public void decodeBody(ICoder coder) {
		this.certSN = coder.getBody("certSN") ;
		if(certSN!=null) cert.setCertSN(certSN);
		this.subject = coder.getBody("subject");
		if(subject!=null) cert.setSubject(subject);
		this.ctmlName = coder.getBody("ctmlName");
		if(ctmlName!=null) cert.setCtmlName(ctmlName);
		this.certStatus = coder.getBody("certStatus");
		if(certStatus!=null) cert.setCertSN(certStatus);
		this.applicant = coder.getBody("applicant");
		if(applicant!=null) cert.setApplicant(applicant);
		this.notBefore = coder.getBody("notBefore");
		if(notBefore!=null) cert.setNotBefore(notBefore);
		this.notAfter = coder.getBody("notAfter");
		if(notAfter!=null) cert.setNotAfter(notAfter);
		// The body key is "createTimeStart" while the field and cert setter say "Begin";
		// encodeBody writes the same "createTimeStart" key.
		this.createTimeBegin = coder.getBody("createTimeStart");
		if(createTimeBegin!=null) cert.setCreateTimeBegin(createTimeBegin);
		this.createTimeEnd = coder.getBody("createTimeEnd");
		if(createTimeEnd!=null) cert.setCreateTimeEnd(createTimeEnd);
		this.validity = coder.getBody("validity");
		if(validity!=null) cert.setValidity(validity);

		// These four are read but not copied into cert, so they are reachable only through this
		// object's getters.
		this.action = coder.getBody("action");
		this.fromIndex = coder.getBody("fromIndex");
		this.rowCount = coder.getBody("rowCount");

		this.exactQuery = coder.getBody("exactQuery"); // 精确查询
		
	}

	/**
	 * Writes every string field, nulls included, leaving their handling to putBody. cert and
	 * impExcel are not encoded, so only the strings survive a round trip.
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody("certSN", certSN);
		coder.putBody("subject", subject);

		coder.putBody("ctmlName", ctmlName);
		coder.putBody("certStatus", certStatus);
		coder.putBody("applicant", applicant);

		coder.putBody("notBefore", notBefore);
		coder.putBody("notAfter", notAfter);

		coder.putBody("createTimeStart", createTimeBegin);
		coder.putBody("createTimeEnd", createTimeEnd);

		coder.putBody("validity", validity);

		coder.putBody("fromIndex", fromIndex);
		coder.putBody("rowCount", rowCount);

		coder.putBody("action", action);
		coder.putBody("exactQuery", exactQuery);
	}

	/**
	 * 获得申请人相关信息
	 */
	public String getApplicant() {
		return applicant;
	}

	/**
	 * 序列号
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * 获得证书状态
	 */
	public String getCertStatus() {
		return certStatus;
	}

	/**
	 * 获得证书实体信息
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 获得证书有效时间结束日期
	 * 
	 * @return 证书有效时间结束日期
	 */
	public String getNotAfter() {
		return notAfter;
	}

	/**
	 * 获得证书有效时间开始日期
	 */
	public String getNotBefore() {
		return notBefore;
	}

	/**
	 * 获得创建时间结束
	 * @return
	 */
	public String getCreateTimeEnd(){
		return this.createTimeEnd;
	}

	/**
	 * 获得创建时间开始
	 * @return
	 */
	public String getCreateTimeBegin(){
		return this.createTimeBegin;		
	}

	/**
	 * 取得证书主题
	 * 
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 用户证书有效的天数
	 * 
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * 用户证书有效的天数
	 * 
	 * @param 有效的天数
	 */
	public void setValidity(String validity) {
		// Null is ignored, so an earlier value cannot be cleared through this setter;
		// setValidity(" 30 ") stores "30".
		if(validity!=null)
			this.validity = validity.trim();
	}

	/**
	 * Has no null check, so null throws NullPointerException instead of being ignored like the
	 * other criterion setters.
	 */
	public void setSubject(String subject) {
		this.subject = subject.trim();
	}

	/**
	 * 设置创建时间开始
	 * @param time
	 */
	public void setCreateTimeBegin(String time) {
		if(time!=null)
			this.createTimeBegin = time.trim();
	}

	/**
	 * 设置创建时间结束
	 * @param time
	 */
	public void setCreateTimeEnd(String time) {
		if(time!=null)
			this.createTimeEnd = time.trim();
	}

	/**
	 * 设置证书有效时间开始时间
	 * 
	 * @param 有效时间开始时间
	 */
	public void setNotBefore(String notBefore) {
		if(notBefore!=null)
			this.notBefore = notBefore.trim();
	}

	/**
	 * 设置证书实体信息
	 * 
	 * @param 证书实体信息
	 */
	public void setCtmlName(String ctmlName) {
		if(ctmlName!=null)
			this.ctmlName = ctmlName.trim();

	}

	/**
	 * 设置证书状态
	 * 
	 * @param 证书状态
	 */
	public void setCertStatus(String certStatus) {
		if(certStatus!=null)
			this.certStatus = certStatus.trim();

	}

	/**
	 * 设置证书序列号
	 * @param certSN
	 */
	public void setCertSN(String certSN) {
		if(certSN!=null)
			this.certSN = certSN.trim();
	}
	
	/**
	 * 设置持有者相关信息
	 * 
	 * @param 持有者相关信息
	 */
	public void setApplicant(String applicant) {
		if(applicant!=null)
			this.applicant = applicant.trim();

	}

	/**
	 * 取得每页最多记录数
	 */
	public String getRowCount() {
		return rowCount;
	}

	/**
	 * 分页索引
	 */
	public String getFromIndex() {
		return fromIndex;
	}

	/**
	 * 分页索引
	 * @param fromIndex
	 */
	public void setFromIndex(String fromIndex) {
		// Paging values stay strings and are never parsed here, so a non-numeric index is
		// accepted.
		if(fromIndex!=null)
			this.fromIndex = fromIndex.trim();
	}

	/**
	 * 设置证书有效时间结束日期
	 * 
	 * @param 有效结束日期
	 */
	public void setNotAfter(String notAfter) {
		if(notAfter!=null)
			this.notAfter = notAfter.trim();
				
	}

	/**
	 * 设置每页最多显示的记录数
	 * 
	 * @param 每页最多显示的记录数
	 */
	public void setRowCount(String rowCount) {
		if(rowCount!=null)
			this.rowCount = rowCount.trim();

	}

	public String getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(String exactQuery) {
		if(exactQuery!=null)
			this.exactQuery = exactQuery.trim();
	}

	public String getAction(){
		return this.action;
	}
	
	/**
	 * Stored untrimmed and without a null check, so null clears the action.
	 */
	public void setAction(String action){
		this.action = action;
	}
	
	public CertQueryParams getCert() {
		return cert;
	}
	
	/**
	 * Replacing cert before decodeBody makes decoding write into the new object. Replacing it
	 * afterwards drops criteria already copied.
	 */
	public void setCert(CertQueryParams cert) {
		this.cert = cert;
	}
	
	public boolean isImpExcel() {
		return impExcel;
	}
	
	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
	
	public String toString() {
		return "CertQueryRequest [action=" + action + ", applicant="
				+ applicant + ", cert=" + cert + ", certSN=" + certSN
				+ ", certStatus=" + certStatus + ", createTimeBegin="
				+ createTimeBegin + ", createTimeEnd=" + createTimeEnd
				+ ", ctmlName=" + ctmlName + ", exactQuery=" + exactQuery
				+ ", fromIndex=" + fromIndex + ", impExcel=" + impExcel
				+ ", notAfter=" + notAfter + ", notBefore=" + notBefore
				+ ", rowCount=" + rowCount + ", subject=" + subject
				+ ", validity=" + validity + "]";
	}
}
