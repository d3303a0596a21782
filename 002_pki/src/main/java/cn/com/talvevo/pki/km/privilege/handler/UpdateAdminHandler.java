/*
 * Replaces the certificate DN and roles of an existing administrator. doService checks that a
 * serial, a DN and a non-empty role list are present, then loads the administrator by serial. It
 * resolves each role type through the role manager into a set, writes the new values onto the
 * loaded record and saves it with updateAdmin. Unlike adding, no certificate is parsed or
 * trust-checked here; the DN is taken from the request as given. Validation failures carry their
 * own codes, while lookup and storage failures, including an unknown serial, become
 * OPT_PRIVILEGE_ERR.
 */
package cn.com.talvevo.pki.km.privilege.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.manager.IRoleManager;
import cn.com.talvevo.pki.km.privilege.manager.RoleManagerFactory;
import cn.com.talvevo.pki.km.privilege.request.UpdateAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.UpdateAdminResponse;
import cn.com.talvevo.sf.control.BSession;

import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.privilege.PrivilegeErrCodeConstant;

/**
 * @Description 修改管理员处理类<br/>
 */
public class UpdateAdminHandler implements IService {
    private static final Logger log = LoggerFactory
            .getLogger(UpdateAdminHandler.class);

    /**
     * @Description 修改管理员操作实现<br/>
     * 
     * @param request
     *            请求对象<br/>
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
        UpdateAdminRequest updateAdminRequest = (UpdateAdminRequest) request;

        Role role = null;
        List roleTypeList = null;
        String certSn = null;
        String certDn = null;

        certSn = updateAdminRequest.getCertSn();
        certDn = updateAdminRequest.getCertDn();
        roleTypeList = updateAdminRequest.getRoleTypeList();
        IAdminManager adminManager = AdminManagerFactory.newInstance();
        IRoleManager roleManager = RoleManagerFactory.newInstance();

        try {
            //get the admin 
            Admin admin = adminManager.getAdmin(certSn);
            // An unknown serial becomes a plain Exception, so the catch below reports it as
            // OPT_PRIVILEGE_ERR and nothing is updated.
            if (admin == null) {
                throw new Exception("此管理员在系统中不存在");
            }
            
            //set roles 
            HashSet<Role> roleSet = new HashSet<Role>();
            // Role types are resolved before any field of the loaded record changes, so a failing
            // lookup leaves the record unchanged and unsaved.
            for (int i = 0; i < roleTypeList.size(); i++) {
                role = roleManager.getRole((String) roleTypeList.get(i));
                roleSet.add(role);
            }
            
            //set basic infos
            admin.setCertSN(certSn);
            admin.setCertDN(certDn);
            // The new set replaces the previous roles entirely; any role not listed in the request
            // is dropped.
            admin.setRole(roleSet);
            
            //update admin
            adminManager.updateAdmin(admin);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(PrivilegeErrCodeConstant.OPT_PRIVILEGE_ERR, ex);
        }
        UpdateAdminResponse response = new UpdateAdminResponse();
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
        UpdateAdminRequest updateAdminRequest = (UpdateAdminRequest) request;
        // The checks run in order, so a request missing both serial and DN reports only
        // VALIDATE_CERTSN_NULL.
        if (updateAdminRequest.getCertSn() == null) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        if (updateAdminRequest.getCertDn() == null) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_CERTDN_NULL);
        }
        // The role list must have at least one entry, so the role loop in doService always runs at
        // least once.
        if (updateAdminRequest.getRoleTypeList() == null
                || updateAdminRequest.getRoleTypeList().size() == 0) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_ROLETYPELIST_NULL);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " ");
    }

    /**
     * @Description 获得错误码<br/>
     * 
     * @return 错误码<br/>
     */
    public String getErrCode() {
        // Fixed operation code for updating an administrator.
        return PrivilegeErrCodeConstant.KM_PRIVILEGE_UPDATE_ADMIN;
    }

}
