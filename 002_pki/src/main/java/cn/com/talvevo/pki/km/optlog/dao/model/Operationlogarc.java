/*
 * Mutable holder for one archived operation log row, mapped by Hibernate under the fully qualified
 * class name that OperationlogarcDAO.findById passes. It has the same fields as Operationlog plus
 * archivetime, which OperationlogarcDAO.persist sets from DateTools just before the insert.
 * Getters and setters store values as given, with no validation.
 */
package cn.com.talvevo.pki.km.optlog.dao.model;

public class Operationlogarc{
	private String optclientip;//终端IP地址
	/**
	 * A primitive long, unlike the other fields: it reads 0 until set and can never be null, and
	 * OperationlogarcDAO.persist overwrites whatever the caller put here.
	 */
	private long archivetime;//归档时间
	private Long id;//记录ID
	private String operatorsn;//操作者SN
	private String operatorsubjectuppercase;//操作者主体DN，指经过UPPERCASE处理过的字串
	private String operatorsubject;//操作者主体DN，原DN串
	private String objectid;
	private String objecttype; 
	private String keyAlg;//密钥算法
	/**
	 * Boxed, unlike archivetime, so a missing key size stays null.
	 */
	private Integer keySize;
	private String opttype;//操作类型 
	private String optremark;//备注
	/**
	 * Separate from archivetime, and the archive DAO never changes it.
	 */
	private Long opttime;//操作时间
	private Integer result;//结果
	private String signServer;//签名服务器
	
	public String getOptclientip() {
		return optclientip;
	}
	public void setOptclientip(String optclientip) {
		this.optclientip = optclientip;
	}
	public long getArchivetime() {
		return archivetime;
	}
	/**
	 * Takes a primitive long, so passing a null Long unboxes and throws NullPointerException.
	 */
	public void setArchivetime(long archivetime) {
		this.archivetime = archivetime;
	}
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
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getSignServer() {
		return signServer;
	}
	public void setSignServer(String signServer) {
		this.signServer = signServer;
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
}
