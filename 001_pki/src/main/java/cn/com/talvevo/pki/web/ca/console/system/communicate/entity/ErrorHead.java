package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

/**
 * 响应报文中的错误信息: 错误码、描述、错误历史.
 */
public class ErrorHead {

	/**
	 * Values are carried as received. No field is checked or parsed here.
	 */
	private String code;

	private String desc;

	private String history;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}
}
