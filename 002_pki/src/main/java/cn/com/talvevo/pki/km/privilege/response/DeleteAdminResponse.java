/*
 * Result of a delete-administrator call, holding only what the base Response holds.
 */
package cn.com.talvevo.pki.km.privilege.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 删除密钥管理员
 *
 */
public class DeleteAdminResponse extends Response {
     
    public DeleteAdminResponse() {
        super();
    }

}
