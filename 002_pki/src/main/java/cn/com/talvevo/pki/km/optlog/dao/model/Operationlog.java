/*
 * Mutable holder for one operation log row, mapped by Hibernate under the fully qualified class
 * name that OperationlogDAO's queries use. Every field is a String or a boxed number, so any of
 * them can be null, and example queries treat null fields as unconstrained. Getters and setters
 * store values exactly as given, with no checks.
 */
package cn.com.talvevo.pki.km.optlog.dao.model;

public class Operationlog{

	private Long id;
	private String operatorsn;
	/**
	 * Kept as a field separate from operatorsubject, and nothing in this class derives one from
	 * the other, so callers must set both.
	 */
	private String operatorsubjectuppercase;
	private String operatorsubject;
	private String objectid;
	private String objecttype;
	
	
	private String keyAlg;
	private Integer keySize;
	
	private String opttype;
	private String optremark;
	/**
	 * OperationlogDAO.findByOptTime compares this against a long bound with strict less-than, so a
	 * row whose opttime is null never matches.
	 */
	private Long opttime;
	/**
	 * Boxed, so a record built without a result leaves this null rather than 0.
	 */
	private Integer result;
	//签名服务器名称
	private String signServer;
	//操作终端ip地址
	private String optclientip;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getOperatorsn() {
		return operatorsn;
	}
	public void setOperatorsn(String operatorsn) {
		this.operatorsn = operatorsn;
	}
	public String getOperatorsubjectuppercase() {
		return operatorsubjectuppercase;
	}
	public void setOperatorsubjectuppercase(String operatorsubjectuppercase) {
		this.operatorsubjectuppercase = operatorsubjectuppercase;
	}
	public String getOperatorsubject() {
		return operatorsubject;
	}
	public void setOperatorsubject(String operatorsubject) {
		this.operatorsubject = operatorsubject;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public String getObjecttype() {
		return objecttype;
	}
	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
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
	public String getSignServer() {
		return signServer;
	}
	
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
	public Integer getResult() {
		return result;
	}
	
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public Integer getKeySize() {
		return keySize;
	}
	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}
	public String getOptclientip() {
		return optclientip;
	}
	public void setOptclientip(String optclientip) {
		this.optclientip = optclientip;
	}
	
	
}
