/*
 * Keeps an in-memory copy of administrator certificates, their roles, their certificate-template
 * rights and each role's privilege points, and answers permission checks from that copy. initCache
 * fills the shared static CachePrivilegeData from the admin DAO and the database-backed
 * AdminManager. It must run before the other methods, because nameList and roleList stay null
 * until then. Methods that change data call the database manager first where they call it at all,
 * then patch the cache and nameList, the ordered list of serials that getAdminList walks. Both
 * isPass overloads check, in order, the static authorization switch, a fixed serial, the super
 * administrator, an optional audit administrator, and last the cached roles or template rights.
 */
package cn.com.talvevo.pki.ca.privilege.manager.impl;

import cn.com.talvevo.pki.ca.config.BusinessConfigLoader;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CachePrivilegeData;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.PMIConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理员信息管理类:管理员信息管理模块操作接口的内存实现.
 * 调用本类之前需要先启动内存缓存.
 * 
 * 注意:打开权限认证和关闭权限认证同样适用于本类.
 * 
 */
public class AdminMemManagerImpl implements AdminManager {

	/** 日志对象 */
	private static final Logger log = LoggerFactory.getLogger(AdminMemManagerImpl.class);

	/** 管理员列表对象 */
	private List<String> nameList = null;

	/** 内存缓存管理员角色信息*/
	private List<Role> roleList = null;

	/** 管理员信息DAO接口对象*/
	private IAdminCertDAO adminDao;

	/** 证书模板权限信息DAO接口对象*/
	private ICertRightsDAO certTemplateRightsDao;

	/** 管理员信息管理模块操作接口的DB实现对象*/
	private AdminManager adminDBManager = null;

	/**超级管理员证书序列号*/
	private String superAdminCert;

	/**证书模板管理器接口对象*/
	private ICtmlManager ctmlBusiness;
	
	/** 记录是否开启了权限认证 */
	private static boolean privilegeFlag = true;

	/** 标识是否已经初始化 */
	private static boolean cacheInitFlag = false;

	/** 管理员信息管理类BEAN名字 */
	private static final String adminManagerBeanName = "adminManager";

	/** 权限认证缓存对象 */
	public static CachePrivilegeData cachePrivilegeData = new CachePrivilegeData();

