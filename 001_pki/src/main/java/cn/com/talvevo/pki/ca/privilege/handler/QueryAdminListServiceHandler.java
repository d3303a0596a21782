/*
 * Returns the list of all administrators to an operator allowed to ask for it. Two AdminManager
 * instances are injected. The one set by setAdminMEMManagerImpl makes the permission decision, and
 * the one set by setAdminDBManagerImpl supplies the list, so both must be set before doService
 * runs. The list goes into a QueryAdminListResponse as returned, without filtering. prepare builds
 * nothing and returns null.
 */
package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询管理员列表Handler
 */

public class QueryAdminListServiceHandler extends
    BaseRightsManageServiceHandler {

  private static final Logger log = LoggerFactory
      .getLogger(QueryAdminListServiceHandler.class);

  private AdminManager adminMEMManagerImpl;

  private AdminManager adminDBManagerImpl;

  public QueryAdminListServiceHandler() {
    super();
  }

  public Request prepare(Object requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Object requestData=" + requestData
        + ", BSession session=" + session);
    // Elapsed time in milliseconds since beginTime, so a near-instant call logs TOTALTIME:0.
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + null);
    return null;
  }

  public String getErrCode() {
    return PrivilegeException.PRIVILEGE_ADMIN_LIST_QUERY;
  }

  public Response doService(Request requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Request requestData=" + requestData
        + ", BSession session=" + session);
    QueryAdminListResponse queryAdminListResponse = new QueryAdminListResponse();
    QueryAdminListRequest request = (QueryAdminListRequest) requestData;
    // Requires an Operator under "operator" in the session; its serial is upper-cased before the
    // check.
    Operator operator = (Operator) session
        .getAttribute("operator");
    // Permission is asked of the MEM manager, not the DB manager that serves the data. A refusal
    // throws 0301 before any list is read.
    if (!this.adminMEMManagerImpl.isPass(request.getReqType(), operator
        .getOperatorSN().toUpperCase())) {
      throw new IDAException("0301");
    }
    try {
      // The raw List is passed straight to the response, so an empty result yields a response
      // holding an empty list.
      List adminList = adminDBManagerImpl.getAdminList();
      queryAdminListResponse.setAdminInfoList(adminList);
    } catch (Exception e) {
      log.error("", e);
      // Lookup failures are logged and rethrown under QUERY_ADMININFO, the same code the
      // single-admin query uses, with the cause kept.
      throw new IDAException(PrivilegeException.QUERY_ADMININFO, e);
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
        + queryAdminListResponse);
    return queryAdminListResponse;
  }

  public AdminManager getAdminMEMManagerImpl() {
    return adminMEMManagerImpl;
  }

  public void setAdminMEMManagerImpl(AdminManager adminMEMManagerImpl) {
    this.adminMEMManagerImpl = adminMEMManagerImpl;
  }

  public AdminManager getAdminDBManagerImpl() {
    return adminDBManagerImpl;
  }

  public void setAdminDBManagerImpl(AdminManager adminDBManagerImpl) {
    this.adminDBManagerImpl = adminDBManagerImpl;
  }

}
