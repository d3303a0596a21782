package cn.com.talvevo.pki.km.privilege.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.privilege.dao.IRoleDAO;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.IRoleManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every Role, with its privileges, in an in-memory map keyed by role id; reads come only
 * from the map, which initialize fills from the database.
 */
public class RoleManager implements IRoleManager {

	private static final Logger log = LoggerFactory.getLogger(RoleManager.class);

	/**
	 * Keyed by role id exactly as stored, with no case folding. Insertion order follows the
	 * database.
	 */
	private Map<String, Role> container = new LinkedHashMap<String, Role>();

	private IRoleDAO roleDAO;

	private ExceptionManager em = ExceptionManager.getInstance();

	public IRoleDAO getRoleDAO() {
		return roleDAO;
	}

	public void setRoleDAO(IRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}

	/**
	 * The new map replaces the old one only after all rows are read, so a failure keeps the
	 * previous roles.
	 */
	public void initialize() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			List<Role> roleList = roleDAO.findByExample(new Role());
			Map<String, Role> map = new LinkedHashMap<String, Role>();
			for (Role role : roleList) {
				// Duplicate role ids collapse to one entry, and the later row wins.
				map.put(role.getRoleId(), role);
			}
			this.container = map;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.RoleManager.queryrolelistfailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public Role getRole(String roleId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String roleId=" + roleId);
		// A null id returns null without consulting the map.
		Role role = roleId == null ? null : container.get(roleId);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Role=" + role);
		return role;
	}

	public List<Role> getRoleList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Returns a copy, so callers cannot change the cached roles through it.
		List<Role> list = new ArrayList<Role>(container.values());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Role>=" + list);
		return list;
	}
}
