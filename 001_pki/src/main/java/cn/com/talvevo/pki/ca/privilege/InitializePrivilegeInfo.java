/*
 * Seeds the privilege tables with privilege points and with relations linking each point to one of
 * the role ids defined in PrivilegeConstant. Points are saved through privilegePointDao and
 * relations through persistentHelper, and both must be injected through the setters before
 * initialize runs. initialize runs only the privilege-point step and writes no role rows. One
 * point, CTMLGET, is shared by two roles and is saved once, with a relation for each role.
 */
package cn.com.talvevo.pki.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.dao.IPrivilegePointDAO;
import cn.com.talvevo.pki.ca.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.ca.privilege.dao.impl.PersistentHelper;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;
import cn.com.talvevo.pki.ca.privilege.dao.model.RolePrivilegePointRelation;

public class InitializePrivilegeInfo {
	private IRoleDAO roleDao;
	private IPrivilegePointDAO privilegePointDao;
	private PersistentHelper persistentHelper;
	
	@Override
	public String toString() {
		return new StringBuilder("InitializePrivilegeInfo [persistentHelper=").append(persistentHelper).append(", privilegePointDao=").append(privilegePointDao).append(", roleDao=").append(roleDao).append("]").toString();
	}

	/**
	 * Builds four roles keyed by the role id constants, using the same text for name and
	 * description, and saves each through roleDao.
	 */
	private void initRoleData(){
		Role roleCertManage = new Role();
		roleCertManage.setRoleId(PrivilegeConstant.ROLECERTMANAGEID);
		roleCertManage.setRoleName("证书管理角色");
		roleCertManage.setRoleDesc("证书管理角色");
		roleDao.save(roleCertManage);
		
		Role roleCtmlManage = new Role();
		roleCtmlManage.setRoleId(PrivilegeConstant.ROLECTMLMANAGEID);
		roleCtmlManage.setRoleName("模板管理角色");
		roleCtmlManage.setRoleDesc("模板管理角色");
		roleDao.save(roleCtmlManage);
		
		Role roleRAServer = new Role();
		roleRAServer.setRoleId(PrivilegeConstant.ROLERASERVERID);
		roleRAServer.setRoleName("RA服务器角色");
		roleRAServer.setRoleDesc("RA服务器角色");
		roleDao.save(roleRAServer);
		
		Role roleManage = new Role();
		roleManage.setRoleId(PrivilegeConstant.ROLEMANAGEID);
		roleManage.setRoleName("授权管理角色");
		roleManage.setRoleDesc("授权管理角色");
		roleDao.save(roleManage);
	}
	
