package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 导入操作员响应
 */
public class ImportAdminResponse extends Response {

}