	/**
	 * 初始化权限认证缓存对象
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void initCache() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A fresh list and a fresh static cache object are built on every call, so flush and
		// deleteCtmlName get a full rebuild and discard entries left by earlier calls.
		nameList = new ArrayList<String>();
		cachePrivilegeData = new CachePrivilegeData();
		// 初始化时加载证书和管理员状态符合的管理员证书信息
		AdminCert adminCertExample;
		// adminCtml is the template name under key R13; certificates issued from it form the base
		// list below.
		String adminCtml = InternalConfig.getInstance().getValue("R13");
		String raServerCtml = InternalConfig.getInstance().getValue("R70");
		String[] raServerCtmlNameArray = null;
		String raServerCtmlName = "";
		String raServerCtmlName1 = "";
		
		// R70 holds one or two template names separated by ";". "A;B" gives A and B, "A;A" gives A
		// and an empty second name, and "A" gives A alone. Anything after the second ";" is
		// ignored.
		raServerCtmlNameArray = raServerCtml.split(";");
		if (raServerCtmlNameArray.length >= 2) {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = raServerCtmlNameArray[1];
			
			if (raServerCtmlName.equals(raServerCtmlName1)) {
				raServerCtmlName1 = "";
			}
		} else {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = "";
		}
		
		List<AdminCert> raServerCertList = null;
		
		adminCertExample = new AdminCert();
		adminCertExample.setCtmlname(adminCtml);
		// The base list is every stored certificate issued from the R13 template, whatever its
		// status; status filtering happens in the loop further down.
		List<AdminCert> adminCertList = adminDao.find(adminCertExample);
		// When neither R70 name is the admin template, certificates under the admin template whose
		// only role is ROLERASERVERID are dropped, so RA-server roles only come from RA-server
		// templates.
		if(!raServerCtmlName.equals(adminCtml) && !raServerCtmlName1.equals(adminCtml)) {
			List<AdminCert> tempList = new ArrayList<AdminCert>();
			for (AdminCert adminCert : adminCertList) {
				ArrayList<RoleInfo> roleList = getRoleListID(adminCert);
				if (roleList.size() == 1 && PrivilegeConstant.ROLERASERVERID.equals(roleList.get(0).getRoleId())) {
					tempList.add(adminCert);
				}
			}
			adminCertList.removeAll(tempList);
		}
		// The second R70 name is queried only when it is set and differs from the admin template,
		// so the same certificates are not loaded twice.
		if (raServerCtmlName1 != null && !"".equals(raServerCtmlName1) && !raServerCtmlName1.equals(adminCtml)) {
			adminCertExample = new AdminCert();
			adminCertExample.setCtmlname(raServerCtmlName1);
			raServerCertList = adminDao.find(adminCertExample);
			List<AdminCert> tempList = new ArrayList<AdminCert>();
			// The inverse filter applies here: only certificates whose role list is exactly one
			// ROLERASERVERID role are kept. A certificate holding that role plus another one is
			// dropped.
			for (AdminCert adminCert : raServerCertList) {
				ArrayList<RoleInfo> roleList = getRoleListID(adminCert);
				if (roleList.size() == 1 && PrivilegeConstant.ROLERASERVERID.equals(roleList.get(0).getRoleId())) {
					continue;
				}
				tempList.add(adminCert);
			}
			raServerCertList.removeAll(tempList);
			adminCertList.addAll(raServerCertList);
		}
		// The first R70 name gets the same keep-only-RA-server filter unless it is the admin
		// template itself, which was already loaded.
		if(!raServerCtmlName.equals(adminCtml)) {
			adminCertExample = new AdminCert();
			adminCertExample.setCtmlname(raServerCtmlName);
			raServerCertList = adminDao.find(adminCertExample);
			List<AdminCert> tempList = new ArrayList<AdminCert>();
			for (AdminCert adminCert : raServerCertList) {
				ArrayList<RoleInfo> roleList = getRoleListID(adminCert);
				if (roleList.size() == 1 && PrivilegeConstant.ROLERASERVERID.equals(roleList.get(0).getRoleId())) {
					continue;
				}
				tempList.add(adminCert);
			}
			raServerCertList.removeAll(tempList);
			adminCertList.addAll(raServerCertList);
		}
		
		// Status decides caching. "Use" and "Undown" (any case) are cached and listed in nameList.
		// "Hold" is cached but not listed, so it is hidden from getAdminList but can still be
		// looked up. Any other status, such as "Revoke", is skipped entirely.
		for (AdminCert adminCert : adminCertList) {
			String adminStatus = adminCert.getCertstatus();
			if (adminStatus.equalsIgnoreCase("Use") 
					|| adminStatus.equalsIgnoreCase("Undown")) {
				// Template rights are built with "init", which keeps every right, including the RA
				// administrator templates that other callers filter out.
				cachePrivilegeData.addCacheAdmin(adminCert.getCertsn(), getRoleListID(adminCert));
				cachePrivilegeData.addCacheCertRights(adminCert.getCertsn(), getCertTemplateInfo(adminCert, "init"));
				cachePrivilegeData.addAdminCert(adminCert.getCertsn(), adminCert);
				
				// The contains check keeps a serial from appearing twice when the same certificate
				// comes back from more than one template query.
				if (!nameList.contains(adminCert.getCertsn())) {
					nameList.add(adminCert.getCertsn());
				}
			} else if (adminStatus.equalsIgnoreCase("Hold")) {
				cachePrivilegeData.addCacheAdmin(adminCert.getCertsn(), getRoleListID(adminCert));
				cachePrivilegeData.addCacheCertRights(adminCert.getCertsn(), getCertTemplateInfo(adminCert, "init"));
				
				cachePrivilegeData.addAdminCert(adminCert.getCertsn(), adminCert);
			}
		}
		
		// roleList is kept on the instance because setAdmin later uses it to fill in role names
		// and descriptions; calling setAdmin before initCache would fail on the null list.
		roleList = adminDBManager.getRoleList();
		for (Role role : roleList) {
			List<String> pointList = new ArrayList<String>();
			Set<PrivilegePoint> pointSet = role.getPrivilegePoints();
			for (PrivilegePoint point : pointSet) {
				pointList.add(point.getPrivilegeId());
			} 
			// Each role id maps to the plain ids of its privilege points, which is the form isPass
			// compares operation strings against.
			cachePrivilegeData.addCacheRolePoint(role.getRoleId(), pointList);
		}
		
		//缓存权限点的列表信息,为管理员信息管理模块部分提供服务
		List<PrivilegePoint> pointList = adminDBManager.getPointList();
		cachePrivilegeData.addPrivilegePointListCache(pointList);
	
		//将管理员初始化成功的状态标识符置为true,以便开始提供业务服务
		BusinessConfigLoader.adminInfoFlag = true;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 关闭权限认证,直接返回需要的信息. <br>
	 * 初始缺省状态为开启权限认证.<br>
	 */
	public void disableAuthorize() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// privilegeFlag is static, so turning it off affects every instance and both isPass
		// overloads until enableAuthorize or setPrivilegeFlag turns it back on.
		privilegeFlag = false;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 开启权限认证,根据权限系统返回需要的信息. <br>
	 * 初始缺省状态为开启权限认证.<br>
	 */
	public void enableAuthorize() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		privilegeFlag = true;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 获取超级管理员証书序列号.
	 * 
	 * @return 返回超级管理员証书序列号.
	 */
	public String getSuperAdminCert() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The serial is not cached here; every call goes to the database manager.
		String returnString = adminDBManager.getSuperAdminCert();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}
	
	/**
	 * 权限认证方法.判断是否第二级权限点.
	 * @param operation String型.调用本功能的固定字符串,是权限系统中的权限点的ID.
	 * @param adminCertSn String型.当前用户的证书序列号。
	 * @return boolean型.当前用户是否有操作本业务的权限
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public boolean isPass(String operation, String adminCertSn)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String operation=" + operation + ", String adminCertSn=" + adminCertSn);
		// The super-admin serial is re-read on every check and stored in the field, which
		// overwrites any value given through setSuperAdminCert.
		superAdminCert = getSuperAdminCert();
		
		//如果当前设置是关闭权限认证,则返回true
		if (!privilegeFlag) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
			return true;
		}
		
		//用于无权限验证时的存储管理员的操作.
		if (adminCertSn.equalsIgnoreCase("123456789")) {
			PMIConfig config = PMIConfig.getInstance();
			String isPMI = config.getValue(PMIConfig.OPEN_PMI);
			if (isPMI.equalsIgnoreCase("true")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
				return true;
			} else {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
		}

		//如果是超级管理员,则返回true.
		if (superAdminCert.equalsIgnoreCase(adminCertSn)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
			return true;
		}
		InternalConfig internalConfig=InternalConfig.getInstance();
		// When R73 reads "true", the audit administrator's system certificate serial is also let
		// through, with no lookup in the role cache.
		String isanshen=internalConfig.getValue("R73");
		AdminCert admincert = cachePrivilegeData.getAdminCert(adminCertSn);
		if(isanshen.equalsIgnoreCase("true")){
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			SystemCert auditAdminCert=systemCertManager.getAuditAdminCert();
			if(auditAdminCert.getCertSN().equalsIgnoreCase(adminCertSn)){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
				return true;
			}
		}
		if (admincert != null) {
			// This status test is case-sensitive and accepts only "Use". Cached "Undown" and
			// "Hold" certificates are present in the cache but fail here.
			if (!admincert.getCertstatus().equals("Use")) {
				return false;
			} else {

				// 检查当前的管理员有无操作当前的权限点
				List<RoleInfo> roleIdList = cachePrivilegeData.getAdminRoleBySn(adminCertSn);
				if (roleIdList == null || roleIdList.size() < 1) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
					return false;
				} else {
					// Roles are checked in list order. Holding ROLEMANAGEID grants every operation
					// at once; otherwise the first role whose points contain the operation
					// (ignoring case) wins. For example, operation "certApply" matches a point
					// "CERTAPPLY".
					for (RoleInfo roleInfo : roleIdList) {
						String roleId = roleInfo.getRoleId();
						
						if (PrivilegeConstant.ROLEMANAGEID.equals(roleId)) {
							return true;
						} 
						List<String> pointList = cachePrivilegeData
								.getPointsByRoleId(roleId);
						for (String point : pointList) {
							if (operation.equalsIgnoreCase(point)) {
								long endTime = System.currentTimeMillis()
										- beginTime;
								log.info("END TOTALTIME:" + endTime
										+ " OUTPARAM:boolean=" + true);
								return true;
							}
						}
					}
					// The loop ended with no match, so no role grants this operation.
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
							+ false);
					return false;
				}
			}

		} else {
			// Serials with no cached certificate (unknown, revoked, or removed by holdAdmin) are
			// refused.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}

	}

	/**
	 * 权限认证方法.
	 * @param ctmlName String型.证书模板名称.
	 * @param subject String型.申请证书的用户标识.
	 * @param adminCertSn String型.当前用户证书的序列号.
	 * @return boolean型.当前用户是否有申请本模板证书的权限.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public boolean isPass(String ctmlName, String subject,
			String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ctmlName=" + ctmlName + 
				", String subject=" + subject + ", String adminCertSn=" + adminCertSn);
		// The first four gates repeat the operation overload exactly; only the final cached check
		// differs.
		superAdminCert = getSuperAdminCert();
		
		//如果当前设置是关闭权限认证,则返回true
		if (!privilegeFlag) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
			return true;
		}
		
		//用于无权限验证时的存储管理员的操作.
		if (adminCertSn.equalsIgnoreCase("123456789")) {
			PMIConfig config = PMIConfig.getInstance();
			String isPMI = config.getValue(PMIConfig.OPEN_PMI);
			if (isPMI.equalsIgnoreCase("true")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
				return true;
			} else {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
				return false;
			}
		}

		//如果是超级管理员,则返回true.
		if (superAdminCert.equalsIgnoreCase(adminCertSn)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
			return true;
		}
		InternalConfig internalConfig=InternalConfig.getInstance();
		String isanshen=internalConfig.getValue("R73");
		if(isanshen.equalsIgnoreCase("true")){
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			SystemCert auditAdminCert=systemCertManager.getAuditAdminCert();
			if(auditAdminCert.getCertSN().equalsIgnoreCase(adminCertSn)){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
				return true;
			}
		}
		// Here the certificate lookup comes after the audit-administrator check; in the operation
		// overload it comes before. The outcome is the same in both.
		AdminCert admincert = cachePrivilegeData.getAdminCert(adminCertSn);
		if (admincert != null) {
			if (!admincert.getCertstatus().equals("Use")) {
				return false;
			} else {

				// 检查当前用户的管理员有无权限申请当前模板的证书
				List<CertTemplateInfo> certTemplateInfoList = cachePrivilegeData.getCertRightsBySn(
						adminCertSn.toUpperCase());
				
				// An administrator with no template rights may still request certificates from the
				// admin template (R13) or either R70 RA-server template. The match is exact and
				// case-sensitive, and any other template is refused.
				if (certTemplateInfoList == null || certTemplateInfoList.size() < 1) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
					
					//如果无权限,只允许用于管理员操作的证书模板
					String adminCtmlName = internalConfig.getValue("R13");
					String raServerCtmlName = internalConfig.getValue("R70");
					String[] raServerCtmlNameArray = null;
					String raServerCtmlName1 = "";
					
					// The R70 value is split the same way as in initCache, so "A;A" yields A and
					// an empty second name.
					raServerCtmlNameArray = raServerCtmlName.split(";");
					if (raServerCtmlNameArray.length >= 2) {
						raServerCtmlName = raServerCtmlNameArray[0];
						raServerCtmlName1 = raServerCtmlNameArray[1];
						
						if (raServerCtmlName.equals(raServerCtmlName1)) {
							raServerCtmlName1 = "";
						}
					} else {
						raServerCtmlName = raServerCtmlNameArray[0];
						raServerCtmlName1 = "";
					}
					
					if (!ctmlName.equals(adminCtmlName) && 
							!ctmlName.equals(raServerCtmlName) && 
							!ctmlName.equals(raServerCtmlName1)) {
						return false;
					}
					return true;
				} else {
					// Rights entries are scanned in order. A request passes only if some entry has
					// the same template name (ignoring case), a non-null subject, and either no
					// base DN or a subject inside that base DN.
					for (CertTemplateInfo certTemplateInfo : certTemplateInfoList) {
						String certCtmlName = certTemplateInfo.getCtmlname();
						if (certCtmlName != null
								&& certCtmlName.equalsIgnoreCase(ctmlName)
								&& subject != null) {

							//如果权限信息中,证书模板权限信息只指定到某一证书模板而没有指定该证书模板的basedn,
							//也就是该证书模板的baseDn为空或为null,则表示没有对该管理员进行basedn的限制,则直接返回true
							if (certTemplateInfo.getBasedn() == null
									|| certTemplateInfo.getBasedn().trim()
											.equalsIgnoreCase("") || certTemplateInfo.getBasedn().trim()
									.equalsIgnoreCase("null")	) {
								long endTime = System.currentTimeMillis()
										- beginTime;
								log.info("END TOTALTIME:" + endTime
										+ " OUTPARAM:boolean=" + true);
								return true;
							} else {
								
								//该证书模板的basedn不为空,要进行具体的basedn验证
								if (subject != null) {
									// Both sides are lower-cased and the base DN is trimmed before
									// the suffix test, so "CN=a, O=X" is compared as "cn=a, o=x"
									// against "o=x".
									String subjectLowerCase=subject.toLowerCase();
									String templatebasedn=certTemplateInfo.getBasedn().trim().toLowerCase();
									if (isUnderBaseDn(subjectLowerCase, templatebasedn)) {
										long endTime = System
												.currentTimeMillis()
												- beginTime;
										log.info("END TOTALTIME:" + endTime
												+ " OUTPARAM:boolean=" + true);
										return true;
									}

								}
							}
						}
					}
				}
			}
		}

		// Reached when the certificate is missing, the rights list has entries but none of them
		// match, or the subject is null.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
		return false;
	}

	/**
	 * 判断主题是否等于baseDN或位于baseDN之下(以RDN边界为准).
	 * @param subject String型.主题.
	 * @param baseDn String型.baseDN.
	 * @return boolean型.主题是否位于baseDN之下.
	 */
	private boolean isUnderBaseDn(String subject, String baseDn) {
		// A plain suffix match is not enough: "cn=ao=x" ends with "o=x" but is not under it. The
		// RDN-boundary test below handles that case.
		if (!subject.endsWith(baseDn)) {
			return false;
		}
		// Equal length after a successful suffix match means the subject is the base DN itself,
		// which counts as inside it.
		if (subject.length() == baseDn.length()) {
			return true;
		}
		// What is left before the base DN must end in an unescaped comma. "cn=a,o=x" leaves
		// "cn=a," and passes, while "cn=a\,o=x" leaves "cn=a\," and fails because that comma is
		// escaped.
		String prefix = subject.substring(0, subject.length() - baseDn.length()).trim();
		return prefix.endsWith(",") && !prefix.endsWith("\\,");
	}

	/**
	 * 根据证书序列号删除用户.<br>
	 * 将根据序列号从数据库中删除用户,以及用户的角色和权限定义信息.<br>
	 * 将根据序列号从内存中删除用户的角色和权限信息.<br>
	 * 
	 * @param adminCertSn String型.被删除用户证书的序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void deleteAdmin(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// The database delete runs first; if it throws, the cache and nameList are left unchanged.
		adminDBManager.deleteAdmin(adminCertSn);
		if (nameList.contains(adminCertSn)) {
			nameList.remove(adminCertSn);
		}
		// Roles, template rights and the certificate itself are all dropped, so later isPass calls
		// for this serial return false.
		cachePrivilegeData.removeCacheAdmin(adminCertSn);
		cachePrivilegeData.removeCacheCertRights(adminCertSn);
		cachePrivilegeData.removeAdminCert(adminCertSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 从系统中删除管理员的角色和权限分配信息 <br>
	 * 从数据库中删除,并从内存中删除角色和权限信息<br>
	 * 
	 * @param adminCertSn String型.被删除用户证书序列号的字符串.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void deleteRoleCtml(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// This calls the same database delete as deleteAdmin, but in memory only roles and rights
		// are dropped. The cached certificate and its nameList entry remain, so the serial is
		// still listed, now without roles.
		adminDBManager.deleteAdmin(adminCertSn);
		cachePrivilegeData.removeCacheAdmin(adminCertSn);
		cachePrivilegeData.removeCacheCertRights(adminCertSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 在内存中加入新用户信息.
	 * @param adminCert AdminCert对象,包含要添加的管理员相关信息.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void addAdmin(AdminCert adminCert) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminCert adminCert=" + adminCert);
		List<RoleInfo> roleList = null;
		List<CertTemplateInfo> ctmlList = null;
		// Roles and rights already cached under this serial are kept when non-empty; otherwise
		// they are rebuilt from the certificate's own sets, with "init" so that no template is
		// filtered out.
		roleList = cachePrivilegeData.getAdminRoleBySn(adminCert.getCertsn());
		ctmlList = cachePrivilegeData.getCertRightsBySn(adminCert.getCertsn());
		if (roleList == null || roleList.size() == 0) {
			cachePrivilegeData.addCacheAdmin(adminCert.getCertsn(), getRoleListID(adminCert));
		} else {
			cachePrivilegeData.addCacheAdmin(adminCert.getCertsn(), roleList);
		}
		if (ctmlList == null || ctmlList.size() == 0) {
			cachePrivilegeData.addCacheCertRights(adminCert.getCertsn(), getCertTemplateInfo(adminCert, "init"));
		} else {
			cachePrivilegeData.addCacheCertRights(adminCert.getCertsn(), ctmlList);
		}
		
		cachePrivilegeData.addAdminCert(adminCert.getCertsn(), adminCert);
		
		// Removing and re-adding moves the serial to the end of nameList and keeps it from
		// appearing twice.
		if (nameList.contains(adminCert.getCertsn())) {
			nameList.remove(adminCert.getCertsn());
		}
		nameList.add(adminCert.getCertsn());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 将用户所持证书状态置为Hold.
	 * @param adminCertSn String型.待上旗用户证书序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void holdAdmin(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// The certificate is read from the database only to get its serial; the status change is
		// made on the cached copy.
		AdminCert adminCert = adminDao.findById(adminCertSn);
		// Taking the serial out of nameList hides it from getAdminList. Roles and template rights
		// stay cached so unHoldAdmin can restore them.
		if (nameList.contains(adminCert.getCertsn())) {
			nameList.remove(adminCert.getCertsn());
		}
		AdminCert cacheAdminCert = cachePrivilegeData.getAdminCert(adminCert.getCertsn());
		// The cached certificate is marked "Hold" and then removed from the certificate cache, so
		// both isPass overloads return false for this serial until unHoldAdmin runs.
		cacheAdminCert.setCertstatus("Hold");
		cachePrivilegeData.removeAdminCert(adminCert.getCertsn());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 将用户所持证书状态置为Use.
	 * @param adminCertSn String型.待下旗用户证书序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void unHoldAdmin(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		List<RoleInfo> roleList = null;
		List<CertTemplateInfo> ctmlList = null;
		// The certificate comes from the database, so whatever status is stored there becomes the
		// cached status; roles and rights are reused from the cache as holdAdmin left them.
		AdminCert adminCert = adminDao.findById(adminCertSn);
		roleList = cachePrivilegeData.getAdminRoleBySn(adminCertSn);
		ctmlList = cachePrivilegeData.getCertRightsBySn(adminCertSn);
		if (nameList.contains(adminCert.getCertsn())) {
			nameList.remove(adminCert.getCertsn());
		}
		// The serial is appended as passed in, while the cache keys below use the database copy's
		// serial; the two match only when the database returns the same form.
		nameList.add(adminCertSn);
		cachePrivilegeData.addCacheAdmin(adminCert.getCertsn(), roleList);
		cachePrivilegeData.addCacheCertRights(adminCert.getCertsn(), ctmlList);
		cachePrivilegeData.addAdminCert(adminCert.getCertsn(), adminCert);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 更新缓存中的用户信息.
	 * @param newAdminCert AdminCert对象,包含待更新的管理员信息.
	 * @param oldAdminCertSn String型.待更新用户的旧证书序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void updateAdmin(AdminCert newAdminCert, String oldAdminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminCert newAdminCert=" + newAdminCert +
				", String oldAdminCertSn=" + oldAdminCertSn);
		// The database is updated first; the cache then re-keys the existing roles and rights
		// under the new serial instead of reloading them.
		adminDBManager.updateAdmin(newAdminCert, oldAdminCertSn);
		
		// Roles and rights are read under the old serial before those entries are removed below;
		// reversing that order would lose them.
		List<RoleInfo> adminRole = cachePrivilegeData.getAdminRoleBySn(oldAdminCertSn);
		List<CertTemplateInfo> newCertTemplateInfoList = cachePrivilegeData.getCertRightsBySn(oldAdminCertSn);
		if (nameList.contains(oldAdminCertSn)) {
			nameList.remove(oldAdminCertSn);
		}
		// The new serial is appended at the end, so a renamed administrator moves to the end of
		// getAdminList.
		nameList.add(newAdminCert.getCertsn());
		// 如更改过用户证书序列号,将新的用户序列号与老的用户的角色和证书模板信息进行绑定
		// 先移除旧的用户角色和证书模板信息
		cachePrivilegeData.removeCacheAdmin(oldAdminCertSn);
		// 再将新的用户(带证书序列号的用户)的角色信息加入内存
		cachePrivilegeData.addCacheAdmin(newAdminCert.getCertsn(), adminRole);

		cachePrivilegeData.removeCacheCertRights(oldAdminCertSn);
		// 再将新的用户(带证书序列号的用户)的证书模板信息加入内存
		cachePrivilegeData.addCacheCertRights(newAdminCert.getCertsn(), newCertTemplateInfoList);
		
		cachePrivilegeData.removeAdminCert(oldAdminCertSn);
		// The new certificate object replaces the old cached one, so its status decides later
		// isPass results.
		cachePrivilegeData.addAdminCert(newAdminCert.getCertsn(), newAdminCert);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 获取RA管理员信息清单.
	 * @return List型.包含所有RA管理员的信息清单.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List<RAAdminInfo> getRAAdminList() throws IDAException {
		// Builds one entry per RA record from the database manager, marking whether a certificate
		// has been issued for it and what that certificate's status is.
		ArrayList<RAAdminInfo> adminInfoList = new ArrayList<RAAdminInfo>();
		String certAdminName = null;
		AdminCert adminCert = null;
		List raList = adminDBManager.getRAList();
		for (int j = 0; j < raList.size(); j++) {
			RaBaseDn raBaseDn = (RaBaseDn) raList.get(j);
			RAAdminInfo adminInfo = new RAAdminInfo();
			adminInfo.setSn(raBaseDn.getCertsn());
			adminInfo.setRaName(raBaseDn.getRaName());
			adminInfo.setSignServer(raBaseDn.getSignServer());
			// An RA counts as authorized when the cache holds template rights for its serial; this
			// is reset below when no certificate is found.
			List role = cachePrivilegeData.getCertRightsBySn(adminInfo.getSn());
			if (role != null && role.size() > 0) {
				adminInfo.setAuthorized(true);
			}
			boolean haveAppled = false;// ra已申请证书
			// R70 is re-read and split inside the loop, the same way as in initCache, once per RA
			// record.
			String raServerCtmlName = InternalConfig.getInstance().getValue("R70");
			String raServerCtmlName1 = "";
			String[] raServerCtmlNameArray = null;
			raServerCtmlNameArray = raServerCtmlName.split(";");
			if (raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if (raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			} else {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			AdminCert adminCertExample = new AdminCert();
			adminCertExample.setCtmlname(raServerCtmlName);
			List<AdminCert> adminCertList = adminDao.find(adminCertExample);
			// The serial is first searched among certificates from the first RA-server template,
			// then among those from the second if it was not found there. Serials are compared
			// exactly, including case.
			for (AdminCert adminCertObj : adminCertList) {
				if (raBaseDn.getCertsn().equals(adminCertObj.getCertsn())) {
					adminCert = adminCertObj;
					haveAppled = true;
					break;
				}
			} 
			if (!haveAppled) {
				if (raServerCtmlName1 != null && !"".equals(raServerCtmlName1)) {
					adminCertExample = new AdminCert();
					adminCertExample.setCtmlname(raServerCtmlName1);
					adminCertList = adminDao.find(adminCertExample);
					for (AdminCert adminCertObj : adminCertList) {
						if (raBaseDn.getCertsn().equals(adminCertObj.getCertsn())) {
							adminCert = adminCertObj;
							haveAppled = true;
							break;
						}
					}
				}
			}
			adminInfo.setHaveAppled(haveAppled);
			// With no issued certificate, the status is "apply" and authorized is forced to false
			// even when rights exist.
			if (!haveAppled) {//ra未申请证书
				adminInfo.setCertStatus("apply"); //未申请
				adminInfo.setAuthorized(false);//无权限
			} else {
				// Only the five statuses listed are copied. Any other value leaves the entry's
				// certStatus at its default while the subject is still set.
				if ("Use".equals(adminCert.getCertstatus())) {//使用中
					adminInfo.setCertStatus("Use");
				}
				if ("Hold".equals(adminCert.getCertstatus())) {//挂起
					adminInfo.setCertStatus("Hold");
				}
				if ("Undown".equals(adminCert.getCertstatus())) {
					adminInfo.setCertStatus("Undown");//未下载
				}
				if ("Revoke".equals(adminCert.getCertstatus())) {//已注销
					adminInfo.setCertStatus("Revoke");
				}
				if ("UndownRevoke".equals(adminCert.getCertstatus())) {
					adminInfo.setCertStatus("UndownRevoke");//未下载已注销
				}
				adminInfo.setSubject(adminCert.getSubject());

			}
			adminInfoList.add(adminInfo);
		}
		return adminInfoList;
	}

	/**
	 * 根据指定的序列号获取程序内存中该管理员的详细信息.
	 * @param adminCertSn String型.单个用户的证书序列号.
	 * @return AdminInfo型. 指定用户的详细信息.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public AdminInfo getAdminInfo(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// A serial with no cached certificate gives an empty AdminInfo rather than null, unlike
		// getAdminCertInfoWithOutRole.
		AdminCert adminCert = cachePrivilegeData.getAdminCert(adminCertSn);
		AdminInfo adminInfo = new AdminInfo();
		if (adminCert != null) {
			adminInfo.setSn(adminCert.getCertsn());
			adminInfo.setSubject(adminCert.getSubject());
			List<RoleInfo> temproleInfo = new ArrayList();
			temproleInfo = cachePrivilegeData.getAdminRoleBySn(adminCertSn);

			// Roles and rights are copied into new lists, so the caller can change or sort the
			// result without altering the cached lists.
			List<RoleInfo> roleInfo = new ArrayList();
			if (temproleInfo != null) {
				for (RoleInfo roleInfo2 : temproleInfo) {
					roleInfo.add(roleInfo2);
				}
			}
			if (roleInfo != null) {
				adminInfo.setRoles(roleInfo);
			} else {
				roleInfo = new ArrayList();
				adminInfo.setRoles(roleInfo);
			}
			List<CertTemplateInfo> temp_certTemplateInfoList = new ArrayList();
			temp_certTemplateInfoList = cachePrivilegeData.getCertRightsBySn(adminCertSn);
			List<CertTemplateInfo> certTemplateInfoList = new ArrayList();
			if (temp_certTemplateInfoList != null) {
				for (CertTemplateInfo certTemplateInfo : temp_certTemplateInfoList) {
					certTemplateInfoList.add(certTemplateInfo);
				}
			}
			if (certTemplateInfoList != null) {
				// Only the copy is sorted, using CertTemplateInfoComparator; the cached order
				// stays as loaded.
				Collections.sort(certTemplateInfoList, new CertTemplateInfoComparator());
			} else {
				certTemplateInfoList = new ArrayList();
			}
			adminInfo.setCertrights(certTemplateInfoList);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + adminInfo);
		return adminInfo;
	}

	/**
	 * 获取用户角色信息列表.<br>
	 * 本实现始终返回null.
	 * @param adminCert AdminCert对象.
	 * @return ArrayList<RoleInfo>型.始终为null.
	 */
	public ArrayList<RoleInfo> getRoleList(AdminCert adminCert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminCert adminCert=" + adminCert);
		// Cached role data is read through getRoleListID and CachePrivilegeData instead; this
		// method does not look anything up.
		ArrayList<RoleInfo> roleList = null;

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArrayList<RoleInfo>=" + roleList);
		return roleList;
	}

	/**
	 * 根据用户构建角色信息列表.
	 * @param adminCert AdminCert对象.
	 * @return ArrayList<RoleInfo>型.获取到的指定用户的角色信息清单.
	 */
	protected ArrayList<RoleInfo> getRoleListID(AdminCert adminCert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminCert adminCert=" + adminCert);
		// A certificate with no role set yields an empty list, never null, which the size checks
		// in initCache rely on.
		ArrayList<RoleInfo> roleList = new ArrayList<RoleInfo>();
		Set<Role> adminRoleSet = adminCert.getRoles();
		if (adminRoleSet != null) {
			for (Role role : adminRoleSet) {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setRoleId(role.getRoleId());
				roleInfo.setRoleName(role.getRoleName());
				roleInfo.setRoleDesc(role.getRoleDesc());
				roleList.add(roleInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArrayList<RoleInfo>="
				+ roleList);
		return roleList;
	}

	/**
	 * 根据用户构建证书模板信息列表.
	 * 
	 * @param adminCert AdminCert对象.
	 * @param decide String型.为"init"时加入全部证书模板,否则过滤掉RA管理员证书模板.
	 * @return ArrayList<CertTemplateInfo>型.获取到的指定用户的证书模板信息清单.
	 */
	protected ArrayList<CertTemplateInfo> getCertTemplateInfo(AdminCert adminCert, String decide) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminCert adminCert=" + adminCert +
				", String decide=" + decide);
		// A null rights set yields an empty list.
		ArrayList<CertTemplateInfo> certTemplateInfoList = new ArrayList<CertTemplateInfo>();
		CertTemplateInfo certTemplateInfo;
		Set<CertRights> certRights = adminCert.getCertRights();
		if (certRights != null) {
			for (CertRights certright : certRights) {
				certTemplateInfo = new CertTemplateInfo();
				certTemplateInfo.setCtmlname(certright.getCtmlname());
				certTemplateInfo.setBasedn(certright.getBasedn());
				// 判断是否是初始化证书模板权限信息
				if ("init".equalsIgnoreCase(decide)) {
					certTemplateInfoList.add(certTemplateInfo);
				} else {
					InternalConfig internalConfig = InternalConfig.getInstance();
					String raAdminCtmlName = internalConfig.getValue("R16");
					String ra502AdminCtmlName = internalConfig.getValue("R83");
					
					if (!certright.getCtmlname().equalsIgnoreCase(raAdminCtmlName) 
							&& !certright.getCtmlname().equalsIgnoreCase(ra502AdminCtmlName)) {
						certTemplateInfoList.add(certTemplateInfo);
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArrayList<CertTemplateInfo>="
				+ certTemplateInfoList);
		return certTemplateInfoList;
	}

	
	/**
	 * 根据指定的序列号获取程序内存中该管理员的详细信息.
	 * @param adminCertSn String型.单个用户的证书序列号.
	 * @return AdminInfo型.指定用户的详细信息.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public AdminInfo getAdminCertInfoWithOutRole(String adminCertSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// Unlike getAdminInfo, an uncached serial returns null here.
		AdminCert adminCert = cachePrivilegeData.getAdminCert(adminCertSn);
		AdminInfo adminInfo = null;
		if (adminCert == null) {
			return null;
		}
		adminInfo = new AdminInfo();
		adminInfo.setSn(adminCert.getCertsn());
		adminInfo.setSubject(adminCert.getSubject());
		adminInfo.setCtmlName(adminCert.getCtmlname());
		adminInfo.setStatus(adminCert.getCertstatus());
		if (adminCert != null) {
			// Authorized is judged from the roles carried on the cached certificate object, not
			// from the role cache that setAdmin updates.
			if (adminCert.getRoles() != null && adminCert.getRoles().size() > 0) {
				adminInfo.setAuthorized(true);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + adminInfo);
		return adminInfo;
	}

	
	/**
	 * 获取管理员信息清单.
	 * @return List型.包含所有管理员的信息清单.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List<AdminInfo> getAdminList() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ArrayList<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
		String certAdminName = null;
		AdminCert adminCert = null;
		AdminInfo adminInfo;
		// Only serials in nameList are listed, so Hold certificates and uncached ones are left
		// out. Each listed serial must still have a cached certificate for the field reads below.
		for (int i = 0; i < nameList.size(); i++) {
			certAdminName = nameList.get(i);
			adminCert = cachePrivilegeData.getAdminCert(certAdminName);
			adminInfo = new AdminInfo();
			adminInfo.setSn(adminCert.getCertsn());
			adminInfo.setSubject(adminCert.getSubject());
			adminInfo.setStatus(adminCert.getCertstatus());
			List role = cachePrivilegeData.getAdminRoleBySn(certAdminName);
			if (role != null && role.size() > 0) {
				adminInfo.setAuthorized(true);
			}
			// The cached role list is attached as it is, not copied, so changes made by the caller
			// reach the cache.
			adminInfo.setRoles(role);
			adminInfoList.add(adminInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<AdminInfo>=" + adminInfoList);
		return adminInfoList;
	}
	
	/**
	 * 根据序列号查询证书模板权限信息.
	 * @param adminCertSn String型.单个用户的证书序列号.
	 * @return List<CertTemplateInfo>型.该用户具有的证书模板权限对象集合.
	 */
	public List<CertTemplateInfo> getAuthorizedTemplateList(String adminCertSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		// The cached list is returned directly and may be null for an unknown serial.
		List<CertTemplateInfo> certrights = cachePrivilegeData.getCertRightsBySn(adminCertSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CertTemplateInfo>=" +
				certrights);
		return certrights;
	}
	
	/**
	 * 根据用户证书序列号和证书模板名称查询baseDN. <br>
	 * <br>
	 * @param adminCertSn String型.单个用户的证书序列号.
	 * @param ctmlName String型.指定的证书模板名称.
	 * @return List型.指定证书模板所对应的baseDN.
	 */
	public List getCertTemplateInfoBaseDn(String adminCertSn, String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn + 
				", String ctmlName=" + ctmlName);
		List ctmlBaseDNList = new ArrayList();
		// The super administrator gets the CA's configured base DN. String.valueOf turns a null
		// base DN into the text "null".
		if (getSuperAdminCert().equalsIgnoreCase(adminCertSn)) {
			//如果是超级管理员,则返回CA配置中的baseDN
			String tempBaseDn = CAConfigBean.getInstance().getBaseDN();
			String baseDn = new StringBuilder(String.valueOf(tempBaseDn)).toString();
			ctmlBaseDNList.add(baseDn);
		} else {
			// Every base DN recorded for the exact template name (case-sensitive) is returned, so
			// an administrator with two rights on one template gets two entries, which may include
			// the text "null".
			List list = getAuthorizedTemplateList(adminCertSn);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					CertTemplateInfo certTemplateInfo = (CertTemplateInfo) list
							.get(i);
					if (certTemplateInfo.getCtmlname().equals(ctmlName)) {
						String baseDN = certTemplateInfo.getBasedn();
						ctmlBaseDNList.add(baseDN);
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + ctmlBaseDNList);
		return ctmlBaseDNList;
	}
	
	/**
	 * 获取证书模板名称列表,以备界面展现.<br>
	 * 如果当前管理员是超级用户,则获取所有证书模板.<br>
	 * 如果不是超级用户,则根据其拥有的权限返回所拥有此权限的证书模板名称.<br>
	 * <br>
	 * @param adminCertSn String型.当前管理员证书序列号.
	 * @return List型.当前管理员拥有的证书模板名称.
	 */
	public List getCertTemplateInfoCtmlName(String adminCertSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminCertSn=" + adminCertSn);
		List ctmlList = new ArrayList();
		// The super administrator gets every template name from ctmlBusiness. If that call throws,
		// the error is logged and the list is returned empty.
		if (getSuperAdminCert().equalsIgnoreCase(adminCertSn)) {
			//当前管理员是超级管理员从证书模板管理器中获取所有证书模板
			try {
				String[] temp=ctmlBusiness.getCtmlNameList();
				for(String string:temp){
					ctmlList.add(string);
				}
			} catch (Exception e) {
				log.error("", e);
			}
		} else {
			// Other administrators get each template name from their rights once, in first-seen
			// order; isHave filters out repeated names.
			List list = getAuthorizedTemplateList(adminCertSn);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					CertTemplateInfo certTemplateInfo = (CertTemplateInfo) list
							.get(i);
					if (!isHave(certTemplateInfo.getCtmlname(), ctmlList)) {
						ctmlList.add(certTemplateInfo.getCtmlname());
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + ctmlList);
		return ctmlList;
	}
	
	/**
	 * 该方法用于 getCertTemplateInfoCtmlName(String).<br>
	 * 判断当前ctmlList列表中是否已经包含该证书模板.<br>
	 * <br>
	 * @param ctmlName String型.证书模板名称.
	 * @param ctmlList List型.证书模板名称列表.
	 * @return boolean型.ctmlName描述的证书模板名称是否包含在证书模板名称列表中.
	 */
	private boolean isHave(String ctmlName, List ctmlList) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ctmlName=" + ctmlName
				+ ", List ctmlList=" + ctmlList);
		// A null name or an empty or null list gives false; matching uses equals, so names that
		// differ in case are both added.
		boolean isHave = false;
		if (ctmlList != null && ctmlList.size() > 0 && ctmlName != null) {
			for (int i = 0; i < ctmlList.size(); i++) {
				isHave = ctmlList.get(i).equals(ctmlName);
				if (isHave) {
					break;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + isHave);
		return isHave;
	}

	/**
	 * 该功能用于保存用户的角色授权操作.<br>
	 * 该功能根据传入的AdminInfo对象,根据其中的角色信息,保存该用户<br>
	 * 到角色用户中间表中，更新证书模板权限表.<br>
	 * 并保存用户的角色信息.<br>
	 * <br>
	 * @param admin AdminInfo对象.用于进行角色授权操作的该管理员的信息.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void setAdmin(AdminInfo admin) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminInfo admin=" + admin);
		String adminSn = admin.getSn();
		List<RoleInfo> cacheRoleList = new ArrayList();
		List<RoleInfo> rolelist = admin.getRoles();
		
		// 更新用户角色表
		adminDBManager.setAdmin(admin);

		// Each given role has its name and description filled from the roleList loaded by
		// initCache, matched by id ignoring case. Role ids not found there keep the caller's
		// values, and the caller's RoleInfo objects themselves are modified.
		for(RoleInfo roleinfo : rolelist ){
			for (Role role : roleList) {
				if (roleinfo.getRoleId().equalsIgnoreCase(role.getRoleId())) {
					roleinfo.setRoleDesc(role.getRoleDesc());
					roleinfo.setRoleName(role.getRoleName());
				}
			}
			cacheRoleList.add(roleinfo);
		}
		List<CertTemplateInfo> certTemplateList = admin.getCertrights();
		// Each template right is saved with the current time. An empty base DN is rewritten to the
		// text "null" on the caller's object, so the cache and the database both hold "null",
		// which isPass treats as unrestricted.
		for (CertTemplateInfo certTemplateInfo : certTemplateList) {
			CertRights certRights = new CertRights();
			certRights.setSn(adminSn);
			certRights.setCtmlname(certTemplateInfo.getCtmlname());
			certRights.setCreatetime(JITTime.getLongSysCurDateTime());
			if (certTemplateInfo.getBasedn().equalsIgnoreCase("")) {
				certTemplateInfo.setBasedn("null");
			}
			certRights.setBasedn(certTemplateInfo.getBasedn());
			certTemplateRightsDao.save(certRights);
		}
		

		// 角色缓存数据更新.
		cachePrivilegeData.addCacheAdmin(adminSn, cacheRoleList);
		
		// 证书模板权限表缓存
		cachePrivilegeData.addCacheCertRights(adminSn, certTemplateList);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取管理员的权限点列表List对象.<br>
	 * 如证书未使用则不分配权限点.<br>
	 * 
	 * @param adminSn String型.单个用户证书序列号.
	 * @return List型.根据adminSn检索到的权限点列表封装成PrivilegePoint对象集合.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List getAdminPrivilegePoint(String adminSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		ArrayList<PrivilegePoint> pointList = new ArrayList<PrivilegePoint>();
		superAdminCert = getSuperAdminCert();
		//如果是超级管理员则直接返回所有权限点
		if (adminSn.equalsIgnoreCase(superAdminCert)) {
			List<PrivilegePoint> tempprivilegePoint = cachePrivilegeData.getPrivilegePointListCache();
			pointList.addAll(tempprivilegePoint);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + pointList);
			return pointList;
		}
		AdminCert adminCert = cachePrivilegeData.getAdminCert(adminSn);
		if (adminCert != null) {
			String status = adminCert.getCertstatus();
			// Only a cached certificate with status "Use" (any case) gets points; any other status
			// returns an empty list.
			if ("Use".equalsIgnoreCase(status)) {
				List<RoleInfo> adminRoleSet;
				// The role map is read while holding the CachePrivilegeData class lock, so this
				// read is serialized with other code that locks on that class.
				synchronized (CachePrivilegeData.class) {
					adminRoleSet = (List) cachePrivilegeData.getAdminRoleCache().get(
							adminCert.getCertsn());
				}
				if (adminRoleSet != null) {
					// Points are collected role by role with no de-duplication, so a point shared
					// by two roles appears twice.
					for (RoleInfo roleInfo : adminRoleSet) {
						String roleId = roleInfo.getRoleId();
						
						List<String> points = cachePrivilegeData.getPointsByRoleId(roleId);
						for (String point : points) {
							PrivilegePoint privilegePoint = new PrivilegePoint();
							privilegePoint.setPrivilegeId(point);
							pointList.add(privilegePoint);
						}
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + pointList);
		return pointList;
	}

	/**
	 * 获取权限认证标识.
	 * @return boolean型.是否需要权限认证.
	 */
	public static boolean isPrivilegeFlag() {
		// The value is static and shared with isPass, enableAuthorize and disableAuthorize.
		return privilegeFlag;
	}

	/**
	 * 设置权限认证标识.
	 * @param privilegeFlag boolean型.是否需要权限认证.
	 */
	public static void setPrivilegeFlag(boolean privilegeFlag) {
		AdminMemManagerImpl.privilegeFlag = privilegeFlag;
	}
	
	/**
	 * 获取证书模板管理接口对象实现.<br>
	 * @return ICtmlManager型.该证书模板管理接口对象.
	 */
	public ICtmlManager getCtmlBusiness() {
		return ctmlBusiness;
	}

	/**
	 * 设置证书模板管理接口对象实现.<br>
	 * @param ctmlBusiness ICtmlManager型.该证书模板管理接口对象.
	 */
	public void setCtmlBusiness(ICtmlManager ctmlBusiness) {
		this.ctmlBusiness = ctmlBusiness;
	}

	/**
	 * 刷新服务应用缓存.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void flush() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A flush runs the full initCache, which replaces the static cache object and nameList.
		this.initCache();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 更新RaBaseDn的序列号
	 * @param oldSn  String型.ra管理员的原序列号.
	 * @param newSn  String型.ra管理员的新序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void updateRaBaseDnString(String oldSn, String newSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oldSn=" + oldSn +
				", String newSn=" + newSn);
		// The rename is sent to the database manager, then updateRaBaseDnAdminCert drops the
		// cached roles under the old serial.
		adminDBManager.updateRaBaseDnString(oldSn, newSn);
		this.updateRaBaseDnAdminCert(oldSn, newSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 更新RaBaseDn的序列号,并从缓存中移除原管理员的角色信息
	 * @param oldSn     String型.ra管理员的原序列号.
	 * @param newSn     String型.ra管理员的新序列号.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	private void updateRaBaseDnAdminCert(String oldSn, String newSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oldSn=" + oldSn +
				", String newSn=" + newSn);
		adminDBManager.updateRaBaseDnString(oldSn, newSn);
		// Only cached roles are removed; template rights and the certificate stay cached under the
		// old serial.
		this.cachePrivilegeData.removeCacheAdmin(oldSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取管理员角色信息列表.本实现始终返回null.
	 * @return List型.始终为null.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List<Role> getRoleList() throws IDAException {
		// Roles are read from adminDBManager by initCache; this in-memory implementation returns
		// null.
		return null;
	}

	/**
	 * 获取权限点列表.本实现始终返回null.<br>
	 * @return List型.始终为null.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List<PrivilegePoint> getPointList() throws IDAException {
		// Privilege points are served from the cache; the list itself comes from
		// adminDBManager.getPointList during initCache.
		return null;
	}
	
	/**
	 * 删除ctml实例名称
	 * @param ctmlname  List<String>型.待删除的证书模板实例名称.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public void deleteCtmlName(List<String> ctmlname) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<String> ctmlname=" + ctmlname);
		// After the database delete, the whole cache is rebuilt, so rights that pointed at the
		// deleted templates disappear from memory.
		adminDBManager.deleteCtmlName(ctmlname);
		this.flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 设置超级管理员证书序列号.
	 * @param superAdminCert String,超级管理员证书序列号.
	 */
	public void setSuperAdminCert(String superAdminCert) {
		// isPass and getAdminPrivilegePoint overwrite this field from getSuperAdminCert on each
		// call.
		this.superAdminCert = superAdminCert;
	}

	/**
	 * 获取管理员信息管理实现对象(DB实现)
	 * @return 管理员信息管理实现对象(DB实现)
	 */
	public AdminManager getAdminDBManager() {
		return adminDBManager;
	}

	/**
	 * 设置管理员信息管理实现对象(DB实现)
	 * @param adminDBManager 管理员信息管理实现对象(DB实现)
	 */
	public void setAdminDBManager(AdminManager adminDBManager) {
		this.adminDBManager = adminDBManager;
	}

	/**
	 * 获取管理员证书DAO接口对象实现
	 * @return 管理员证书DAO接口对象实现
	 */
	public IAdminCertDAO getAdminDao() {
		return adminDao;
	}

	/**
	 * 设置管理员证书DAO接口对象实现
	 * @param adminDao 管理员证书DAO接口对象实现
	 */
	public void setAdminDao(IAdminCertDAO adminDao) {
		this.adminDao = adminDao;
	}

	/**
	 * 获取证书模板权限DAO接口对象实现
	 * @return 证书模板权限DAO接口对象实现
	 */
	public ICertRightsDAO getCertTemplateRightsDao() {
		return certTemplateRightsDao;
	}

	/**
	 * 设置证书模板权限DAO接口对象实现
	 * @param certTemplateRightsDao 证书模板权限DAO接口对象实现
	 */
	public void setCertTemplateRightsDao(ICertRightsDAO certTemplateRightsDao) {
		this.certTemplateRightsDao = certTemplateRightsDao;
	}

	/**
	 * 获取RA列表.本实现始终返回null.
	 * @return List型.始终为null.
	 * @throws IDAException 证书管理中的异常,详情参看IDAException
	 */
	public List<RaBaseDn> getRAList() throws IDAException {
		// RA records are read through adminDBManager.getRAList, as getRAAdminList does; this
		// in-memory implementation returns null.
		return null;
	}

}
