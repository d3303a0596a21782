package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.AddRAAdminRequest;
import cn.com.talvevo.pki.ca.privilege.response.AddRAAdminResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新增RA管理员Handler: 建立RA记录(名称、描述、管理区域), 以新生成的参考号作为RA证书申请时的序列号
 */
public class AddRAAdminServiceHandler extends BaseRightsManageServiceHandler {
	private static final Logger log = LoggerFactory.getLogger(AddRAAdminServiceHandler.class);

	private RaBaseDnManager raBaseDnManager;

	public AddRAAdminServiceHandler() {
		super();
	}

	public String getErrCode() {
		return "48";
	}

	public Request prepare(Object requestData, BSession session) throws IDAException {
		// No preparation step: the request is passed through as it is.
		return (Request) requestData;
	}

	public Response doService(Request requestData, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request requestData=" + requestData + ", BSession session=" + session);
		AddRAAdminRequest request = (AddRAAdminRequest) requestData;
		Operator operator = (Operator) session.getAttribute("operator");
		// The operator serial number is uppercased before the privilege check. A denial fails with
		// 0301.
		if (!getAdminManagerImpl().isPass(request.getReqType(), operator.getOperatorSN().toUpperCase())) {
			throw new IDAException("0301");
		}
		// A null name is treated as empty. A blank name or an existing RA name is rejected before
		// anything is stored.
		String raName = request.getRaName() == null ? "" : request.getRaName().trim();
		if (raName.equals("") || raBaseDnManager.getRaBaseDnByRAName(raName) != null) {
			throw new IDAException(PrivilegeException.Add_RAADMININFO);
		}
		// The base DN is the end flag, prefixed by the RA base DN when one is given. For example,
		// "OU=ra1" and "O=org" give "OU=ra1,O=org".
		String baseDn = request.getEndFlag();
		if (request.getRaBaseDn() != null && !request.getRaBaseDn().trim().equals("")) {
			baseDn = request.getRaBaseDn().trim() + "," + request.getEndFlag();
		}
		// The first generated code serves as both the record id and the certificate serial number.
		String sn = CodeGenerator.generateCodes()[0];
		RaBaseDn raBaseDn = new RaBaseDn();
		raBaseDn.setCertsn(sn);
		raBaseDn.setId(sn);
		raBaseDn.setRaName(raName);
		// The RA description is stored in the signServer field.
		raBaseDn.setSignServer(request.getRaDescription());
		raBaseDn.setRaBasedn(baseDn);
		raBaseDnManager.setRaBaseDn(raBaseDn);
		Response response = new AddRAAdminResponse();
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	public RaBaseDnManager getRaBaseDnManager() {
		return raBaseDnManager;
	}

	public void setRaBaseDnManager(RaBaseDnManager raBaseDnManager) {
		this.raBaseDnManager = raBaseDnManager;
	}
}
