/*
 * Wraps a single archived key record; the field starts as an empty ArchivedKeyBean, so the getter
 * returns non-null unless null is set.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;

/**
 * 查询单个归档密钥信息的响应消息类
 */
public class QuerySingleArchivedKeyResponse extends Response {
	private ArchivedKeyBean archivedKeyinfo = new ArchivedKeyBean();

	public ArchivedKeyBean getArchivedKeyinfo() {
		return archivedKeyinfo;
	}

	public void setArchivedKeyinfo(ArchivedKeyBean archivedKeyinfo) {
		this.archivedKeyinfo = archivedKeyinfo;
	}

}
