/*
 * Wraps a single current key record; the field starts as an empty CurrentKeyBean, so the getter
 * returns non-null unless null is set.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;

/**
 * 查询单个现存密钥的响应类
 */
public class QuerySingleCurrentKeyResponse extends Response {
	private CurrentKeyBean currentKeyinfo = new CurrentKeyBean();

	public CurrentKeyBean getCurrentKeyinfo() {
		return currentKeyinfo;
	}

	public void setCurrentKeyinfo(CurrentKeyBean currentKeyinfo) {
		this.currentKeyinfo = currentKeyinfo;
	}

}
