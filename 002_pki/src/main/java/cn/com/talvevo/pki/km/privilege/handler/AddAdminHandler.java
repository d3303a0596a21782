/*
 * Handles a request to register a new administrator. doService validates the request, then
 * checkAdminCert parses the submitted DER certificate and checks that it is trusted by the
 * communication key store. It also checks that the certificate's serial number clashes with no
 * existing administrator, the super or audit administrator, or any system certificate. The parsed
 * serial, subject and raw bytes go into the admin field; doService then attaches the roles named
 * in the request and persists the record through the admin manager. Each rejection is an
 * IDAException with its own PrivilegeErrCodeConstant code, and storage failures are wrapped with
 * OPT_PRIVILEGE_ERR.
 */
package cn.com.talvevo.pki.km.privilege.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.manager.IRoleManager;
import cn.com.talvevo.pki.km.privilege.manager.RoleManagerFactory;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.AddAdminResponse;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;
import cn.com.talvevo.sf.control.BSession;

import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.privilege.PrivilegeErrCodeConstant;

/**
 * Description  : 添加管理员处理类<br/>
 */
public class AddAdminHandler implements IService {
    
    private static final Logger log = LoggerFactory
            .getLogger(AddAdminHandler.class);

    /**
     * Administrator being built for the current request. checkAdminCert fills in its certificate
     * fields and doService adds the roles, so both methods must act on the same instance, in that
     * order.
     */
    Admin admin = new Admin();

    /**
     * Description  : 添加管理员操作实现<br/>
     * @param request 请求对象<br/>
     * @param session
     * @return 响应对象<br/>
     * @throws IDAException 根据实际异常情况抛出指定类型的异常<br/>
     */
    public Response doService(Request request, BSession session)
            throws IDAException {
        // The start time is used only to log the elapsed milliseconds when the method ends.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // 每次请求使用新的管理员对象
        admin = new Admin();
        // 校验入参是否正确
        this.checkValidate(request);
        AddAdminRequest addAdminRequest = (AddAdminRequest) request;

        Role role = null;
        List roleTypeList = null;

        roleTypeList = addAdminRequest.getRoleTypeList();

        // Runs after admin is replaced and before the role loop, because it sets the serial, DN
        // and certificate bytes that addAdmin later stores. A rejection here leaves nothing
        // persisted.
        this.checkAdminCert(addAdminRequest.getCertEntity());

        IAdminManager adminManager = AdminManagerFactory.newInstance();
        IRoleManager roleManager = RoleManagerFactory.newInstance();
        HashSet<Role> roleSet = new HashSet<Role>();
        // Each role type string is resolved through the role manager. The HashSet keeps one entry
        // for a type listed twice when the manager returns equal Role objects for it.
        for (int i = 0; i < roleTypeList.size(); i++) {
            role = roleManager.getRole((String) roleTypeList.get(i));
            roleSet.add(role);
            admin.setRole(roleSet);
        }
        
        // Any failure from the store, checked or unchecked, becomes an IDAException with
        // OPT_PRIVILEGE_ERR that keeps the cause.
        try {
            adminManager.addAdmin(admin);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(PrivilegeErrCodeConstant.OPT_PRIVILEGE_ERR, ex);
        }
        AddAdminResponse response = new AddAdminResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:Response="
                + response);
        return response;
    }

    /**
     * Description  : 入参校验实现<br/>
     * @param request 请求对象<br/>
     * @throws IDAException 根据实际异常情况抛出指定类型的异常<br/>
     */
    private void checkValidate(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        // 验证入参是否正确
        AddAdminRequest addAdminRequest = (AddAdminRequest) request;
        // These checks run before the request is used anywhere else, so later code can rely on a
        // non-null certificate and a role list with at least one entry.
        if (addAdminRequest.getCertEntity() == null) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_CERTENTITY_NULL);
        }
        if (addAdminRequest.getRoleTypeList() == null
                || addAdminRequest.getRoleTypeList().size() == 0) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_ROLETYPELIST_NULL);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " ");
    }

    /**
     * Description  : 获得错误码<br/>
     * @return 错误码<br/>
     */
    public String getErrCode() {
        // Fixed operation code for adding an administrator.
        return PrivilegeErrCodeConstant.KM_PRIVILEGE_ADD_ADMIN;
    }

    /**
     * 是否是合法证书
     */
    public void checkAdminCert(byte[] certDer) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:byte[] certDer=" + certDer);

        X509Cert x509Cert = null;

        // A certificate that cannot be parsed is reported as VALIDATE_PARSE_CERTENTITY_FAILD. The
        // parser's own exception is logged but not attached.
        try {
            x509Cert = new X509Cert(certDer);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_PARSE_CERTENTITY_FAILD);
        }
        admin.setCertSN(x509Cert.getStringSerialNumber());
        admin.setCertDN(x509Cert.getSubject());
        admin.setCertEntity(certDer);
        x509Cert.getIssuer();
        // Trust is checked against the communication key store named in the configuration, opened
        // with its configured password.
        KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
                .getInstance();
        String keyStorePath = keyStoreConfigBean.getCommKeyStore();
        String keyStorePassword = keyStoreConfigBean
                .getCommKeyStorePassword();
        boolean f = TrustCertManager.isTrustCert(x509Cert,
                keyStorePath, keyStorePassword.toCharArray());
        if (!f) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_ROOTCERT_NOTTRUSTED);
        }

        // 判断证书是否已经存在
        IAdminManager adminManager = AdminManagerFactory.newInstance();
        // The duplicate check compares the serial string exactly against each stored
        // administrator's serial.
        List<Admin> adminList = adminManager.getAdminList();
        for (Admin adm : adminList) {
            if (admin.getCertSN().equals(adm.getCertSN())) {
                throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_CERTSN_EXIST);
            }
        }
        // Upper-cased copy used for the super and audit comparisons, which also ignore case, so a
        // serial of "0a1f" matches a stored "0A1F".
        String certSN = admin.getCertSN().toUpperCase();
        ISystemCertManager systemCertManager = SystemCertManagerFactory
                .newInstance();
        // 校验是否是超级管理员证书
        String superCertSN = systemCertManager.getSuperAdminCert()
                .getCertSN();
        if (certSN.equalsIgnoreCase(superCertSN)) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_IS_SUPERADMIN);
        }
        // 校验是否是审计管理员证书
        String auditCertSN = systemCertManager.getAuditAdminCert()
                .getCertSN();
        if (certSN.equalsIgnoreCase(auditCertSN)) {
            throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_IS_AUDITADMIN);
        }
        // 校验是否与系统服务证书冲突
        List<SystemCert> sysadminList = systemCertManager
                .getSystemCertList();
        // System certificates are compared with the original, not upper-cased, serial and must
        // match exactly.
        for (SystemCert sysadm : sysadminList) {
            if (admin.getCertSN().equals(sysadm.getCertSN())) {
                throw new IDAException(PrivilegeErrCodeConstant.VALIDATE_IS_SYSTEMADMIN);
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END " + "TOTALTIME:" + endTime + " ");
    }

}
