package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 操作员授权响应
 */
public class AdminAuthorizeResponse extends Response {

}
