/*
 * Result of an update-administrator call, holding only what the base Response holds.
 */
package cn.com.talvevo.pki.km.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 修改密钥管理员
 *
 */
public class UpdateAdminResponse extends Response {
     
    public UpdateAdminResponse() {
        super();
    }
}
