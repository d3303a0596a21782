package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

/**
 * 该类为证书信任链查询接口返回参数类。
 */
public class CtmlQueryResponse extends Response {

	/* 证书信任链集合。 */
	private List ctmlList = null;

	/**
	 * 不带参构造方法。
	 */
	public CtmlQueryResponse() {

	}

	/**
	 * 获取证书信任链集合。
	 * 
	 * @return 证书信任链集合。
	 */
	public List getCtmlList() {
		return ctmlList;
	}

	/**
	 * 设置证书信任链集合。
	 * 
	 * @param ctmlList
	 *            证书信任链集合。
	 */
	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	/**
	 * 获取证书信任链CtmlQueryResponse响应信息。
	 * 
	 * @return 证书信任链CtmlQueryResponse响应信息。
	 */
	public String toString() {
		// The list is never initialised here, so toString reports null until
		// setCtmlList has been called with a non-null list.
		StringBuffer str = new StringBuffer();
		str.append("CtmlQueryResponse [ctmlList_size=");
		// Only the size is printed, never the entries, so a log line stays short even for a large
		// chain set.
		str.append(ctmlList == null ? "null" : String.valueOf(ctmlList.size()));
		str.append("]");
		return str.toString();
	}
}
