/*
 * Keeps administrator certificates, their role relations and their certificate-template rights,
 * using DAOs and a PersistentHelper supplied through setters. The list and delete methods query
 * admin certificates by the template name stored under InternalConfig key "R13". They then split
 * the results by whether a certificate holds the RA server role
 * (PrivilegeConstant.ROLERASERVERID). Writes go through persistentHelper or raBaseDnDao;
 * updateAdmin builds HQL text and passes each serial through escapeHqlLiteral first. Many
 * interface methods are empty or return a fixed false or null, and most methods log a BEGIN line
 * with the inputs and an END line with the elapsed milliseconds.
 */
package cn.com.talvevo.pki.ca.privilege.manager.impl;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.IPrivilegePointDAO;
import cn.com.talvevo.pki.ca.privilege.dao.IRaBaseDnDAO;
import cn.com.talvevo.pki.ca.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.ca.privilege.dao.impl.PersistentHelper;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminRoleRelation;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminManagerImpl implements AdminManager {

	private static final Logger log = LoggerFactory
			.getLogger(AdminManagerImpl.class);

	/**
	 * Queried by example in deleteAdmin, getRAAdminList and getAdminList to find admin
	 * certificates and their role sets.
	 */
	private IAdminCertDAO adminDao;

	/**
	 * Read only by the no-argument getRoleList, which returns every role.
	 */
	private IRoleDAO roleDao;

	/**
	 * Performs all role-relation and cert-rights deletes, saves and HQL updates, so deleteAdmin,
	 * updateAdmin, setAdmin and deleteCtmlName need it set.
	 */
	private PersistentHelper persistentHelper;

	private ICertRightsDAO certTemplateRightsDao;

	/**
	 * Looked up by certificate serial in getRAAdminList and updateRaBaseDnString; getRAList
	 * returns its findAll result directly.
	 */
	private IRaBaseDnDAO raBaseDnDao;

	private ICtmlManager ctmlBusiness;

	/**
	 * Read only by getPointList.
	 */
	private IPrivilegePointDAO privilegePointDAO;

	/**
	 * 空实现
	 */
	@Override
	public void initCache() throws IDAException {
	}

	/**
	 * 空实现
	 */
	@Override
	public void disableAuthorize() {
	}

	/**
	 * 空实现
	 */
	@Override
	public void enableAuthorize() {
	}

	/**
	 * 得到超级管理员证书sn
	 * 
	 * @return String 超级管理员证书sn，不存在时返回null
	 */
	@Override
	public String getSuperAdminCert() {

		// The start time is subtracted at each return point so the END log line reports elapsed
		// milliseconds.
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:");

		// The manager comes from a factory on each call rather than from an injected field, so
		// this method works even if no setter has been called.
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert superAdminCert = systemCertManager
				.getSuperAdminCert();
		// If no super admin system certificate exists, the method logs and returns null instead of
		// a serial.
		if (superAdminCert != null) {
			String returnString = superAdminCert.getCertSN();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
		return null;
	}

	/**
	 * 功能点授权验证，当前始终返回false
	 * 
	 * @param operation
	 *            功能ID
	 * @param adminCertSn
	 *            证书Sn
	 * @return boolean 始终为false
	 * @throws IDAException
	 */
	@Override
	public boolean isPass(String operation, String adminCertSn)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "String operation=" + operation + ", "
				+ "String adminCertSn=" + adminCertSn);

		// Neither argument is used in the result; both are only written to the log.
		boolean returnb = false;
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime)
				+ " OUTPARAM:boolean=" + returnb);
		return returnb;
	}

	/**
	 * 验证证书模板功能权限，当前始终返回false
	 * 
	 * @param ctmlName
	 *            证书模板名称
	 * @param subject
	 *            证书主题
	 * @param adminCertSn
	 *            管理员证书序列号
	 * @return boolean 始终为false
	 * @throws IDAException
	 */
	@Override
	public boolean isPass(String ctmlName, String subject, String adminCertSn)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "String ctmlName=" + ctmlName + ", "
				+ "String subject=" + subject + ", " + "String adminCertSn="
				+ adminCertSn);

		// As with the two-argument isPass, the inputs are only logged and no DAO is consulted.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
		return false;
	}

	/**
	 * 删除管理员的角色关系（RA管理员的角色关系保留）以及其所有证书模板权限，
	 * 处理中的异常会抛给调用者
	 * 
	 * @param adminCertSn
	 *            管理员证书sn
	 * @throws IDAException
	 */
	@Override
	public void deleteAdmin(String adminCertSn) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn);

		try {
			// The example certificate carries only the template name, so the query returns every
			// admin certificate issued under the R13 template.
			AdminCert adminCertExample = new AdminCert();
			adminCertExample.setCtmlname(InternalConfig.getInstance().getValue("R13"));
			List<AdminCert> adminCertList = adminDao.find(adminCertExample);
			
			// isRA becomes true only when some certificate in the list has serial equal to
			// adminCertSn and also holds the RA server role. For example, with cert A holding the
			// RA role and cert B holding another role, deleting "A" keeps A's role rows, while
			// deleting "B" removes B's. The break leaves only the inner loop, but once isRA is set
			// it is never cleared.
			boolean isRA = false;
			if(adminCertList!=null&&adminCertList.size()>0){

				for(AdminCert adminCert:adminCertList){
					
					if(adminCert.getRoles()!=null&&adminCert.getRoles().size()>0){
						for(Iterator iterator=adminCert.getRoles().iterator();iterator.hasNext();){
							Role role = (Role)iterator.next();
							
							// If a null adminCertSn reaches this call after a role id matches, it
							// throws NullPointerException, which the catch below wraps in
							// RuntimeException.
							if(role.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)&&adminCertSn.equals(adminCert.getCertsn())){
								isRA = true;
								break;
							}
						}
					}
				}
			}
			
			// RA admins keep their role relations, while certificate template rights are deleted
			// for every admin. Any exception in this block is passed on, so the caller sees
			// a failure.
			if (!isRA)persistentHelper.deleteAllRoleByAdminCertSn(adminCertSn);
			// This runs for RA and non-RA admins alike, after the optional role delete.
			persistentHelper.deleteAllCertRightsByAdminCertSn(adminCertSn);
		} catch (Exception e) {
			// IDAException is rethrown unchanged and anything else is wrapped in RuntimeException;
			// in both cases the END log line is not written.
			if (e instanceof IDAException) {
				throw (IDAException) e;
			}
			throw new RuntimeException(e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 空实现
	 * 
	 * @throws IDAException
	 */
	@Override
	public void deleteRoleCtml(String adminCertSn) throws IDAException {
	}

	/**
	 * 空实现
	 * 
	 * @param adminCert
	 *            管理员证书
	 * @throws IDAException
	 */
	@Override
	public void addAdmin(AdminCert adminCert) throws IDAException {
	}

	/**
	 * 空实现
	 * 
	 * @param adminCertSn
	 *            管理员证书sn
	 * @throws IDAException
	 */
	@Override
	public void holdAdmin(String adminCertSn) throws IDAException {
	}

	/**
	 * 空实现
	 * 
	 * @param adminCertSn
	 *            管理员证书sn
	 * @throws IDAException
	 */
	@Override
	public void unHoldAdmin(String adminCertSn) throws IDAException {
	}

	/**
	 * 更新管理员证书SN: 把AdminRoleRelation、CertRights、RaBaseDn中的
	 * 旧SN(oldAdminCertSn) 更新为 新SN(newAdminCert.getCertsn())
	 * 判别策略(根据旧SN查找RaBaseDn) 1、查找到 then 为新SN增加一条RA角色(1003)关系
	 * 2、查找不到 then 把AdminRoleRelation中的旧SN更新为新SN
	 * 
	 * @param newAdminCert
	 *            新的管理员证书
	 * @param oldAdminCertSn
	 *            旧管理员证书
	 * @throws IDAException
	 */
	@Override
	public void updateAdmin(AdminCert newAdminCert, String oldAdminCertSn)
			throws IDAException {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "AdminCert newAdminCert="
				+ newAdminCert + ", " + "String oldAdminCertSn="
				+ oldAdminCertSn);

		// The RaBaseDn lookup must happen before the RaBaseDn update below, because that update
		// replaces the old serial and a later lookup by oldAdminCertSn would find nothing.
		RaBaseDnManager raBaseDnManager = RaBaseDnFactory
				.newInstance();
		RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(oldAdminCertSn);
		// When RaBaseDn is null, existing relation rows are moved to the new serial. Otherwise a
		// fresh RA role row is added, and rows under the old serial are left as they are.
		if (raBaseDn == null) {// 分权的角色是更新管理员证书
			// 更换管理员角色表
			String excuteUpdateHql = "update AdminRoleRelation model set model.certSn = '"
					+ escapeHqlLiteral(newAdminCert.getCertsn())
					+ "' where model.certSn='" + escapeHqlLiteral(oldAdminCertSn) + "'";
			// Quotes are doubled inside the literal, so a serial such as O'x is written as 'O''x'
			// and cannot end the string early.
			persistentHelper.excuteUpdateHql(excuteUpdateHql);
		} else {// RA的角色是插入新的管理员对应关系表
			AdminRoleRelation adminRoleRelation = new AdminRoleRelation();
			adminRoleRelation.setCertSn(newAdminCert.getCertsn());
			adminRoleRelation.setRoleId(PrivilegeConstant.ROLERASERVERID);
			// Only this RA branch records a signServer, taken from the id of the RaBaseDn found
			// for the old serial.
			adminRoleRelation.setSignServer(raBaseDn.getId());
			persistentHelper.save(adminRoleRelation);
		}

		// 更换模板权限表
		String excuteUpdateHqlCertTemplate = "update CertRights  model set model.sn = '"
				+ escapeHqlLiteral(newAdminCert.getCertsn())
				+ "' where model.sn='"
				+ escapeHqlLiteral(oldAdminCertSn) + "'";
		// Template rights move to the new serial in both branches.
		persistentHelper.excuteUpdateHql(excuteUpdateHqlCertTemplate);

		// 更换ra_basedn表的CertSn字段为新值
		String excuteUpdateHqlRaAdminBaseDn = "update RaBaseDn model set model.certsn = '"
				+ escapeHqlLiteral(newAdminCert.getCertsn())
				+ "' where model.certsn='"
				+ escapeHqlLiteral(oldAdminCertSn) + "'";
		// Any RaBaseDn rows for the old serial now point at the new serial, so getRAAdminList and
		// deleteAdmin see the RA under the new certificate.
		persistentHelper.excuteUpdateHql(excuteUpdateHqlRaAdminBaseDn);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 转义HQL字符串字面量中的单引号
	 */
	private static String escapeHqlLiteral(String value) {
		// Each single quote becomes two, so "a'b" becomes "a''b". A null is returned as null, and
		// string concatenation then writes the word null into the HQL.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查询管理员信息，当前始终返回null
	 * 
	 * @param adminCertSn
	 *            管理员证书sn
	 * @return AdminInfo 始终为null
	 * @throws IDAException
	 */
	@Override
	public AdminInfo getAdminInfo(String adminCertSn) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + null);
		return null;
	}

	/**
	 * 拿到管理员证书内部的 role 名称
	 * 
	 * @param adminCert
	 *            管理员证书
	 * @return ArrayList<RoleInfo> 管理员的角色列表
	 */
	@Override
	public ArrayList<RoleInfo> getRoleList(AdminCert adminCert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminCert adminCert=" + adminCert);

		ArrayList<RoleInfo> roleList = new ArrayList<RoleInfo>();
		// A null adminCert throws NullPointerException here; a null role set gives an empty list,
		// so callers never receive null.
		Set<Role> adminRoleSet = adminCert.getRoles();
		if (adminRoleSet != null) {
			for (Role role : adminRoleSet) {
				// Each Role is copied field by field into a new RoleInfo carrying id, name and
				// description.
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
	 * 拿到管理员证书内部的 role ID，当前始终返回null
	 * 
	 * @param adminCert
	 *            管理员证书
	 * @return ArrayList<String> 始终为null
	 */
	protected ArrayList<String> getRoleListID(AdminCert adminCert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminCert adminCert=" + adminCert);

		long ens2 = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ens2 + " OUTPARAM:ArrayList<String>="
				+ null);
		return null;
	}

	/**
	 * 通过 adminCert 得到证书模板信息，当前始终返回null
	 * 
	 * @param adminCert
	 * @return ArrayList<CertTemplateInfo> 始终为null
	 */
	protected ArrayList<CertTemplateInfo> getCertTemplateInfo(
			AdminCert adminCert, String decide) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminCert adminCert=" + adminCert + ", "
				+ "String decide=" + decide);

		long ens1 = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ens1 + " OUTPARAM:ArrayList<CertTemplateInfo>="
				+ null);
		return null;
	}

	/**
	 * 查询不带角色的管理员信息，当前始终返回null
	 * 
	 * @param adminCertSn
	 *            管理员证书sn
	 * @return AdminInfo 始终为null
	 * @throws IDAException
	 */
	@Override
	public AdminInfo getAdminCertInfoWithOutRole(String adminCertSn)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn);

		long ens = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ens + " OUTPARAM:AdminInfo=" + null);
		return null;
	}

	/* 获得 RA 列表 */
	@Override
	public List<RaBaseDn> getRAList() throws IDAException {
		// Returns the DAO result as it is, with no logging and no filtering.
		return raBaseDnDao.findAll();
	}

	/*
	 * 获得具有RA角色的管理员列表，并标注是否已授权
	 */
	@Override
	public List<RAAdminInfo> getRAAdminList() throws IDAException {
		//通过模板找到具有RA角色的管理员
		AdminCert adminCertExample = new AdminCert();
		// Unlike getAdminList, this query also requires certificate status "Use", so only active
		// certificates can appear.
		adminCertExample.setCtmlname(InternalConfig.getInstance().getValue("R13"));
		adminCertExample.setCertstatus("Use");
		
		List<AdminCert> adminCertList = adminDao.find(adminCertExample);
		ArrayList<RAAdminInfo> adminInfoList = new ArrayList<RAAdminInfo>();
		for (AdminCert adminCert : adminCertList) {
			//Create RAAdminInfo
			RAAdminInfo adminInfo = new RAAdminInfo();
			//RA
			RaBaseDn raBaseDn = this.raBaseDnDao.findById(adminCert.getCertsn());			
			// RA name, base DN and sign server are filled only when a RaBaseDn exists with this
			// certificate serial as its id. An RA admin without one is still listed, but with
			// those fields unset.
			if (raBaseDn != null) {
				adminInfo.setRaBasedn(raBaseDn.getRaBasedn());
				adminInfo.setRaName(raBaseDn.getRaName());
				adminInfo.setSignServer(raBaseDn.getSignServer());
			}
			adminInfo.setSn(adminCert.getCertsn());
			adminInfo.setSubject(adminCert.getSubject());
			// getRoleList builds a fresh list on each call, so it runs up to three times per
			// certificate with the same result.
			adminInfo.setRoles(this.getRoleList(adminCert));

			List role = this.getRoleList(adminCert);
			Iterator it = role.iterator();
			boolean containFlag = false;
			while (it.hasNext()) {
				RoleInfo roleInfo = (RoleInfo) it.next();
				// A role with a null id throws NullPointerException here.
				if (roleInfo.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)) {
					containFlag = true;
					break;
				}
			}

			// Only certificates holding the RA server role are added. A matched RA role means the
			// role list is non-empty, so every added entry is marked authorized.
			if (containFlag) {
				containFlag = false;

				//已经分权的
				if (this.getRoleList(adminCert).size() > 0) {
					adminInfo.setAuthorized(true);
				}
				adminInfoList.add(adminInfo);
			}
		}
		return adminInfoList;
	}

	/**
	 * 获得管理员列表（不含RA管理员）, role_list内容为角色信息
	 * 
	 * @return List<AdminInfo> 管理员列表
	 */
	@Override
	public List<AdminInfo> getAdminList() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		AdminCert adminCertExample = new AdminCert();
		adminCertExample.setCtmlname(InternalConfig.getInstance().getValue("R13"));
		// No status filter is set, so held or inactive certificates are listed too, with their
		// status copied into AdminInfo.
		List<AdminCert> adminCertList = adminDao.find(adminCertExample);
		
		ArrayList<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
		for (AdminCert adminCert : adminCertList) {
			
			// This is the RA test used in deleteAdmin without the serial match. Any certificate
			// holding the RA server role is skipped, which keeps RA admins out of this list.
			boolean isRA = false;
			if(adminCert.getRoles()!=null&&adminCert.getRoles().size()>0){
				for(Iterator iterator=adminCert.getRoles().iterator();iterator.hasNext();){
					Role role = (Role)iterator.next();
					if(role.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
						isRA = true;
						break;
					}
				}
			}
			if (isRA){
				isRA = false;
				continue;
			}
			
			AdminInfo adminInfo = new AdminInfo();
			adminInfo.setSn(adminCert.getCertsn());
			adminInfo.setSubject(adminCert.getSubject());
			//Status
			adminInfo.setStatus(adminCert.getCertstatus());
			adminInfo.setRoles(this.getRoleList(adminCert));
			// Authorized is set only when the certificate has at least one role; a certificate
			// with an empty or null role set leaves the flag unset.
			if (this.getRoleList(adminCert).size() > 0) {
				adminInfo
						.setAuthorized(true);
			}
			adminInfoList.add(adminInfo);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<AdminInfo>="
				+ adminInfoList);
		return adminInfoList;
	}

	/**
	 * 获得管理员已授权的证书模板列表，当前始终返回null
	 * 
	 * @param adminCertSn
	 *            管理员证书Sn
	 * @return List<CertTemplateInfo> 始终为null
	 */
	@Override
	public List<CertTemplateInfo> getAuthorizedTemplateList(String adminCertSn) {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn);

		long ent = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ent + " OUTPARAM:List<CertTemplateInfo>="
				+ null);
		return null;
	}

	@Override
	public List getCertTemplateInfoBaseDn(String adminCertSn, String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn + ", "
				+ "String ctmlName=" + ctmlName);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + null);
		return null;
	}

	/**
	 * 查询管理员拥有的证书模板信息，当前始终返回null
	 * 
	 * @param adminCertSn
	 *            管理员证书SN
	 * @return List 始终为null
	 */
	@Override
	public List getCertTemplateInfoCtmlName(String adminCertSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String adminCertSn=" + adminCertSn);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + null);
		return null;
	}

	/**
	 * 重新设置管理员的角色: 先删除其原有角色关系和证书模板权限, 再保存新的角色关系
	 * 
	 * @param admin
	 *            管理员信息
	 */
	@Override
	public void setAdmin(AdminInfo admin) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AdminInfo admin=" + admin);

		String adminSn = admin.getSn();
		// Deletion comes first, so the saved relations replace the old ones rather than adding to
		// them. Unlike deleteAdmin, this also removes RA role relations, and the deleted template
		// rights are not restored.
		persistentHelper.deleteAllRoleByAdminCertSn(adminSn);
		persistentHelper.deleteAllCertRightsByAdminCertSn(adminSn);

		// The role list is read only after both deletes, so a null list throws
		// NullPointerException once the old rows are already gone.
		List<RoleInfo> rolelist = admin.getRoles();
		for (RoleInfo roleinfo : rolelist) {
			AdminRoleRelation adminRoleRelation = new AdminRoleRelation();
			// New relations carry only serial and role id; no signServer is set, unlike the RA
			// branch of updateAdmin.
			adminRoleRelation.setCertSn(adminSn);
			adminRoleRelation.setRoleId(roleinfo.getRoleId());
			persistentHelper.save(adminRoleRelation);
		}

		long ent = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ent + " ");
	}

	public IAdminCertDAO getAdminDao() {
		return adminDao;
	}

	/**
	 * The DAOs and helper arrive only through these setters, so a method that uses a field that
	 * was never set throws NullPointerException.
	 */
	public void setAdminDao(IAdminCertDAO adminDao) {
		this.adminDao = adminDao;
	}

	public ICertRightsDAO getCertTemplateRightsDao() {
		return certTemplateRightsDao;
	}

	public void setCertTemplateRightsDao(
			ICertRightsDAO certTemplateRightsDao) {
		this.certTemplateRightsDao = certTemplateRightsDao;
	}

	@Override
	public List getAdminPrivilegePoint(String adminSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String adminSn=" + adminSn);

		long ent = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + ent + " OUTPARAM:List=" + null);
		return null;
	}

	/**
	 * 获得所有角色的列表
	 * 
	 * @return List<Role> 所有角色列表
	 * @throws IDAException
	 */
	@Override
	public List<Role> getRoleList() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The DAO list is returned and logged as it is, with no filtering by admin.
		List<Role> roleList = roleDao.findAll();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Role>="
				+ roleList);
		return roleList;
	}

	/**
	 * 获得功能点列表
	 * 
	 * @return List 所有功能点列表
	 * @throws IDAException
	 */
	@Override
	public List<PrivilegePoint> getPointList() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The example has no properties set, so no field narrows the findByExample query.
		PrivilegePoint privilegePointInstance = new PrivilegePoint();
		List<PrivilegePoint> pointList = privilegePointDAO
				.findByExample(privilegePointInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<PrivilegePoint>="
				+ pointList);

		return pointList;
	}

	public IRoleDAO getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(IRoleDAO roleDao) {
		this.roleDao = roleDao;
	}

	public IRaBaseDnDAO getRaBaseDnDao() {
		return raBaseDnDao;
	}

	public void setRaBaseDnDao(IRaBaseDnDAO raBaseDnDao) {
		this.raBaseDnDao = raBaseDnDao;
	}

	public PersistentHelper getPersistentHelper() {
		return persistentHelper;
	}

	public void setPersistentHelper(PersistentHelper persistentHelper) {
		this.persistentHelper = persistentHelper;
	}

	public ICtmlManager getCtmlBusiness() {
		return ctmlBusiness;
	}

	public void setCtmlBusiness(ICtmlManager ctmlBusiness) {
		this.ctmlBusiness = ctmlBusiness;
	}

	/**
	 * 刷新缓存
	 * 
	 * @throws IDAException
	 */
	@Override
	public void flush() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// initCache is empty in this class, so flush here only logs; a subclass that overrides
		// initCache gets it run through flush and deleteCtmlName.
		initCache();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 更新RaBaseDn的证书SN
	 * 
	 * @throws IDAException
	 */
	@Override
	public void updateRaBaseDnString(String oldSn, String newSn)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String oldSn=" + oldSn + ", "
				+ "String newSn=" + newSn);

		// The record is looked up with the old serial as its id, and the branch below also
		// requires its stored certsn to equal oldSn.
		RaBaseDn tempRaBaseDn = raBaseDnDao.findById(oldSn);
		if (tempRaBaseDn != null) {
			String tempCertSn = tempRaBaseDn.getCertsn();
			// When certsn is non-null the first clause is true, so the move happens only when
			// certsn equals oldSn; a record for another serial is left alone.
			if ((tempCertSn != null || tempCertSn.trim().equals(""))
					&& tempCertSn.equals(oldSn)) {
				// 以新SN保存记录并删除原有记录
				RaBaseDn raBaseDn = new RaBaseDn();
				raBaseDn.setCertsn(newSn);
				raBaseDn.setRaBasedn(tempRaBaseDn.getRaBasedn());
				raBaseDn.setId(tempRaBaseDn.getId());
				raBaseDn.setRaName(tempRaBaseDn.getRaName());
				raBaseDnDao.save(raBaseDn);
				raBaseDnDao.delete(tempRaBaseDn);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 按模版名称删除权限点.
	 */
	@Override
	public void deleteCtmlName(List<String> ctmlname) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "List<String> ctmlname=" + ctmlname);

		// Rights for every template name in the list are removed in one helper call before the
		// cache flush.
		persistentHelper.deleteAllCertRightsByCtmlName(ctmlname);
		flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		return;
	}

	public IPrivilegePointDAO getPrivilegePointDAO() {
		return privilegePointDAO;
	}

	public void setPrivilegePointDAO(IPrivilegePointDAO privilegePointDAO) {
		this.privilegePointDAO = privilegePointDAO;
	}
}
