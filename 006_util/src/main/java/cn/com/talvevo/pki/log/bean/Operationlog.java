package cn.com.talvevo.pki.log.bean;

/**
 * 业务操作日志(operationlog表的一行).
 */
public class Operationlog {

	private Long id;
	private String operatorsn;
	private String operatorsubjectuppercase;
	private String operatorsubject;
	private String objectid;
	private String objecttype;
	private String objectctmlname;
	private String opttype;
	private String optremark;
	private Long opttime;
	private Integer result;
	private String signServer;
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

	public String getObjectctmlname() {
		return objectctmlname;
	}

	public void setObjectctmlname(String objectctmlname) {
		this.objectctmlname = objectctmlname;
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

	public String getOptclientip() {
		return optclientip;
	}

	public void setOptclientip(String optclientip) {
		this.optclientip = optclientip;
	}

	public String toString() {
		return "Operationlog [id=" + id + ", operatorsn=" + operatorsn + ", operatorsubjectuppercase=" + operatorsubjectuppercase + ", operatorsubject=" + operatorsubject + ", objectid=" + objectid + ", objecttype=" + objecttype + ", objectctmlname=" + objectctmlname + ", opttype=" + opttype + ", optremark=" + optremark + ", opttime=" + opttime + ", result=" + result + ", signServer=" + signServer + ", optclientip=" + optclientip + "]";
	}
}
