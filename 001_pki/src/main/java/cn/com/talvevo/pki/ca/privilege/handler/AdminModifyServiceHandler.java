package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.AdminModifyRequest;
import cn.com.talvevo.pki.ca.privilege.response.AdminModifyResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改管理员权限Handler; 对RA管理员同时修改其RA名称、描述和管理区域
 */
public class AdminModifyServiceHandler extends BaseRightsManageServiceHandler {
	private static final Logger log = LoggerFactory.getLogger(AdminModifyServiceHandler.class);

	private ICtmlManager ctmlBizz;

	private RaBaseDnManager raBaseDnManager;

	public AdminModifyServiceHandler() {
		super();
	}

	public String getErrCode() {
		return PrivilegeException.PRIVILEGE_ADMINMODIFY;
	}

	public Request prepare(Object requestData, BSession session) throws IDAException {
		AdminModifyRequest request = (AdminModifyRequest) requestData;
		prepareAdminInfo(request.getAdminSn());
		return request;
	}

	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", BSession session=" + session);
		AdminModifyRequest request = (AdminModifyRequest) requestData;
		Operator operator = (Operator) session.getAttribute("operator");
		// The request type decides the right checked. The operator serial is upper-cased first.
		if (!getAdminManagerImpl().isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException("0301");
		}
		// Rights are saved before the RA part. A failure in the RA update below does not undo them
		// here.
		AdminAuthorizeServiceHandler.saveAdminRights(getAdminManagerImpl(), ctmlBizz, request.getAdminSn(),
				request.getRoleIdArray(), request.getCtmlNameArray(), request.getCtmlDnArray());
		// The RA record is touched only when a non-blank RA name is sent. Otherwise only the
		// rights change.
		if (request.getRaName() != null && !request.getRaName().trim().equals("")) {
			try {
				RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(request.getAdminSn());
				// An admin with no RA record gets nothing written and no error.
				if (raBaseDn != null) {
					raBaseDn.setRaName(request.getRaName());
					// The RA description is stored in the signServer field, and it is written even
					// when null or blank.
					raBaseDn.setSignServer(request.getRaDescription());
					// A blank base DN keeps the existing management area.
					if (request.getBasedn() != null && !request.getBasedn().trim().equals("")) {
						raBaseDn.setRaBasedn(request.getBasedn());
					}
					raBaseDnManager.setRaBaseDn(raBaseDn);
				}
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(PrivilegeException.SEARCH_FOR_RA_BASEDN, e);
			}
		}
		Response response = new AdminModifyResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public ICtmlManager getCtmlBizz() {
		return ctmlBizz;
	}

	public void setCtmlBizz(ICtmlManager ctmlBizz) {
		this.ctmlBizz = ctmlBizz;
	}

	public RaBaseDnManager getRaBaseDnManager() {
		return raBaseDnManager;
	}

	public void setRaBaseDnManager(RaBaseDnManager raBaseDnManager) {
		this.raBaseDnManager = raBaseDnManager;
	}
}
