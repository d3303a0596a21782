package cn.com.talvevo.pki.log.bean;

/**
 * 管理控制台操作日志(consoleoptlog表的一行). optresult: 1 成功, 0 失败.
 */
public class ConsoleOptLog {

	private Long id;
	private String operator;
	private String opttype;
	private Long opttime;
	private Integer optresult;
	private String optclientip;
	private String optremark;
	private String sign_server;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	public Long getOpttime() {
		return opttime;
	}

	public void setOpttime(Long opttime) {
		this.opttime = opttime;
	}

	public Integer getOptresult() {
		return optresult;
	}

	public void setOptresult(Integer optresult) {
		this.optresult = optresult;
	}

	public String getOptclientip() {
		return optclientip;
	}

	public void setOptclientip(String optclientip) {
		this.optclientip = optclientip;
	}

	public String getOptremark() {
		return optremark;
	}

	public void setOptremark(String optremark) {
		this.optremark = optremark;
	}

	public String getSign_server() {
		return sign_server;
	}

	public void setSign_server(String sign_server) {
		this.sign_server = sign_server;
	}

	public String toString() {
		return "ConsoleOptLog [id=" + id + ", operator=" + operator + ", opttype=" + opttype + ", opttime=" + opttime + ", optresult=" + optresult + ", optclientip=" + optclientip + ", optremark=" + optremark + ", sign_server=" + sign_server + "]";
	}
}
