/*
 * Handles upload of an administrator certificate. execute reads the uploaded file into bytes,
 * parses them as an X509Cert, and takes the serial number as uppercase hex. A serial that matches
 * the super or audit administrator certificate is refused. Otherwise an ImportAdminRequest
 * carrying the serial and the raw bytes goes through the connector. Every failure adds an action
 * error and returns INPUT, while success sets a message plus two follow-up links and returns
 * SUCCESS; input only sets the page path.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.privilege.request.ImportAdminRequest;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportAdminAction extends BaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(ImportAdminAction.class);
	private static final long serialVersionUID = 8406310048345765269L;
	/**
	 * Filled by the framework's file upload binding; cerFileContentType and cerFileFileName take
	 * their names from this property's name.
	 */
	private File cerFile;
	private String cerFileContentType;
	private String cerFileFileName;
	private String result;
	private String actionType;
	private String oldAuditAdminDN;
	private String oldStartTime;
	private String oldEndTime;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOldAuditAdminDN() {
		return oldAuditAdminDN;
	}

	public void setOldAuditAdminDN(String oldAuditAdminDN) {
		this.oldAuditAdminDN = oldAuditAdminDN;
	}

	public String getOldStartTime() {
		return oldStartTime;
	}

	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}

	public String getOldEndTime() {
		return oldEndTime;
	}

	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	@Override
	public String input() {
		long time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The page path joins two localized texts with ">>", the same value QueryAdminInfoAction
		// builds.
		curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINCERTMANAGER");
		time = System.currentTimeMillis() - time;
		log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
		return INPUT;
	}

	public String execute() throws Exception {
		long time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		byte[] certEntity = null;
		X509Cert cert = null;
		FileInputStream fin = null;
		try {
			// A missing upload is turned into an IOException so the catch below reports it with
			// the same code 8399997 and upload-failure text as a read error.
			if (cerFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			fin = new FileInputStream(cerFile);
			// The buffer is sized by available() and filled by a single read; these exact bytes
			// are both parsed below and sent in the request.
			certEntity = new byte[fin.available()];
			fin.read(certEntity);
			fin.close();
		} catch (IOException e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", new String[] {
					"8399997", getText("upCertFaile") }));
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		}
		try {
			// Any exception from parsing, not only I/O ones, ends here with the parse-failure
			// message and a return to INPUT.
			cert = new X509Cert(certEntity);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("errMsgFormat", new String[] {
					"8399997", getText("ParseCertFaile") }));
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		}

		// The hex form must match the uppercased stored serials the next check compares exactly;
		// for example, a serial of 255 becomes "FF".
		String certsn = cert.getSerialNumber().toString(16).toUpperCase();
		// An IDAException thrown by this check is not caught here and leaves execute.
		if (PrivilegeWebConstant.isSuperAdminOrAuditAdmin(certsn)) {
			addActionError(getText("errMsgFormat", new String[] {
					"80461006",
					getText("isSuperAdminOrAuditAdmin") }));
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		}
		ImportAdminRequest importAdminRequest = new ImportAdminRequest();
		importAdminRequest.setAdminSn(certsn);
		importAdminRequest.setCertEntity(certEntity);
		IConnector iConnector = this.getConnector();
		Response response = (Response) iConnector
				.doBusiness(importAdminRequest);
		// Only an error code of "0" counts as success; any other code is shown with its message,
		// and the detail list is filled from getErr.
		if (!response.getErr().equals("0")) {
			addActionError(getText("errMsgFormat", new String[] {
					response.getErr(), response.getMsg() }));
			/**
			 * 用于显示错误列表
			 */
			errList = this.getErr(response);
			time = System.currentTimeMillis() - time;
			log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"input");
			return INPUT;
		}
		setSuccessMsg(getText("importAdminSuccess"));
		// otherMsgMap pairs link text with an action path: one leads back to import another admin,
		// the other to the unauthorized admin list.
		otherMsgMap.put(getText("importAnotherAdmin"),
				"/importAdmin!input.action");
		otherMsgMap.put(getText("linknoauthorize"),
				"/queryNotAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
		time = System.currentTimeMillis() - time;
		log.info("END TOTALTIME:" + time +" OUTPARAM:String="+"success");		
		return SUCCESS;
	}

	public File getCerFile() {
		return cerFile;
	}

	public void setCerFile(File cerFile) {
		this.cerFile = cerFile;
	}

	public String getCerFileContentType() {
		return cerFileContentType;
	}

	public void setCerFileContentType(String cerFileContentType) {
		this.cerFileContentType = cerFileContentType;
	}

	public String getCerFileFileName() {
		return cerFileFileName;
	}

	public void setCerFileFileName(String cerFileFileName) {
		this.cerFileFileName = cerFileFileName;
	}
}
