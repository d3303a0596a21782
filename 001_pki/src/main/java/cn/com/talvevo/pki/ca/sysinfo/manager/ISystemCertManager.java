package cn.com.talvevo.pki.ca.sysinfo.manager;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * Stores certificates under their serial numbers; the admin, communication and root entries each
 * have their own getter and setter.
 */
public interface ISystemCertManager {
    /**
     * 获得系统证书列表，包括管理员系统证书
     */
    List<SystemCert> getSystemCertList();
    
    /**
     * 获得管理员系统证书
     */
    List<SystemCert> getAllAdminSystemCert();
    
    /**
     * 更新管理员系统证书
     * @param cert
     * @throws Exception
     */
    void updateAdminSystemCert(SystemCert cert)throws Exception;
    
    /**
     * 添加系统数字证书
     * 
     * @param cert
     * @throws Exception
     */
    void addSystemCert(SystemCert cert)throws Exception;
    
    /**
     * 获得系统数字证书信息
     * 
     * @param certSn
     */
    SystemCert getSystemCert(String certSn);
    
    /**
     * 根据证书主题获得系统证书信息
     */
    SystemCert getSystemCertByDn(String certDN);
    
    /**
     * 添加系统管理员系统证书记录，无则添加，有则更新
     * 
     * @param cert
     */
    void addAdminSystemCert(SystemCert cert) throws Exception;
    
    /**
     * 删除系统管理员证书
     * 
     * @param certSN
     */
    void delAdminSystemCert(String certSN) throws Exception;
    
    /**
     * 根据证书序列号删除系统证书
     * 
     * @param certSN
     * @throws Exception
     */
    void delSystemCert(String certSN) throws Exception;
    
    /**
     * 初始化SystemCertManager
     * 
     * @throws IDAException
     */
    void initialize() throws IDAException;
    
    /**
     * 获得超级管理员证书
     */
    SystemCert getSuperAdminCert();
    
    /**
     * 获得系统管理员证书
     */
    SystemCert getSystemAdminCert();
    
    /**
     * 获得安全审计员证书
     */
    SystemCert getAuditAdminCert();
    
    /**
     * 获得通信证书
     */
    SystemCert getCommCert();
    
    /**
     * 获得根证书
     */
    SystemCert getRootCert();
    
    /**
     * 导入管理员证书，如果已存在，更新该DN的管理员信息，不存在，添加该DN管理员信息
     * 
     * @param superAdminCert
     */
    void setSuperAdminCert(X509Cert superAdminCert)
    throws Exception;
    
    /**
     * 导入管理员证书，如果已存在，更新该DN的管理员信息，不存在，添加该DN管理员信息
     * 
     * @param systemAdminCert
     * @throws Exception
     */
    void setSystemAdminCert(X509Cert systemAdminCert)
    throws Exception ;
    
    /**
     * 导入管理员证书，如果已存在，更新该DN的管理员信息，不存在，添加该DN管理员信息
     * 
     * @param auditAdminCert
     * @throws Exception
     */
    void setAuditAdminCert(X509Cert auditAdminCert)
    throws Exception ;
    
    /**
     * 导入通信证书
     * @param commCert
     * @throws Exception
     */
    void setCommCert(X509Cert commCert,String pfxPath)
    throws Exception;
    
    /**
     * 导入根证书
     * @param rootCert
     * @throws Exception
     */
    void setRootCert(X509Cert rootCert,String sign)
    throws Exception;
    
    /**
     * 导入附属根证书
     * @param extRootCert
     * @throws Exception
     */
    void setExtrootCert(X509Cert extRootCert, String extRootSSL_CertSN, String extRootTASignCertSN, String extRootTAEnvCertSN)
        throws Exception;
    
    /***
     * 导入事务申请受理服务器的签名证书
     * @param extRootCert
     * @throws Exception
     */
    void setExtrootCert(X509Cert extRootCert,String extRootRA_CertSN)
        throws Exception;
    
    /**
     * 清空所有证书
     */
    void clear();
    
    /**
     * 判断指定序列号的证书是否是服务功能使用证书
     * @param certSn
     */
    boolean isUsingCert(String certSn);
    
    /**
     * 获得附属根证书
     */
    SystemCert getExtrootCert();
    
    /**
     * 获得附属根的签名证书信息和加密证书信息
     */
    SystemCert getAddrootCert(String addRootSsl_cert_sn);
}
