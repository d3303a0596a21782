package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.request.AdminDeleteRequest;
import cn.com.talvevo.pki.ca.privilege.response.AdminDeleteResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除管理员权限Handler: 删除管理员的角色与证书模板权限(RA管理员保留RA角色), 管理员本身仍在列表中
 */
public class AdminDeleteServiceHandler extends BaseRightsManageServiceHandler {
	private static final Logger log = LoggerFactory.getLogger(AdminDeleteServiceHandler.class);

	public AdminDeleteServiceHandler() {
		super();
	}

	public String getErrCode() {
		return PrivilegeException.PRIVILEGE_ADMINDELETE;
	}

	/**
	 * Loads the target admin into adminInfo before doService runs. An unknown serial fails here
	 * with QUERY_ADMININFO.
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		AdminDeleteRequest request = (AdminDeleteRequest) requestData;
		prepareAdminInfo(request.getAdminSn());
		return request;
	}

	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", BSession session=" + session);
		AdminDeleteRequest request = (AdminDeleteRequest) requestData;
		Operator operator = (Operator) session.getAttribute("operator");
		// The operator serial is upper-cased before the permission check, and the request type
		// decides which right is needed. Fails with 0301.
		if (!getAdminManagerImpl().isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException("0301");
		}
		// Compared ignoring case, so an operator cannot clear their own rights by changing the
		// letter case of the serial.
		if (operator.getOperatorSN().equalsIgnoreCase(request.getAdminSn())) {
			throw new IDAException(PrivilegeException.ADMIN_NOTDEL_SELF);
		}
		// Only roles and template rights are removed, and the admin record stays.
		getAdminManagerImpl().deleteRoleCtml(request.getAdminSn());
		Response response = new AdminDeleteResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

}
