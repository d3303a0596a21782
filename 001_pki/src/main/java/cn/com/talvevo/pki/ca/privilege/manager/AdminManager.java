package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for administrator, role, privilege point and RA base DN lookups plus authorization
 * checks. The factory obtains it from the Spring bean "adminMemManager", and initCache and flush
 * exist to load and refresh cached privilege data, so callers should refresh after changes that
 * bypass this interface. The getRoleList overload taking an AdminCert, getSuperAdminCert,
 * enableAuthorize and disableAuthorize declare no IDAException, unlike the other methods.
 */
public interface AdminManager {

	/**
	 * 初始化Admin缓存
	 */
	public void initCache() throws IDAException;

	/**
	 * 返回管理员列表
	 */
	public List<AdminInfo> getAdminList() throws IDAException;

	/**
	 * 返回RA列表
	 */
	public List<RaBaseDn> getRAList() throws IDAException;

	/**
	 * 返回RA管理员列表
	 */
	public List<RAAdminInfo> getRAAdminList() throws IDAException;

	/**
	 * 返回签发(角色)模板列表
	 */
	public List<Role> getRoleList() throws IDAException;;

	/**
	 * 根据登录管理员证书返回该证书的角色列表
	 * 
	 * @param adminCert
	 *            登录管理员证书
	 * @return 管理员角色列表
	 */
	public ArrayList<RoleInfo> getRoleList(AdminCert adminCert);

	/**
	 * 返回权限点列表
	 */
	public List<PrivilegePoint> getPointList() throws IDAException;

	/**
	 * 绑定管理员与管理员证书及权限
	 * 
	 * @param adminInfo
	 */
	public void setAdmin(AdminInfo adminInfo) throws IDAException;

	/**
	 * 获取某一管理员证书信息(只包含权限)
	 * 
	 * @param adminId
	 * @return AdminInfo
	 */
	public AdminInfo getAdminInfo(String adminId) throws IDAException;

	/**
	 * 更新管理员信息
	 * 
	 * @param adminCert
	 * @param adminId
	 */
	public void updateAdmin(AdminCert adminCert, String adminId)
			throws IDAException;

	/**
	 * 添加管理员证书信息
	 * 
	 * @param adminCert
	 */
	public void addAdmin(AdminCert adminCert) throws IDAException;

	/**
	 * 挂起管理员证书
	 * 
	 * @param adminId
	 */
	public void holdAdmin(String adminId) throws IDAException;

	/**
	 * 解挂管理员证书
	 * 
	 * @param adminId
	 */
	public void unHoldAdmin(String adminId) throws IDAException;

	/**
	 * 获取管理员证书信息(不包括角色)
	 * 
	 * @param adminId
	 */
	public AdminInfo getAdminCertInfoWithOutRole(String adminId)
			throws IDAException;

	/**
	 * 删除管理员
	 * 
	 * @param adminId
	 */
	public void deleteAdmin(String adminId) throws IDAException;

	/**
	 * 根据ctmlName删除RoleCtml表
	 * 
	 * @param ctmlName
	 */
	public void deleteRoleCtml(String ctmlName) throws IDAException;

	/**
	 * 获得超级管理员证书
	 * 
	 * @return 证书链
	 */
	public String getSuperAdminCert();

	/**
	 * 删除证书模板的同时，需要删除相关权限与之对应的关联权限
	 * 
	 * @param names
	 *            要删除的角色名称集合
	 * @throws IDAException
	 */
	public void deleteCtmlName(List<String> names) throws IDAException;

	/**
	 * 判断是否有该权限
	 * 
	 * @return true 有该权限 false 没有该权限
	 */
	public boolean isPass(String adminId, String dn) throws IDAException;

	/**
	 * 判断用户是否具有某一个角色中的某一个权限
	 * 
	 * @param id
	 *            管理员证书ID
	 * @param ctmlName
	 *            模板名称
	 * @param dn
	 *            管理员证书对应的权限名称
	 */
	public boolean isPass(String id, String ctmlName, String dn)
			throws IDAException;

	/**
	 * 根据dn返回该Dn权限的签发列表
	 * 
	 * @param dn
	 */
	public List getAuthorizedTemplateList(String dn) throws IDAException;

	/**
	 * 返回某一角色的信息 说明：在查询更新或者签发证书的时候，需要判定证书是否具有该模板的权限，那么需要根据模板名称去关联查询。
	 * 
	 * @param ctmlName
	 */
	public List getCertTemplateInfoCtmlName(String ctmlName)
			throws IDAException;

	/**
	 * 如果基于域管理的基DN列表为空但需要查询某项权限对应的角色，那么需要返回一个基于所有域的角色信息
	 * 
	 * @param baseDN
	 * @param dn
	 */
	public List getCertTemplateInfoBaseDn(String baseDN, String dn)
			throws IDAException;

	/**
	 * 开启权限控制
	 */
	public void enableAuthorize();

	/**
	 * 关闭权限控制
	 */
	public void disableAuthorize();

	/**
	 * 返回管理员的权限点列表
	 * 
	 * @param AdminId
	 *            管理员Id
	 * @return 权限点列表
	 */
	public List getAdminPrivilegePoint(String AdminId) throws IDAException;

	/**
	 * 修改ra基DN设置
	 */
	public void updateRaBaseDnString(String raId, String baseDnString)
			throws IDAException;

	/**
	 * 刷新权限系统缓存
	 */
	public void flush() throws IDAException;
}
