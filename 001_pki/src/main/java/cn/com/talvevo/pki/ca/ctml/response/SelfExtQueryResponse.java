package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

/**
 * 该类为用户自定义扩展域查询接口返回参数类。
 */
public class SelfExtQueryResponse extends Response {

	//用户自定义扩展域集合。
	private List selfExtList = null;

	/**
	 * 不带参构造方法。
	 */
	public SelfExtQueryResponse() {
	
	}
	
	/**
	 * 获取用户自定义扩展域集合。
	 * 
	 * @return 用户自定义扩展域集合。
	 */
	public List getSelfExtList() {
		return selfExtList;
	}

	/**
	 * 设置用户自定义扩展域集合。
	 * 
	 * @param selfExtList 用户自定义扩展域集合。
	 */
	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}
	
	/**
	 * 获取SelfExtQueryResponse响应信息。
	 * 
	 * @return SelfExtQueryResponse响应信息。
	 */
	public String toString(){
		// The list defaults to null until setSelfExtList is called; a null list is shown as size 0.
		StringBuffer str = new StringBuffer();
		str.append("SelfExtQueryResponse [selfExtList_size=");
		// Only the count is logged, not the extension entries.
		str.append(selfExtList == null ? 0 : selfExtList.size());
		str.append("]");
		return str.toString();
	}
	
}
