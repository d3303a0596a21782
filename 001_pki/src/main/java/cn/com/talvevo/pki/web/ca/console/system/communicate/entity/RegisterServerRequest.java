package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

/**
 * 发给升级中心的注册请求: 服务器ID、主机名、产品名称与版本.
 */
public class RegisterServerRequest extends BaseRequest {

	/**
	 * The request type is fixed. All four identifying fields are set by the caller.
	 */
	private String reqType = "registerserver";

	private String id;

	private String hostname;

	private String productname;

	private String version;

	public String getReqType() {
		return reqType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
