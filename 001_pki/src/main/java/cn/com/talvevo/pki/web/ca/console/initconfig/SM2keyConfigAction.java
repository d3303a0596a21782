/*
 * Prepares the input page for SM2 key configuration and records success on submit. When config key
 * R73 is "true", input builds a selectable list of ctml names from config keys R13 and R70. It
 * then queries each name through searchCtml and keeps, in sm2CtmlList, those whose KeyPolicy key
 * type is "SM2". It also picks an application name from the chosen template's SM2Policy, falling
 * back to config key R62. Without the request parameter "isinit" it chooses a default ctml itself;
 * with it, it uses the submitted ctmlName. Finally it fills the key type and API name arrays from
 * SM2KeyConfig.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;
import cn.com.talvevo.pki.web.util.SelectBean;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2keyConfigAction extends BaseAction {
	private final static Logger log = LoggerFactory
			.getLogger(SM2keyConfigAction.class);
	/**
	 * Set to "success" only by execute; input never touches it.
	 */
	private String result;
	/**
	 * Starts empty; input overwrites it from an SM2Policy or from config key R62.
	 */
	private String txt_App = "";
	/**
	 * Parallel to keyAPINameList: index i of both arrays comes from the same SM2KeyTypeInfo entry.
	 */
	private String[] keyTypeNameList;
	private String[] keyAPINameList;
	/**
	 * Stays null unless R73 is "true" or a setter fills it; input treats null and empty alike and
	 * reports the same error.
	 */
	private List ctmlList;
	/**
	 * Holds the ctmlList entries whose template key type is "SM2", in ctmlList order; input only
	 * appends to it.
	 */
	private List sm2CtmlList = new ArrayList();
	/**
	 * On a reselect request this comes from the submitted form through the setter; on first load
	 * input picks it.
	 */
	private String ctmlName;

	/**
	 * 从系统证书表中读出超级管理员证书的序列号,与传入的管理员证书序列号比较是否相同。
	 * 
	 * @param adminSn
	 *            管理员证书序列号
	 * @return true 超级管理员;false 非超级管理员
	 */
	private boolean isSuperAdmin(String adminSn) {

		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert superAdminCert = systemCertManager.getSuperAdminCert();
		// With no super admin certificate recorded the result is false, so the caller treats the
		// operator as an ordinary admin.
		if (superAdminCert != null) {
			String returnString = superAdminCert.getCertSN();
			// Case-insensitive, so serial numbers "0a1f" and "0A1F" match.
			if (adminSn.equalsIgnoreCase(returnString)) {
				return true;
			}
		}
		return false;
	}

	public String input() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("SM2KEYCONFIG");
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		// Any other value leaves ctmlList null, which makes the page show the no-permission error
		// below.
		if (isanshen.equalsIgnoreCase("true")) {
			String adminCtmlName = internalConfig.getValue("R13");
			// R70 可以包含以";"分隔的两个ctml配置名
			String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			// Worked examples: "A;B" gives A and B; "A;A" gives A and an empty second name; "A"
			// alone gives length 1; any part after the second is ignored.
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			if (raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				// 两个ctml配置相同时只保留一个
				if (raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			} else {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			ctmlList = new ArrayList();
			// The admin ctml is always the first entry, so it becomes the initial ctmlName on
			// first load.
			ctmlList.add(new SelectBean(adminCtmlName, adminCtmlName));
			// A super admin gets only the admin ctml; other operators also get the R70 names,
			// unless a name equals the admin one.
			if (!this.isSuperAdmin(this.getOperator().getOperatorSN())
					&& !adminCtmlName.equals(raServerCtmlName)) {// 不是超级管理员时
				ctmlList.add(new SelectBean(raServerCtmlName, raServerCtmlName));
			}
			if (!this.isSuperAdmin(this.getOperator().getOperatorSN())
					&& !adminCtmlName.equals(raServerCtmlName1)
					&& !"".equals(raServerCtmlName1)) {// 不是超级管理员时
				ctmlList.add(new SelectBean(raServerCtmlName1, raServerCtmlName1));
			}
		}
		HttpServletRequest httpServletRequest = ServletActionContext
				.getRequest();
		// Only a missing parameter means first load; any value, even an empty one, takes the
		// reselect branch.
		String isinit = httpServletRequest.getParameter("isinit");
		if (isinit == null) {
			if (ctmlList == null || ctmlList.size() <= 0) {
				this.addActionError("\u6ca1\u6709SM2Key\u7ba1\u7406\u6743\u9650");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			} else {
				// 设置SM2申请对象应用名
				SelectBean selectBean = (SelectBean) ctmlList.get(0);
				// Chosen before filtering, so if no template turns out to be SM2, ctmlName stays
				// the first entry even though sm2CtmlList is empty.
				ctmlName = selectBean.getValue();

				CAConfigBean caConfigBean = CAConfigBean.getInstance();
				String defaultCtml = caConfigBean.getDefaultCtml();

				for (int i = 0; i < ctmlList.size(); i++) {
					SelectBean selectBeanTmp = (SelectBean) ctmlList.get(i);
					Ctml ctmlTmp = null;
					try {
						ctmlTmp = searchCtml(selectBeanTmp.getValue());
					} catch (Exception e) {
						// 如果查询不到配置模板，跳过
						continue;
					}
					if (ctmlTmp != null) {
						KeyPolicy keyPolicy = (KeyPolicy) ctmlTmp
								.getPolicy("KeyPolicy");
						if ("SM2".equals(keyPolicy.getKeyType())) {
							sm2CtmlList.add(ctmlList.get(i));
							SM2Policy sm2Policy = (SM2Policy) ctmlTmp
									.getPolicy("SM2Policy");
							// 设置默认申请对象应用名
							if (1 == sm2CtmlList.size()
									|| selectBeanTmp.getValue()
											.equalsIgnoreCase(defaultCtml)) {
								ctmlName = selectBeanTmp.getValue();
								// Without an SM2Policy, txt_App keeps its earlier value, which is
								// then replaced by R62 below if still empty.
								if (sm2Policy != null) {
									txt_App = sm2Policy.getSm2ApplicationName();
								}
							}
						}
					}
				}
			}

			if (txt_App == null || "".equals(txt_App)) {
				txt_App = InternalConfig.getInstance().getValue("R62");
			}

		} else {// 选择不同的CtmlName时查询对应的SM2申请对象应用名
			Ctml ctmlTmp = null;
			try {
				// ctmlName here is the value submitted with the request.
				ctmlTmp = searchCtml(ctmlName);
			} catch (Exception e) {
				this.addActionError("\u6ca1\u6709SM2Key\u7ba1\u7406\u6743\u9650");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			if (ctmlTmp == null) {
				this.addActionError("\u6ca1\u6709SM2Key\u7ba1\u7406\u6743\u9650");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			SM2Policy sm2Policy = (SM2Policy) ctmlTmp
					.getPolicy("SM2Policy");
			// A template without SM2Policy falls back to R62, matching the first-load fallback.
			if (sm2Policy != null) {
				txt_App = sm2Policy.getSm2ApplicationName();
			} else {
				txt_App = InternalConfig.getInstance().getValue("R62");
			}

			if (ctmlList == null || ctmlList.size() <= 0) {
				this.addActionError("\u6ca1\u6709SM2Key\u7ba1\u7406\u6743\u9650");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			} else {
				// Rebuilds sm2CtmlList on reselect so the page still lists the SM2 templates.
				// ctmlTmp is reused, so its earlier value is overwritten.
				for (int i = 0; i < ctmlList.size(); i++) {
					SelectBean selectBeanTmp = (SelectBean) ctmlList.get(i);
					try {
						ctmlTmp = searchCtml(selectBeanTmp.getValue());
					} catch (Exception e) {
						// 如果查询不到配置模板，跳过
						continue;
					}
					if (ctmlTmp != null) {
						KeyPolicy keyPolicy = (KeyPolicy) ctmlTmp
								.getPolicy("KeyPolicy");
						if ("SM2".equals(keyPolicy.getKeyType())) {
							sm2CtmlList.add(ctmlList.get(i));
						}
					}
				}
			}
		}

		// key类型及API名称列表
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		// Both arrays are sized from this list, so an empty list yields empty arrays.
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for (int i = 0; i < keyTypeInfoList.size(); i++) {

			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();

		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.sysconfig") + ">>"
				+ getText("lab.SM2keykconfig");
		// No settings are read or stored here; only the breadcrumb and the result value are set.
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "success";
	}

	// 根据ctml名称查询ctml
	private Ctml searchCtml(String ctmlName) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Ctml ctml = null;
		// get the connector
		IConnector connector = getConnector();

		// construct CtmlQueryRequest
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		// Limits the query to templates whose status is UNUSED or USING.
		ctmlQueryReq.setStatus("UNUSED|USING");
		ctmlQueryReq.setOperator(getOperator());

		// invoke the query

		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		// A non-"0" error both adds an action error and throws. When input skips such a template
		// in its loops, that error message still stays on the page.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(getText("errMsgFormat", errMsg));
			throw new Exception(getText("errMsgFormat", errMsg));
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		// A missing or empty list returns null, which input treats as a skipped template or as the
		// no-permission error.
		if (ctmlQueryRep.getCtmlList() != null
				&& ctmlQueryRep.getCtmlList().size() > 0) {
			// Only the first matching template is used.
			ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Ctml=" + ctml);
		return ctml;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTxt_App() {
		return txt_App;
	}

	public void setTxt_App(String txt_App) {
		this.txt_App = txt_App;
	}

	public List getCtmlList() {
		return ctmlList;
	}

	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	public List getSm2CtmlList() {
		return sm2CtmlList;
	}

	public void setSm2CtmlList(List sm2CtmlList) {
		this.sm2CtmlList = sm2CtmlList;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}

	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}

	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}

	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}

}
