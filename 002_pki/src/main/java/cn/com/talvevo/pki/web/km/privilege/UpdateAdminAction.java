/*
 * Sends an administrator update built from the bound adminBean (serial number, DN and role name
 * list) through the connector and maps the outcome to a view result. Connector exceptions and
 * non-"0" error codes return "input" so the edit form is redisplayed with the error. Success sets
 * a confirmation message plus a link back to the query page and returns "success". getRadios
 * supplies the role labels for the form, chosen by config key R73 and the operator's certificate
 * kind.
 */
package cn.com.talvevo.pki.web.km.privilege;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.privilege.request.UpdateAdminRequest;
import cn.com.talvevo.pki.km.privilege.vo.AdminBean;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAdminAction extends BaseAction {
    private static final Logger       log       = LoggerFactory.getLogger(UpdateAdminAction.class);
    private static final long serialVersionUID = 6802766253331741738L;

	private AdminBean adminBean;
	private List<String> radios = new ArrayList<String>();

	
	/**
	 * adminBean must already be bound from the request; it is dereferenced before any check.
	 */
	public String execute() {
		final long _beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		UpdateAdminRequest request = new UpdateAdminRequest();
		request.setCertSn(adminBean.getCertSn());
		request.setCertDn(adminBean.getCertDn());
		// The role name list from the form is sent as the role type list.
		request.setRoleTypeList(adminBean.getRoleNameList());
		Response response;
		try {
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("", e);
			addActionError(this.getText("errMsgFormat", new String[] {
					"8399998", getText("errMsg") }));
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
          final long _endTime = System.currentTimeMillis() - _beginTime;
          log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("input").toString());
			return "input";
		}
		// Only the code "0" counts as success; other codes are shown with the backend's message
		// and copied into errList.
		if (!response.getErr().equals("0")) {
			addActionError(this.getText("errMsgFormat", new String[] {
					response.getErr(), response.getMsg() }));
			errList = getErr(response);
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
          final long _endTime = System.currentTimeMillis() - _beginTime;
          log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("input").toString());
			return "input";
		} else {
			setSuccessMsg(getText("updateAdminSuccess"));
			// Adds a link labelled by the returnlist text that points back to /queryAdmin.action.
			otherMsgMap.put(getText("returnlist"), "/queryAdmin.action");
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
          final long _endTime = System.currentTimeMillis() - _beginTime;
          log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("success").toString());
			return "success";
		}
	}
	
	/**
	 * Same role choice as the query page, but without R73 the order is CA, key, escrow, then
	 * privilege. Labels are appended to radios on each call.
	 */
	public List<String> getRadios() {
		final long _beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		// The R73 value is used without a null check, so the key must exist in the internal
		// config.
		if (isanshen.equalsIgnoreCase("true")) {
			ISystemCertManager systemCertManager = SystemCertManagerFactory
					.newInstance();
			if (systemCertManager.isSuperCert(this.getOperator().getOperatorSN())) {
				radios.add(getText("privilegerole"));

			} else if (systemCertManager.isAuditCert(this.getOperator()
					.getOperatorSN())) {
				radios.add(getText("auditrole"));
			} else {
				radios.add(getText("keyrole"));
				radios.add(getText("carole"));
				radios.add(getText("escrowrole"));
			}
		} else {
			radios.add(getText("carole"));
			radios.add(getText("keyrole"));
			radios.add(getText("escrowrole"));
			radios.add(getText("privilegerole"));
		}
      final long _endTime = System.currentTimeMillis() - _beginTime;
      log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:List<String>=").append(radios).toString());
		return radios;
	}

	public void setRadios(List<String> radios) {
		this.radios = radios;
	}

	public AdminBean getAdminBean() {
		return adminBean;
	}

	public void setAdminBean(AdminBean adminBean) {
		this.adminBean = adminBean;
	}

}
