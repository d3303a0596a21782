package cn.com.talvevo.pki.ca.privilege.manager.impl;

import cn.com.talvevo.pki.ca.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.Role;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.RoleManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 角色信息业务类, 角色取自数据库
 */
public class RoleManagerImpl implements RoleManager {

	private static final Logger log = LoggerFactory.getLogger(RoleManagerImpl.class);

	private IRoleDAO roleDao;

	/**
	 * 返回所有角色列表
	 */
	public List<RoleInfo> getAllRoleList() {
		// Only id, name and description are copied. The result is a new list in DAO order, and an
		// empty table gives an empty list.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<RoleInfo> roleInfoList = new ArrayList<RoleInfo>();
		// findAll must return a list, not null, for the loop below.
		List<Role> roleList = roleDao.findAll();
		for (Role role : roleList) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(role.getRoleId());
			roleInfo.setRoleName(role.getRoleName());
			roleInfo.setRoleDesc(role.getRoleDesc());
			roleInfoList.add(roleInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<RoleInfo>=" + roleInfoList);
		return roleInfoList;
	}

	public IRoleDAO getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(IRoleDAO roleDao) {
		this.roleDao = roleDao;
	}
}
