/*
 * Lists certificate template names with a DN rule for each on a console page, and saves the rules
 * an administrator edits there. input() loads every template from the ctmlBizz bean. It drops
 * those with status REVOKED and those whose name matches a built-in name read from InternalConfig.
 * It then builds ctmlList and ctmlDNMap from the stored default configuration and puts ctmlList in
 * the session. execute() reads that session list back, pairs the posted rules with it by index,
 * installs and saves a new default configuration, and then calls input() to rebuild the page data,
 * so input() has to run earlier in the same session. The remaining fields and accessors are plain
 * form properties that neither method reads or writes.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.pmi.vo.DNRuleInfo;
import cn.com.talvevo.pki.web.ca.pmi.vo.DefaultConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Builds on ConsoleBaseAction, which supplies the session map, curPath, getText and getInitStatus
 * that input() and execute() use.
 */
public class CtmlDNConfigAction extends ConsoleBaseAction{

	/**
	 * Each action logs its entry and its exit, and the exit line carries the elapsed milliseconds
	 * and the returned result string.
	 */
	private static final Logger log = LoggerFactory.getLogger(CtmlDNConfigAction.class);
	private static final long serialVersionUID = -2669770129236298730L;
	
	/** -----------证书模板参数设置页面参数------------ **/
    private List ctmlList;
    /**
     * Neither input() nor execute() touches this list; it is only stored and returned by its
     * accessors.
     */
    private List baseDNList;
    
    /**
     * Created together with the instance, so getExtenSet returns a usable object unless
     * setExtenSet has been given null.
     */
    private ExtenSet extenSet =new ExtenSet();
    //是否使用标准扩展项 true/false
    private boolean standardExtension = false;
    /**
     * From here down to taxationNum the fields come mostly in groups: a policy object, an
     * extension object, a Bool flag, a MustSpecify flag and string values. They are only held for
     * binding; no method in this class reads them.
     */
    private PolicyConstraintsPolicy policyConstraintsPolicy=null;
    private boolean policyConstraintsPolicyBool=false;
    private boolean policyConstraintsMustSpecify=false;
    private PolicyConstraintsExtImpl policyConstraintsExtImpl =null;
    /**
     * Kept as raw text, with no parsing or range check in this class, so any string or null is
     * stored exactly as given.
     */
    private String require;
    private String inhibit;
    private PolicyMappingsPolicy policyMappingsPolicy=null;
    private boolean policyMappingsPolicyBool=false;
    private boolean policyMappingsMustSpecify=false;
    private PolicyMappingsExtImpl policyMappingsExtImpl=null;
    private String issuerDomainPolicy;
    private String subjectDomainPolicy;
    private IdentifyCodePolicy identifyCodePolicy=null;
    /**
     * The field name ends in ExImpl, so its bean accessors are getIdentifyCodeExImpl and
     * setIdentifyCodeExImpl; a form or page that binds it by property name must use that spelling,
     * not ExtImpl.
     */
    private  IdentifyCodeExtImpl identifyCodeExImpl=null;
    
    private boolean identifyCodePolicyBool=false;
    private String idCardNum; 
    private boolean idCardNumBool=false;
    private boolean idCardNumMustSpecify=false;
    private String miliOfficerCardNum;
    private boolean miliOfficerCardNumBool=false;
    private boolean miliOfficerCardMustSpecify=false;
    private String passportNum;
    private boolean passportNumBool=false;
    private boolean passportNumMustSpecify=false;
    private SubjectAltNameExtPolicy subjectAltNameExtPolicy=null;
    private SubjectAltNameExtImpl subjectAltNameExtImpl=null;
    private boolean subjectAltNameExtPolicyBool=false;
    private String email;
    private boolean emailBool=false;
    private boolean emailMustSpecify=false;
    private String ipAddress;
    private boolean ipAddressBool=false;
    private boolean ipAddressMustSpecify=false;
    
    private String dnName;
    private boolean dnNameBool=false;
    private boolean dnNameMustSpecify=false;
    private String uriName;
    private boolean uriNameBool=false;
    private boolean uriNameMustSpecify=false;
    private String dnsName;
    private boolean dnsNameBool=false;
    private boolean dnsNameMustSpecify=false;
    private String otherName;
    private boolean otherNameBool=false;
    private boolean otherNameMustSpecify=false;	
    /**
     * Stored alongside otherName as a separate string; nothing here checks that the two are set
     * together.
     */
    private String otherNameOid;
    
    private InsuranceNumPolicy insuranceNumPolicy=null;
    private InsuranceNumExtImpl insuranceNumExtImpl=null;
    private boolean insuranceNumPolicyBool=false;
    private boolean insuranceNumPolicyMustSpecify=false;
    private String insuranceNum;
    
    private OrganCodePolicy organCodePolicy=null;
    private OrganCodeExtImpl organCodeExtImpl=null;    
    private boolean organCodePolicyBool=false;
    private boolean organCodePolicyMustSpecify=false;
    private String organCode;  
    
    /**
     * Two sets of accessors reach this field: getICRegNumPolicy/setICRegNumPolicy and
     * getiCRegNumPolicy/setiCRegNumPolicy. The same holds for iCRegNumberExtImpl,
     * iCRegNumPolicyBool and iCRegNumPolicyMustSpecify, so a write through either spelling is
     * visible through the other.
     */
    private ICRegNumPolicy iCRegNumPolicy=null;
    private ICRegNumberExtImpl iCRegNumberExtImpl=null;
    private boolean iCRegNumPolicyBool=false;
    private boolean iCRegNumPolicyMustSpecify=false;
    /**
     * The field is spelled with a lower-case c, unlike the iCRegNum fields above, so its property
     * is icRegNum through getIcRegNum and setIcRegNum.
     */
    private String icRegNum; 
    
