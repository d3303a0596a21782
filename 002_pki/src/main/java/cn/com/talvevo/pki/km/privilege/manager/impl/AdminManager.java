package cn.com.talvevo.pki.km.privilege.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.KMConstant;
import cn.com.talvevo.pki.km.KMServiceTypeConstant;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.privilege.dao.IAdminDAO;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Privilege;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.manager.IRoleManager;
import cn.com.talvevo.pki.km.privilege.manager.RoleManagerFactory;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every Admin in an in-memory map keyed by upper-cased certificate serial number, mirroring
 * the database; reads come only from the map, so writes update both.
 */
public class AdminManager implements IAdminManager {

	private static final Logger log = LoggerFactory.getLogger(AdminManager.class);

	/** Services a registered CA organisation calls with its communication certificate. */
	private static final String[] CA_SERVICES = { KMServiceTypeConstant.APPLY_KEY,
			KMServiceTypeConstant.KEY_UPDKEYSTATUS, KMServiceTypeConstant.IMP_MONITOR };

	/**
	 * Keys are always the upper-cased certificate serial, so lookups ignore hex case. Insertion
	 * order is kept, so getAdminList returns admins in database order.
	 */
	private Map<String, Admin> container = new LinkedHashMap<String, Admin>();

	private IAdminDAO adminDAO;

	private ExceptionManager em = ExceptionManager.getInstance();

	public IAdminDAO getAdminDAO() {
		return adminDAO;
	}

	public void setAdminDAO(IAdminDAO adminDAO) {
		this.adminDAO = adminDAO;
	}

	/**
	 * Builds a new map and swaps it in only after every row is read. A failed query therefore
	 * leaves the previous contents in place.
	 */
	public void initialize() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			List<Admin> adminList = adminDAO.findByExample(new Admin());
			Map<String, Admin> map = new LinkedHashMap<String, Admin>();
			for (Admin admin : adminList) {
				// A null serial throws inside the try and is reported as a query failure. Rows
				// whose serials differ only in case collapse to one entry, and the later row wins.
				map.put(admin.getCertSN().toUpperCase(), admin);
			}
			this.container = map;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.AdminManager.queryadminlistfailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public List<Admin> getAdminList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Returns a copy, so a caller changing the list does not change the map.
		List<Admin> list = new ArrayList<Admin>(container.values());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Admin>=" + list);
		return list;
	}

	public Admin getAdmin(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// A null serial returns null instead of failing on toUpperCase.
		Admin admin = certSN == null ? null : container.get(certSN.toUpperCase());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Admin=" + admin);
		return admin;
	}

	public void addAdmin(Admin admin) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Admin admin=" + admin);
		// The duplicate check uses the upper-cased serial, so "0a1f" and "0A1F" count as the same
		// admin. The stored serial is rewritten upper-case before it is persisted.
		String certSN = admin.getCertSN().toUpperCase();
		if (container.containsKey(certSN)) {
			throw new IDAException(em.getErrDesc("m.AdminManager.adminexist"));
		}
		admin.setCertSN(certSN);
		try {
			adminDAO.persist(admin);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.AdminManager.addadminfailed"), e);
		}
		// The map is changed only after persist succeeds, so a database failure leaves it as it
		// was.
		container.put(certSN, admin);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void updateAdmin(Admin admin) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Admin admin=" + admin);
		// There is no existence check here: an unknown serial is merged and then added to the map.
		String certSN = admin.getCertSN().toUpperCase();
		admin.setCertSN(certSN);
		try {
			adminDAO.merge(admin);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.AdminManager.updateadminfailed"), e);
		}
		container.put(certSN, admin);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void delAdmin(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// An unknown serial does nothing. A null serial throws NullPointerException.
		certSN = certSN.toUpperCase();
		Admin admin = container.get(certSN);
		if (admin != null) {
			try {
				adminDAO.delete(admin);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(em.getErrDesc("m.AdminManager.deladminfailed"), e);
			}
			// The entry is removed from the map only after the delete succeeds.
			container.remove(certSN);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * A registered CA organisation (found by its communication certificate serial) may apply for
	 * keys, change key status and read the monitor, and recover keys only when its cakeyrecover
	 * flag is set. The super administrator holds the privileges of the privilege-manager role
	 * (1003); any other operator must be a stored admin with a role whose privilege ids contain
	 * the request type. The RECOVERKEY password protects the recovered key file and plays no part
	 * in the check.
	 */
	public boolean isPass(String certSN, String reqType, String password) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN + ", String reqType=" + reqType);
		boolean pass = false;
		// A null or empty serial, or a null request type, always denies.
		if (certSN != null && !"".equals(certSN) && reqType != null) {
			Caorg caorg = CAOrgManagerFactory.newInstance().getCAOrg(certSN);
			if (caorg != null) {
				pass = isCAOrgPass(caorg, reqType);
			}
			// The CA organisation check runs first and the operator privileges are the fallback. A
			// certificate that is both a CA organisation and an admin gets the union of both.
			if (!pass) {
				pass = getPrivilegeIds(certSN).contains(reqType);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + pass);
		return pass;
	}

	private boolean isCAOrgPass(Caorg caorg, String reqType) {
		if (KMServiceTypeConstant.KEY_RECOVER.equals(reqType)) {
			String recover = caorg.getCakeyrecover();
			// Only "true" in any case, or "1", allows recovery. A null or any other value denies.
			return "true".equalsIgnoreCase(recover) || "1".equals(recover);
		}
		for (String service : CA_SERVICES) {
			if (service.equals(reqType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Privilege ids of the operator: the super administrator gets those of role 1003, a stored
	 * admin those of all its roles; anyone else none.
	 */
	private List<String> getPrivilegeIds(String certSN) {
		List<String> privilegeIds = new ArrayList<String>();
		SystemCert superAdmin = SystemCertManagerFactory.newInstance().getSuperAdminCert();
		Set<Role> roles = null;
		// The serials are compared ignoring case, because the caller's serial is not upper-cased
		// on this path.
		if (superAdmin != null && superAdmin.getCertSN().equalsIgnoreCase(certSN)) {
			IRoleManager roleManager = RoleManagerFactory.newInstance();
			Role role = roleManager.getRole(KMConstant.PRIVILEGE_ROLEID_PRIVILEGE);
			// If role 1003 is not loaded, the super administrator gets an empty privilege list
			// rather than an error.
			roles = role == null ? Collections.<Role> emptySet() : Collections.singleton(role);
		} else {
			Admin admin = getAdmin(certSN);
			if (admin != null && admin.getRole() != null) {
				roles = admin.getRole();
			}
		}
		if (roles != null) {
			for (Role role : roles) {
				// Null roles and roles without privileges add nothing.
				if (role == null || role.getPrivilege() == null) {
					continue;
				}
				for (Privilege privilege : role.getPrivilege()) {
					privilegeIds.add(privilege.getPrivilegeId());
				}
			}
		}
		return privilegeIds;
	}
}
