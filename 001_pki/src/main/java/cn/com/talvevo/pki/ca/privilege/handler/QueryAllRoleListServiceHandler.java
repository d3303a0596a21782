/*
 * Returns every role held by the injected RoleManager. Unlike the admin queries beside it,
 * doService reads no operator from the session and makes no permission check. It casts the
 * request, fetches the full role list and wraps it in a QueryAllRoleListResponse. prepare builds
 * nothing and returns null, and both methods log their inputs, outputs and elapsed milliseconds.
 */
package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.manager.RoleManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询所有角色信息列表Handler
 */

public class QueryAllRoleListServiceHandler extends
    BaseRightsManageServiceHandler {
  private static final Logger log = LoggerFactory
      .getLogger(QueryAllRoleListServiceHandler.class);
  private RoleManager roleManagerImpl;

  public QueryAllRoleListServiceHandler() {
    super();
  }

  public String getErrCode() {
    return PrivilegeException.PRIVILEGE_ROLEQUERY;
  }

  public RoleManager getRoleManagerImpl() {
    return roleManagerImpl;
  }


  public void setRoleManagerImpl(RoleManager roleManagerImpl) {
    this.roleManagerImpl = roleManagerImpl;
  }

  public Request prepare(Object requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Object requestData=" + requestData
        + ", BSession session=" + session);
    // Elapsed milliseconds, computed from the same clock reading that started the method.
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + null);
    return null;
  }

  public Response doService(Request requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Request requestData=" + requestData
        + ", BSession session=" + session);
    QueryAllRoleListResponse queryAllRoleListResponse = new QueryAllRoleListResponse();
    // A request of any other type fails here with ClassCastException, before the role list is
    // read.
    QueryAllRoleListRequest request = (QueryAllRoleListRequest) requestData;
    // There is no try block, so an exception from getAllRoleList propagates as thrown instead of
    // being mapped to a privilege error code.
    List roleList = roleManagerImpl.getAllRoleList();
    queryAllRoleListResponse.setRoleInfoList(roleList);
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
        + queryAllRoleListResponse);
    return queryAllRoleListResponse;
  }
}
