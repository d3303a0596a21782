package cn.com.talvevo.pki.ca.monitor.model;

/**
 * 线路检测结果: 被检测的线路(KM, LDAP等)与是否连通.
 */
public class LineDeTailBean {
	private String id;
	/**
	 * Connectivity result as text for the line named by id.
	 */
	private String result;

	public LineDeTailBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "LineDeTailBean ["
				+ "id=" + id
				+ ", result=" + result + "]";
	}

}
