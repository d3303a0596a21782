/*
 * Holds one console operation log record and turns two coded fields into fixed Chinese display
 * strings. getOptResultDisp derives its text from optresult, and getAuditRestltDes derives its
 * text from auditResult. Each of these two display getters has a setter that stores into a field
 * the getter never reads, so a value set that way is not what is returned. The other members are
 * plain accessors.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

public class ConsoleOptLog {
	private Long id;
	private String opttype;
	private String optremark;
	private Long opttime;
	private String operator;
	/**
	 * Integer and may be null. getOptResultDisp checks for null before unboxing it.
	 */
	private Integer optresult;
	private String optResultDisp;
	private String sign_server;
	/**
	 * logCount is a primitive int, so it defaults to 0 rather than null.
	 */
	private int logCount;
	/**
	 * auditResult is a boxed Long, which is why getAuditRestltDes tests it for null before
	 * comparing it.
	 */
	private Long auditResult;
	private String auditRestltDes;
	private String auditRemark;


	private String clientIp;

	public Long getAuditResult() {
		return auditResult;
	}
	public void setAuditResult(Long auditResult) {
		this.auditResult = auditResult;
	}
	public String getAuditRemark() {
		return auditRemark;
	}
	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}
	public String getAuditRestltDes() {
		// A null auditResult gives "未审核". Otherwise the Long is unboxed and compared to 1, so 1
		// gives "已审核" and any other value, such as 0 or 2, gives "未审核".
		if(this.getAuditResult() == null){
			return "未审核";
		}else{
			return (this.getAuditResult() == 1) ? "已审核":"未审核";
		}
	}
	public void setAuditRestltDes(String auditRestltDes) {
		this.auditRestltDes = auditRestltDes;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getOpttype() {
		return opttype;
	}
	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}
	public String getOptremark() {
		return optremark;
	}
	public void setOptremark(String optremark) {
		this.optremark = optremark;
	}
	public Long getOpttime() {
		return opttime;
	}
	public void setOpttime(Long opttime) {
		this.opttime = opttime;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public Integer getOptresult() {
		return optresult;
	}
	public void setOptresult(Integer optresult) {
		this.optresult = optresult;
	}
	public void setOptResultDisp(String optResultDisp) {
		this.optResultDisp = optResultDisp;
	}
	/**
	 * Derived from optresult, not from the optResultDisp field. 1 gives "成功", anything else gives
	 * "失败". A null optresult gives "失败".
	 */
	public String getOptResultDisp() {
		return (this.getOptresult() != null && this.getOptresult().intValue() == 1) ? "成功":"失败";
	}
	public String getSign_server() {
		return sign_server;
	}
	public void setSign_server(String signServer) {
		// The field name has an underscore and the parameter does not, so the assignment needs no
		// this qualifier.
		sign_server = signServer;
	}
	public int getLogCount() {
		return logCount;
	}
	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	
}
