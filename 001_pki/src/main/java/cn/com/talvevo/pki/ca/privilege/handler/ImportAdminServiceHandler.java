package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.request.ImportAdminRequest;
import cn.com.talvevo.pki.ca.privilege.response.ImportAdminResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任命管理员Handler: 本CA以管理员模板(R13)签发且在用的证书加入管理员列表
 */
public class ImportAdminServiceHandler extends BaseRightsManageServiceHandler {
	private static final Logger log = LoggerFactory.getLogger(ImportAdminServiceHandler.class);

	private IAdminCertDAO adminDao;

	/**
	 * Carries the certificate record from prepare to doService, so doService relies on prepare
	 * having run on this instance.
	 */
	private AdminCert adminCert;

	public ImportAdminServiceHandler() {
		super();
	}

	public String getErrCode() {
		return PrivilegeException.PRIVILEGE_IMPORTADMIN;
	}

	/**
	 * Builds adminInfo from the certificate record itself rather than through prepareAdminInfo.
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		ImportAdminRequest request = (ImportAdminRequest) requestData;
		String adminSn = request.getAdminSn();
		// A null or blank serial is rejected, and the serial is trimmed before the lookup.
		if (adminSn == null || adminSn.trim().equals("")) {
			throw new IDAException(PrivilegeException.ADMIN_SN_NULL);
		}
		try {
			adminCert = adminDao.findById(adminSn.trim());
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(PrivilegeException.SERACH_ADMIN_ERROR, e);
		}
		if (adminCert == null) {
			throw new IDAException(PrivilegeException.NOTFOUND_ADMIN);
		}
		AdminInfo adminInfo = new AdminInfo();
		adminInfo.setSn(adminCert.getCertsn());
		adminInfo.setSubject(adminCert.getSubject());
		adminInfo.setCtmlName(adminCert.getCtmlname());
		adminInfo.setStatus(adminCert.getCertstatus());
		this.adminInfo = adminInfo;
		return request;
	}

	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", BSession session=" + session);
		ImportAdminRequest request = (ImportAdminRequest) requestData;
		Operator operator = (Operator) session.getAttribute("operator");
		if (!getAdminManagerImpl().isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException("0301");
		}
		// Checks run in order: template present, template equal to the configured R13 value,
		// status "Use". Each has its own error code.
		String ctmlName = adminCert.getCtmlname();
		if (ctmlName == null || ctmlName.trim().equals("")) {
			throw new IDAException(PrivilegeException.CERT_CTML_NULL);
		}
		// If R13 is not configured, getValue's null makes equalsIgnoreCase false, so every
		// certificate fails with NOT_CERT_CTML.
		if (!ctmlName.equalsIgnoreCase(InternalConfig.getInstance().getValue("R13"))) {
			throw new IDAException(PrivilegeException.NOT_CERT_CTML);
		}
		// Status comparison ignores case, so "USE" and "use" are accepted.
		if (!"Use".equalsIgnoreCase(adminCert.getCertstatus())) {
			throw new IDAException(PrivilegeException.CERT_STATUS_NOT_VALIDATE);
		}
		// Reached only after all three checks pass.
		getAdminManagerImpl().addAdmin(adminCert);
		Response response = new ImportAdminResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public IAdminCertDAO getAdminDao() {
		return adminDao;
	}

	public void setAdminDao(IAdminCertDAO adminDao) {
		this.adminDao = adminDao;
	}
}
