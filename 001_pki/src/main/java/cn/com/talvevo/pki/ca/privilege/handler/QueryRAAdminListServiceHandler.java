/*
 * Lists RA administrators for a permitted operator. A single injected AdminManager both checks
 * permission for the request type and supplies the list through getRAAdminList. The list is
 * returned in a QueryRAAdminListResponse. prepare returns null, and nothing is logged.
 */
package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryRAAdminListResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

/**
 * 查询管理员列表Handler
 */

public class QueryRAAdminListServiceHandler extends BaseRightsManageServiceHandler {

    private AdminManager adminManagerImpl;

    public AdminManager getAdminManagerImpl() {
        return adminManagerImpl;
    }

    public void setAdminManagerImpl(AdminManager adminManagerImpl) {
        this.adminManagerImpl = adminManagerImpl;
    }

    public Request prepare(Object requestData, BSession session) throws IDAException {
        return null;
    }

    public String getErrCode() {
        return PrivilegeException.PRIVILEGE_ADMIN_LIST_QUERY;
    }

    public Response doService(Request requestData, BSession session) throws IDAException {
        QueryRAAdminListResponse queryAdminListResponse = new QueryRAAdminListResponse();
        QueryRAAdminListRequest request = (QueryRAAdminListRequest)requestData;

        Operator operator = (Operator)session.getAttribute("operator");
        // The operator serial is upper-cased before the check. Code 0301 is thrown before the try
        // block, so it is never rewrapped.
        if (!adminManagerImpl.isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
            throw new IDAException("0301");
        }
        try {//查询所有RA管理员信息
            List adminList = adminManagerImpl.getRAAdminList();
            queryAdminListResponse.setAdminInfoList(adminList);
        } catch (Exception e) {
            // Failures are rethrown under QUERY_RAADMININFO with the cause kept, unlike the single
            // RA query, which reports QUERY_ADMININFO.
            throw new IDAException(PrivilegeException.QUERY_RAADMININFO, e);
        }
        return queryAdminListResponse;
    }
}
