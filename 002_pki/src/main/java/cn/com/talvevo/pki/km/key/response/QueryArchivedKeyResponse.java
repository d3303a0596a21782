/*
 * Holds archived key records from a query, together with a total row count kept as a string that
 * stays null until set. Neither accessor copies the list.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;

import java.util.List;

/**
 * 查询归档密钥信息的响应消息类
 */
public class QueryArchivedKeyResponse extends Response {
	private List<ArchivedKeyBean> archivedKeyList;

	private String totalRowCount = null;

	public List<ArchivedKeyBean> getArchivedKeyList() {
		return archivedKeyList;
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	/**
	 * @param archivedKeyList
	 *            The archivedKeyList to set.
	 */
	public void setArchivedKeyList(List<ArchivedKeyBean> archivedKeyList) {
		// Keeps the caller's list itself, so later changes to it show through getArchivedKeyList.
		this.archivedKeyList = archivedKeyList;
	}

}
