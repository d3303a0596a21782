/*
 * Result of an administrator query. Beyond the base Response, it keeps one raw List of
 * administrators that is handed in and out as is through a plain setter and getter.
 */
package cn.com.talvevo.pki.km.privilege.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

public class QueryAdminResponse extends Response {
	/**
	 * 封装多个密钥管理员列表
	 */
	private List adminList;
    
	/**
	 * 密钥管理员构造函数
	 */
    public QueryAdminResponse() {
        super();
    }
    
    /**
     * 获取密钥管理员列表
     */
    public List getAdminList() {
		return adminList;
	}
    
    /**
     * 设置密钥管理员列表
     */
	public void setAdminList(List adminList) {
		this.adminList = adminList;
	}


}
