/*
 * Runs the same single-administrator query as the plain admin handler, but driven by a
 * QueryRAAdminInfoRequest. The injected AdminManager first checks the operator's permission for
 * the request type, then looks up AdminInfo by admin serial. The result is returned in a
 * QueryAdminInfoResponse. No timing or logging is done, and prepare returns null.
 */
package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

/**
 * 查询单个管理员信息Handler
 */
public class QueryRAAdminInfoServiceHandler extends BaseRightsManageServiceHandler {
    
    private AdminManager adminManagerImpl;               

    public AdminManager getAdminManagerImpl() {
        return adminManagerImpl;
    }

    public void setAdminManagerImpl(AdminManager adminManagerImpl) {
        this.adminManagerImpl = adminManagerImpl;
    }

    public String getErrCode(){
        return PrivilegeException.PRIVILEGE_ADMINQUERY;
    }
    
    public Request prepare(Object requestData, BSession session) throws IDAException{
        return null;
    }
    
    public Response doService(Request requestData, BSession session) throws IDAException{
        QueryRAAdminInfoRequest queryAdminInfoRequest = (QueryRAAdminInfoRequest)requestData;
        
        // 权限控制
        
        Operator operator = (Operator)session.getAttribute("operator");
        // Needs an Operator stored under "operator", whose serial is upper-cased for the check. A
        // refusal throws 0301 before the lookup runs.
        if(!adminManagerImpl.isPass(queryAdminInfoRequest.getReqType(), operator.getOperatorSN().toUpperCase())){
            throw new IDAException("0301");
        }
        QueryAdminInfoResponse queryAdminInfoResponse = new QueryAdminInfoResponse();
        try{
            String adminCertSN = queryAdminInfoRequest.getAdminSn();
            AdminInfo adminInfo = adminManagerImpl.getAdminInfo(adminCertSN);
            queryAdminInfoResponse.setAdminInfo(adminInfo);
        } catch(Exception e) {
            // Any lookup failure is rethrown as QUERY_ADMININFO with its cause, without being
            // logged first.
            throw new IDAException(PrivilegeException.QUERY_ADMININFO, e);
        }
        return queryAdminInfoResponse;
    }
}
