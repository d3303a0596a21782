package cn.com.talvevo.pki.km.sysinfo.manager;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;

import java.util.List;

/**
 * Manages the system certificates whose types are listed in SysInfoConstant. The is* methods take
 * a subject DN, while getSystemCert and delSystemCert take a parameter named signCert.
 */
public interface ISystemCertManager {
	/**
	 * 获取系统证书列表
	 */
	public List<SystemCert> getSystemCertList();

	/**
	 * 添加证书
	 * @throws Exception
	 */
	public void addSystemCert(SystemCert cert) throws Exception;

	/**
	 * 取证书
	 */
	public SystemCert getSystemCert(String signCert);

	/**
	 * 删除证书
	 * @param signCert
	 * @throws Exception
	 */
	public void delSystemCert(String signCert) throws Exception;

	/**
	 * 初始化管理类
	 */
	public void initialize();
	/**
	 * 获取超级管理员证书
	 * @return
	 */
	public SystemCert getSuperAdminCert();
	/**
	 * 获取审计管理员证书
	 * @return
	 */
	public SystemCert getAuditAdminCert();
	/**
	 * 获取系统通信证书
	 * @return
	 */
	public SystemCert getCommCert();
	/**
	 * 获取系统签名证书
	 * @return
	 */
	public SystemCert getSm2SignedDataCert();
	/**
	 * 获取系统根证书
	 * @return
	 */
	public SystemCert getRootCert();
	/**
	 * 设置系统管理员证书
	 * @param cert
	 * @throws Exception
	 */
	public void setSystemAdminCert(X509Cert cert) throws Exception;
	/**
	 * 设置超级管理员证书
	 * @param cert
	 * @throws Exception
	 */
	public void setSuperAdminCert(X509Cert cert) throws Exception;
	/**
	 * 设置审计管理员证书
	 * @param cert
	 * @throws Exception
	 */
	public void setAuditAdminCert(X509Cert cert) throws Exception;
	/**
	 * 设置系统通信证书
	 * @param cert
	 * @param signServer
	 * @throws Exception
	 */
	public void setCommCert(X509Cert cert, String signServer) throws Exception;
	/**
	 * 设置系统签名服务器证书
	 * @param cert
	 * @param signServer
	 * @throws Exception
	 */
	public void setSm2SignedDataCert(X509Cert cert, String signServer) throws Exception;
	/**
	 * 设置系统根证书
	 * @param cert
	 * @param signServer
	 * @throws Exception
	 */
	public void setRootCert(X509Cert cert, String signServer) throws Exception;
	
	/**
	 * 清理所有系统证书
	 */
	public void clear();
	/**
	 * 是否为系统通信证书
	 */
	public boolean isCommCert(String subjectDN);
	/**
	 * 是否为系统签名服务证书
	 */
	public boolean isSm2SignedDataCert(String subjectDN);
	/**
	 * 是否为系统根证书
	 */
	public boolean isRootCert(String subjectDN);
	/**
	 * 是否为超级管理员证书
	 * @param subjectDN
	 * @return
	 */
	public boolean isSuperCert(String subjectDN);
	/**
	 * 是否为审计管理员证书
	 * @param subjectDN
	 * @return
	 */
	public boolean isAuditCert(String subjectDN);

	/**
	 * 是否为系统管理员证书
	 * @param subjectDN
	 * @return
	 */
	public boolean isSystemCert(String subjectDN);

	/**
	 * 删除系统证书
	 * @param systemDN
	 * @throws Exception
	 */
	public void deleteSystemCert(String systemDN) throws Exception;

	/**
	 * 获取所有的管理员证书
	 * @return
	 */
	public List<SystemCert> getAllAdminSystemCert() ;
	

}