    private TaxationNumPolicy taxationNumPolicy=null;
    private TaxationNumExtImpl taxationNumExtImpl=null;   
    private boolean taxationNumPolicyBool=false;
    private boolean taxationNumPolicyMustSpecify=false;
    private String taxationNum;  
    /**
     * Has no access modifier, so other classes in this package can read or replace the array
     * directly as well as through its accessors.
     */
    IPolicy[] selfExtPolicy=null;
    
    private boolean selfExtension = false;
    /** -----------证书模板 自定义扩展项------------ **/
    private List selfExtList = new ArrayList();
    /**
     * This list and the selfExtList and selfExtenPolicy lists start as empty ArrayLists, so their
     * getters return an empty list rather than null until a setter replaces them.
     */
    private List selfExtMustSpecify = new ArrayList();
    private List selfExtenPolicy = new ArrayList();
    
    /**
     * Starts as null, like the other string fields initialised here, until a setter or request
     * binding fills it.
     */
    private String enddate_web = null;
	private String validaty_web =null;
	private String installSN =null;
	private String installEncSN =null;
	private String ucaFlag =null;

	private String temp_notBefore;//证书生效期
	private String validity;//有效期（截止日期多少）

	private String doubleRefCode;	//双证申请的相关信息
	private String certDN= null;//用户DN
	private String P10Err= null;//p10key算法错误
	private String certSN=null;//安全令牌生成证书的序列号
	
	private String authcode =null;
	private boolean doubleCert;//判断是否申请双证

	private String cspP10=null;
	private String doubleP10=null;
	//是否导出密钥
    private String certradio = "csp";//csp:导出证书和私钥证书    p12:导出公钥证书
    private String cspName=null;
    private String doubleP7b=null;
    private String pass = null;
    private String pfxValue = null;

    
    private String CSPAdminShowType;
    private String CSPAdminSpecify;
    
    private String genKeyPlace = null;
    private String requireKeyType = null;
    /**
     * As an int it defaults to 0 when nothing is bound, and keyLength does too, so 0 cannot be
     * told apart from a value that was never set.
     */
    private int keySpec ;
    private int keyLength;
    private String encryptedSessionKey = null;
    private String encryptedPrivateKey = null;
    private String sessionKeyType = null; 
    private String doubleEncryptedSessionKey=null;
    private String doubleEncryptedPrivateKey =null;        
    private String doubleSessionKeyType=null;
  
    private String tempSubject;
    private String newCertSn;
    /**
     * Read once from the InternalConfig key R62 when the instance is constructed, so a later
     * change to that setting reaches only actions created afterwards; setAppName overrides it for
     * this instance only.
     */
    private String appName = InternalConfig.getInstance().getValue("R62");
    private String keyTypeName=null;
    //安全令牌容器名称
    private String containerNum;
    private boolean checkSpecifyContainerName;
    
    /**
     * execute() sets this to "success" only after saveConfig() has returned; input() never writes
     * it, so a plain page load leaves whatever value binding gave it, null by default.
     */
    private String result ;
	    
    public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Bound from the request. execute() treats an empty entry as "no rule" and drops it, and
	 * because the whole configuration is replaced, clearing a field removes that template's stored
	 * rule.
	 */
	private String[] rules;

	/**
	 * Returns the array itself, not a copy, so changes a caller makes to its entries are what
	 * execute() then reads.
	 */
	public String[] getRules() {
		return rules;
	}
	
	public void setRules(String[] rules) {
		this.rules = rules;
	}
	   
