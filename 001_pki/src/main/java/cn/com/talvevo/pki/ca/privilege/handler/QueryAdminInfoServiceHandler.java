/*
 * Answers a query for one administrator's details. doService casts the incoming request and asks
 * the injected AdminManager whether the session's operator may issue this request type. If so, it
 * fetches the AdminInfo for the requested admin serial and wraps it in a QueryAdminInfoResponse.
 * The same manager serves both the permission check and the lookup, so it must be set through the
 * setter before doService runs. prepare builds nothing and returns null.
 */
package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询单个管理员信息Handler
 */

public class QueryAdminInfoServiceHandler extends BaseRightsManageServiceHandler {
  private static final Logger log = LoggerFactory
      .getLogger(QueryAdminInfoServiceHandler.class);

  private AdminManager adminManagerImpl;

  public QueryAdminInfoServiceHandler() {
    super();
  }

  @Override
  public AdminManager getAdminManagerImpl() {
    return adminManagerImpl;
  }

  @Override
  public void setAdminManagerImpl(AdminManager adminManagerImpl) {
    this.adminManagerImpl = adminManagerImpl;
  }

  public String getErrCode() {
    return PrivilegeException.PRIVILEGE_ADMINQUERY;
  }

  public Request prepare(Object requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Object requestData=" + requestData
        + ", BSession session=" + session);
    // Holds elapsed milliseconds, not an end timestamp: a start of 1000 and a clock reading of
    // 1004 log TOTALTIME:4.
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Request=" + null);
    return null;
  }

  public Response doService(Request requestData, BSession session)
      throws IDAException {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Request requestData=" + requestData
        + ", BSession session=" + session);
    QueryAdminInfoRequest queryAdminInfoRequest = (QueryAdminInfoRequest) requestData;
    // The session must hold an Operator under "operator". Its serial is upper-cased before the
    // check, so a serial of ab12 is checked as AB12.
    Operator operator = (Operator) session
        .getAttribute("operator");
    if (!this.adminManagerImpl.isPass(queryAdminInfoRequest.getReqType(),
        operator.getOperatorSN().toUpperCase())) {
      // Thrown outside the try block, so code 0301 reaches the caller unchanged rather than being
      // rewrapped as a query failure.
      throw new IDAException("0301");
    }
    QueryAdminInfoResponse queryAdminInfoResponse = new QueryAdminInfoResponse();
    try {
      String adminCertSN = queryAdminInfoRequest.getAdminSn();
      AdminInfo adminInfo = this.adminManagerImpl.getAdminInfo(adminCertSN);
      queryAdminInfoResponse.setAdminInfo(adminInfo);
    } catch (Exception e) {
      // Any exception from the lookup is logged with its stack trace. It is then rethrown as
      // QUERY_ADMININFO with the original cause attached.
      log.error("", e);
      throw new IDAException(PrivilegeException.QUERY_ADMININFO, e);
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
        + queryAdminInfoResponse);
    return queryAdminInfoResponse;
  }
}
