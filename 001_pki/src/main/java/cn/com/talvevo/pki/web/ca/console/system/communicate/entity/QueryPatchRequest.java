package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

/**
 * 向升级中心查询补丁列表的请求: 服务器ID、产品名称与版本.
 */
public class QueryPatchRequest extends BaseRequest {

	/**
	 * The request type is fixed. Id, product name and version are set by the caller.
	 */
	private String reqType = "querypatch";

	private String id;

	private String productname;

	private String version;

	public String getReqType() {
		return reqType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
