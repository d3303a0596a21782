/*
 * Builds the option map for a selection dialog in the key-management audit log pages. The work
 * parameter picks which list to build, and the value parameter carries the options already chosen
 * as a |-separated string. execute dispatches on work: either to getOptType, which assembles fixed
 * operation-type groups from the private builders, or to one of three lookups that ask the
 * operationLogHandler bean for operator certificate subjects, administrators or issuing
 * organizations. Every path fills resultMap, a LinkedHashMap from OperationType to "true" or
 * "false", where "true" marks an entry whose code matches a selected token ignoring case.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.handler.OperationLogHandler;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.context.ApplicationContext;

public class DialogBoxAction extends BaseAction {
	/**
	 * Set through setValues, but getValues does not read it; getValues derives its array from
	 * value instead.
	 */
	private String[] values;

	/**
	 * Selected codes as one string with | between tokens, e.g. "ADMINADD|ADMINDELETE". Every
	 * builder parses it again with getList for each candidate entry.
	 */
	private String value;

	/**
	 * Chooses which list execute builds. The eight operation-type names are compared ignoring
	 * case; "operSubject", "queryOperator" and "queryCaOrg" must match exactly.
	 */
	private String work;

	/**
	 * Keys are OperationType instances in display order; values are the strings "true" or "false",
	 * telling the page which entries start out selected.
	 */
	private Map resultMap;

	/**
	 * Label/code pair used as a map key: name is the text shown and value is the code compared
	 * with the selected tokens. It does not override equals or hashCode, so two instances with the
	 * same code stay distinct keys, and combining groups with putAll never merges them.
	 */
	public class OperationType {
		private String name;

		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Sets curPath to the navigation text of the chosen branch and fills resultMap. It returns
	 * "success" on every path, so a failed lookup only shows as a printed stack trace and an empty
	 * or partly filled map.
	 */
	public String execute() {
		// Reset first because the three lookup methods add to the existing map rather than
		// creating their own. A null or unrecognised work leaves this map empty.
		resultMap = new LinkedHashMap();
		// A work that passes this check but had no branch in getOptType would leave an empty map,
		// so both lists have to name the same eight values.
		if ("ALL".equalsIgnoreCase(work) || "archivedkey".equalsIgnoreCase(work)
				|| "currentkey".equalsIgnoreCase(work) || "storedkey".equalsIgnoreCase(work)
				|| "admin".equalsIgnoreCase(work) || "caorg".equalsIgnoreCase(work)
				|| "keyescrowoper".equalsIgnoreCase(work) || "console".equalsIgnoreCase(work)) {
			this.curPath = this.getText("nav.getOptType");
			getOptType(work);
		} else if ("operSubject".equals(work)) {
			this.curPath = this.getText("nav.getOperCertSubject");
			// Exceptions from the bean lookup or the handler are caught here. Entries added before
			// the failure remain in resultMap.
			try {
				getOperCertSubject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("queryOperator".equals(work)) {
			this.curPath = this.getText("nav.getAdmin");
			try {
				getAdmin();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("queryCaOrg".equals(work)) {
			this.curPath = this.getText("nav.getCaOrg");
			try {
				getCaOrg();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "success";
	}

	/**
	 * Replaces resultMap and copies in the groups for optObject. Groups are appended in call
	 * order, so under "ALL" the page shows key, administrator, organization, escrow operator,
	 * scheduled task and then login entries. "console" adds console operations followed by login
	 * events.
	 */
	public void getOptType(String optObject) {
		resultMap = new LinkedHashMap();
		if ("ALL".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getKeyOptType());
			resultMap.putAll(getOperOptType());
			resultMap.putAll(getOrgOptType());
			resultMap.putAll(getEscrowOperOptType());
			resultMap.putAll(getPendingTaskOptType());
			resultMap.putAll(getLoginType());
		} else if ("currentkey".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getCurrKeyOptType());
		} else if ("archivedkey".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getArchKeyOptType());
		} else if ("admin".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getOperOptType());
		} else if ("caorg".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getOrgOptType());
		} else if ("keyescrowoper".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getEscrowOperOptType());
		} else if ("console".equalsIgnoreCase(optObject)) {
			resultMap.putAll(getConsoleOptType());
			resultMap.putAll(getLoginType());
		}
	}

	/**
	 * 获取管理员登录类型
	 * 
	 * @return
	 */
	private Map getLoginType() {
		Map loginOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		cot1.setName("管理员登录");
		cot1.setValue("ADDLOGINKM");
		cot2.setName("管理员登出");
		cot2.setValue("EXITLOGINKM");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		// Each entry is first stored as "false" and is switched to "true" when a token from value
		// equals its code ignoring case. The remove and put happen before the next entry is added,
		// so the entry keeps its list position. Example: value "addloginkm" gives 管理员登录→true and
		// 管理员登出→false.
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			loginOptType.put(optType, "false");
			// value is parsed again for every entry. A null or empty value yields no tokens, so
			// every entry stays "false".
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					loginOptType.remove(optType);
					loginOptType.put(optType, "true");
					break;
				}
			}
		}
		return loginOptType;
	}

	/**
	 * 获取控制台操作类型
	 * 
	 * @return
	 */
	private Map getConsoleOptType() {
		// The map follows the order of the add calls on optTypeList further down, not the order in
		// which names are set. To reorder the dialog, move the add calls.
		Map consoleOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot0 = new OperationType();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		OperationType cot4 = new OperationType();
		OperationType cot5 = new OperationType();
		OperationType cot6 = new OperationType();
		OperationType cot7 = new OperationType();
		OperationType cot8 = new OperationType();
		OperationType cot9 = new OperationType();
		OperationType cot10 = new OperationType();
		OperationType cot11 = new OperationType();
		OperationType cot12 = new OperationType();
		OperationType cot13 = new OperationType();
		OperationType cot14 = new OperationType();
		OperationType cot15 = new OperationType();
		OperationType cot16 = new OperationType();
		new OperationType();
		OperationType cot18 = new OperationType();
		OperationType cot19 = new OperationType();
		OperationType cot20 = new OperationType();
		OperationType cot21 = new OperationType();
		OperationType cot22 = new OperationType();
		OperationType cot23 = new OperationType();
		cot0.setName("修改管理员密码");
		cot0.setValue("CHANGEPASSWORD");
		cot15.setName("管理员配置");
		cot15.setValue("MOFNCONFIG");
		cot1.setName("系统初始化完成");
		cot1.setValue("SYSINITIALIZED");
		cot2.setName("数据库配置");
		cot2.setValue("DBCONFIG");
		cot16.setName("密码设备配置");
		cot16.setValue("CRYPTODEVICESCONFIG");
		cot3.setName("系统配置");
		cot3.setValue("SERVERCONFIG");
		cot4.setName("导入服务器证书");
		cot4.setValue("IMPORTCOMMCERT");
		cot5.setName("导入受信任的根证书");
		cot5.setValue("IMPORTTRUSTCERT");
		cot6.setName("更新服务器证书");
		cot6.setValue("UPDATECOMMCERT");
		cot7.setName("任命超级管理员");
		cot7.setValue("APPOINTSUPERADMIN");
		cot8.setName("任命审计管理员");
		cot8.setValue("APPOINTAUDITADMIN");
		cot9.setName("进入调试模式");
		cot9.setValue("INTERDEBUGMODE");
		cot10.setName("退出调试模式");
		cot10.setValue("EXITDEBUGMODE");
		cot11.setName("第三方设备检查");
		cot11.setValue("THIRDPARTDEVICECHECK");
		cot12.setName("系统备份");
		cot12.setValue("SYSTEMBACKUP");
		cot13.setName("删除系统备份文件");
		cot13.setValue("SYSTEMBACKUPDEL");
		cot14.setName("系统恢复");
		cot14.setValue("SYSTEMRESUME");
		cot18.setName("新增系统管理员");
		cot18.setValue("SYSTEMADMINADD");
		cot19.setName("删除系统管理员");
		cot19.setValue("SYSTEMADMINDEL");
		cot20.setName("导入SM2Key类型");
		cot20.setValue("IMPORTSM2KEYTYPE");
		cot21.setName("导入SM2数据签名证书");
		cot21.setValue("IMPORTSM2SIGNEDDATACERT");
		cot22.setName("更新SM2数据签名证书");
		cot22.setValue("UPDATESM2SIGNEDDATACERT");
		cot23.setName("产生SM2数据签名证书");
		cot23.setValue("CREATUPDATESM2SIGNEDDATACERT");
		// Only objects added to optTypeList become map entries; an OperationType that is
		// configured but never added here does not reach the dialog.
		optTypeList.add(cot15);
		optTypeList.add(cot18);
		optTypeList.add(cot19);
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot16);
		optTypeList.add(cot3);
		optTypeList.add(cot4);
		optTypeList.add(cot5);
		optTypeList.add(cot6);
		optTypeList.add(cot7);
		optTypeList.add(cot8);
		optTypeList.add(cot9);
		optTypeList.add(cot10);
		optTypeList.add(cot11);
		optTypeList.add(cot20);
		optTypeList.add(cot21);
		optTypeList.add(cot22);
		optTypeList.add(cot23);
		// Same marking loop as getLoginType: "false" by default, "true" when a selected token
		// matches the code.
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			consoleOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					consoleOptType.remove(optType);
					consoleOptType.put(optType, "true");
					break;
				}
			}
		}
		return consoleOptType;
	}

	/**
	 * 获取当前密钥操作类型List
	 * 
	 * @return
	 */
	private Map getCurrKeyOptType() {
		// Codes for current keys. RECOVERKEY also appears in the archived-key and full key groups,
		// each time as its own OperationType instance.
		Map keyOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		cot1.setName("提取密钥");
		cot1.setValue("APPLYKEY");
		cot2.setName("恢复密钥");
		cot2.setValue("RECOVERKEY");
		cot3.setName("更新密钥状态");
		cot3.setValue("UPDKEYSTATUS");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot3);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			keyOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					keyOptType.remove(optType);
					keyOptType.put(optType, "true");
					break;
				}
			}
		}
		return keyOptType;
	}

	/**
	 * 获取归档密钥操作类型List
	 * 
	 * @return
	 */
	private Map getArchKeyOptType() {
		// Archived keys offer a single option, key recovery, built with the same marking loop.
		Map keyOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		cot1.setName("恢复密钥");
		cot1.setValue("RECOVERKEY");
		optTypeList.add(cot1);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			keyOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					keyOptType.remove(optType);
					keyOptType.put(optType, "true");
					break;
				}
			}
		}
		return keyOptType;
	}

	/**
	 * 获取密钥操作类型List
	 * 
	 * @return
	 */
	private Map getKeyOptType() {
		// Full key group, reached only through the "ALL" branch of getOptType. Example: value
		// "GENENOWKEY|archivedkey" marks 产生密钥 and 归档密钥 true and the other entries false.
		Map keyOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		OperationType cot4 = new OperationType();
		OperationType cot5 = new OperationType();
		cot1.setName("产生密钥");
		cot1.setValue("GENENOWKEY");
		cot2.setName("提取密钥");
		cot2.setValue("APPLYKEY");
		cot3.setName("归档密钥");
		cot3.setValue("ARCHIVEDKEY");
		cot4.setName("恢复密钥");
		cot4.setValue("RECOVERKEY");
		cot5.setName("更新密钥状态");
		cot5.setValue("UPDKEYSTATUS");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot3);
		optTypeList.add(cot4);
		optTypeList.add(cot5);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			keyOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					keyOptType.remove(optType);
					keyOptType.put(optType, "true");
					break;
				}
			}
		}
		return keyOptType;
	}

	/**
	 * 获取定时任务操作类型List
	 * 
	 * @return
	 */
	private Map getPendingTaskOptType() {
		// Scheduled-task group, reached only through "ALL".
		Map pendingTaskOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		cot1.setName("添加定时任务");
		cot1.setValue("ADDTASKSCHEDULE");
		cot2.setName("删除定时任务");
		cot2.setValue("DELTASKSCHEDULE");
		cot3.setName("当前任务管理");
		cot3.setValue("OPTKEYGENESCHEDULER");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot3);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			pendingTaskOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					pendingTaskOptType.remove(optType);
					pendingTaskOptType.put(optType, "true");
					break;
				}
			}
		}
		return pendingTaskOptType;
	}

	/**
	 * 获取密钥监控操作类型List
	 * 
	 * @return
	 */
	private Map getKeyMonitorType() {
		// Builds a one-entry map for the MONITOR code with the same false-then-true marking loop.
		Map operOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		cot1.setName("监控服务");
		cot1.setValue("MONITOR");
		optTypeList.add(cot1);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			operOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					operOptType.remove(optType);
					operOptType.put(optType, "true");
					break;
				}
			}
		}
		return operOptType;
	}

	/**
	 * 获取管理员操作类型List
	 * 
	 * @return
	 */
	private Map getOperOptType() {
		Map operOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		OperationType cot4 = new OperationType();
		cot1.setName("添加管理员");
		cot1.setValue("ADMINADD");
		cot2.setName("删除管理员");
		cot2.setValue("ADMINDELETE");
		cot3.setName("更新管理员");
		cot3.setValue("ADMINUPDATE");
		cot4.setName("查询管理员");
		cot4.setValue("ADMINQUERY");
		// Display entries come only from optTypeList, so an OperationType appears in the map only
		// after it is added here.
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot3);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			operOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					operOptType.remove(optType);
					operOptType.put(optType, "true");
					break;
				}
			}
		}
		return operOptType;
	}

	/**
	 * 获取签发机构操作类型List
	 * 
	 * @return
	 */
	private Map getOrgOptType() {
		Map orgOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		OperationType cot4 = new OperationType();
		OperationType cot5 = new OperationType();
		cot1.setName("添加签发机构");
		cot1.setValue("ADDCAORG");
		cot2.setName("冻结签发机构");
		cot2.setValue("HOLDCAORG");
		cot3.setName("解冻签发机构");
		cot3.setValue("UNHOLDCAORG");
		cot4.setName("更新签发机构");
		cot4.setValue("UPDATECAORG");
		cot5.setName("查询签发机构");
		cot5.setValue("QUERYCAORG");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		optTypeList.add(cot3);
		optTypeList.add(cot4);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			orgOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					orgOptType.remove(optType);
					orgOptType.put(optType, "true");
					break;
				}
			}
		}
		return orgOptType;
	}

	/**
	 * 获取司法取证操作类型List
	 * 
	 * @return
	 */
	private Map getEscrowOperOptType() {
		Map orgOptType = new LinkedHashMap();
		List optTypeList = new ArrayList();
		OperationType cot1 = new OperationType();
		OperationType cot2 = new OperationType();
		OperationType cot3 = new OperationType();
		cot1.setName("添加司法取证员");
		cot1.setValue("ADDKEYESCROWOPER");
		cot2.setName("删除司法取证员");
		cot2.setValue("DELKEYESCROWOPER");
		cot3.setName("查询司法取证员");
		cot3.setValue("QUERYKEYESCROWOPER");
		optTypeList.add(cot1);
		optTypeList.add(cot2);
		Iterator resultiter = optTypeList.iterator();
		while (resultiter.hasNext()) {
			OperationType optType = (OperationType) resultiter.next();
			orgOptType.put(optType, "false");
			List flagList = getList(value);
			Iterator iter = flagList.iterator();
			while (iter.hasNext()) {
				String selectedOpt = iter.next().toString();
				if (selectedOpt.equalsIgnoreCase(optType.getValue())) {
					orgOptType.remove(optType);
					orgOptType.put(optType, "true");
					break;
				}
			}
		}
		return orgOptType;
	}

	/**
	 * 获得所有的操作员证书主题
	 * 
	 * @throws Exception
	 */
	public void getOperCertSubject() throws Exception {
		// Fetches the handler bean from the audit application context on each call. Each returned
		// element is turned into a string with toString, and that string serves as both label and
		// code.
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogHandler operationLogHandler = (OperationLogHandler) context
				.getBean("operationLogHandler");
		List resultList = operationLogHandler.getOperCertSubject();
		Iterator resultiter = resultList.iterator();
		while (resultiter.hasNext()) {
			String operSubject = resultiter.next().toString();
			OperationType cot = new OperationType();
			cot.setName(operSubject);
			cot.setValue(operSubject);
			// Adds to the shared resultMap, relying on execute having reset it. Repeated subjects
			// in the handler's list become separate entries, because each one uses a new key
			// object.
			resultMap.put(cot, "false");
			List flagList = getList(value);
			Iterator flagiter = flagList.iterator();
			while (flagiter.hasNext()) {
				String selectedOper = flagiter.next().toString();
				// Comparison ignores case, so a selected "cn=a" marks a subject listed as "CN=A".
				if (operSubject.equalsIgnoreCase(selectedOper)) {
					resultMap.remove(cot);
					resultMap.put(cot, "true");
					break;
				}
			}
		}
	}

	/**
	 * 获得所有的管理员
	 * 
	 * @throws Exception
	 */
	public void getAdmin() throws Exception {
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogHandler logHandler = (OperationLogHandler) context
				.getBean("operationLogHandler");
		// Same pattern as getOperCertSubject: the administrator string from the handler is both
		// label and code.
		List resultList = logHandler.getAdmin();
		Iterator resultiter = resultList.iterator();
		while (resultiter.hasNext()) {
			String admin = resultiter.next().toString();
			OperationType cot = new OperationType();
			cot.setName(admin);
			cot.setValue(admin);
			resultMap.put(cot, "false");
			List flagList = getList(value);
			Iterator flagiter = flagList.iterator();
			while (flagiter.hasNext()) {
				String selectedAdmin = flagiter.next().toString();
				if (admin.equalsIgnoreCase(selectedAdmin)) {
					resultMap.remove(cot);
					resultMap.put(cot, "true");
					break;
				}
			}
		}
	}

	/**
	 * 获得所有的签发机构
	 * 
	 * @throws Exception
	 */
	public void getCaOrg() throws Exception {
		ApplicationContext context = KMAuditApplicationContext.getInstance();
		OperationLogHandler logHandler = (OperationLogHandler) context
				.getBean("operationLogHandler");
		// Issuing organizations from the handler are appended to resultMap in the order the list
		// returns them.
		List resultList = logHandler.getCaOrg();
		Iterator resultiter = resultList.iterator();
		while (resultiter.hasNext()) {
			String caOrg = resultiter.next().toString();
			OperationType cot = new OperationType();
			cot.setName(caOrg);
			cot.setValue(caOrg);
			resultMap.put(cot, "false");
			List flagList = getList(value);
			Iterator flagiter = flagList.iterator();
			while (flagiter.hasNext()) {
				String selectedCa = flagiter.next().toString();
				if (caOrg.equalsIgnoreCase(selectedCa)) {
					resultMap.remove(cot);
					resultMap.put(cot, "true");
					break;
				}
			}
		}
	}

	/**
	 * Splits on | with StringTokenizer, which drops empty tokens: "A||B" gives [A, B], "A" gives
	 * [A], and null or "" gives an empty list. Tokens are not trimmed, so " A" does not match "A".
	 */
	public List getList(String args) {
		List list = new ArrayList();
		if ((args == null) || (args.equals(""))) {
			return list;
		}
		if (args.indexOf("|") >= 0) {
			StringTokenizer st = new StringTokenizer(args, "|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		} else {
			list.add(args);
		}
		return list;
	}

	/**
	 * Uses String.split rather than getList, which keeps inner empty tokens: "A||B" gives [A, "",
	 * B], while trailing empty tokens are dropped.
	 */
	public String[] getValues() {
		return value.split("\\|");
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	/**
	 * Read by the view after execute; it stays null until execute or setResultMap has run.
	 */
	public Map getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map resultMap) {
		this.resultMap = resultMap;
	}
}
