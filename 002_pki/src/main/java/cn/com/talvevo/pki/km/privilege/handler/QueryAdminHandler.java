/*
 * Returns administrators as view beans. When the request carries a certificate serial, only that
 * administrator is looked up; otherwise the full list from the admin manager is used. The chosen
 * Admin records are converted with AdminBeanConvertor and set on the response. There is no
 * separate validation step, and any error, including an unknown serial, is wrapped in an
 * IDAException with OPT_PRIVILEGE_ERR.
 */
package cn.com.talvevo.pki.km.privilege.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.privilege.AdminBeanConvertor;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.request.QueryAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.QueryAdminResponse;
import cn.com.talvevo.pki.km.privilege.vo.AdminBean;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.privilege.PrivilegeErrCodeConstant;

/**
 * @Description 权限管理功能——查询管理员处理类<br/>
 */
public class QueryAdminHandler implements IService {
    private static final Logger log = LoggerFactory
            .getLogger(QueryAdminHandler.class);

    /**
     * @Description 权限管理功能——查询管理员操作实现<br/>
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
        // 查询管理员信息
        IAdminManager adminManager = AdminManagerFactory.newInstance();
        // 定义响应对象
        QueryAdminResponse response = new QueryAdminResponse();
        try {
            List<Admin> adminList = new ArrayList<Admin>();
            QueryAdminRequest queryRequest = ((QueryAdminRequest) request);
            // A null serial means "all". A non-null serial must match a stored administrator, or
            // the request fails.
            if (queryRequest.getCertSn() != null) {
                Admin tempAdmin = adminManager.getAdmin(queryRequest
                        .getCertSn());
                if (tempAdmin == null) {
                    // Thrown as a plain Exception so that the catch below turns it into the same
                    // OPT_PRIVILEGE_ERR as storage errors.
                    throw new Exception("此管理员在系统中不存在");
                } else {
                    adminList.add(tempAdmin);
                }
            } else {
                // Replaces the empty list with whatever the manager returns.
                adminList = adminManager.getAdminList();
            }
            List<AdminBean> adminBeanList = AdminBeanConvertor
                    .convert2BeanList(adminList);
            response.setAdminList(adminBeanList);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(PrivilegeErrCodeConstant.OPT_PRIVILEGE_ERR, ex);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:Response="
                + response);
        return response;
    }

    /**
     * @Description 获得错误码<br/>
     * 
     * @return 错误码<br/>
     */
    public String getErrCode() {
        // Fixed operation code for querying administrators.
        return PrivilegeErrCodeConstant.KM_PRIVILEGE_QUERY_ADMIN;
    }
}
