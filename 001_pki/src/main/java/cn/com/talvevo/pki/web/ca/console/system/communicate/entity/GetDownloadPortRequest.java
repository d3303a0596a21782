package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

/**
 * 向升级中心查询断点下载端口的请求: 服务器ID与主机名.
 */
public class GetDownloadPortRequest extends BaseRequest {

	/**
	 * The request type is fixed for this class and has no setter.
	 */
	private String reqType = "getdownloadport";

	private String id;

	private String hostname;

	public String getReqType() {
		return reqType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
}
