package cn.com.talvevo.pki.ca.monitor.model;

/**
 * 监控检测项结果: 检测项名称, 检测结果和错误码("0" 表示正常).
 */
public class DetailBean {
	private String name;
	private String result;
	/**
	 * Error code of the check. "0" means normal, and any other value is the failure code.
	 */
	private String error;

	public DetailBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "DetailBean ["
				+ "name=" + name
				+ ", result=" + result
				+ ", error=" + error + "]";
	}

}
