package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

/**
 * 发给本地升级服务的升级或恢复请求: 请求类型与升级包路径.
 */
public class UpdateRequest extends BaseRequest {

	/**
	 * Unlike the other requests, the type is set by the caller, so an unset type stays null.
	 */
	private String reqType;

	private String packagePath;

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}
}
