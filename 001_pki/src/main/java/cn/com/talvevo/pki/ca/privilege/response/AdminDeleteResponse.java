package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 删除操作员响应
 */
public class AdminDeleteResponse extends Response {

}
