package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 添加操作员响应
 */
public class AddRAAdminResponse extends Response {
}
