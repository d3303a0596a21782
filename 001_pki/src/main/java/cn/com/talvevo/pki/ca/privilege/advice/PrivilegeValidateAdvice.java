/*
 * Blocks administrator-management requests that target the acting operator's own certificate, the
 * super administrator's certificate or the audit administrator's certificate. Each join-point
 * method reads a request from the first argument and a BSession from the second. It takes the
 * operator's serial from the session's "operator" attribute and passes both serials, with the
 * intercepted target, to exec. exec throws an IDAException carrying a PrivilegeException code for
 * the first match; otherwise every method returns without changing anything. Each method logs its
 * arguments on entry and its elapsed milliseconds on exit.
 */
package cn.com.talvevo.pki.ca.privilege.advice;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.handler.BaseRightsManageServiceHandler;
import cn.com.talvevo.pki.ca.privilege.request.AdminAuthorizeRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminDeleteRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminModifyRequest;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.sf.control.BSession;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivilegeValidateAdvice {

	private static final Logger log = LoggerFactory
			.getLogger(PrivilegeValidateAdvice.class);
	/**
	 * The first argument must be a BaseRightsManageServiceHandler whose getAdminInfo returns
	 * non-null. All serial comparisons ignore case, and the order of the three checks picks the
	 * reported code. For example, an operator who is the super administrator and targets its own
	 * serial gets NOT_OPT_SELF, not NOT_OPT_SUPERADMIN.
	 */
	public void exec(Object baseRightsManageServiceHandler, String objectCertSN,
			String adminCertSN) throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Object arg2=" + baseRightsManageServiceHandler+ ", " + "String objectCertSN=" + objectCertSN
				+ ", " + "String adminCertSN=" + adminCertSN);
		BaseRightsManageServiceHandler serviceHandler = (BaseRightsManageServiceHandler) baseRightsManageServiceHandler;
		AdminInfo adminInfo = serviceHandler.getAdminInfo();
		InternalConfig internalCfg = InternalConfig
				.getInstance();
		String objCtmlName = adminInfo.getCtmlName();
		boolean isAuditAdmin = objCtmlName.equalsIgnoreCase(internalCfg.getValue("R13"));
		boolean isAuthorized = adminCertSN.equalsIgnoreCase(objectCertSN);
		boolean isUse = "Use".equalsIgnoreCase(adminInfo.getStatus());
		// Both system certificates must exist, since getCertSN is called on each result directly.
		String superAdminSn = SystemCertManagerFactory.newInstance()
				.getSuperAdminCert().getCertSN();
		String auditAdminSn = SystemCertManagerFactory.newInstance()
				.getAuditAdminCert().getCertSN();
		// objectCertSN is the receiver here, so it must be non-null; a null superAdminSn or
		// auditAdminSn just yields false.
		boolean isSuperAdmin = objectCertSN.equalsIgnoreCase(superAdminSn);
		boolean isOwnAdmin = objectCertSN.equalsIgnoreCase(auditAdminSn);
		if (isAuthorized) {
			throw new IDAException(PrivilegeException.NOT_OPT_SELF);
		}
		if (isSuperAdmin) {
			throw new IDAException(PrivilegeException.NOT_OPT_SUPERADMIN);
		}
		if (isOwnAdmin) {
			throw new IDAException(PrivilegeException.NOT_OPT_AUDITADMIN);
		}
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * The join point must have an AdminAuthorizeRequest at args[0], a BSession holding an Operator
	 * under "operator" at args[1], and a BaseRightsManageServiceHandler as target.
	 */
	public void adminAuthorizeValidateCheck(JoinPoint joinpoint)
			throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "JoinPoint joinpoint=" + joinpoint);
		Object[] args = joinpoint.getArgs();
		AdminAuthorizeRequest adminSetRequest = (AdminAuthorizeRequest) args[0];
		String objectCertSN = adminSetRequest.getAdminSn();
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");
		String adminCertSN = operator.getOperatorSN();
		BaseRightsManageServiceHandler hander = (BaseRightsManageServiceHandler) joinpoint
				.getTarget();

		// exec runs before any role inspection, so a rejected request never reaches the code
		// below.
		this.exec(hander, objectCertSN, adminCertSN);

		AdminInfo operatorInfo = hander.getAdminInfo();
		List<?> rolesByOperator = operatorInfo.getRoles();
		int rolCount = 0;
		// A null role list on the operator counts as zero roles.
		if (rolesByOperator != null) {
			rolCount = rolesByOperator.size();
		}
		
		boolean isRa = false;
		// getRoleIDArray must not return null, because the loop below reads roles.length before
		// the null check.
		String[] roles = adminSetRequest.getRoleIDArray();
		String[] strCtmlArray = adminSetRequest.getCtmlNameArray();
		for (int i = 0; i < roles.length; i++) {
			if (PrivilegeConstant.ROLERASERVERID.equalsIgnoreCase(roles[i])) {
				isRa = true;
			}
		}
		int rolCountNew = 0;
		if (roles != null) {
			rolCountNew = roles.length;
		}
		// Duplicate role IDs collapse in the set, so membership checks below ignore repetition.
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < roles.length; i++) {
            set.add(roles[i]);
        }
		int ctml = 0;
		// When either role-name literal is present, strCtmlArray.length is read unguarded, so the
		// request must then carry a non-null array; otherwise a null array counts as zero.
		if ((set.contains("证书管理角色")) || (set.contains("RA服务器角色"))){
			ctml = strCtmlArray.length;
		} else {
			if (strCtmlArray != null) {
				ctml = strCtmlArray.length;
			}
		}
		boolean raboo = false;
		// isRa true means at least one role, so this branch needs exactly one, e.g. roles =
		// {ROLERASERVERID}. Set.contains is case-sensitive, unlike the equalsIgnoreCase match that
		// set isRa.
		if (isRa && roles.length <=1) {
			raboo = set.contains("RA服务器角色");
		}
		
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * Uses the same argument layout with an AdminDeleteRequest at args[0]; the only IDAException
	 * raised here comes from exec.
	 */
	public void adminDeleteValidateAdvice(JoinPoint joinpoint)
			throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "JoinPoint joinpoint=" + joinpoint);
		Object[] args = joinpoint.getArgs();
		AdminDeleteRequest adminDeleteRequest = (AdminDeleteRequest) args[0];

		String objectCertSN = adminDeleteRequest.getAdminSn();
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");
		String adminCertSN = operator.getOperatorSN();
		BaseRightsManageServiceHandler hander = (BaseRightsManageServiceHandler) joinpoint
				.getTarget();

		this.exec(hander, objectCertSN, adminCertSN);

		AdminInfo adminInfo = hander.getAdminInfo();
		boolean isAuthorzied = adminInfo.isAuthorized();
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

	/**
	 * Follows the authorize check, with an AdminModifyRequest at args[0], but reads no role count
	 * from the operator.
	 */
	public void adminModifyValidateAdvice(JoinPoint joinpoint)
			throws Throwable {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "JoinPoint joinpoint=" + joinpoint);
		Object[] args = joinpoint.getArgs();
		AdminModifyRequest adminModifyRequest = (AdminModifyRequest) args[0];
		String objectCertSN = adminModifyRequest.getAdminSn();
		BSession session = (BSession) args[1];
		Operator operator = (Operator) session.getAttribute("operator");
		String adminCertSN = operator.getOperatorSN();
		BaseRightsManageServiceHandler hander = (BaseRightsManageServiceHandler) joinpoint
				.getTarget();

		this.exec(hander, objectCertSN, adminCertSN);
		AdminInfo adminInfo = hander.getAdminInfo();	
		boolean isAuthorized = adminInfo.isAuthorized();

		boolean isRa = false;
		// getRoleIdArray must not return null, since the loop reads roles.length first.
		String[] roles = adminModifyRequest.getRoleIdArray();
		String[] strCtmlArray = adminModifyRequest.getCtmlNameArray();
		for (int i = 0; i < roles.length; i++) {
			if (PrivilegeConstant.ROLERASERVERID.equalsIgnoreCase(roles[i])) {
				isRa = true;
			}
		}
		int rolCountNew = 0;
		if (roles != null) {
			rolCountNew = roles.length;
		}
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < roles.length; i++) {
            set.add(roles[i]);
        }
		int ctml = 0;
		// The same rule holds: with either literal present, the ctml array must be non-null.
		if ((set.contains("证书管理角色")) || (set.contains("RA服务器角色"))){
			ctml = strCtmlArray.length;
		} else {
			if (strCtmlArray != null) {
				ctml = strCtmlArray.length;
			}
		}
		
		boolean raboo = false;
		if (isRa && roles.length <=1) {
			raboo = set.contains("RA服务器角色");
		}

		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}

}
