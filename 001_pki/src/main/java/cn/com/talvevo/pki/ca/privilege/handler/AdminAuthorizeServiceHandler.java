package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.request.AdminAuthorizeRequest;
import cn.com.talvevo.pki.ca.privilege.response.AdminAuthorizeResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理员授权Handler: 保存管理员的角色与证书模板权限, 授权用到的未使用模板置为启用
 */
public class AdminAuthorizeServiceHandler extends BaseRightsManageServiceHandler {
	private static final Logger log = LoggerFactory.getLogger(AdminAuthorizeServiceHandler.class);

	private ICtmlManager ctmlBizz;

	public AdminAuthorizeServiceHandler() {
		super();
	}

	public String getErrCode() {
		return PrivilegeException.PRIVILEGE_ADMINAUTHORIZE;
	}

	/**
	 * 取被授权管理员的信息, 供权限校验使用
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		AdminAuthorizeRequest request = (AdminAuthorizeRequest) requestData;
		prepareAdminInfo(request.getAdminSn());
		return request;
	}

	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", BSession session=" + session);
		AdminAuthorizeRequest request = (AdminAuthorizeRequest) requestData;
		Operator operator = (Operator) session.getAttribute("operator");
		// The operator serial number is uppercased before the privilege check. A denial fails with
		// 0301.
		if (!getAdminManagerImpl().isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException("0301");
		}
		saveAdminRights(getAdminManagerImpl(), ctmlBizz, request.getAdminSn(), request.getRoleIDArray(),
				request.getCtmlNameArray(), request.getCtmlDnArray());
		Response response = new AdminAuthorizeResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	/**
	 * 以给定的角色和模板权限(模板名与适用DN一一对应, 无DN时为"null")替换管理员原有的权限
	 */
	static void saveAdminRights(AdminManager adminManager, ICtmlManager ctmlBizz, String adminSn, String[] roleIds,
			String[] ctmlNames, String[] ctmlDns) throws IDAException {
		// At least one role is required. A null or empty array fails with ROLE_NULL before
		// anything is saved.
		if (roleIds == null || roleIds.length == 0) {
			throw new IDAException(PrivilegeException.ROLE_NULL);
		}
		AdminInfo adminInfo = new AdminInfo();
		adminInfo.setSn(adminSn);
		List<RoleInfo> roles = new ArrayList<RoleInfo>();
		for (int i = 0; i < roleIds.length; i++) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(roleIds[i]);
			roles.add(roleInfo);
		}
		adminInfo.setRoles(roles);
		List<CertTemplateInfo> certRights = new ArrayList<CertTemplateInfo>();
		// A null ctmlNames array means no template rights.
		for (int i = 0; ctmlNames != null && i < ctmlNames.length; i++) {
			CertTemplateInfo certTemplateInfo = new CertTemplateInfo();
			certTemplateInfo.setCtmlname(ctmlNames[i]);
			// DNs pair with names by index. A missing or null DN is stored as the string "null".
			// For example, names {A,B} with dns {X} give A-X and B-"null".
			String dn = ctmlDns != null && i < ctmlDns.length && ctmlDns[i] != null ? ctmlDns[i] : "null";
			certTemplateInfo.setBasedn(dn);
			certRights.add(certTemplateInfo);
		}
		adminInfo.setCertrights(certRights);
		try {
			// The rights are saved before templates change. A failure in the template loop does
			// not undo this save within this method.
			adminManager.setAdmin(adminInfo);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(PrivilegeException.AUTHORIZE_ADMIN_INFO, e);
		}
		try {
			for (CertTemplateInfo certTemplateInfo : certRights) {
				Ctml ctml = ctmlBizz.getCtmlByName(certTemplateInfo.getCtmlname());
				// Only templates in UNUSED status, compared case-insensitively, switch to USING.
				// Unknown names are skipped.
				if (ctml != null && "UNUSED".equalsIgnoreCase(ctml.getStatus())) {
					// The status is set on the clone, not on the object that getCtmlByName
					// returned.
					Ctml using = (Ctml) ctml.clone();
					using.setStatus("USING");
					ctmlBizz.updateCtml(using);
				}
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(PrivilegeException.UPDATE_CTML_STATUS, e);
		}
	}

	public ICtmlManager getCtmlBizz() {
		return ctmlBizz;
	}

	public void setCtmlBizz(ICtmlManager ctmlBizz) {
		this.ctmlBizz = ctmlBizz;
	}
}
