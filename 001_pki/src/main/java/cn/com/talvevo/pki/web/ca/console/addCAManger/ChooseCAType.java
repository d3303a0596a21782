/*
 * Console action that picks the CA type and persists it in CAConfigBean. input() only sets the
 * breadcrumb according to path. putCAtype() writes the bound type and saves the configuration.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChooseCAType extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(ChooseCAType.class);	
	
	private String caSubjectKey;
	
	/**
	 * Default used when no type is bound.
	 */
	private String type = "rootCA";
	
	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}


	public String input() {
		// path defaults to "", so the non-init breadcrumb is used unless the request passes
		// "init".
		if (path.equalsIgnoreCase("init")) {
			curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.ChooseCAType");
		}else{
			curPath = getText("lab.addCaManager") + ">>" + getText("lab.ChooseCAType");
		}
		return "input";
	}

	public void putCAtype() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A null or empty type skips saving entirely.
		if (type != null&&!type.equalsIgnoreCase("")) {
			CAConfigBean cAConfigBean = CAConfigBean.getInstance();
			cAConfigBean.setCaType(type);
			try {
				// Returns void, so a save failure is visible only through the action errors and
				// errList set below.
				ConfigFileMgr.saveConfig();
			} catch (IDAException e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");

			}
		} 
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
