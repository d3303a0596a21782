package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtIssueMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Instance fields hold the state of one form submit and are filled through the setters; subjectMap
 * is the exception, being static and shared by every instance.
 */
public class IssueCert extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(IssueCert.class);
	private static final long serialVersionUID = -3589719844675785263L;
	/**
	 * CA签发证书
	 */
	
	private String message;
	/**
	 * Only the value "init" changes behaviour: input() then checks getInitStatus() first and
	 * returns "noinited" when it is false.
	 */
	private String actionType;
	/**
	 * Set at the end of execute() to "success", or to "SignalLdap" when user certificates were
	 * requested; execute() itself returns "success" either way, and this field is exposed through
	 * getResult().
	 */
	private String result;
	//签发模式（自动和手动）
	private String issueMode;
	//自动定时发布时间间隔
	private String newInterval;
	//发布CRL
	private boolean crl;
	//发布所有CRL
	private boolean allCrl;
	//发布根证书
	private boolean root;
	//发布用户证书
	private boolean user;
	//发布到LDAP上的LDAP路径
	private String LDAPPath;
	//所有crl发布到文件上的路径
	private String allCrlFilePath;
	//当前crl发布到文件上的路径
	private String crlFilePath;
	//根证书发布到文件上的路径
	private String rootCertFilePath;
	//所有crl发布到ldap上的路径
	private String allCrlLDAPPath;
	/**
	 * All-CRL publishing targets: the LDAP flag is read only when the CA's distribution type is
	 * "true", while the File flag is read in both branches of execute().
	 */
	private boolean allCrlLDAP;
	private boolean allCrlFile;
	//当前crl发布到ldap上的路径
	private String crlLDAPPath;
	/**
	 * Current-CRL targets; they follow the same rule as the all-CRL flags, with crlAD taking the
	 * place of crlLDAP when the type is not "true".
	 */
	private boolean crlLDAP;
	private boolean crlFile;
	//根证书发布到ldap上的路径
	private String rootCertLDAPPath;
	/**
	 * CA-certificate targets; rootCertLDAP is honoured only for type "true", and rootCertAD is
	 * used in its place for any other type.
	 */
	private boolean rootCertLDAP;
	private boolean rootCertFile;
	private String LdapType;
	
	/**
	 * Directory targets used instead of the ...LDAP flags when the distribution type is not
	 * "true"; they feed the same ExtIssueMgr calls.
	 */
	private boolean rootCertAD;
	private boolean crlAD;
	private boolean allCrlAD;
	private String rootCertADPath;
	private String crlADPath;
	private String allCrlADPath;
	
	/**
	 * Static, so the last value stored by any request is seen by all instances; input() and
	 * execute() both reload it from CASubjectTool.getInitedSubjectMap().
	 */
	private static Map<String,String> subjectMap;
	
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	
	/**
	 * Selects whose configuration, root certificate and templates are used: "PRI" reads
	 * DistributeConfigBean in input(), and any other key, such as "ADD1", reads the per-key Ext
	 * beans. input() may replace it when the inited subject map lacks it.
	 */
	private String caSubjectKey = "PRI";
	
	
	/**
	 * 再次尝试不成功的
	 */
	private boolean clearExc;
	/**
	 * When true, execute() deletes ./log/ca/ldapError.xls, if it is an existing regular file,
	 * before any publishing starts.
	 */
	public boolean isClearExc() {
		return clearExc;
	}
	public void setClearExc(boolean clearExc) {
		this.clearExc = clearExc;
	}
	
	/**
	 * Templates belonging to the current CA; getCtmlList() rebuilds it on every call, and the
	 * directory-type user step in execute() chooses from it.
	 */
	private List<Ctml> ctmlCurList = new ArrayList<Ctml>();
	

	public List getCtmlCurList() {
		return ctmlCurList;
	}

	public void setCtmlCurList(List ctmlCurList) {
		this.ctmlCurList = ctmlCurList;
	}
	/**
	 * 当前
	 */
	private String curCaCtmlKey = "590";
	/**
	 * Template choices for the form, mapping id string to name in insertion order, with the
	 * all-templates entry under "590" first.
	 */
	private Map<String, String>ctmlMap;
	/**
	 * The default "590" matches the all-templates key from getCtmlList(). In execute() it means
	 * every template in ctmlCurList; any other value picks the one template whose id string
	 * matches it, ignoring case.
	 */
	public String getCurCaCtmlKey() {
		return curCaCtmlKey;
	}
	public void setCurCaCtmlKey(String curCaCtmlKey) {
		this.curCaCtmlKey = curCaCtmlKey;
	}
	public Map<String, String> getCtmlMap() {
		return ctmlMap;
	}
	public void setCtmlMap(Map<String, String> ctmlMap) {
		this.ctmlMap = ctmlMap;
	}
	/**
	 * Returns "noinited" or "addnoinit" when there is nothing to publish for; otherwise it fills
	 * the path and template fields and returns "input". The curPath breadcrumb is set on every
	 * outcome except when actionType is "init" and initialisation is done, where it is set further
	 * down.
	 */
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Any other actionType, null included, skips this check.
		if(actionType!=null&&actionType.equals("init")){
			if(!getInitStatus()){
				curPath = getText("lab.serverWeihu")+">>"+getText("lab.issManage");
				long endTime = (System.currentTimeMillis() - beginTime);
				log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=noinited");
				return "noinited";
			}
		}
		
		// The pool size found here also bounds the ADD key scan below, even though the scan looks
		// in the inited map.
		Map<String, String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
		
		int size = subjectMap1.size();
		
		if(size<=0){
			curPath = getText("lab.serverWeihu")+">>"+getText("lab.issManage");
			long endTime = (System.currentTimeMillis() - beginTime);
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=addnoinit");
			return "addnoinit";
		}
		
		// Written to the static field, so every instance sees this reload.
		subjectMap = CASubjectTool.getInitedSubjectMap();
		
		if(subjectMap.size()<=0){
			curPath = getText("lab.serverWeihu")+">>"+getText("lab.issManage");
			long endTime = (System.currentTimeMillis() - beginTime);
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=addnoinit");
			return "addnoinit";
		}
		
		// Falls back to the first present key among ADD1..ADDsize. Example: pool size 3 with an
		// inited map {ADD2, ADD3} and the key "PRI": ADD1 is missing, ADD2 is present, so the key
		// becomes "ADD2". If none is present, k stays 1 and the key becomes "ADD1".
		if(subjectMap.get(caSubjectKey)==null){//默认情况下 根证书密钥对id为空
			int k = 1;
			for(int i =1;i<=size;i++){
				if(subjectMap.get("ADD"+i)!=null){
					k=i;break;
				}
			}
			caSubjectKey = "ADD"+k;
		}
		
		// Runs after the scan, so "PRI" wins whenever the chosen key is still missing. Example:
		// key "ADD5" with an inited map {PRI} scans, finds no ADD key, sets "ADD1", and this test
		// then switches to "PRI".
		if(subjectMap.containsKey("PRI")&&subjectMap.get(caSubjectKey)==null){
				caSubjectKey = ("PRI");
		}
		
		// "PRI" reads the main distribution bean; every other key reads the Ext bean stored under
		// that key.
		if(caSubjectKey.equalsIgnoreCase("PRI")){
			DistributeConfigBean disBean = DistributeConfigBean.getInstance();
			//发布类型
			LdapType = disBean.getLDAPType();
			//File
			allCrlFilePath=disBean.getAllCrlFilePath();
			crlFilePath=disBean.getCrlFilePath();
			rootCertFilePath=disBean.getCaCertFilePath();
			if(("true").equalsIgnoreCase(LdapType)){
					//LDAP
					LDAPPath="ldap://"+disBean.getLdapServerAddress()+":"+disBean.getLdapPort();
					allCrlLDAPPath = LDAPPath;
					crlLDAPPath = LDAPPath;
					rootCertLDAPPath = LDAPPath;
			}else{
					LDAPPath="ldaps://"+disBean.getLdapServerAddress()+":"+disBean.getLdapPort();
					allCrlADPath = LDAPPath;
					crlADPath = LDAPPath;
					rootCertADPath = LDAPPath;
			}
		}else{
			// Same filling as the "PRI" branch, but from the configuration stored for this key.
			ExtDistributeConfigBean disBean = ExtDistributeConfigBean.getInstance(caSubjectKey);
			//发布类型
			LdapType = disBean.getExtLDAPType();
			//File
			allCrlFilePath=disBean.getExtAllCrlFilePath();
			crlFilePath=disBean.getExtCrlFilePath();
			rootCertFilePath=disBean.getExtCaCertFilePath();
			if(("true").equalsIgnoreCase(LdapType)){
				//LDAP
				LDAPPath="ldap://"+disBean.getExtLdapServerAddress()+":"+disBean.getExtLdapPort();
				allCrlLDAPPath = LDAPPath;
				crlLDAPPath = LDAPPath;
				rootCertLDAPPath = LDAPPath;
			}else{
				LDAPPath="ldaps://"+disBean.getExtLdapServerAddress()+":"+disBean.getExtLdapPort();
				allCrlADPath = LDAPPath;
				crlADPath = LDAPPath;
				rootCertADPath = LDAPPath;
			}
		}
		curPath = getText("lab.serverWeihu")+">>"+getText("lab.issManage");
		
		// A failure is only printed: if it happens before getCtmlList() clears anything, ctmlMap
		// keeps its earlier value, which may be null, and "input" is still returned.
		try {
			ctmlMap = getCtmlList();
		} catch (IDAException e) {
			e.printStackTrace();
		}
		
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
		return "input";
	}
	
	
	/**
	 * Gets every template, keeps those whose CA id equals the current CA id for caSubjectKey, and
	 * as a side effect refills ctmlCurList with those same templates. Both lookups go through the
	 * Spring context beans "ctmlBizz" and "rootCertManager", so the results depend on caSubjectKey
	 * being set first.
	 */
	public Map<String,String> getCtmlList() throws IDAException{
		ApplicationContext context = CAApplicationContext.getInstance();
		ICtmlManager ctmlBizz = (ICtmlManager) context.getBean("ctmlBizz");
		List tempList = ctmlBizz.getCtmlList();
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		// The CA id depends on caSubjectKey, so a different key yields a different template set.
		int caId= rootCertManager.getExtOrRootCurrentCaId(caSubjectKey);
		// Clearing happens after both bean calls, so a failure in them leaves the old ctmlMap and
		// ctmlCurList intact; ctmlMap is the map returned by the last call, so its contents are
		// emptied.
		if(ctmlMap!=null){
			ctmlMap.clear();
		}
		if(ctmlCurList!=null){
			ctmlCurList.clear();
		}
		Map<String,String> returnMap = new LinkedHashMap<String,String> ();
		// Added first so the LinkedHashMap lists the all-templates choice at the top, under the
		// same "590" key that curCaCtmlKey uses as its default.
		returnMap.put("590", "所有模板");		       
		for(int i=0; i<tempList.size(); i++){
			// Templates are matched on ca_id; ids become string keys, so a later template with the
			// same id replaces the earlier name.
			if(((Ctml)tempList.get(i)).getCa_id() == caId){
				returnMap.put(((Ctml)tempList.get(i)).getId().toString(), ((Ctml)tempList.get(i)).getName());
				ctmlCurList.add((Ctml)tempList.get(i));
			}
		}
		return returnMap;
	}
	
	/**
	 * Runs the selected publishing steps in a fixed order: CRLs, then the CA certificate, then
	 * user certificates. Returns "input" on the first failure and "success" otherwise, and the
	 * outcome is also reported through result.
	 */
	public String execute() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			// Rebuilds ctmlCurList for the submitted caSubjectKey before the user step reads it; a
			// failure is only printed.
			ctmlMap = getCtmlList();
		} catch (IDAException e1) {
			e1.printStackTrace();
		}
		
		if(clearExc){
			String filePath = "./log/ca/ldapError.xls";
			File file = new File(filePath);
			if(file.isFile()&&file.exists()){
				file.delete();
			}
		}
		// Reloaded into the static field; nothing later in execute() reads it.
		subjectMap = CASubjectTool.getInitedSubjectMap();
		
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		//设置登录用户
		String adminName = (String) session.get("adminName");
		// The operator name is built from ExtCAKeyStoreConfigBean for the chosen key, whatever
		// that key is, so every log entry of this submit carries that CA's subject.
		String newAdminName = adminName + "   --" + ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtCaSubject();//如果是次级CA，当前次审操作人员的名称后面还要加上颁发者CN。
		
		consoleOptLogger.setAdminName(newAdminName);
		
		// Unlike input(), this reads the Ext bean even for "PRI", and its type alone decides
		// whether the LDAP or the AD flags are honoured below.
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean.getInstance(caSubjectKey);
		if(("true").equalsIgnoreCase(distributeConfigBean.getExtLDAPType())){
			// Either CRL checkbox enables the step; the per-target flags count only under the
			// checkbox they belong to.
			if(isCrl() || allCrl){
				consoleOptLogger.setReqType("ISSUECRL");
				
				boolean toLDAP = false;
				boolean toFILE = false;
				boolean toAllLDAP = false;
				boolean toAllFILE = false;
				if (isCrl()) {
					if (crlLDAP) {
						toLDAP = true;
					}
					if (crlFile) {
						toFILE = true;
					}
				}
				if (allCrl) {
					if (allCrlLDAP) {
						toAllLDAP = true;
					}
					if (allCrlFile) {
						toAllFILE = true;
					}
				}
				try {
					int crlPeriod = 0;
					// The long period becomes an int through its decimal text, so a value beyond
					// int range makes parseInt throw; the catch below then returns "input".
					crlPeriod = Integer.parseInt(Long.toString(distributeConfigBean.getExtCrlPeriods()));
					// The flags are passed in the order current-to-directory, all-to-directory,
					// current-to-file, all-to-file, followed by three fixed false values and the
					// subject key.
					ExtIssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE,
							toAllFILE, false,false,false,caSubjectKey);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				// Each successful step saves its own entry under the request type set at its
				// start, so one submit can write up to three entries.
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
			if (isRoot()) {
				consoleOptLogger.setReqType("ISSUECACERT");
				
				CertInfo certInfo = new CertInfo();
				// If loading the root certificate fails, the error is logged and recorded. The
				// request then ends with "input" and nothing is published.
				try {
					SystemCert systemCert = SystemAdminMgr.getAddRootCert(caSubjectKey);
					// The subject is taken from AddCASubjectPool for this key; the non-"true"
					// branch takes it from the SystemCert instead.
					certInfo.setCertEntity(systemCert.getCertEntity());
					certInfo.setCertSN(systemCert.getCertSN());
					certInfo.setSubject(AddCASubjectPool.getInstance().getSubject(caSubjectKey));
					certInfo.setCatype(caSubjectKey);
				} catch (IDAException e1) {
					log.error("",e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				try {
					// Either target, both or neither may be set; with neither, the step still logs
					// success.
					if (rootCertLDAP) {
						ExtIssueMgr.issueCaCertToLdap(certInfo);
					}
					if (rootCertFile) {
						ExtIssueMgr.issueCaCertToFile(certInfo);
					}
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
			if (isUser()) {
				consoleOptLogger.setReqType("ISSUECACERT");
				
				try {
					Configuration config = new Configuration();
					config.setControllerName("caController");
					IConnector connector = ConnectorFactory.getConnector(config);
					connector.setOperator(operator);
					CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
					// A code other than "0" is added as an action error and then thrown, so the
					// outer catch handles it through dealException and returns "input".
					Response response =  (Response)connector.doBusiness(ctmlQueryRequest);
					if(!response.getErr().equals("0")){
						String[] errMsg = new String[2];
						errMsg[0] = response.getErr();
						errMsg[1] = response.getMsg();
						addActionError(getText("errMsgFormat", errMsg));
						throw new Exception(getText("errMsgFormat", errMsg));
					}
					List ctmlList = new ArrayList();
					// For a specific key only the first template with a matching id is kept; with
					// "590" the whole ctmlCurList is used. An unmatched key leaves the list empty,
					// which the next check reports.
					if(! "590".equalsIgnoreCase(curCaCtmlKey)){
						for(int n = 0; n < ctmlCurList.size(); n ++){
							if(curCaCtmlKey.equalsIgnoreCase(ctmlCurList.get(n).getId().toString())){
								ctmlList.add(ctmlCurList.get(n));
								break;
							}
						}
					}
					else{
						ctmlList = ctmlCurList;
					}
					// Reports error 80009995 when there is no template to work on.
					if (ctmlList.size() <= 0) {
						String[] errMsg = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");
						addActionError(getText("errMsgFormat", errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = (System.currentTimeMillis() - beginTime);
						log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
						return "input";
					}
					for (int i = 0; i < ctmlList.size(); i++) {
						Ctml ctml = (Ctml) ctmlList.get(i);
						IssuePolicy issuePolicy = (IssuePolicy) ctml
								.getPolicy("IssuePolicy");
						// 如果证书补发策略为不补发，则不进行补发
						if (!issuePolicy.isFileIssue()
								&& !issuePolicy.isLdapIssue()) {
							// In this branch a skipped template is also named in the CA system
							// log.
							String tmp = "ctml name[" + ctml.getName();
							tmp += "]no set release type";
							JITLogger logger2 = JITLogManager.getSysLogger("CA");
							logger2.log(tmp);
							continue;
						}
						try {
							// 补发用户证书
							Map errSNMap = ExtIssueMgr.restoreByCtml(ctml,caSubjectKey);
							// Any entry in the returned map stops the loop, so later templates are
							// not processed. Each key, cast to String, is added as an action error
							// together with its value.
							if(errSNMap.size() != 0){
								Set keys = errSNMap.keySet();
								if(keys.size() != 0){
									for(Object object : keys){
										addActionError((String) object + "：" + errSNMap.get(object));
									}
								}
								consoleOptLogger.saveOptLog(null, "该模板配置了发布", servletRequest.getRemoteAddr());
								long endTime = (System.currentTimeMillis() - beginTime);
								log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
								return "input";
							}
						} catch (Exception e) {
							log.error("",e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
							errList = getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = (System.currentTimeMillis() - beginTime);
							log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
							return "input";
						}
					}
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
		}else{
			// Same CRL step as in the "true" branch, except that the directory targets come from
			// crlAD and allCrlAD.
			if(isCrl() || allCrl){
				consoleOptLogger.setReqType("ISSUECRL");
				
				boolean toLDAP = false;
				boolean toFILE = false;
				boolean toAllLDAP = false;
				boolean toAllFILE = false;
				if (isCrl()) {
					if (crlAD) {
						toLDAP = true;
					}
					if (crlFile) {
						toFILE = true;
					}
				}
				if (allCrl) {
					if (allCrlAD) {
						toAllLDAP = true;
					}
					if (allCrlFile) {
						toAllFILE = true;
					}
				}
				try {
					int crlPeriod = 0;
					crlPeriod = Integer.parseInt(Long.toString(distributeConfigBean.getExtCrlPeriods()));
					ExtIssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE,
							toAllFILE, false,false,false,caSubjectKey);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
			if (isRoot()) {
				consoleOptLogger.setReqType("ISSUECACERT");
				
				CertInfo certInfo = new CertInfo();
				try {
					SystemCert systemCert = SystemAdminMgr.getAddRootCert(caSubjectKey);
					certInfo.setCertEntity(systemCert.getCertEntity());
					certInfo.setCertSN(systemCert.getCertSN());
					// Here the subject comes from the stored certificate rather than from
					// AddCASubjectPool.
					certInfo.setSubject(systemCert.getSubject());
					certInfo.setCatype(caSubjectKey);
				} catch (IDAException e1) {
					log.error("",e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				try {
					// rootCertAD takes the place of rootCertLDAP but calls the same directory
					// method.
					if (rootCertAD) {
						ExtIssueMgr.issueCaCertToLdap(certInfo);
					}
					if (rootCertFile) {
						ExtIssueMgr.issueCaCertToFile(certInfo);
					}
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
			if (isUser()) {
				consoleOptLogger.setReqType("ISSUECACERT");
				
				try {
					Configuration config = new Configuration();
					config.setControllerName("caController");
					IConnector connector = ConnectorFactory.getConnector(config);
					connector.setOperator(operator);
					CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
					// Asks only for templates in the "USING" state.
					ctmlQueryRequest.setStatus("USING");
					Response response =  (Response)connector.doBusiness(ctmlQueryRequest);
					if(!response.getErr().equals("0")){
						String[] errMsg = new String[2];
						errMsg[0] = response.getErr();
						errMsg[1] = response.getMsg();
						addActionError(getText("errMsgFormat", errMsg));
						throw new Exception(getText("errMsgFormat", errMsg));
					}
					CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse)response;
					// The returned list is used as it is, so neither curCaCtmlKey nor ctmlCurList
					// narrows the templates in this branch.
					List ctmlList = ctmlQueryRep.getCtmlList();
					if (ctmlList.size() <= 0) {
						String[] errMsg = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");
						addActionError(getText("errMsgFormat", errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = (System.currentTimeMillis() - beginTime);
						log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
						return "input";
					}
					for (int i = 0; i < ctmlList.size(); i++) {
						Ctml ctml = (Ctml) ctmlList.get(i);
						IssuePolicy issuePolicy = (IssuePolicy) ctml
								.getPolicy("IssuePolicy");
						// 如果证书补发策略为不补发，则不进行补发
						if (!issuePolicy.isFileIssue()
								&& !issuePolicy.isLdapIssue()) {
							// Skipped here without any system-log entry.
							continue;
						}
						try {
							// 补发用户证书
							Map errSNMap = ExtIssueMgr.restoreByCtml(ctml,caSubjectKey);
							if(errSNMap.size() != 0){
								Set keys = errSNMap.keySet();
								if(keys.size() != 0){
									for(Object object : keys){
										addActionError((String) object + "：" + errSNMap.get(object));
									}
								}
								consoleOptLogger.saveOptLog(null, "该模板配置了发布", servletRequest.getRemoteAddr());
								long endTime = (System.currentTimeMillis() - beginTime);
								log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
								return "input";
							}
						} catch (Exception e) {
							log.error("",e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
							errList = getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = (System.currentTimeMillis() - beginTime);
							log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
							return "input";
						}
					}
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = (System.currentTimeMillis() - beginTime);
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			}
			}
		// Reached only when every selected step succeeded, or when none was selected.
		result = "success";
		
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "success");
		// The user checkbox alone decides "SignalLdap", whether or not any template was actually
		// restored.
		if(user){
			result = "SignalLdap";
		}
		return "success";
	}
	public boolean isAllCrlAD() {
		return allCrlAD;
	}


	public void setAllCrlAD(boolean allCrlAD) {
		this.allCrlAD = allCrlAD;
	}


	public String getAllCrlADPath() {
		return allCrlADPath;
	}


	public void setAllCrlADPath(String allCrlADPath) {
		this.allCrlADPath = allCrlADPath;
	}


	public boolean isCrlAD() {
		return crlAD;
	}


	public void setCrlAD(boolean crlAD) {
		this.crlAD = crlAD;
	}


	

	public String getCrlADPath() {
		return crlADPath;
	}


	public void setCrlADPath(String crlADPath) {
		this.crlADPath = crlADPath;
	}


	public boolean isRootCertAD() {
		return rootCertAD;
	}


	public void setRootCertAD(boolean rootCertAD) {
		this.rootCertAD = rootCertAD;
	}


	public String getRootCertADPath() {
		return rootCertADPath;
	}


	public void setRootCertADPath(String rootCertADPath) {
		this.rootCertADPath = rootCertADPath;
	}


	/**
	 * Carries whatever input() read from the distribution bean, or a submitted value; execute()
	 * does not read this field.
	 */
	public String getLdapType() {
		return LdapType;
	}


	public void setLdapType(String ldapType) {
		LdapType = ldapType;
	}


	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getIssueMode() {
		return issueMode;
	}
	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}
	public String getNewInterval() {
		return newInterval;
	}
	public void setNewInterval(String newInterval) {
		this.newInterval = newInterval;
	}
	public boolean isCrl() {
		return crl;
	}
	public void setCrl(boolean crl) {
		this.crl = crl;
	}
	public boolean isRoot() {
		return root;
	}
	public void setRoot(boolean root) {
		this.root = root;
	}
	public boolean isUser() {
		return user;
	}
	public void setUser(boolean user) {
		this.user = user;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isAllCrl() {
		return allCrl;
	}
	public void setAllCrl(boolean allCrl) {
		this.allCrl = allCrl;
	}
	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}
	public String getCrlFilePath() {
		return crlFilePath;
	}
	public String getRootCertFilePath() {
		return rootCertFilePath;
	}
	public String getLDAPPath() {
		return LDAPPath;
	}
	public boolean isAllCrlLDAP() {
		return allCrlLDAP;
	}
	public void setAllCrlLDAP(boolean allCrlLDAP) {
		this.allCrlLDAP = allCrlLDAP;
	}
	public boolean isAllCrlFile() {
		return allCrlFile;
	}
	public void setAllCrlFile(boolean allCrlFile) {
		this.allCrlFile = allCrlFile;
	}
	public boolean isCrlLDAP() {
		return crlLDAP;
	}
	public void setCrlLDAP(boolean crlLDAP) {
		this.crlLDAP = crlLDAP;
	}
	public boolean isCrlFile() {
		return crlFile;
	}
	public void setCrlFile(boolean crlFile) {
		this.crlFile = crlFile;
	}
	public boolean isRootCertLDAP() {
		return rootCertLDAP;
	}
	public void setRootCertLDAP(boolean rootCertLDAP) {
		this.rootCertLDAP = rootCertLDAP;
	}
	public boolean isRootCertFile() {
		return rootCertFile;
	}
	public void setRootCertFile(boolean rootCertFile) {
		this.rootCertFile = rootCertFile;
	}
	/**
	 * Logs the incoming value and the elapsed time around the assignment; input() writes the field
	 * directly, so it does not produce these log lines.
	 */
	public void setLDAPPath(String path) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String path="+ path);
		this.LDAPPath = "";
		this.LDAPPath = path;
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " " );
	}
	/**
	 * Logs like setLDAPPath; execute() never reads this path, which only displays what input()
	 * loaded from configuration.
	 */
	public void setAllCrlFilePath(String allCrlFilePath) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String allCrlFilePath="+ allCrlFilePath);
		this.allCrlFilePath = "";
		this.allCrlFilePath = allCrlFilePath;
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " ");
	}
	public void setCrlFilePath(String crlFilePath) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String crlFilePath="+ crlFilePath);
		this.crlFilePath = "";
		this.crlFilePath = crlFilePath;
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " ");
	}
	public void setRootCertFilePath(String rootCertFilePath) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String rootCertFilePath="+ rootCertFilePath);
		this.rootCertFilePath = "";
		this.rootCertFilePath = rootCertFilePath;
		long endTime = (System.currentTimeMillis() - beginTime);
		log.info("END TOTALTIME:" + (endTime) + " ");
	}
	public String getAllCrlLDAPPath() {
		return allCrlLDAPPath;
	}
	public void setAllCrlLDAPPath(String allCrlLDAPPath) {
		this.allCrlLDAPPath = allCrlLDAPPath;
	}
	public String getCrlLDAPPath() {
		return crlLDAPPath;
	}
	public void setCrlLDAPPath(String crlLDAPPath) {
		this.crlLDAPPath = crlLDAPPath;
	}
	public String getRootCertLDAPPath() {
		return rootCertLDAPPath;
	}
	public void setRootCertLDAPPath(String rootCertLDAPPath) {
		this.rootCertLDAPPath = rootCertLDAPPath;
	}

	public Map<String,String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Writes the static field, so the change is visible to every instance until input() or
	 * execute() reloads it.
	 */
	public void setSubjectMap(Map<String,String> subjectMap) {
		IssueCert.subjectMap = subjectMap;
	}

	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	/**
	 * A submitted key goes straight into execute() without the fallback checks that input()
	 * performs.
	 */
	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}
}
