/*
 * Keeps process-wide lookup tables for privilege checks: each admin's role list, each role's
 * permission points, each admin's certificate templates, cached AdminCert records, and a flat list
 * of permission points. The maps and the point list are static, so every instance reads and writes
 * the same data, while the certificate order list belongs to one instance. Admin serial keys are
 * upper-cased on every add, get and remove, so callers may pass any case, but role ids are used
 * exactly as given. Mutators are synchronized on the instance, and the admin-role map is also
 * guarded by the class lock, which its reader takes too.
 */
package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 标题:缓存权限类
 * <p>
 * 
 * <p>
 * 描述:对外提供的缓存访问类
 * <p>
 * 
 * 
 */
public class CachePrivilegeData {

	private static final Logger log = LoggerFactory.getLogger(CachePrivilegeData.class);
	/**
	 * 存储角色的容器
	 */
	private static HashMap<String, List<RoleInfo>> adminRoleCache = new HashMap<String, List<RoleInfo>>();

	/**
	 * 存储角色对应权限点的容器
	 */
	private static HashMap<String, List<String>> rolePointCache = new HashMap<String, List<String>>();

	/**
	 * 存储权限模版的容器
	 */
	private static HashMap<String, List<CertTemplateInfo>> certRightsCache = new HashMap<String, List<CertTemplateInfo>>();

	/**
	 * 存储证书的容器
	 */
	private static HashMap<String, AdminCert> adminCertCache = new HashMap<String, AdminCert>();
	
	/**
	 * 存储证书存放顺序
	 */
	private List<String> adminCertNameList = new ArrayList<String>();

	/**
	 * Grows only by appending; addPrivilegePointListCache never removes or deduplicates, so adding
	 * the same list twice doubles its entries.
	 */
	private static List<PrivilegePoint> privilegePointListCache = new ArrayList<PrivilegePoint>();
	/**
	 * 获取角色缓存
	 * 
	 * @return
	 */
	public HashMap<String, List<RoleInfo>> getAdminRoleCache() {
		// Returns the live static map shared by all instances, not a copy.
		return CachePrivilegeData.adminRoleCache;
	}

	/**
	 * set管理员缓存
	 * 
	 * @param adminRoleCache
	 */
	public void setAdminRoleCache(HashMap<String, List<RoleInfo>> adminRoleCache) {
		// Replaces the map for every instance, since the field is static; later adds and gets use
		// the new map.
		CachePrivilegeData.adminRoleCache = adminRoleCache;
	}

	/**
	 * 获取角色权限点缓存
	 * 
	 * @return
	 */
	public HashMap<String, List<String>> getRolePointCache() {
		return CachePrivilegeData.rolePointCache;
	}

	/**
	 * set权限点缓存
	 * 
	 * @param rolePointCache
	 */
	public void setRolePointCache(HashMap<String, List<String>> rolePointCache) {
		CachePrivilegeData.rolePointCache = rolePointCache;
	}

	/**
	 * 将权限点列表加入缓存
	 * 
	 * @param pram
	 */
	public synchronized void addPrivilegePointListCache(List<PrivilegePoint> pram) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<PrivilegePoint> pram=" + pram);
		// addAll copies the elements of pram into the shared list; a null pram throws
		// NullPointerException.
		privilegePointListCache.addAll(pram);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 从证书名单中删除证书
	 * 
	 * @param adminSn
	 */
	public synchronized void removeAdminCert(String adminSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);		
		// Upper-casing first makes the key match what addAdminCert stored, so "ab12" and "AB12"
		// both become "AB12"; a null serial throws NullPointerException here.
		adminSn = adminSn.toUpperCase();
		if (CachePrivilegeData.adminCertCache.get(adminSn) != null) {
			adminCertNameList.remove(adminSn);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取管理员证书的缓存
	 * 
	 * @param adminSn
	 * @return
	 */
	public synchronized AdminCert getAdminCert(String adminSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);		
		adminSn = adminSn.toUpperCase();
		// Returns null when no certificate is cached under the upper-cased serial.
		AdminCert returnAdminCert = CachePrivilegeData.adminCertCache.get(adminSn);
		long endTime = System.currentTimeMillis() - beginTime;
		// Logging the result goes through AdminCert.toString, which masks the authorization code.
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:AdminCert=" + returnAdminCert);
		return returnAdminCert;
	}