	private void initPrivilegePointData(){
		// In each row, column 0 is the privilege id stored in both the point and its relation, and
		// column 1 is the display name stored only on the point.
		String[][] certManageFunPointGroup = {
				{"CERTREQUST","申请证书"},
				{"CERTDOWNLOAD","下载证书"},
				{"CERTREQDOWN","申请并下载证书"},
				{"CERTHOLD","冻结证书"},
				{"CERTUNHOLD","解冻证书"},
				{"CERTUPDATE","更新证书"},
				{"CERTREVOKE","注销证书"},
				{"AUTHCODEUPDATE","更新授权码"},
				{"CERTQUERY","查询证书"},
				{"CERTENTITYQUERY","查询证书实体"},
				{"CERTSINGLEQUERY","单证书查询"}
		};
		
		String[][] ctmlManageFunPointGroup = {
				{"CTMLCREATE","添加模板"},
				{"CTMLDELETE","删除模板"},
				{"CTMLMODIFY","修改模板"},
				{"CTMLREVOKE","注销模板"},
				{"CTMLGET","模板查询"},
				{"SELFEXTCREATE","添加自定义扩展"},
				{"SELFEXTDELETE","删除自定义扩展"},
				{"SELFEXTMODIFY","修改自定义扩展"},
				{"SELFEXTREVOKE","注销自定义扩展"},
				{"SELFEXTGET","查询自定义扩展"}
		};
		String[][] roleManageFunPointGroup = {
				{"PRIVILEGEADMINAUTHORIZE","授权管理员"},
				{"PRIVILEGEADMINMODIFY","修改管理员权限"},
				{"PRIVILEGEADMINLISTQUERY","查询管理员"},
				{"PRIVILEGEADMININFOQUERY","查询管理员详细信息"},
				{"PRIVILEGEROLELISTQUERY","查询角色信息"},
				{"CTMLGET","模板查询"}
		};
		// Each of the 11 certificate points is saved once here and linked to the RA server role,
		// so that role gets all of them.
		for(int i=0;i<certManageFunPointGroup.length;i++){			
			PrivilegePoint privilegePoint = new PrivilegePoint();
			RolePrivilegePointRelation rolePrivilegePointRelation = new RolePrivilegePointRelation();
			privilegePoint.setPrivilegeId(certManageFunPointGroup[i][0]);
			privilegePoint.setPrivilegeName(certManageFunPointGroup[i][1]);
			rolePrivilegePointRelation.setRoleId(PrivilegeConstant.ROLERASERVERID);
			rolePrivilegePointRelation.setPrivilegeId(certManageFunPointGroup[i][0]);
			privilegePointDao.save(privilegePoint);
			persistentHelper.save(rolePrivilegePointRelation);
		}
		// The points were already saved by the loop above, so this loop only adds relations,
		// giving the certificate management role the first 10 of the 11.
		for(int i=0;i<certManageFunPointGroup.length-1;i++){
			//又最后一个功能点“单证书查询”理论上是没有权限的。所以不添加到表里
			RolePrivilegePointRelation rolePrivilegePointRelation = new RolePrivilegePointRelation();
			rolePrivilegePointRelation.setRoleId(PrivilegeConstant.ROLECERTMANAGEID);
			rolePrivilegePointRelation.setPrivilegeId(certManageFunPointGroup[i][0]);
			persistentHelper.save(rolePrivilegePointRelation);
		}
		
		// All 10 template points are saved and linked to the template management role. This
		// includes CTMLGET, which the authorization group below reuses.
		for(int i=0;i<ctmlManageFunPointGroup.length;i++){
			RolePrivilegePointRelation rolePrivilegePointRelation = new RolePrivilegePointRelation();
			PrivilegePoint privilegePoint = new PrivilegePoint();
			privilegePoint.setPrivilegeId(ctmlManageFunPointGroup[i][0]);
			privilegePoint.setPrivilegeName(ctmlManageFunPointGroup[i][1]);
			rolePrivilegePointRelation.setRoleId(PrivilegeConstant.ROLECTMLMANAGEID);
			rolePrivilegePointRelation.setPrivilegeId(ctmlManageFunPointGroup[i][0]);
			privilegePointDao.save(privilegePoint);
			persistentHelper.save(rolePrivilegePointRelation);
		}
		
		for(int i=0;i<roleManageFunPointGroup.length;i++){
			PrivilegePoint privilegePoint = new PrivilegePoint();
			privilegePoint.setPrivilegeId(roleManageFunPointGroup[i][0]);
			privilegePoint.setPrivilegeName(roleManageFunPointGroup[i][1]);
			// The last entry, CTMLGET, was already saved as a point by the template loop, so it is
			// skipped here. Its relation is still written, which gives the authorization
			// management role 6 relations over 5 new points.
			if(i != roleManageFunPointGroup.length-1){
				privilegePointDao.save(privilegePoint);
			}
			RolePrivilegePointRelation rolePrivilegePointRelation = new RolePrivilegePointRelation();
			rolePrivilegePointRelation.setRoleId(PrivilegeConstant.ROLEMANAGEID);
			rolePrivilegePointRelation.setPrivilegeId(roleManageFunPointGroup[i][0]);
			persistentHelper.save(rolePrivilegePointRelation);
		}
	}
	
	/**
	 * Entry point for seeding. It writes privilege points and relations but not the role rows that
	 * initRoleData would create.
	 */
	public void initialize(){
		// 只处理功能点
		initPrivilegePointData();
	}

	public IPrivilegePointDAO getPrivilegePointDao() {
		return privilegePointDao;
	}

	public void setPrivilegePointDao(IPrivilegePointDAO privilegePointDao) {
		this.privilegePointDao = privilegePointDao;
	}

	public IRoleDAO getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(IRoleDAO roleDao) {
		this.roleDao = roleDao;
	}

	public PersistentHelper getPersistentHelper() {
		return persistentHelper;
	}

	public void setPersistentHelper(PersistentHelper persistentHelper) {
		this.persistentHelper = persistentHelper;
	}
}