    /**
     * 打开证书模板DN规则配置页面
     */
    public String input(){
    	// Start time for the elapsed figure logged on both return paths.
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	
   	 	// When getInitStatus() is false, the page gets the import-certificate breadcrumb and the
   	 	// noinited result before any template is loaded, so ctmlList, ctmlDNMap and the session
   	 	// entry keep their earlier values.
   	 	if(!this.getInitStatus()){
	   		curPath = getText("lab.serverWeihu")+">>"+getText("lab.importCert");
		   	long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
	   		return "noinited";
	   	}
   	 	
   	 	curPath = getText("lab.serverWeihu")+">>"+getText("lab.pmictmldnconfig");
   	 	// Templates come from the Spring bean named ctmlBizz in the CA application context, cast
   	 	// to ICtmlManager.
   	 	ApplicationContext context = CAApplicationContext.getInstance();
   	 	ICtmlManager ctmlBusiness = (ICtmlManager) context.getBean("ctmlBizz");
   	 	List allCtmlList =new ArrayList();
	 	// If the lookup throws IDAException, the error is only logged and allCtmlList stays the
	 	// empty list created above, so the page shows no templates instead of an error.
	 	try {
			allCtmlList = ctmlBusiness.getCtmlList();
		} catch (IDAException e) {
			log.error("", e);
		}
	 	
	 	//过滤掉被注销的证书模板
	 	List revokeCtmlList=new ArrayList();
	 	// Revoked templates are collected in a separate list and removed after the loop, so the
	 	// indexed loop never removes from the list it is walking.
	 	for (int i = 0; i < allCtmlList.size(); i++) {
	 		Ctml ctml =(Ctml) allCtmlList.get(i);
	 		if(ctml.getStatus().equals("REVOKED")){
	 			revokeCtmlList.add(ctml);
	 		}
	 	}
	 	allCtmlList.removeAll(revokeCtmlList);

    	// ctmlList and ctmlDNMap are replaced here, not cleared. The session keeps the list this
    	// page shows, and execute() pairs the posted rules with it.
    	ctmlList = new LinkedList();
    	// The new list goes into the session before it is filled, by reference, so the names added
    	// in the loop below are exactly what execute() later reads back from ctmlDNList.
    	session.put("ctmlDNList", ctmlList);
    	DefaultConfigManager manager = null;
		try {
			manager = DefaultConfigManager.getInstance();
		} catch (Exception e) {
			log.error("", e);
		}
		// The stored default configuration supplies the existing rule for each template name
		// shown.
		DefaultConfig defaultConfig = manager.getDefaultConfig();	
		
		InternalConfig internalConfig =InternalConfig.getInstance();
		
		String adminCtmlName =internalConfig.getValue("R13");//系统管理员证书名称
		String serverCtmlName=internalConfig.getValue("R14");//服务器证书名称
		String raAdminCtmlName=internalConfig.getValue("R16");//（RA504）RA管理员证书名称
		String ra502AdminCtmlName=internalConfig.getValue("R83");//（RA502）RA管理员证书名称
		String raServerCtmlName=internalConfig.getValue("R70");//RA服务器证书名称--RA服务端、运维端
		String raServerCtmlName1="";//(RA服务器证书名称)--层级配置
		
		//RA服务器证书分别为单独部署和多级节点部署
		String[] raServerCtmlNameArray =raServerCtmlName.split(";");
		if (raServerCtmlNameArray.length>=2) {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = raServerCtmlNameArray[1];
			if (raServerCtmlName.equals(raServerCtmlName1)){
				//如果一致，则以服务端、运维端为准
				raServerCtmlName1="";
			}
		} else {
			raServerCtmlName = raServerCtmlNameArray[0];
			raServerCtmlName1 = "";
		}
    	
	 	// A LinkedHashMap keeps its entries in insertion order, the same order as ctmlList, so the
	 	// page can iterate either one and get matching rows.
	 	ctmlDNMap = new LinkedHashMap<String, String>();
	 	//以上内置的证书模板名称在前端不显示
	 	for (int i = 0; i < allCtmlList.size(); i++) {
	 		Ctml ctml =(Ctml) allCtmlList.get(i);
	 		String name = ctml.getName();
	 		// The comparison is exact and case-sensitive, so a template whose name differs from a
	 		// built-in name only in letter case is still listed and given a rule row.
	 		if (!name.equals(adminCtmlName) && !name.equals(serverCtmlName) && !name.equals(raAdminCtmlName)
	 				&& !name.equals(ra502AdminCtmlName) && !name.equals(raServerCtmlName) && !name.equals(raServerCtmlName1)) {
	 			ctmlList.add(name);
				DNRuleInfo dnRuleInfo = defaultConfig.getDNRuleInfo(name);
				String rule = "";
				if(dnRuleInfo != null){
					// The rule is stored as getDn_rule() returns it, so a stored rule object with
					// a null rule puts null in the map for that name, not "".
					rule = dnRuleInfo.getDn_rule();
				}
				ctmlDNMap.put(name, rule);
			 }
	 	}
	  		
	 	// On success the page is rendered with the input result, which execute() also returns
	 	// after it reloads the page data.
	 	String returnString = "input";
    	long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
    	return returnString;
    }

    
    /**
     * Maps each shown template name to its DN rule, with "" when no rule is stored.
     */
    private Map<String,String> ctmlDNMap ;
    
	/**
	 * Null until input() has got past the init check at least once on this instance, since the
	 * field has no initialiser.
	 */
	public Map<String, String> getCtmlDNMap() {
		return ctmlDNMap;
	}

	/**
	 * A map set here is replaced by the next input() call, which builds a new map rather than
	 * clearing this one.
	 */
	public void setCtmlDNMap(Map<String, String> ctmlDNMap) {
		this.ctmlDNMap = ctmlDNMap;
	}



	/**
	 * Saves the DN rules posted from the page as the new default configuration, then reloads the
	 * page data. rules must be non-null and no longer than the list that input() kept in the
	 * session, since each index is read from both.
	 */
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	// The names come from the server-side list in the session, not from the request, so rule
    	// positions are matched against what input() actually showed.
    	ctmlList = (List) session.get("ctmlDNList");
    
    	List<DNRuleInfo> dnRuleInfos = new ArrayList<DNRuleInfo>();
    	// Example: ctmlList [T1, T2, T3] with rules ["CN=a", "", "CN=c"] gives two DNRuleInfo
    	// entries, T1 with CN=a and T3 with CN=c, and T2 gets no entry.
    	for (int i = 0; i < rules.length; i++) {
			DNRuleInfo ruleInfo = new DNRuleInfo();
			String dn_rule = rules[i];
			// Only the exact empty string counts as no rule; a rule made only of spaces is saved
			// as typed.
			if(!dn_rule.equalsIgnoreCase("")){
				// Each entry of rules is matched to a template purely by position, so rules[i]
				// belongs to the i-th name in ctmlList as this session's last input() built it.
				// The page must post one rule per listed template, in the same order, with nothing
				// removed or reordered in between.
				String ctml_name = (String) ctmlList.get(i);
				ruleInfo.setCtml_name(ctml_name);			
				ruleInfo.setDn_rule(dn_rule);
				dnRuleInfos.add(ruleInfo);
			}
		}
    	
