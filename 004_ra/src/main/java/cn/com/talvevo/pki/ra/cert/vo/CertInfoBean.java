/*
 * Mutable result of a certificate operation: request and serial numbers, subject, control type
 * name, error code and description, and two flags for automatic audit and success. Plain getters
 * and setters with no checks; booleans default to false and Strings to null.
 */
package cn.com.talvevo.pki.ra.cert.vo;

public class CertInfoBean {
	/**
	 * Fields have no access modifier, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	String reqSn;			//请求流水号
	String certSn;			//证书序列号
	String certSubject;		//证书使用者
	String ctmlName;//控制类型名称

	String errCode;			//错误代码
	String errDesc;			//错误描述
	
	boolean isAutoAudit;	//是否自动审核
	/**
	 * Defaults to false, so a bean whose outcome was never set reads as a failed operation.
	 */
	boolean isOptSuccess;			//证书是否申请成功
	
	public String getReqSn() {
		return reqSn;
	}
	public void setReqSn(String reqSn) {
		this.reqSn = reqSn;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertSubject() {
		return certSubject;
	}
	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrDesc() {
		return errDesc;
	}
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public boolean isAutoAudit() {
		return isAutoAudit;
	}
	public void setAutoAudit(boolean isAutoAudit) {
		this.isAutoAudit = isAutoAudit;
	}
	public boolean isOptSuccess() {
		return isOptSuccess;
	}
	public void setOptSuccess(boolean isOptSuccess) {
		this.isOptSuccess = isOptSuccess;
	}
	
	/**
	 * Leaves out reqSn, errCode, errDesc and both flags.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CertInfoBean [certSn=");
		builder.append(certSn);
		builder.append(", certSubject=");
		builder.append(certSubject);
		builder.append(", ctmlName=");
		builder.append(ctmlName);
		builder.append("]");
		return builder.toString();
	}
}
