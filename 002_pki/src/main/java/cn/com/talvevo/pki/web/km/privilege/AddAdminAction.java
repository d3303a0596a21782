/*
 * Handles the web form that adds an administrator from an uploaded certificate and a chosen set of
 * roles. input only sets the breadcrumb. execute reads the uploaded file into bytes, wraps them
 * together with the selected role list in an AddAdminRequest, and sends it through the inherited
 * connector. Each of three failures (unreadable upload, failed call, non-zero response code) adds
 * an action error and returns input; success sets a message and follow-up links and returns
 * success. getRadios builds the role labels offered on the form, chosen by configuration and by
 * the operator's certificate.
 */
package cn.com.talvevo.pki.web.km.privilege;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAdminAction extends BaseAction {

	private static final Logger log = LoggerFactory.getLogger(AddAdminAction.class);
	
	private static final long serialVersionUID = 7718826446610674897L;

	/**
	 * Stays null when nothing was uploaded; execute treats that as a certificate error.
	 */
	private File certFile = null;
	
	private String certFileContentType;
	
	private String certFileFileName;

	/**
	 * Passed unchanged into the request; the chosen roles are not checked here.
	 */
	private List<String> roleTypeList;

	/**
	 * getRadios appends to this list and never clears it, so each call adds to whatever it already
	 * holds.
	 */
	private List<String> radios = new ArrayList<String>();


	public File getCertFile() {
		return certFile;
	}

	public void setCertFile(File certFile) {
		this.certFile = certFile;
	}

	public List<String> getRoleTypeList() {
		return roleTypeList;
	}

	public void setRoleTypeList(List<String> roleTypeList) {
		this.roleTypeList = roleTypeList;
	}

	public String input() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");


		curPath = getText("nav.systemmanage")+">>" + getText("addAdminSuccess");


		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
				.append("input").toString());
		return "input";
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		byte[] certEntity=null;
		FileInputStream fi;
		try {
			if (certFile == null) {
				// Throwing IOException here sends a missing upload down the same path as a read
				// failure, error code 8399997, instead of failing later on a null file.
				throw new IOException("no certificate file uploaded");
			}
			fi = new FileInputStream(certFile);
			// The buffer is sized to the file's length so the certificate can be read into it with
			// one read call.
			int certEntityLen = Integer.parseInt(String.valueOf(certFile.length()));
			certEntity = new byte[certEntityLen];
			fi.read(certEntity);
			fi.close();
		} catch (IOException e) {
			log.error("",e);
			addActionError(getText("errMsgFormat",new String[]{"8399997", getText("errMsgCert")}));
			
			long endTime = System.currentTimeMillis() - beginTime;
			
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append("input").toString());
			return "input";
		}
		

		AddAdminRequest request = new AddAdminRequest();
		request.setCertEntity(certEntity);
		request.setRoleTypeList(roleTypeList);
		Response response;
		try {
			// Any exception from the call, not only I/O, is reported with code 8399998, and the
			// form is shown again.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			addActionError(getText("errMsgFormat",new String[]{"8399998", getText("errMsg")}));
			long endTime = System.currentTimeMillis() - beginTime;
			
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append("input").toString());
			return "input";
		}
		// An err of "0" means success. Any other code is shown with the response's message, and
		// errList is filled from the response by the inherited getErr.
		if (!response.getErr().equals("0")) {
			addActionError(getText("errMsgFormat",new String[]{response.getErr(), response.getMsg()}));
			errList = getErr(response);

			long endTime = System.currentTimeMillis() - beginTime;

			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append("input").toString());
			return "input";
		}
		
		setSuccessMsg(getText("addAdminSuccess"));
		
		// Each entry maps a localized link label to an action path: one to add another
		// administrator, one to return to the list.
		otherMsgMap.put(getText("addAnotherAdmin"), "/addAdminInput.action");
		otherMsgMap.put(getText("returnlist"), "/queryAdmin.action");
		curPath = getText("nav.systemmanage")+">>"+ getText("nav.privilegemanage");
		
		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
				.append("success").toString());
		return "success";
	}

	public List<String> getRadios() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		InternalConfig internalConfig = InternalConfig.getInstance();
		// Only the value true, in any letter case, switches to choosing roles by the operator's
		// certificate.
		String isanshen=internalConfig.getValue("R73");
		if (isanshen.equalsIgnoreCase("true")){		
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();	
			
			// 判断操作员证书是否为保险箱超级管理员证书
			if (systemCertManager.isSuperCert(getOperator()
					.getOperatorSN())) {
				// A super-certificate holder is offered only the privilegerole label.
				radios.add(getText("privilegerole"));

			}else if (systemCertManager.isAuditCert(getOperator().getOperatorSN())) {			
				//审计员角色
				radios.add(getText("auditrole"));
			}

			else{
				// Operators with neither kind of certificate get the keyrole, carole and
				// escrowrole labels.
				radios.add(getText("keyrole"));
				radios.add(getText("carole"));
				radios.add(getText("escrowrole"));
			}
			
		} else {
			// With the switch off, those three labels plus privilegerole are offered whatever the
			// certificate, and auditrole is never offered.
			radios.add(getText("keyrole"));
			radios.add(getText("carole"));
			radios.add(getText("escrowrole"));
			radios.add(getText("privilegerole"));	
		}
		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<String>=")
				.append(radios).toString());
		return radios;
	}

	public void setRadios(List<String> radios) {
		this.radios = radios;
	}

	/**
	 * @return the certFileContentType
	 */
	public String getCertFileContentType() {
		return certFileContentType;
	}

	/**
	 * @param certFileContentType the certFileContentType to set
	 */
	public void setCertFileContentType(String certFileContentType) {
		this.certFileContentType = certFileContentType;
	}

	/**
	 * @return the certFileFileName
	 */
	public String getCertFileFileName() {
		return certFileFileName;
	}

	/**
	 * @param certFileFileName the certFileFileName to set
	 */
	public void setCertFileFileName(String certFileFileName) {
		this.certFileFileName = certFileFileName;
	}
	
}
