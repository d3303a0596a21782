/*
 * Loads administrator records for the privilege management page by sending a QueryAdminRequest
 * built from certSn through the connector, then exposes the result to the view through adminList,
 * adminBean, isself and isHidden. execute wraps queryAdmin, logs timing and turns any thrown
 * exception into "success". When config key R73 is "true", queryAdmin drops administrators from
 * the list depending on whether the session operator holds the super or the audit certificate.
 * getRadios builds the role labels the page offers, driven by the same flag and certificate
 * checks.
 */
package cn.com.talvevo.pki.web.km.privilege;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.KMConstant;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.request.QueryAdminRequest;
import cn.com.talvevo.pki.km.privilege.response.QueryAdminResponse;
import cn.com.talvevo.pki.km.privilege.vo.AdminBean;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryAdminAction extends BaseAction {
    private static final Logger       log       = LoggerFactory.getLogger(QueryAdminAction.class);
    private static final long serialVersionUID = -4534475876802193588L;

	/**
	 * When null, queryAdmin returns "success" with only the list; when set, it also takes the
	 * first returned admin as adminBean and returns "input".
	 */
	private String certSn = null;
	private List<AdminBean> adminList;
	private AdminBean adminBean;
	private List<String> radios = new ArrayList<String>();
	/**
	 * Set to "disbutton" only when the session operator's serial number, upper-cased, equals
	 * certSn; otherwise it stays null.
	 */
	private String isself ;
	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public List<AdminBean> getAdminList() {
		return adminList;
	}

	public void setAdminList(List<AdminBean> adminList) {
		this.adminList = adminList;
	}
	/**
	 * Becomes "true" only under R73 when the operator holds the super certificate and some admin
	 * has a non-empty role list.
	 */
	private String isHidden = "false";
	
	public String getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}
	
	/**
	 * The breadcrumb is set before the query so the page has it even if queryAdmin throws; any
	 * exception is logged and mapped to "success".
	 */
	public String execute() throws Exception {
		final long _beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String result = "success";
		curPath = getText("nav.systemmanage") + ">>"
				+ getText("nav.privilegemanage");
		try {
			result = queryAdmin();
		
		} catch (Exception e) {
			log.error("", e);
            final long _endTime = System.currentTimeMillis() - _beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append(result).toString());
			return "success";
		}
        final long _endTime = System.currentTimeMillis() - _beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append(result).toString());
		return result;
	}

	public String queryAdmin() {
		final long _beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
        if(operator!=null){
        	  // Only the operator side is upper-cased, so certSn must already be upper case to
        	  // match: operator "ab12" matches certSn "AB12" but not "ab12".
        	  if (operator.getOperatorSN().toUpperCase().equals(certSn)) {
        		  isself = "disbutton";
              }
        }
      
		QueryAdminRequest request = new QueryAdminRequest();
		request.setCertSn(certSn);
		Response response = null;
		try {
			// A connector exception is reported with the fixed code 8399998 and the generic errMsg
			// text, and the list view is still returned.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("", e);
			addActionError(this.getText("errMsgFormat", new String[] {
					"8399998", getText("errMsg") }));
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
          final long _endTime = System.currentTimeMillis() - _beginTime;
          log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("success").toString());
			return "success";
		}
		// Any error code other than "0" is shown with the backend's own code and message, and
		// errList is filled from the response.
		if (!response.getErr().equals("0")) {
			addActionError(this.getText("errMsgFormat", new String[] {
					response.getErr(), response.getMsg() }));
			errList = getErr(response);
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
            final long _endTime = System.currentTimeMillis() - _beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("success").toString());
			return "success";
		} else {
			final QueryAdminResponse queryAdminResponse = (QueryAdminResponse) response;
			adminList = queryAdminResponse.getAdminList();
			InternalConfig internalConfig = InternalConfig.getInstance();
			// The value is dereferenced directly, so R73 must be present in the internal config.
			String isanshen = internalConfig.getValue("R73");
			if (isanshen.equalsIgnoreCase("true")) {
				// Admins to hide are collected here and removed after the loop, since removing
				// from adminList inside the for-each would fail with a
				// ConcurrentModificationException.
				List<AdminBean> tempAdminList = new ArrayList<AdminBean>();
				ISystemCertManager systemCertManager = SystemCertManagerFactory
						.newInstance();
				boolean isSuperAdmin = systemCertManager.isSuperCert(this
						.getOperator().getOperatorSN());
				boolean isaudtitAdmin = systemCertManager.isAuditCert(this
						.getOperator().getOperatorSN());
				if (adminList != null) {
					if (adminList.size() > 0) {
						for (AdminBean bean : adminList) {
							List<Role> roleList = bean.getRoleList();
							if (roleList != null) {
								if (roleList.size() > 0) {
									//循环每个管理员的信息列表
									if (isSuperAdmin) {
										isHidden = "true";
										for (Role role : roleList) {
											if (!KMConstant.PRIVILEGE_ROLEID_PRIVILEGE.equals(role.getRoleId())) {
												tempAdminList.add(bean);
												break;
											}
										}

									} else if (isaudtitAdmin) {
										for (Role role : roleList) {
											if (!KMConstant.PRIVILEGE_ROLEID_AUDIT.equals(role.getRoleId())) {
												tempAdminList.add(bean);
												break;
											}
										}
									} else {
										for (Role role : roleList) {
											if (KMConstant.PRIVILEGE_ROLEID_PRIVILEGE.equals(role.getRoleId())||KMConstant.PRIVILEGE_ROLEID_AUDIT.equals(role.getRoleId())) {
												tempAdminList.add(bean);
												break;
											}
										}
									}
								}
							}

						}
						// Removes every list element equal to a collected bean, so it relies on
						// AdminBean equality.
						adminList.removeAll(tempAdminList);
					}
				}

			}
			if (certSn == null) {
				curPath = getText("nav.systemmanage") + ">>"
						+ getText("nav.privilegemanage");
              final long _endTime = System.currentTimeMillis() - _beginTime;
              log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("success").toString());
				return "success";
			}
			// The first remaining entry becomes the admin shown on the edit form.
			adminBean = adminList.get(0);
			curPath = getText("nav.systemmanage") + ">>"
					+ getText("nav.privilegemanage");
            final long _endTime = System.currentTimeMillis() - _beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(_endTime).append(" OUTPARAM:String=").append("input").toString());
			return "input";
		}
	}

	public AdminBean getAdminBean() {
		return adminBean;
	}

	public void setAdminBean(AdminBean adminBean) {
		this.adminBean = adminBean;
	}

	/**
	 * Labels are appended to the existing radios list rather than replacing it. Under R73 a
	 * super-certificate operator gets only privilegerole, an audit-certificate operator only
	 * auditrole, others the key, CA and escrow roles.
	 */
	public List<String> getRadios() {
		final long _beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		if (isanshen.equalsIgnoreCase("true")) {
			ISystemCertManager systemCertManager = SystemCertManagerFactory
					.newInstance();
			if (systemCertManager.isSuperCert(this.getOperator()
					.getOperatorSN())) {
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
			// Without R73 all four labels are offered, privilegerole included, but auditrole never
			// is.
			radios.add(getText("keyrole"));
			radios.add(getText("carole"));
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

	public String getIsself() {
		return isself;
	}

	public void setIsself(String isself) {
		this.isself = isself;
	}
}
