/*
 * Deletes the administrator identified by a certificate serial number. doService first requires a
 * serial in the request. It then refuses when that serial equals, ignoring case, the serial of the
 * operator held in the session, and only after that asks the admin manager to delete it.
 * Validation failures raise IDAExceptions with their own codes; a failure during deletion is
 * wrapped with OPT_PRIVILEGE_ERR.
 */
package cn.com.talvevo.pki.km.privilege.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.request.DeleteAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.DeleteAdminResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.privilege.PrivilegeErrCodeConstant;

/**
 * @Description 删除管理员处理类<br/>
 */
public class DeleteAdminHandler implements IService {
    private static final Logger log = LoggerFactory
            .getLogger(DeleteAdminHandler.class);

    /**
     * @Description 删除管理员操作实现<br/>
     * 
     * @param request 请求对象<br/>
     * @return 响应对象<br/>
     * @throws IDAException
     *             根据实际异常情况抛出指定类型的异常<br/>
     */
    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // 校验入参是否正确
        this.checkValidate(request);

        // 校验不能删除自己
        this.checkAdminSelf(request, session);

        // By this point the serial is known to be non-null and different from the caller's own, so
        // the deletion below cannot remove the logged-in administrator.
        DeleteAdminRequest deleteAdminRequest = (DeleteAdminRequest) request;

        // 删除管理员操作
        IAdminManager adminManager = AdminManagerFactory.newInstance();
        // Errors of any type from the manager surface as OPT_PRIVILEGE_ERR with the cause
        // attached. The response that follows carries no data.
        try {
            adminManager.delAdmin(deleteAdminRequest.getCertSn());
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(PrivilegeErrCodeConstant.OPT_PRIVILEGE_ERR, ex);
        }
        // 定义响应对象
        DeleteAdminResponse response = new DeleteAdminResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:Response="
                + response);
        return response;
    }

    /**
     * @Description 入参校验实现<br/>
     * 
     * @param request
     *            请求对象<br/>
     * @throws IDAException
     *             根据实际异常情况抛出指定类型的异常<br/>
     */
    private void checkValidate(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        // 验证入参是否正确
        DeleteAdminRequest deleteAdminRequest = (DeleteAdminRequest) request;
        // Only null is rejected; an empty serial passes and reaches the self check and the
        // deletion unchanged.
        if (deleteAdminRequest.getCertSn() == null) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " ");
    }

    /**
     * @Description 检测要删除的管理员是否跟当前管理员一致。<br/>
     * 
     * @param request
     *            请求对象<br/>
     *            session
     * @throws IDAException
     *             根据实际异常情况抛出指定类型的异常<br/>
     */
    private void checkAdminSelf(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        DeleteAdminRequest deleteAdminRequest = (DeleteAdminRequest) request;

        //当前登录管理员的证书在session里面
        Operator operator = (Operator) session
                .getAttribute("operator");
        // The session must hold an Operator under the key "operator"; its serial is compared with
        // the one to be deleted.
        String operatorSn = operator.getOperatorSN();

        // The comparison ignores case, so a request serial "ab12" is refused for an operator whose
        // serial is "AB12". It must run after checkValidate, which guarantees that getCertSn is
        // not null here.
        if (deleteAdminRequest.getCertSn().equalsIgnoreCase(operatorSn))
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_ADMINNOTDELSELF);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " ");
    }

    /**
     * Description 获得错误码<br/>
     * 
     * @return 错误码<br/>
     */
    public String getErrCode() {
        // Fixed operation code for deleting an administrator.
        return PrivilegeErrCodeConstant.KM_PRIVILEGE_DELETE_ADMIN;
    }

}
