package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 修改用户响应
 */
public class AdminModifyResponse extends Response {

}
