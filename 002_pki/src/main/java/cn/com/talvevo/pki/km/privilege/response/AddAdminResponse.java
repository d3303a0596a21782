/*
 * Result of an add-administrator call; it adds nothing to the base Response.
 */
package cn.com.talvevo.pki.km.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 *  新增密钥管理员接口的返回值封装
 *
 */
public class AddAdminResponse extends Response {
     

    public AddAdminResponse() {
        super();
    }

}
