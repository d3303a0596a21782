/*
 * Holds current key records from a query, together with a total row count kept as a string that
 * stays null until set. Neither accessor copies the list.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;

import java.util.List;

/**
 * 查询现存密钥信息的响应类
 */
public class QueryCurrentKeyResponse extends Response {
	private List<CurrentKeyBean> currentKeyList;

	private String totalRowCount = null;

	/**
	 * @return Returns the currentKeyList.
	 */
	public List<CurrentKeyBean> getCurrentKeyList() {
		return currentKeyList;
	}

	/**
	 * @param currentKeyList
	 *            The currentKeyList to set.
	 */
	public void setCurrentKeyList(List currentKeyList) {
		// The parameter is a raw List, so element types are not checked here; they are checked
		// only when a caller uses an element as a CurrentKeyBean.
		this.currentKeyList = currentKeyList;
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

}