	/**
	 * 将证书信息存入缓存
	 * 
	 * @param adminSn
	 * @param cert
	 */
	public synchronized void addAdminCert(String adminSn, AdminCert cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn + ", AdminCert cert=" + cert);
		adminSn = adminSn.toUpperCase();
		// Both branches end with the new cert stored and the serial listed once: a first add
		// appends the serial, and a repeat replaces the cert while keeping its place. For example
		// adding "a1", then "b2", then "A1" leaves the order [A1, B2] with the last A1 cert
		// stored.
		if (CachePrivilegeData.adminCertCache.get(adminSn) == null) {
			CachePrivilegeData.adminCertCache.put(adminSn, cert);
			// The contains check keeps the order list free of duplicates even when it already
			// holds the serial without a cached cert.
			if (!adminCertNameList.contains(adminSn)) {
				adminCertNameList.add(adminSn);
			}
		} else {
			CachePrivilegeData.adminCertCache.remove(adminSn);
			CachePrivilegeData.adminCertCache.put(adminSn, cert);
			if (!adminCertNameList.contains(adminSn)) {
				adminCertNameList.add(adminSn);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 管理员的角色列表存入缓存
	 * 
	 * @param adminSn
	 * @param roleList
	 */
	public synchronized void addCacheAdmin(String adminSn, List<RoleInfo> roleList) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn + ", List<RoleInfo> roleList=" + roleList);
		adminSn = adminSn.toUpperCase();
		// The class lock is taken on top of the instance lock because the map is static, and
		// getAdminRoleBySn, which is not synchronized on the instance, reads it under this same
		// class lock.
		synchronized (CachePrivilegeData.class) {
			CachePrivilegeData.adminRoleCache.put(adminSn, roleList);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 移除管理员的角色缓存
	 * 
	 * @param adminSn
	 */
	public synchronized void removeCacheAdmin(String adminSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		adminSn = adminSn.toUpperCase();
		synchronized (CachePrivilegeData.class) {
			// An entry whose stored value is null fails this check and is left in the map.
			if (CachePrivilegeData.adminRoleCache.get(adminSn) != null) {
				CachePrivilegeData.adminRoleCache.remove(adminSn);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 缓存角色的权限点列表
	 * 
	 * @param roleId
	 * @param pointList
	 */
	public synchronized void addCacheRolePoint(String roleId, List<String> pointList) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String roleId=" + roleId + ", List<String> pointList=" + pointList);
		// Role ids are not upper-cased, so "r1" and "R1" are separate entries; either branch
		// leaves pointList stored under roleId.
		if (CachePrivilegeData.rolePointCache.get(roleId) == null) {
			CachePrivilegeData.rolePointCache.put(roleId, pointList);
		} else {
			CachePrivilegeData.rolePointCache.remove(roleId);
			CachePrivilegeData.rolePointCache.put(roleId, pointList);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 移除角色对应权限点缓存
	 * 
	 * @param roleId
	 */
	public synchronized void removeCacheRolePoint(String roleId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String roleId=" + roleId);
		if (CachePrivilegeData.rolePointCache.get(roleId) != null) {
			CachePrivilegeData.rolePointCache.remove(roleId);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将证书的权限模板存入缓存
	 * 
	 * @param adminSn
	 * @param certTemplateInfoList
	 */
	public synchronized void addCacheCertRights(String adminSn, List<CertTemplateInfo> certTemplateInfoList) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn + ", List<CertTemplateInfo> certTemplateInfoList="
				+ certTemplateInfoList);
		// Uses the same upper-cased serial key as the certificate and role maps, so one admin's
		// entries line up across all three.
		adminSn = adminSn.toUpperCase();
		if (CachePrivilegeData.certRightsCache.get(adminSn) == null) {
			CachePrivilegeData.certRightsCache.put(adminSn, certTemplateInfoList);
		} else {
			CachePrivilegeData.certRightsCache.remove(adminSn);
			CachePrivilegeData.certRightsCache.put(adminSn, certTemplateInfoList);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 移除证书模板缓存
	 * 
	 * @param adminSn
	 */
	public synchronized void removeCacheCertRights(String adminSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		adminSn = adminSn.toUpperCase();
		if (CachePrivilegeData.certRightsCache.get(adminSn) != null) {
			CachePrivilegeData.certRightsCache.remove(adminSn);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取角色
	 * 
	 * @param adminSn
	 * @return
	 */
	public List<RoleInfo> getAdminRoleBySn(String adminSn) {
		// Reads under the class lock shared with addCacheAdmin and removeCacheAdmin. Returns null
		// when the admin has no cached roles.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		adminSn = adminSn.toUpperCase();
		List<RoleInfo> returnList;
		synchronized (CachePrivilegeData.class) {
			returnList = CachePrivilegeData.adminRoleCache.get(adminSn);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List<RoleInfo>=" + returnList);
		return returnList;
	}

	/**
	 * 获取权限点
	 * 
	 * @param roleId
	 * @return
	 */
	public List<String> getPointsByRoleId(String roleId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String roleId=" + roleId);
		// Unsynchronized read of the shared map; it returns null for a role with no cached points,
		// and the key must match the case used in addCacheRolePoint.
		List<String> returnList = CachePrivilegeData.rolePointCache.get(roleId);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List<String>=" + returnList);
		return returnList;
	}

	/**
	 * 权限模板
	 * 
	 * @param adminSn
	 * @return
	 */
	public List<CertTemplateInfo> getCertRightsBySn(String adminSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		// A null serial throws NullPointerException here; an unknown serial returns null rather
		// than an empty list.
		adminSn = adminSn.toUpperCase();
		List<CertTemplateInfo> returnList = CachePrivilegeData.certRightsCache.get(adminSn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List<CertTemplateInfo>=" + returnList);
		return returnList;
	}

	/**
	 * 获取证书权限模板缓存
	 * 
	 * @return
	 */
	public HashMap<String, List<CertTemplateInfo>> getCertRightsCache() {
		return CachePrivilegeData.certRightsCache;
	}

	/**
	 * 获取证书的缓存容器
	 * 
	 * @return
	 */
	public HashMap<String, AdminCert> getAdminCertCache() {
		return CachePrivilegeData.adminCertCache;
	}

	/**
	 * set权限模板缓存
	 * 
	 * @param certRightsCache
	 */
	public void setCertRightsCache(HashMap<String, List<CertTemplateInfo>> certRightsCache) {
		CachePrivilegeData.certRightsCache = certRightsCache;
	}

	/**
	 * 获取权限点列表缓存
	 * 
	 * @return
	 */
	public List<PrivilegePoint> getPrivilegePointListCache() {
		// Returns the shared list itself, so the caller sees later appends.
		return CachePrivilegeData.privilegePointListCache;
	}

	/**
	 * 获取证书名单
	 * 
	 * @return
	 */
	public List<String> getAdminCertNameList() {
		// Returns this instance's own order list; other instances keep separate lists even though
		// they share the certificate map.
		return adminCertNameList;
	}
	
	/**
	 * set证书名单
	 * 
	 * @param adminCertNameList
	 */
	public void setAdminCertNameList(List<String> adminCertNameList) {
		// Swaps only this instance's order list; the shared certificate map is left as it is.
		this.adminCertNameList = adminCertNameList;
	}

	
}