    	DefaultConfigManager manager = null;
		try {
			manager = DefaultConfigManager.getInstance();
		} catch (Exception e) {
			log.error("", e);
		}
		// The new configuration holds only the rules built above. Rules stored earlier for
		// templates not listed on this page, such as revoked or built-in ones, are therefore not
		// in it.
		DefaultConfig defaultConfig = new DefaultConfig();
		defaultConfig.setDnRuleInfos(dnRuleInfos);
		// The full shown list is stored with the rules, including templates whose rule was left
		// empty.
		defaultConfig.setCtmllist(ctmlList);
		manager.setDefaultConfig(defaultConfig);
		manager.saveConfig();
		// If saveConfig() throws, the exception leaves execute() before this line and result is
		// not set to success.
		result = "success";
		
		// input() rebuilds ctmlList, ctmlDNMap and the session list from the manager's current
		// configuration, and its result, input or noinited, becomes this method's result; its own
		// BEGIN and END log lines appear nested inside this call's.
		String returnString = input();
		
		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
    	return returnString;
    }
  
	
	
	
	public List getBaseDNList() {
		return baseDNList;
	}

	public void setBaseDNList(List baseDNList) {
		this.baseDNList = baseDNList;
	}

	
	public boolean getStandardExtension() {
		return standardExtension;
	}

	public void setStandardExtension(boolean standardExtension) {
		this.standardExtension = standardExtension;
	}

	public String getRequire() {
		return require;
	}

	public void setRequire(String require) {
		this.require = require;
	}

	public String getInhibit() {
		return inhibit;
	}

	public void setInhibit(String inhibit) {
		this.inhibit = inhibit;
	}
	
	
	public boolean isPolicyConstraintsPolicyBool() {
		return policyConstraintsPolicyBool;
	}

	public void setPolicyConstraintsPolicyBool(boolean policyConstraintsPolicyBool) {
		this.policyConstraintsPolicyBool = policyConstraintsPolicyBool;
	}

	public boolean isPolicyMappingsPolicyBool() {
		return policyMappingsPolicyBool;
	}

	public void setPolicyMappingsPolicyBool(boolean policyMappingsPolicyBool) {
		this.policyMappingsPolicyBool = policyMappingsPolicyBool;
	}

	public String getIssuerDomainPolicy() {
		return issuerDomainPolicy;
	}

	public void setIssuerDomainPolicy(String issuerDomainPolicy) {
		this.issuerDomainPolicy = issuerDomainPolicy;
	}

	public String getSubjectDomainPolicy() {
		return subjectDomainPolicy;
	}

	public void setSubjectDomainPolicy(String subjectDomainPolicy) {
		this.subjectDomainPolicy = subjectDomainPolicy;
	}

	public boolean isIdentifyCodePolicyBool() {
		return identifyCodePolicyBool;
	}

	public void setIdentifyCodePolicyBool(boolean identifyCodePolicyBool) {
		this.identifyCodePolicyBool = identifyCodePolicyBool;
	}

	public IdentifyCodePolicy getIdentifyCodePolicy() {
		return identifyCodePolicy;
	}

	public void setIdentifyCodePolicy(IdentifyCodePolicy identifyCodePolicy) {
		this.identifyCodePolicy = identifyCodePolicy;
	}
	
	public String getMiliOfficerCardNum() {
		return miliOfficerCardNum;
	}

	public void setMiliOfficerCardNum(String miliOfficerCardNum) {
		this.miliOfficerCardNum = miliOfficerCardNum;
	}

	public boolean isMiliOfficerCardNumBool() {
		return miliOfficerCardNumBool;
	}

	public void setMiliOfficerCardNumBool(boolean miliOfficerCardNumBool) {
		this.miliOfficerCardNumBool = miliOfficerCardNumBool;
	}

	public String getPassportNum() {
		return passportNum;
	}

	public void setPassportNum(String passportNum) {
		this.passportNum = passportNum;
	}

	public boolean isPassportNumBool() {
		return passportNumBool;
	}

	public void setPassportNumBool(boolean passportNumBool) {
		this.passportNumBool = passportNumBool;
	}

	public String getIdCardNum() {
		return idCardNum;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public boolean isIdCardNumBool() {
		return idCardNumBool;
	}

	public void setIdCardNumBool(boolean idCardNumBool) {
		this.idCardNumBool = idCardNumBool;
	}

	
	
	public boolean isInsuranceNumPolicyBool() {
		return insuranceNumPolicyBool;
	}

	public void setInsuranceNumPolicyBool(boolean insuranceNumPolicyBool) {
		this.insuranceNumPolicyBool = insuranceNumPolicyBool;
	}

	public String getInsuranceNum() {
		return insuranceNum;
	}

	public void setInsuranceNum(String insuranceNum) {
		this.insuranceNum = insuranceNum;
	}
	
	public boolean isOrganCodePolicyBool() {
		return organCodePolicyBool;
	}

	public void setOrganCodePolicyBool(boolean organCodePolicyBool) {
		this.organCodePolicyBool = organCodePolicyBool;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public boolean isICRegNumPolicyBool() {
		return iCRegNumPolicyBool;
	}

	public void setICRegNumPolicyBool(boolean regNumPolicyBool) {
		iCRegNumPolicyBool = regNumPolicyBool;
	}

	public String getIcRegNum() {
		return icRegNum;
	}

	public void setIcRegNum(String icRegNum) {
		this.icRegNum = icRegNum;
	}

	public boolean isTaxationNumPolicyBool() {
		return taxationNumPolicyBool;
	}

	public void setTaxationNumPolicyBool(boolean taxationNumPolicyBool) {
		this.taxationNumPolicyBool = taxationNumPolicyBool;
	}

	public String getTaxationNum() {
		return taxationNum;
	}

	public void setTaxationNum(String taxationNum) {
		this.taxationNum = taxationNum;
	}

	/**
	 * After input() this returns the same list object that is held in the session, so changes made
	 * through it also show in what execute() reads.
	 */
	public List getCtmlList() {
		return ctmlList;
	}

	/**
	 * execute() overwrites this field from the session before pairing rules, so a list set here is
	 * not used for that pairing.
	 */
	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}
	

	public boolean getSelfExtension() {
		return selfExtension;
	}

	public void setSelfExtension(boolean selfExtension) {
		this.selfExtension = selfExtension;
	}

	public List getSelfExtList() {
		return selfExtList;
	}

	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}
	
	public String getEnddate_web() {
		return enddate_web;
	}

	public void setEnddate_web(String enddate_web) {
		this.enddate_web = enddate_web;
	}
	
	public String getValidaty_web() {
		return validaty_web;
	}

	public void setValidaty_web(String validaty_web) {
		this.validaty_web = validaty_web;
	}

	public List getSelfExtenPolicy() {
		return selfExtenPolicy;
	}

	public void setSelfExtenPolicy(List selfExtenPolicy) {
		this.selfExtenPolicy = selfExtenPolicy;
	}

	public SubjectAltNameExtPolicy getSubjectAltNameExtPolicy() {
		return subjectAltNameExtPolicy;
	}

	public void setSubjectAltNameExtPolicy(
			SubjectAltNameExtPolicy subjectAltNameExtPolicy) {
		this.subjectAltNameExtPolicy = subjectAltNameExtPolicy;
	}

	public SubjectAltNameExtImpl getSubjectAltNameExtImpl() {
		return subjectAltNameExtImpl;
	}

	public void setSubjectAltNameExtImpl(SubjectAltNameExtImpl subjectAltNameExtImpl) {
		this.subjectAltNameExtImpl = subjectAltNameExtImpl;
	}

	public boolean isSubjectAltNameExtPolicyBool() {
		return subjectAltNameExtPolicyBool;
	}

	public void setSubjectAltNameExtPolicyBool(boolean subjectAltNameExtPolicyBool) {
		this.subjectAltNameExtPolicyBool = subjectAltNameExtPolicyBool;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isEmailBool() {
		return emailBool;
	}

	public void setEmailBool(boolean emailBool) {
		this.emailBool = emailBool;
	}

	public String getDnName() {
		return dnName;
	}

	public void setDnName(String dnName) {
		this.dnName = dnName;
	}

	public boolean isDnNameBool() {
		return dnNameBool;
	}

	public void setDnNameBool(boolean dnNameBool) {
		this.dnNameBool = dnNameBool;
	}

	public String getUriName() {
		return uriName;
	}

	public void setUriName(String uriName) {
		this.uriName = uriName;
	}

	public boolean isUriNameBool() {
		return uriNameBool;
	}

	public void setUriNameBool(boolean uriNameBool) {
		this.uriNameBool = uriNameBool;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}

	public boolean isDnsNameBool() {
		return dnsNameBool;
	}

	public void setDnsNameBool(boolean dnsNameBool) {
		this.dnsNameBool = dnsNameBool;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public boolean isOtherNameBool() {
		return otherNameBool;
	}

	public void setOtherNameBool(boolean otherNameBool) {
		this.otherNameBool = otherNameBool;
	}

	public boolean isIpAddressBool() {
		return ipAddressBool;
	}

	public void setIpAddressBool(boolean ipAddressBool) {
		this.ipAddressBool = ipAddressBool;
	}

	public String getOtherNameOid() {
		return otherNameOid;
	}

	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
	}


	public PolicyConstraintsPolicy getPolicyConstraintsPolicy() {
		return policyConstraintsPolicy;
	}

	public void setPolicyConstraintsPolicy(
			PolicyConstraintsPolicy policyConstraintsPolicy) {
		this.policyConstraintsPolicy = policyConstraintsPolicy;
	}

	public PolicyConstraintsExtImpl getPolicyConstraintsExtImpl() {
		return policyConstraintsExtImpl;
	}

	public void setPolicyConstraintsExtImpl(
			PolicyConstraintsExtImpl policyConstraintsExtImpl) {
		this.policyConstraintsExtImpl = policyConstraintsExtImpl;
	}

	public PolicyMappingsPolicy getPolicyMappingsPolicy() {
		return policyMappingsPolicy;
	}

	public void setPolicyMappingsPolicy(PolicyMappingsPolicy policyMappingsPolicy) {
		this.policyMappingsPolicy = policyMappingsPolicy;
	}

	public PolicyMappingsExtImpl getPolicyMappingsExtImpl() {
		return policyMappingsExtImpl;
	}

	public void setPolicyMappingsExtImpl(PolicyMappingsExtImpl policyMappingsExtImpl) {
		this.policyMappingsExtImpl = policyMappingsExtImpl;
	}

	public IdentifyCodeExtImpl getIdentifyCodeExImpl() {
		return identifyCodeExImpl;
	}

	public void setIdentifyCodeExImpl(IdentifyCodeExtImpl identifyCodeExImpl) {
		this.identifyCodeExImpl = identifyCodeExImpl;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public InsuranceNumPolicy getInsuranceNumPolicy() {
		return insuranceNumPolicy;
	}

	public void setInsuranceNumPolicy(InsuranceNumPolicy insuranceNumPolicy) {
		this.insuranceNumPolicy = insuranceNumPolicy;
	}

	public InsuranceNumExtImpl getInsuranceNumExtImpl() {
		return insuranceNumExtImpl;
	}

	public void setInsuranceNumExtImpl(InsuranceNumExtImpl insuranceNumExtImpl) {
		this.insuranceNumExtImpl = insuranceNumExtImpl;
	}

	public OrganCodePolicy getOrganCodePolicy() {
		return organCodePolicy;
	}

	public void setOrganCodePolicy(OrganCodePolicy organCodePolicy) {
		this.organCodePolicy = organCodePolicy;
	}

	public OrganCodeExtImpl getOrganCodeExtImpl() {
		return organCodeExtImpl;
	}

	public void setOrganCodeExtImpl(OrganCodeExtImpl organCodeExtImpl) {
		this.organCodeExtImpl = organCodeExtImpl;
	}

	public ICRegNumPolicy getICRegNumPolicy() {
		return iCRegNumPolicy;
	}

	public void setICRegNumPolicy(ICRegNumPolicy regNumPolicy) {
		iCRegNumPolicy = regNumPolicy;
	}

	public ICRegNumberExtImpl getICRegNumberExtImpl() {
		return iCRegNumberExtImpl;
	}

	public void setICRegNumberExtImpl(ICRegNumberExtImpl regNumberExtImpl) {
		iCRegNumberExtImpl = regNumberExtImpl;
	}

	public TaxationNumPolicy getTaxationNumPolicy() {
		return taxationNumPolicy;
	}

	public void setTaxationNumPolicy(TaxationNumPolicy taxationNumPolicy) {
		this.taxationNumPolicy = taxationNumPolicy;
	}

	public TaxationNumExtImpl getTaxationNumExtImpl() {
		return taxationNumExtImpl;
	}

	public void setTaxationNumExtImpl(TaxationNumExtImpl taxationNumExtImpl) {
		this.taxationNumExtImpl = taxationNumExtImpl;
	}

	public IPolicy[] getSelfExtPolicy() {
		return selfExtPolicy;
	}

	public void setSelfExtPolicy(IPolicy[] selfExtPolicy) {
		this.selfExtPolicy = selfExtPolicy;
	}

	public boolean isPolicyConstraintsMustSpecify() {
		return policyConstraintsMustSpecify;
	}

	public void setPolicyConstraintsMustSpecify(boolean policyConstraintsMustSpecify) {
		this.policyConstraintsMustSpecify = policyConstraintsMustSpecify;
	}

	public boolean isPolicyMappingsMustSpecify() {
		return policyMappingsMustSpecify;
	}

	public void setPolicyMappingsMustSpecify(boolean policyMappingsMustSpecify) {
		this.policyMappingsMustSpecify = policyMappingsMustSpecify;
	}

	public boolean isIdCardNumMustSpecify() {
		return idCardNumMustSpecify;
	}

	public void setIdCardNumMustSpecify(boolean idCardNumMustSpecify) {
		this.idCardNumMustSpecify = idCardNumMustSpecify;
	}

	public boolean isMiliOfficerCardMustSpecify() {
		return miliOfficerCardMustSpecify;
	}

	public void setMiliOfficerCardMustSpecify(boolean miliOfficerCardMustSpecify) {
		this.miliOfficerCardMustSpecify = miliOfficerCardMustSpecify;
	}

	public boolean isPassportNumMustSpecify() {
		return passportNumMustSpecify;
	}

	public void setPassportNumMustSpecify(boolean passportNumMustSpecify) {
		this.passportNumMustSpecify = passportNumMustSpecify;
	}



	public boolean isEmailMustSpecify() {
		return emailMustSpecify;
	}

	public void setEmailMustSpecify(boolean emailMustSpecify) {
		this.emailMustSpecify = emailMustSpecify;
	}

	public boolean isIpAddressMustSpecify() {
		return ipAddressMustSpecify;
	}

	public void setIpAddressMustSpecify(boolean ipAddressMustSpecify) {
		this.ipAddressMustSpecify = ipAddressMustSpecify;
	}

	public boolean isDnNameMustSpecify() {
		return dnNameMustSpecify;
	}

	public void setDnNameMustSpecify(boolean dnNameMustSpecify) {
		this.dnNameMustSpecify = dnNameMustSpecify;
	}

	public boolean isUriNameMustSpecify() {
		return uriNameMustSpecify;
	}

	public void setUriNameMustSpecify(boolean uriNameMustSpecify) {
		this.uriNameMustSpecify = uriNameMustSpecify;
	}

	public boolean isDnsNameMustSpecify() {
		return dnsNameMustSpecify;
	}

	public void setDnsNameMustSpecify(boolean dnsNameMustSpecify) {
		this.dnsNameMustSpecify = dnsNameMustSpecify;
	}

	public boolean isOtherNameMustSpecify() {
		return otherNameMustSpecify;
	}

	public void setOtherNameMustSpecify(boolean otherNameMustSpecify) {
		this.otherNameMustSpecify = otherNameMustSpecify;
	}

	

	public boolean isInsuranceNumPolicyMustSpecify() {
		return insuranceNumPolicyMustSpecify;
	}

	public void setInsuranceNumPolicyMustSpecify(
			boolean insuranceNumPolicyMustSpecify) {
		this.insuranceNumPolicyMustSpecify = insuranceNumPolicyMustSpecify;
	}

	public boolean isOrganCodePolicyMustSpecify() {
		return organCodePolicyMustSpecify;
	}

	public void setOrganCodePolicyMustSpecify(boolean organCodePolicyMustSpecify) {
		this.organCodePolicyMustSpecify = organCodePolicyMustSpecify;
	}

	public boolean isICRegNumPolicyMustSpecify() {
		return iCRegNumPolicyMustSpecify;
	}

	public void setICRegNumPolicyMustSpecify(boolean regNumPolicyMustSpecify) {
		iCRegNumPolicyMustSpecify = regNumPolicyMustSpecify;
	}

	public boolean isTaxationNumPolicyMustSpecify() {
		return taxationNumPolicyMustSpecify;
	}

	public void setTaxationNumPolicyMustSpecify(boolean taxationNumPolicyMustSpecify) {
		this.taxationNumPolicyMustSpecify = taxationNumPolicyMustSpecify;
	}

	public List getSelfExtMustSpecify() {
		return selfExtMustSpecify;
	}

	public void setSelfExtMustSpecify(List selfExtMustSpecify) {
		this.selfExtMustSpecify = selfExtMustSpecify;
	}

	public ExtenSet getExtenSet() {
		return extenSet;
	}

	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}

	/**
	 * Same field as getICRegNumPolicy; the lower-case i spelling only adds a second property name
	 * for it.
	 */
	public ICRegNumPolicy getiCRegNumPolicy() {
		return iCRegNumPolicy;
	}

	public void setiCRegNumPolicy(ICRegNumPolicy iCRegNumPolicy) {
		this.iCRegNumPolicy = iCRegNumPolicy;
	}

	public ICRegNumberExtImpl getiCRegNumberExtImpl() {
		return iCRegNumberExtImpl;
	}

	public void setiCRegNumberExtImpl(ICRegNumberExtImpl iCRegNumberExtImpl) {
		this.iCRegNumberExtImpl = iCRegNumberExtImpl;
	}

	/**
	 * Reads the same flag as isICRegNumPolicyBool, so both property names report the same value.
	 */
	public boolean isiCRegNumPolicyBool() {
		return iCRegNumPolicyBool;
	}

	public void setiCRegNumPolicyBool(boolean iCRegNumPolicyBool) {
		this.iCRegNumPolicyBool = iCRegNumPolicyBool;
	}

	/**
	 * Shares its field with isICRegNumPolicyMustSpecify, so a write through either setter changes
	 * both readings.
	 */
	public boolean isiCRegNumPolicyMustSpecify() {
		return iCRegNumPolicyMustSpecify;
	}

	public void setiCRegNumPolicyMustSpecify(boolean iCRegNumPolicyMustSpecify) {
		this.iCRegNumPolicyMustSpecify = iCRegNumPolicyMustSpecify;
	}
	
	
	/**
	 * @return the installSN
	 */
	public String getInstallSN() {
		return installSN;
	}

	/**
	 * @param installSN the installSN to set
	 */
	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	/**
	 * @return the installEncSN
	 */
	public String getInstallEncSN() {
		return installEncSN;
	}

	/**
	 * @param installEncSN the installEncSN to set
	 */
	public void setInstallEncSN(String installEncSN) {
		this.installEncSN = installEncSN;
	}

	/**
	 * @return the ucaFlag
	 */
	public String getUcaFlag() {
		return ucaFlag;
	}

	/**
	 * @param ucaFlag the ucaFlag to set
	 */
	public void setUcaFlag(String ucaFlag) {
		this.ucaFlag = ucaFlag;
	}

	
	/**
	 * @return the temp_notBefore
	 */
	public String getTemp_notBefore() {
		return temp_notBefore;
	}

	/**
	 * @param temp_notBefore the temp_notBefore to set
	 */
	public void setTemp_notBefore(String temp_notBefore) {
		this.temp_notBefore = temp_notBefore;
	}

	/**
	 * @return the validity
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * @param validity the validity to set
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * @return the doubleRefCode
	 */
	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	/**
	 * @param doubleRefCode the doubleRefCode to set
	 */
	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	/**
	 * @return the certDN
	 */
	public String getCertDN() {
		return certDN;
	}

	/**
	 * @param certDN the certDN to set
	 */
	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	/**
	 * @return the p10Err
	 */
	public String getP10Err() {
		// The field is named with a capital P while the accessors use p10Err, so binding goes
		// through the accessor name.
		return P10Err;
	}

	/**
	 * @param p10Err the p10Err to set
	 */
	public void setP10Err(String p10Err) {
		P10Err = p10Err;
	}

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * @return the authcode
	 */
	public String getAuthcode() {
		return authcode;
	}

	/**
	 * @param authcode the authcode to set
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	/**
	 * @return the doubleCert
	 */
	public boolean isDoubleCert() {
		return doubleCert;
	}

	/**
	 * @param doubleCert the doubleCert to set
	 */
	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	/**
	 * @return the cspP10
	 */
	public String getCspP10() {
		return cspP10;
	}

	/**
	 * @param cspP10 the cspP10 to set
	 */
	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	/**
	 * @return the doubleP10
	 */
	public String getDoubleP10() {
		return doubleP10;
	}

	/**
	 * @param doubleP10 the doubleP10 to set
	 */
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	/**
	 * @return the certradio
	 */
	public String getCertradio() {
		// Returns "csp" until a setter changes it, because the field is initialised to that value.
		return certradio;
	}

	/**
	 * @param certradio the certradio to set
	 */
	public void setCertradio(String certradio) {
		this.certradio = certradio;
	}

	/**
	 * @return the cspName
	 */
	public String getCspName() {
		return cspName;
	}

	/**
	 * @param cspName the cspName to set
	 */
	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	/**
	 * @return the doubleP7b
	 */
	public String getDoubleP7b() {
		return doubleP7b;
	}

	/**
	 * @param doubleP7b the doubleP7b to set
	 */
	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	/**
	 * @return the pass
	 */
	public String getPass() {
		return pass;
	}

	/**
	 * @param pass the pass to set
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * @return the pfxValue
	 */
	public String getPfxValue() {
		return pfxValue;
	}

	/**
	 * @param pfxValue the pfxValue to set
	 */
	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}

	/**
	 * @return the cSPAdminShowType
	 */
	public String getCSPAdminShowType() {
		// Because the first two letters are capitals, the JavaBeans property name stays
		// CSPAdminShowType rather than being decapitalised, and the same applies to
		// CSPAdminSpecify.
		return CSPAdminShowType;
	}

	/**
	 * @param cSPAdminShowType the cSPAdminShowType to set
	 */
	public void setCSPAdminShowType(String cSPAdminShowType) {
		CSPAdminShowType = cSPAdminShowType;
	}

	/**
	 * @return the cSPAdminSpecify
	 */
	public String getCSPAdminSpecify() {
		return CSPAdminSpecify;
	}

	/**
	 * @param cSPAdminSpecify the cSPAdminSpecify to set
	 */
	public void setCSPAdminSpecify(String cSPAdminSpecify) {
		CSPAdminSpecify = cSPAdminSpecify;
	}

	/**
	 * @return the genKeyPlace
	 */
	public String getGenKeyPlace() {
		return genKeyPlace;
	}

	/**
	 * @param genKeyPlace the genKeyPlace to set
	 */
	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}

	/**
	 * @return the requireKeyType
	 */
	public String getRequireKeyType() {
		return requireKeyType;
	}

	/**
	 * @param requireKeyType the requireKeyType to set
	 */
	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}

	/**
	 * @return the keySpec
	 */
	public int getKeySpec() {
		return keySpec;
	}

	/**
	 * @param keySpec the keySpec to set
	 */
	public void setKeySpec(int keySpec) {
		// Takes a primitive int, so binding a missing or non-numeric value cannot store null here.
		this.keySpec = keySpec;
	}

	/**
	 * @return the keyLength
	 */
	public int getKeyLength() {
		return keyLength;
	}

	/**
	 * @param keyLength the keyLength to set
	 */
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	/**
	 * @return the encryptedSessionKey
	 */
	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	/**
	 * @param encryptedSessionKey the encryptedSessionKey to set
	 */
	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	/**
	 * @return the encryptedPrivateKey
	 */
	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	/**
	 * @param encryptedPrivateKey the encryptedPrivateKey to set
	 */
	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	/**
	 * @return the sessionKeyType
	 */
	public String getSessionKeyType() {
		return sessionKeyType;
	}

	/**
	 * @param sessionKeyType the sessionKeyType to set
	 */
	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}

	/**
	 * @return the doubleEncryptedSessionKey
	 */
	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}

	/**
	 * @param doubleEncryptedSessionKey the doubleEncryptedSessionKey to set
	 */
	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}

	/**
	 * @return the doubleEncryptedPrivateKey
	 */
	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	/**
	 * @param doubleEncryptedPrivateKey the doubleEncryptedPrivateKey to set
	 */
	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}

	/**
	 * @return the doubleSessionKeyType
	 */
	public String getDoubleSessionKeyType() {
		return doubleSessionKeyType;
	}

	/**
	 * @param doubleSessionKeyType the doubleSessionKeyType to set
	 */
	public void setDoubleSessionKeyType(String doubleSessionKeyType) {
		this.doubleSessionKeyType = doubleSessionKeyType;
	}

	/**
	 * @return the tempSubject
	 */
	public String getTempSubject() {
		return tempSubject;
	}

	/**
	 * @param tempSubject the tempSubject to set
	 */
	public void setTempSubject(String tempSubject) {
		this.tempSubject = tempSubject;
	}

	/**
	 * @return the newCertSn
	 */
	public String getNewCertSn() {
		return newCertSn;
	}

	/**
	 * @param newCertSn the newCertSn to set
	 */
	public void setNewCertSn(String newCertSn) {
		this.newCertSn = newCertSn;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		// Returns the R62 value read at construction unless setAppName has replaced it.
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the keyTypeName
	 */
	public String getKeyTypeName() {
		return keyTypeName;
	}

	/**
	 * @param keyTypeName the keyTypeName to set
	 */
	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	/**
	 * @return the containerNum
	 */
	public String getContainerNum() {
		return containerNum;
	}

	/**
	 * @param containerNum the containerNum to set
	 */
	public void setContainerNum(String containerNum) {
		this.containerNum = containerNum;
	}

	/**
	 * @return the checkSpecifyContainerName
	 */
	public boolean isCheckSpecifyContainerName() {
		// Reads false until set, as Java defaults boolean fields, and nothing in this class sets
		// it apart from the setter.
		return checkSpecifyContainerName;
	}

	/**
	 * @param checkSpecifyContainerName the checkSpecifyContainerName to set
	 */
	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}
		
}
