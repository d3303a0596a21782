/*
 * Struts action that serves a certificate application form in two steps: input() picks a
 * certificate template (ctml) name, queries that template through a connector and turns its
 * policies into display flags and base DN choices, and execute() checks the posted values against
 * the same template and submits a CertApplyRequest. Both steps share the inherited certInfo: its
 * ctml name must be set before searchCtml(), getCtmlValidate() or getCtmlMaxValidate() run,
 * because each of these queries the template by that name. execute() records every problem with
 * addActionError and only builds and sends the request once hasErrors() is false. On success it
 * forwards the returned reference code to the download page and moves any RA base DN record for
 * the submitted certsn onto that code.
 */
package cn.com.talvevo.pki.web.ca.cert.apply;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.impl.PersistentHelper;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminRoleRelation;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.PetsistentHelperFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Raw List fields (ctmlList, selfExtList and the rest) are cast element by element, hence the
 * unchecked suppression.
 */
@SuppressWarnings("unchecked")
public class CertApplyAction extends CertBaseAction {
	
	private static final Logger log = LoggerFactory.getLogger(CertApplyAction.class);
	
	private static final long serialVersionUID = -2669770129236298730L;
	
	private String actionType;
	
	/**
	 * Template choices as SelectBean items; input() takes item 0 as the default and switches to
	 * the configured default template if it appears in the list.
	 */
	private List ctmlList;
    
    /**
     * Base DN chosen on the form; execute() appends it after certCN to form the subject, and
     * getBaseDN() fills the list it is chosen from.
     */
    private String baseDN;
    
    /**
     * Subject part typed by the user; execute() trims it and puts it in front of baseDN.
     */
    private String certCN;
    
    private List baseDNList; 
    
    /**
     * Selects how validity is read in execute(): "notBeforeAndValidate" (start date plus days),
     * "notBeforeAndNotAfter" (two dates) or "downloadEffect" (days only, start left as 0); input()
     * sets the first as default.
     */
    private String notBeforeType;
    
    private List notBeforeTypeList;
    
    private String notAfterType;
    
    private List notAfterTypeList;
    
    /**
     * Start date as entered, in yyyy/MM/dd form, converted by getCADate().
     */
    private String notBefore;   //OLME中为起效时间
    
    /**
     * Validity in days; getPolicyInfo() fills it with the template default, getCtmlValidate()
     * prefers it over a new query, and execute() overwrites it from aandv or dandv before checking
     * it.
     */
    private String validate; //OLME中为有效期
    
    /**
     * input() sets this from getCtmlValidate(); in "notBeforeAndValidate" mode execute() copies it
     * into validate, so the days checked come from this field.
     */
    private int aandv;	//存储生效时间和有效期天数
  
    /**
     * Days used in "downloadEffect" mode; input() gives it the same value as aandv, e.g. both 365
     * when the template default is 365.
     */
    private int dandv;	//存储下载生效和有效期天数
    
    /**
     * End date in yyyy/MM/dd form, read only in "notBeforeAndNotAfter" mode.
     */
    private String notAfter; //OLME中为失效时间
    
    //证书是否继承了标准扩展规范
    private boolean standardExtension= false;
    
    //扩展项的验证策略和数据
    private PolicyConstraintsPolicy policyConstraintsPolicy = null;
    /**
     * Set to true by getPolicyInfo() when the template carries this policy; this class never sets
     * it back to false, and standardExtensionISNull() reads it.
     */
    private boolean policyConstraintsPolicyBool = false;
    private boolean policyConstraintsMustSpecify = false;
    private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
    /**
     * Kept as text so execute() can tell "empty" from a bad number: both must be given or both
     * empty, and each must parse as an int.
     */
    private String require;
    private String inhibit;
    
    private PolicyMappingsPolicy policyMappingsPolicy = null;
    private boolean policyMappingsPolicyBool = false;
    private boolean policyMappingsMustSpecify = false;
    private PolicyMappingsExtImpl policyMappingsExtImpl = null;
    /**
     * Issuer and subject policy identifiers for the mapping extension; each must be at most 128
     * bytes and pass checkMappingPolicyFormat().
     */
    private String issuerDomainPolicy;
    private String subjectDomainPolicy;
    
    private IdentifyCodePolicy identifyCodePolicy = null;
    private IdentifyCodeExtImpl identifyCodeExImpl = null;
    private boolean identifyCodePolicyBool = false;
    /**
     * Must be 15 or 18 bytes long when non-empty; the byte count uses the platform default
     * charset.
     */
    private String idCardNum ;
    private boolean idCardNumBool = false;
    private boolean idCardNumMustSpecify = false;
    /**
     * Must be exactly 7 bytes long when non-empty.
     */
    private String miliOfficerCardNum;
    private boolean miliOfficerCardNumBool= false;
    private boolean miliOfficerCardMustSpecify = false; 
    private String passportNum;
    private boolean passportNumBool = false;
    private boolean passportNumMustSpecify = false;
    
    private SubjectAltNameExtPolicy  subjectAltNameExtPolicy = null;
    private SubjectAltNameExtImpl  subjectAltNameExtImpl = null;
    private boolean subjectAltNameExtPolicyBool = false;
    private String email;
    private boolean emailBool = false;
    private boolean emailMustSpecify = false;
    private String ipAddress;
    private boolean ipAddressBool = false;
    private boolean ipAddressMustSpecify = false;
    private String dnName;
    private boolean dnNameBool = false;
    private boolean dnNameMustSpecify = false;
    private String uriName;
    private boolean uriNameBool = false;
    private boolean uriNameMustSpecify = false;
    private String dnsName;
    private boolean dnsNameBool = false;
    private boolean dnsNameMustSpecify = false;
    private String otherName;
    private boolean otherNameBool = false;
    private boolean otherNameMustSpecify = false;
    /**
     * "GUID" in any letter case selects one fixed OID for the other-name entry; every other value
     * selects the second fixed OID.
     */
    private String otherNameOid;
    
    private InsuranceNumPolicy insuranceNumPolicy = null;
    private InsuranceNumExtImpl insuranceNumExtImpl= null;
    private boolean insuranceNumPolicyBool = false;
    private boolean insuranceNumPolicyMustSpecify = false;
    private String insuranceNum;
    
    private OrganCodePolicy organCodePolicy = null;
    private OrganCodeExtImpl organCodeExtImpl = null;
    private boolean organCodePolicyBool = false;
    private boolean organCodePolicyMustSpecify = false;
    private String organCode;
    
    private ICRegNumPolicy iCRegNumPolicy = null;
    private ICRegNumberExtImpl iCRegNumberExtImpl = null;
    private boolean iCRegNumPolicyBool = false;
    private boolean iCRegNumPolicyMustSpecify = false;
    private String icRegNum;
    
    private TaxationNumPolicy  taxationNumPolicy = null;
    private TaxationNumExtImpl taxationNumExtImpl = null;
    private boolean taxationNumPolicyBool = false;
    private boolean taxationNumPolicyMustSpecify = false;
    private String taxationNum;
    
    /**
     * Overwritten in execute() with the template's self-defined policies; package-private unlike
     * the fields around it.
     */
    IPolicy[] selfExtPolicy = null;
    private boolean selfExtension = false;
    /**
     * One SelfDefExtImpl per self-defined policy that is not "serverSet", built by getPolicyInfo()
     * with only a name; the form fills the values and execute() matches them back to policies by
     * name, ignoring case.
     */
    private List selfExtList = new ArrayList();
    /**
     * "true" or "false" strings in the same order as the entries getPolicyInfo() adds to
     * selfExtList; input() clears it first so a repeat visit does not append a second run.
     */
    private List selfExtMustSpecify = new ArrayList(); 
    /**
     * Receives every self-defined policy, including "serverSet" ones, so its positions do not line
     * up with selfExtList.
     */
    private List selfExtenPolicy = new ArrayList();
    
    /**
     * Collects every extension built in execute(); the same set goes on certInfo and into the
     * request as both signing and encryption extensions.
     */
    private ExtenSet extenSet = new ExtenSet();
    
    /**
     * A non-empty value switches input() to the RA server template (config key R70) and its
     * breadcrumb path.
     */
    private String submitSrc;
    
    /**
     * Passed into the request; after success it is the key used to look up the RaBaseDn record
     * that gets re-keyed.
     */
    private String certsn; 
    
    private String enddate_web=null;
    private String validaty_web=null;
    
  //是否为管理员申请证书的标识符
    private String administorFlag = null;
	
	/**
	 * Prepares the form: picks a template name, loads its policies and base DN list through get(),
	 * then checks the template with searchCtml() and sets the date defaults. Every path returns
	 * INPUT; errors are only added as action or field errors. The session flag "adminflag" decides
	 * which template-choosing branch runs and is removed once the method gets past template
	 * selection.
	 */
	@Override
	public String input(){
		
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		 
		 InternalConfig config = InternalConfig.getInstance();
		 // A session value of "adminflag" means the caller came from an admin screen, and the
		 // template is then fixed by administorFlag or submitSrc rather than by the user's list.
		 String adminflag = (String) getSession().get("adminflag");
		 selfExtMustSpecify.clear();
		 if(adminflag != null)
		 {
			 if(adminflag.equals("adminflag"))
			 {
				 // Neither "1" nor a submitSrc means certInfo keeps whatever ctml name was posted.
				 if("1".equals(administorFlag))
				 {
					 certInfo.setCtmlName(config.getValue("R13"));
				 }
				 else if(submitSrc != null && !"".equals(submitSrc))
				 {
					 String raServerCtmlName = "";
					 String raServerCtmlName1 = "";
					 // The R70 value may hold two template names separated by ";"; only the first
					 // is used, e.g. "A;B" gives A, and a value without ";" is used whole.
					 raServerCtmlName = config.getValue("R70");
					 String[] raServerCtmlNameArray = raServerCtmlName.split(";");
					 if(raServerCtmlNameArray.length>=2)
					 {
						 raServerCtmlName = raServerCtmlNameArray[0];
						 raServerCtmlName1 = raServerCtmlNameArray[1];
						 if(raServerCtmlName.equals(raServerCtmlName1))
						 {
							 raServerCtmlName1 = "";
						 }
					 }
					 else
					 {
						 raServerCtmlName = raServerCtmlNameArray[0];
					 }
					 certInfo.setCtmlName(raServerCtmlName);
				 }
				 // get() needs the ctml name set above; if it fails the error text is shown and
				 // the rest of the setup is skipped.
				 try{
					 get();
					}catch(Exception e){
						 log.error("", e);
						 addActionError(e.getMessage());
						 long endTime = System.currentTimeMillis() - beginTime;
						 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						 return INPUT;
					}
			 }
		 }
		 else
		 {
			 // With no admin flag, a missing isinit parameter marks the first visit, when a
			 // default template has to be chosen from ctmlList.
			 HttpServletRequest httpServletRequest = ServletActionContext.getRequest();
			 String isinit = httpServletRequest.getParameter("isinit");
			 //首次进入页面时设置默认模板
			 if (isinit == null) {
				 // 如果用户的模板列表不为空，设置默认value
				 if (ctmlList != null && ctmlList.size() > 0) {
					 // Start from the first list entry, then replace it with the configured
					 // default if the user's list contains that name, compared ignoring case.
					 SelectBean selectBean = (SelectBean) ctmlList.get(0);
					 certInfo.setCtmlName(selectBean.getValue());
					 CAConfigBean caConfigBean = CAConfigBean.getInstance();
					 String defaultCtml = caConfigBean.getDefaultCtml();
					 for (int i = 0; i < ctmlList.size(); i++) {
						 SelectBean defaultSelectBean = (SelectBean) ctmlList.get(i);
						    // 如果配置文件中的模板在用户的模板列表中存在，则该模板默认为选定模板。
						    if (defaultSelectBean.getValue()
							    .equalsIgnoreCase(defaultCtml)) {
							    certInfo.setCtmlName(defaultCtml);
							    break;
					    }
					}
				 try{
				 get();
				}catch(Exception e){
					 log.error("", e);
					 addActionError(e.getMessage());
					 long endTime = System.currentTimeMillis() - beginTime;
					 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					 return INPUT;
				}
			} else {
			 // An empty or absent template list on first visit means the user has no templates to
			 // apply with, so the page is shown with an error only.
			 addActionError("没有证书管理权限");
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			 return INPUT;
		    }
        }
	}
		
		//默认显示生效时间和有效期
		notBeforeType = "notBeforeAndValidate"; 
		
		// Breadcrumb follows the same precedence as template selection: admin flag "1", then
		// submitSrc, then the ordinary certificate request path.
		if("1".equals(administorFlag))
		{
			curPath = getText("SYSTEMMANGER")+">>"+getText("ADMINCERTMANAGER");
		}
		else if(submitSrc != null && !"".equals(submitSrc))
		{
			curPath = getText("SYSTEMMANGER")+">>"+getText("PRIVILEGERAADMINLISTQUERY");
		}
		else
		{
			curPath = getText("CERTMANAGER")+">>"+getText("CERTREQUST");
		}
		// Removing the flag means a later input() in this session takes the non-admin branch
		// unless the flag is stored again.
		getSession().remove("adminflag");
		Ctml ctml_temp = null;
		try {
			// Confirms the chosen template can still be found with status UNUSED or USING; a
			// failed query returns INPUT with its message.
			ctml_temp = searchCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		}
		if(ctml_temp != null )
		{
			// Default end date shown on the form: today plus the default validity, e.g. 365 days
			// ahead.
			enddate_web = getEndDate();
			// getCtmlValidate() returns validate if getPolicyInfo() already set it, otherwise the
			// template default; a non-numeric value would throw NumberFormatException here.
			aandv = Integer.parseInt(getCtmlValidate());
			//默认为起效时间与有效期天数相同
			dandv = aandv;
			HttpServletRequest httpServletRequest = ServletActionContext.getRequest();
			String isinit = httpServletRequest.getParameter("isinit");
			// The first-visit paths have already loaded policies through get(); on later posts
			// isinit is present and they are loaded here.
			if(isinit !=null)
			  getPolicyInfo(ctml_temp);
			//获取BASEDN的值
			HttpSession session = servletRequest.getSession();
			Operator operator = (Operator) session.getAttribute("operator");
			// Rebuilds the base DN choices for the current template and sets standardExtension.
			getBaseDN(operator, certInfo.getCtmlName());
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		}else {
			// No matching template: the error is tied to the template field so the form shows it
			// beside the selector.
			addFieldError("certInfo.ctmlName", getText("act.ctmlnullordistroy"));
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		}
		
	} 
	
	
	 /**
	  * Validates the posted form against the template and submits the application. The order is:
	  * template lookup, validity, each standard extension policy, self-defined extensions, then
	  * subject DN; errors accumulate and the request is sent only if none were recorded. Returns
	  * SUCCESS after a "0" reply, otherwise "input" or INPUT. Exceptions from the connector, the
	  * RA base DN update and some date checks propagate to the caller.
	  */
	 public String execute()throws Exception{
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		 
		 CertApplyRequest certReqRequest = new CertApplyRequest();
		 // curDate is today in the 17-digit yyyyMMddHHmmssSSS form that getCADate() produces, so
		 // it can be compared numerically with the parsed start and end values.
		 Long dateTime = JITTime.getDateTime();
		 String formattedDate = JITTime.getFormattedDate(dateTime);
		 Long curDate = Long.parseLong(this.getCADate(formattedDate));
		 // Values stay 0 when parsing fails, and the later comparisons then run on 0 alongside the
		 // recorded error.
		 Long notBeforeValue = 0L;
		 Long notafterValue = 0L;
		 int validateValue =0;
		 Ctml ctml = null;
		 //向业务服务器发报文
		 try {
			// The template is needed for its policies; a failed or empty query stops here before
			// any validation.
			ctml = this.searchCtml();
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("act.ctmlnullordistroy"));
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		}
		 if(ctml==null){
			 addActionError(getText("act.ctmlnullordistroy"));
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		 }
		 if("notBeforeAndValidate".equals(notBeforeType)){
			 
			 // The days come from aandv, not from the posted validate text, so validate is rebuilt
			 // from it before the checks.
			 this.validate = Integer.toString(aandv);
			 //Begin Time判断
			 try{
		    	 // A bad start date is recorded but does not stop the remaining checks, so the
		    	 // user sees every error at once.
		    	 notBeforeValue = Long.parseLong(this.getCADate(this.notBefore));
			 }catch(Exception e){
				 log.error("", e);
				 addActionError(getText("act.beforetimevalidate"));
			 }
		    	// 证书有效天数验证
			    if(this.validate == null || "".equals(this.validate)){
			    	addActionError(getText("act.validatenotnull"));
			    }else{
				    try {
				    	validateValue = Integer.parseInt(this.validate);
					} catch (Exception e) {
						log.error("", e);
						addActionError(getText("act.validatemustint"));
					}
					// Range check: days must be at least 1 and no more than the template maximum,
					// e.g. 400 against a maximum of 365 adds an error that quotes 365.
					if(validateValue<0){
						addActionError(getText("act.validatenotnegative"));
					}else if(validateValue==0){
						addActionError(getText("act.validatenotzero"));
					}
					// getCtmlMaxValidate() runs a fresh template query each time it is called.
					int maxvalidaty = getCtmlMaxValidate();
					if(validateValue>maxvalidaty){
						addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty +getText("act.day"));
					}
			    }
			    //设置生效时间和有效期
			    certInfo.setNotBefore(notBeforeValue);
			    // Values are written to certInfo even when errors were recorded; the hasErrors()
			    // check further down stops them being sent.
			    certInfo.setValidity(Integer.parseInt(this.validate));
		 }else if("notBeforeAndNotAfter".equals(notBeforeType)){
			 //设置生效和失效时间
			 try{
			     notBeforeValue = Long.parseLong(this.getCADate(this.notBefore));
			 }catch(Exception e){
				 log.error("", e);
				 addActionError(getText("act.beforetimevalid"));
			 }
				
		     try{
			     notafterValue = Long.parseLong(this.getCADate(this.notAfter));
		     }catch(Exception e){
		    	 log.error("", e);
				 addActionError(getText("act.erraftertimetype"));
		     } 
		     // 申请证书失效时间不能小于当前日期
			 if(notafterValue < curDate) {
				 addActionError(getText("act.cantapplyaftertimemorethancurrtime"));
			 }	
				    	
			// before不能大于等于after
		    if(notafterValue <= notBeforeValue){    		
		    	// An end value equal to or before the start value is rejected, e.g. the same day
		    	// entered for both.
		    	addActionError(getText("act.aftertimenotmorethanbeforetime"));
			}
			// 检查有效周期
			int validity = 0;
			try {
				// RequestUtil.getValidity() turns the two CA strings into a day count; if it fails
				// after another error was already recorded the failure is swallowed, otherwise it
				// is rethrown out of execute().
				validity = RequestUtil.getValidity(this.getCADate(notBefore), this.getCADate(notAfter));
			} catch (Exception e) {
				log.error("", e);
				if(!hasErrors()) throw e;
			}
			int maxvalidaty = getCtmlMaxValidate();
			// The derived day count faces the same template maximum as the days-based mode.
			if(validity>maxvalidaty){
				addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty +getText("act.day"));
			}
			//设置生效和失效时间
			certInfo.setNotBefore(notBeforeValue);
			certInfo.setValidity(validity);
		 }else if("downloadEffect".equals(notBeforeType)){
			 
			 // Download-effective mode checks dandv the same way and sets notBefore to 0, leaving
			 // the start to be fixed later; no other notBeforeType value sets either field.
			 this.validate = Integer.toString(dandv);
			//证书有效天数验证
			    if(this.validate == null || "".equals(this.validate)){
			    	addActionError(getText("act.validatenotnull"));
			    }else{
				    try {
				    	validateValue = Integer.parseInt(this.validate);
					} catch (Exception e) {
						log.error("", e);
						addActionError(getText("act.validatemustint"));
					}
					if(validateValue<0){
						addActionError(getText("act.validatenotnegative"));
					}else if(validateValue==0){
						addActionError(getText("act.validatenotzero"));
					}
					int maxvalidaty = getCtmlMaxValidate();
					if(validateValue>maxvalidaty){
						addActionError(getText("act.validatenotmorethanctmlvalidate")+maxvalidaty +getText("act.day"));
					}
			    }
			    //下载时生效，只设置有效期
			    certInfo.setNotBefore(0L);
			    certInfo.setValidity(Integer.parseInt(this.validate));
		 }
		 
		 //策略约束策略扩展项
		 policyConstraintsPolicy = (PolicyConstraintsPolicy)ctml.getPolicy("PolicyConstraintsPolicy");
		                             		
		 if(policyConstraintsPolicy!=null ){
			 // A required constraints policy needs both values filled in.
			 if(policyConstraintsPolicy.isMustSpecify()&&(this.require.equalsIgnoreCase("")||this.inhibit.equalsIgnoreCase(""))){
					addActionError(getText("act.constraintspolicymust"));
			 }
			 // With both given, each must parse as an int; a failed parse leaves 0 and an error,
			 // and the extension is still added but never sent because of that error.
			 if(!this.require.equalsIgnoreCase("")&&!this.inhibit.equalsIgnoreCase("")){		 
			         int require = 0;
			         int inhibit = 0;
			         try
			         {
			             require = Integer.parseInt(this.require);
			         }catch(Exception e){
			        	 log.error("", e); 
			             addActionError(getText("act.constraintspolicyrequiremustint"));
			         }
					try
					{
						inhibit = Integer.parseInt(this.inhibit);    
					}catch(Exception e){
						log.error("", e);  
						addActionError(getText("act.constraintspolicyinhibitmustint"));
					}			   
			       
				 policyConstraintsExtImpl = new PolicyConstraintsExtImpl(require,inhibit);
				 extenSet.addExten(policyConstraintsExtImpl);
			           
			 }else if(!(this.require.equalsIgnoreCase("")&&this.inhibit.equalsIgnoreCase(""))){
					addActionError(getText("act.constraintspolicyCoexistence"));
			 }
			
		 }
		 //证书策略映射策略扩展项
		 if(issuerDomainPolicy!=null&&!issuerDomainPolicy.equals("")&&issuerDomainPolicy.getBytes().length>128){ 
				addActionError(getText("act.issuerDomainPolicy128"));
		 }
		 if(subjectDomainPolicy!=null&&!subjectDomainPolicy.equals("")&&subjectDomainPolicy.getBytes().length>128){
				addActionError(getText("act.subjectDomainPolicy128"));
		 }
		 
		 policyMappingsPolicy = (PolicyMappingsPolicy)ctml.getPolicy("PolicyMappingsPolicy");
		
		 if(policyMappingsPolicy!=null ){ 
			 if(policyMappingsPolicy.isMustSpecify()&&(this.issuerDomainPolicy.equalsIgnoreCase("")||this.subjectDomainPolicy.equalsIgnoreCase(""))){
					addActionError(getText("act.mappingspolicymust"));
				}		 	
			 if(!this.issuerDomainPolicy.equalsIgnoreCase("")&&!this.subjectDomainPolicy.equalsIgnoreCase("")){
				//如果不符合证书策略的格式规范，就报错
				 if(!checkMappingPolicyFormat(this.issuerDomainPolicy)||!checkMappingPolicyFormat(this.subjectDomainPolicy)){
					addActionError(getText("act.mappingspolicymustint"));  
				 }
				 
				    policyMappingsExtImpl = new PolicyMappingsExtImpl();
				    policyMappingsExtImpl.addPolicyMapping(this.issuerDomainPolicy, this.subjectDomainPolicy);
				    extenSet.addExten(policyMappingsExtImpl); 
			 }else if(!(this.issuerDomainPolicy.equalsIgnoreCase("")&&this.subjectDomainPolicy.equalsIgnoreCase(""))){
					addActionError(getText("act.mappingspolicyCoexistence"));
			 }
		 } 
		 //身份标识码扩展项
		 if(idCardNum!=null&&!idCardNum.equals("")&&idCardNum.getBytes().length!=15&& idCardNum.getBytes().length!=18){ 
				addActionError(getText("act.idcardnum15or18")); 
		 }
		 if(miliOfficerCardNum!=null&&!miliOfficerCardNum.equals("")&&miliOfficerCardNum.getBytes().length!=7){
				addActionError(getText("act.miliofficercardnum7"));
		 }
		 if(passportNum!=null&&!passportNum.equals("")&&passportNum.getBytes().length>128){
				addActionError(getText("act.passportnum128"));
		 }
		 identifyCodePolicy = (IdentifyCodePolicy)ctml.getPolicy("IdentifyCodePolicy");
		 if(identifyCodePolicy!=null){ 
			 // One extension holds all identity types, and a type is written only if the template
			 // lists it, so a passport number posted for a template without that type is left out.
			 identifyCodeExImpl = new IdentifyCodeExtImpl(); 
			 if( identifyCodePolicy.hasIdType("ResidenterCard")){
				 if(identifyCodePolicy.isMustSpecify("ResidenterCard")&&idCardNum.equalsIgnoreCase("")){
					addActionError(getText("act.identifycodepolicymust"));
				 }
				 identifyCodeExImpl.setIdCardNum(idCardNum);
				
			 }
			 if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				 if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")&&this.miliOfficerCardNum.equalsIgnoreCase("")){
					addActionError(getText("act.miliofficercardnummust"));
				 }
				 identifyCodeExImpl.setMiliOfficerCardNum(miliOfficerCardNum);
			 }
			 if(identifyCodePolicy.hasIdType("Passport")){
				 if(identifyCodePolicy.isMustSpecify("Passport")&&this.passportNum.equalsIgnoreCase("")){
					addActionError(getText("act.passportnummust"));
				 }
				 identifyCodeExImpl.setPassportNum(passportNum);
			 }
			 extenSet.addExten(identifyCodeExImpl);
		 } 
		 //主题可替代名称扩展项
		 if(dnName!=null&&!dnName.equals("")&&dnName.getBytes().length>512){
				addActionError(getText("act.dnName512"));
		 }
		 if(dnsName!=null&&!dnsName.equals("")&&dnsName.getBytes().length>128){
				addActionError(getText("act.dnsName128"));
		 }
		 if(email!=null&&!email.equals("")&&email.getBytes().length>128){
				addActionError(getText("act.email128"));
		 }
		 if(ipAddress!=null&&!ipAddress.equals("")&&ipAddress.getBytes().length>15){
				addActionError(getText("act.ipAddress15"));
		 }
		 if(otherNameOid!=null&&!otherNameOid.equals("")&&otherNameOid.getBytes().length>128){
				addActionError(getText("act.otherNameOid128"));
		 }
		 if(uriName!=null&&!uriName.equals("")&&uriName.getBytes().length>128){
				addActionError(getText("act.uriName128"));
		 }
		 subjectAltNameExtPolicy = (SubjectAltNameExtPolicy)ctml.getPolicy("SubjectAltNameExtPolicy");
		 if(subjectAltNameExtPolicy!=null){
			 subjectAltNameExtImpl = new SubjectAltNameExtImpl();
			 if(subjectAltNameExtPolicy.hasIdType("dnName") ){
				 if(subjectAltNameExtPolicy.isMustSpecify("dnName")&&dnName.equalsIgnoreCase("")){
					addActionError(getText("act.dnnamemust"));
				 }
				 try
				 { 
					 // The DN text is parsed by the extension object; if it is rejected the error
					 // is recorded instead of aborting.
					 subjectAltNameExtImpl.setDnName(dnName);
				 }catch(Exception e){
					 log.error("", e);
					 addActionError(getText("act.notdnnametype"));
				 }
			 }
			 if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				 if(subjectAltNameExtPolicy.isMustSpecify("dnsName")&&dnsName.equalsIgnoreCase("")){
					addActionError(getText("act.dnsnamemust"));
				 }
				 subjectAltNameExtImpl.setDnsName(dnsName);
				
			 }
			 if(subjectAltNameExtPolicy.hasIdType("email")){
				 if(subjectAltNameExtPolicy.isMustSpecify("email")&&email.equalsIgnoreCase("")){
					addActionError(getText("act.emailmust"));
				 }
				 subjectAltNameExtImpl.setEmail(email);
			 }
			 if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				 if(subjectAltNameExtPolicy.isMustSpecify("ipAddress")&&ipAddress.equalsIgnoreCase("")){
					addActionError(getText("act.ipaddressmust"));
				 }
				 try
				 {
					 // The address is converted by the extension object; a value it cannot convert
					 // becomes an error message.
					 subjectAltNameExtImpl.setIpAddress(ipAddress);
				 }catch(Exception e){
					 log.error("", e);
					 addActionError(getText("act.erripaddress"));
				 }
			 }
			 if(subjectAltNameExtPolicy.hasIdType("otherName")){
				 if(subjectAltNameExtPolicy.isMustSpecify("otherName")){
					if(otherName.equalsIgnoreCase("")){
						addActionError(getText("act.othernnamemust"));
					}if(otherNameOid.equalsIgnoreCase("GUID")){
					}
				 }
				
				
				 // Example: "guid" or "GUID" picks the first OID; an empty or any other value
				 // picks the second.
				 if(otherNameOid.equalsIgnoreCase("GUID")){
					 subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.25.1");
				 }else{
					 subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.20.2.3");
				 }
				 try
				 {
				    
				     subjectAltNameExtImpl.setOtherName(otherName);
				 }catch(Exception e){
					 log.error("", e); 
					 addActionError(getText("act.errothernname"));
				 }
			 }
			 if(subjectAltNameExtPolicy.hasIdType("uriName")){
				 if(subjectAltNameExtPolicy.isMustSpecify("uriName")&&uriName.equalsIgnoreCase("")){
					addActionError(getText("act.urinamemust"));
				 }
				 subjectAltNameExtImpl.setUriName(uriName);
			 }
			 // The extension is added whenever the template has the policy, even if only some of
			 // its name types were filled.
			 extenSet.addExten(subjectAltNameExtImpl);
		 }
		 //健康保险号码扩展项
		 if(insuranceNum!=null&&!insuranceNum.equals("")&&insuranceNum.getBytes().length>128){
				addActionError(getText("act.insurancenum128"));
		 }
		 insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
		 if(insuranceNumPolicy!=null ){
			 
			 // Insurance, organization code, registration number and tax number each check
			 // required input against an empty string and then add an extension built from the
			 // posted value.
			 if(insuranceNumPolicy.getMustSpecify() &&insuranceNum.equalsIgnoreCase("")){
					addActionError(getText("act.insurancenummust"));
			 }
			 insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
			 extenSet.addExten(insuranceNumExtImpl);    
		 } 
		 //组织机构代码扩展项
		 if(organCode!=null&&!organCode.equals("")&&organCode.getBytes().length>128){
				addActionError(getText("act.organcode128"));
		 }
		 organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
		
		 if(organCodePolicy!=null){ 
			 if(organCodePolicy.isMustSpecify() &&organCode.equalsIgnoreCase("")){
					addActionError(getText("act.organcodemust"));
			 }
			 organCodeExtImpl = new OrganCodeExtImpl(organCode);
			 extenSet.addExten(organCodeExtImpl);     
		 } 
		 //工商注册号扩展项
		 if(icRegNum!=null&&!icRegNum.equals("")&&icRegNum.getBytes().length>128){
				addActionError(getText("act.icregnum128"));
		 }
		 iCRegNumPolicy = (ICRegNumPolicy)ctml.getPolicy("ICRegNumPolicy");
		
		 if(iCRegNumPolicy!=null){ 
			 if(iCRegNumPolicy.isMustSpecify() &&icRegNum.equalsIgnoreCase("")){
				addActionError(getText("act.icregnummust"));
			 }
			 iCRegNumberExtImpl =  new ICRegNumberExtImpl(icRegNum);
			 extenSet.addExten(iCRegNumberExtImpl);     
		 } 
		 //国税税务号扩展项
		 if(taxationNum!=null&&!taxationNum.equals("")&&taxationNum.getBytes().length>128){
				addActionError(getText("act.taxationnum128"));
		 }
		 taxationNumPolicy = (TaxationNumPolicy)ctml.getPolicy("TaxationNumPolicy");
		
		 if(taxationNumPolicy!=null){ 
			 if(taxationNumPolicy.isMustSpecify() &&taxationNum.equalsIgnoreCase("")){
					addActionError(getText("act.taxationnummust"));
			 }
			 taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
			 extenSet.addExten(taxationNumExtImpl);     
		 } 
		 
		 //自定义扩展项
		 selfExtPolicy= ctml.getSelfExtenPolicy();
		 int index =0;	
		 int j=0;
		 if(selfExtPolicy!=null && selfExtPolicy.length>0){ 
			 for(int  i = 0;i < selfExtPolicy.length;i++){
				 SelfDefPolicy policy = (SelfDefPolicy) selfExtPolicy[i];

				 
				 // "serverSet" entries get their value from the policy's default and never come
				 // from the form.
				 if(policy.getMustSpecify().equalsIgnoreCase("serverSet"))
				 {
				     SelfDefExtImpl selfExt = new SelfDefExtImpl();
				     selfExt.setName(policy.getName());
				     selfExt.setExtensionValue(policy.getDefValue());
				     selfExt.setOID(policy.getOID());
				     extenSet.addExten(selfExt);			    
				 }
				 if(policy.getMustSpecify().equalsIgnoreCase("allow"))
				 {    
				        //用户在扩展项录入
						for(j =0;j<selfExtList.size();j++)
						{
							if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName()))
							{
								((SelfDefExtImpl)selfExtList.get(j)).setOID(policy.getOID());
								extenSet.addExten((SelfDefExtImpl)selfExtList.get(j));			
								
							}	
									
						}
				 }
				 if(policy.getMustSpecify().equalsIgnoreCase("must"))
				 {
					    // For "must", the loop stops at the first entry with a matching name; if
					    // none matches, j ends equal to the list size. Example: policy B and
					    // entries [A, B] stop with j = 1; entries [A] end with j = 1 = size and
					    // give an error.
					    for(j =0;j<selfExtList.size();j++){
						    index = j;
						    if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName()))
						    {		        	      		
			      
						    	break;
						    }
					    }
						if(j == selfExtList.size()){
							addActionError(getText("act.selfextnamemust"));
						
						}else{
						// A matched entry with an empty value is reported but still added, leaving
						// the hasErrors() check to block sending.
						if(((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue() !=null ){
							 if(((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue().equalsIgnoreCase("")){
								 addActionError(getText("act.selfextnamemust"));
							 }
						}
						// On a match j equals index, so this is the same entry checked above; it
						// gets the policy OID before being added.
						SelfDefExtImpl selfExt = ((SelfDefExtImpl)selfExtList.get(j));
						selfExt.setOID(policy.getOID());
						extenSet.addExten(selfExt);
						}
						 
				 }		 		 
			 }
		 }
		 
		 // All validated extensions go onto certInfo before the subject is built.
		 certInfo.setSigExtenSet(this.extenSet);
		 
		 // Subject assembly: trimmed certCN, then ",", then baseDN when both are non-empty; e.g.
		 // "CN=user01" and "O=Org,C=CN" give "CN=user01,O=Org,C=CN".
		 String oldSubject = this.certCN;
		 if(this.certCN != null && !"".equals(this.certCN.trim()))
		 {
			 oldSubject = this.certCN.trim(); 
			 X509NameParser.validate(oldSubject);
		 }
		 
		 X509NameParser.validate(oldSubject);
		 if(oldSubject != null && !oldSubject.equals("")){
	        if(baseDN != null && !baseDN.equals("")){
	        	String endChar = oldSubject.substring(oldSubject.length()-1);
	        	if (endChar.equals(",") && !(oldSubject.contains(","))) {
	        		certInfo.setSubject(oldSubject + baseDN);
				} else {
					certInfo.setSubject(oldSubject + "," + baseDN);
				}	
	        } else {
	        	 certInfo.setSubject(oldSubject);
	        }
		 } else {
			 // With no certCN the subject is the base DN alone.
			 certInfo.setSubject(this.baseDN);
		 }
		 
		 String subject = certInfo.getSubject();
		 // Name formatting is applied only when a base DN was joined on.
		 if(this.baseDN != null && !"".equals(this.baseDN))
		 {
			 subject = X509NameParser.getFormatedName(subject);
	     }	
		 X509NameParser.validate(subject);
	     try {
	    	 DNTool dnTool = new DNTool();
	    	 // DNTool.DNConvert() does the final conversion; if it fails the user sees a subject
	    	 // error and errList gets an entry explaining the DN rules.
	    	 subject = dnTool.DNConvert(subject);
		} catch (Exception e) {
			addActionError(getText("act.subjecterr"));
			errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：", new Exception(new IDAException(getText("act.DNRightRule"))), 0);
			log.error("", e);
		}
	    certInfo.setSubject(subject);
		 certReqRequest.setCertsn(certsn);
	  
		    // Nothing is sent to the CA while any action error from the steps above is pending.
		    if(hasErrors()) 
			{
		    	 long endTime = System.currentTimeMillis() - beginTime;
		    	 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
				 return "input";
			}
		    certReqRequest.setCertInfo(certInfo);
		    certReqRequest.setSigExtenSet(extenSet);
		    // The same extension set serves both the signing and the encryption certificate.
		    certReqRequest.setEncExtenSet(extenSet);
		    //connector调用证书申请接口
		    IConnector connector = getConnector();
			Response response = (Response) connector.doBusiness(certReqRequest);
			// Reply code "0" means the application was accepted.
			if ("0".equals(response.getErr())) {			
				//申请成功后返回到申请码下载证书页面
				Map params = ActionContext.getContext().getParameters();
				params.put("queryParam.actionType", "download");
				params.put("queryParam.sn", ((CertApplyResponse)response).getRefcode());
				setPageFlag("certapply");
				CertApplyResponse certApplyResponse = (CertApplyResponse)response;
				RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
				// An RA base DN record stored under the submitted certsn is re-keyed under the
				// returned reference code when the two differ: a copy under the code is saved and
				// the old record deleted.
				RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(certReqRequest.getCertsn());
				if(raBaseDn !=null)
				{
				    if(certReqRequest.getCertsn() != null && !certReqRequest.getCertsn().equals(certApplyResponse.getRefcode()))
				 {
				     RaBaseDn newRaBaseDn = new RaBaseDn();
				     newRaBaseDn.setCertsn(certApplyResponse.getRefcode());
				     newRaBaseDn.setRaBasedn(raBaseDn.getRaBasedn());
				     newRaBaseDn.setRaName(raBaseDn.getRaName());
				     newRaBaseDn.setId(raBaseDn.getId());
				     newRaBaseDn.setSignServer(raBaseDn.getSignServer());
				     raBaseDnManager.setRaBaseDn(newRaBaseDn);
				     raBaseDnManager.deleteRaBaseDn(raBaseDn);
				     raBaseDn = newRaBaseDn;
				 }
				    PersistentHelper persistentHelper = PetsistentHelperFactory.newInstance();
				    // The RA server role is then granted to the record's certsn, with the RA name
				    // stored as its sign server.
				    AdminRoleRelation adminRoleRelation = new AdminRoleRelation();
				    adminRoleRelation.setCertSn(raBaseDn.getCertsn());
				    adminRoleRelation.setRoleId(PrivilegeConstant.ROLERASERVERID);
				    adminRoleRelation.setSignServer(raBaseDn.getRaName());
				    persistentHelper.saveAdminRoleRelation(adminRoleRelation);
				}	
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("success").toString());
				return SUCCESS;				
			}else{//申请失败仍然返回证书申请页面，保存用户填写的数据
				// Failure reply: code and message are shown through the errMsgFormat text.
				String[] errMsg = new String[2];
				errMsg[0]=response.getErr();
				errMsg[1]=response.getMsg();
				 
				addActionError(getText("errMsgFormat",errMsg));
				// Restores the subject as the user typed it, so the form does not show the base DN
				// joined on.
				certInfo.setSubject(oldSubject);
				errList = this.getErr(response);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
				return "input";
			}				
	}
	
	/**
	 * Queries the template named in certInfo through the inherited connector, limited to status
	 * UNUSED or USING and the current operator. A non-"0" reply adds an action error and throws;
	 * an empty result returns null; otherwise the first match is returned.
	 */
	private Ctml searchCtml()throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// 设置查询的内容，并调用connector处理业务
		IConnector connector = getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(certInfo.getCtmlName());
		ctmlQueryReq.setStatus("UNUSED|USING");
		ctmlQueryReq.setOperator(this.getOperator());	
		
		Response response = (Response) connector.doBusiness(ctmlQueryReq);

		// 获取响应结果
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();

			addActionError(getText("errMsgFormat", errMsg));

			throw new Exception(getText("errMsgFormat", errMsg));
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		
		Ctml ctml = null;
		if(ctmlQueryRep.getCtmlList() != null && ctmlQueryRep.getCtmlList().size() > 0){
			ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		}
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append(ctml).toString());
		 
		return ctml;
	}
	
	/**
	 * Variant used by get(): builds its own connector for "caController" with the given operator
	 * and queries by name without a status filter. A non-"0" reply returns null, and an empty
	 * result throws instead.
	 */
	private Ctml searchCtml(Operator operator,String ctmlName)throws Exception{
		long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Operator operator=").append(operator).append(", String ctmlName=").append(ctmlName).toString());
		
		Configuration config = new Configuration();
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory.getConnector(config);		
		connector.setOperator(operator);
		
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName);
		
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		// 获取响应结果
		if (!response.getErr().equals("0")) {
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append((Object)null).toString());
			return null;
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		List temp = ctmlQueryRep.getCtmlList();
		if(temp.size()==0)
			throw new Exception("取不到相关的模板信息");
		Ctml returnCtml = (Ctml)temp.get(0);
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append(returnCtml).toString());
		
		return returnCtml;
	}
	
	/**
	 * Copies a template's policies into this action's flags for the form. Every present standard
	 * policy sets its flag to true and its must-specify flag from the policy. The validate field
	 * gets the template default validity. For self-defined policies it rebuilds selfExtList with
	 * one named placeholder per non-"serverSet" policy and appends the matching "true"/"false" to
	 * selfExtMustSpecify.
	 */
	private void getPolicyInfo(Ctml ctml) {
		long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Ctml ctml=").append(ctml).toString());
		
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		// After this, getCtmlValidate() returns this default without querying again.
		setValidate(String.valueOf(validatePolicy.getDefValidate()));

		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml
				.getPolicy("PolicyConstraintsPolicy");
		if(policyConstraints!=null){
			this.setPolicyConstraintsPolicyBool(true);
			if(policyConstraints.isMustSpecify()){
				this.setPolicyConstraintsMustSpecify(true);
			}else{
				this.setPolicyConstraintsMustSpecify(false);
			}
		}
		
		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy)ctml.getPolicy("PolicyMappingsPolicy");
		if(policyMappings!=null){
			this.setPolicyMappingsPolicyBool(true);
			if(policyMappings.isMustSpecify()){
				this.setPolicyMappingsMustSpecify(true);
			}else{
				this.setPolicyMappingsMustSpecify(false);
			}
		}
		
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		this.setIdentifyCodePolicy(identifyCodePolicy);
		if(identifyCodePolicy!=null){
			this.setIdentifyCodePolicyBool(true);					
			if(identifyCodePolicy.hasIdType("ResidenterCard")){
				this.setIdCardNumBool(true);
				if(identifyCodePolicy.isMustSpecify("ResidenterCard")){
					this.setIdCardNumMustSpecify(true);
				}else{
					this.setIdCardNumMustSpecify(false);
				}
			}
			if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				this.setMiliOfficerCardNumBool(true);
				if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")){
					this.setMiliOfficerCardMustSpecify(true);
				}else{
					this.setMiliOfficerCardMustSpecify(false);
				}
			}
			if(identifyCodePolicy.hasIdType("Passport")){
				this.setPassportNumBool(true);
				if(identifyCodePolicy.isMustSpecify("Passport")){
					this.setPassportNumMustSpecify(true);
				}else{
					this.setPassportNumMustSpecify(false);
				}
			}
		}
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		this.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
		if(subjectAltNameExtPolicy!=null){
			this.setSubjectAltNameExtPolicyBool(true);
			if(subjectAltNameExtPolicy.hasIdType("otherName")){
				 this.setOtherNameBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("otherName")){
					 this.setOtherNameMustSpecify(true);
				 }else{
					 this.setOtherNameMustSpecify(false);
				 }
			}
			if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				 this.setDnsNameBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("dnsName")){
					 this.setDnsNameMustSpecify(true);
				 }else{
					 this.setDnsNameMustSpecify(false);
				 }
			}
			if(subjectAltNameExtPolicy.hasIdType("uriName")){
				 this.setUriNameBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("uriName")){
					 this.setUriNameMustSpecify(true);
				 }else{
					 this.setUriNameMustSpecify(false);
				 }
			}
			if(subjectAltNameExtPolicy.hasIdType("dnName")){
				 this.setDnNameBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("dnName")){
					 this.setDnNameMustSpecify(true);
				 }else{
					 this.setDnNameMustSpecify(false);
				 }
			}
			if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				 this.setIpAddressBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("ipAddress")){
					 this.setIpAddressMustSpecify(true);
				 }else{
					 this.setIpAddressMustSpecify(false);
				 }
			}
			if(subjectAltNameExtPolicy.hasIdType("email")){
				 this.setEmailBool(true);
				 if(subjectAltNameExtPolicy.isMustSpecify("email")){
					 this.setEmailMustSpecify(true);
				 }else{
					 this.setEmailMustSpecify(false);
				 }
			}
		}
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml.getPolicy("InsuranceNumPolicy");
		if(insuranceNumPolicy!=null){
			this.setInsuranceNumPolicyBool(true);
			if(insuranceNumPolicy.getMustSpecify()){
				this.setInsuranceNumPolicyMustSpecify(true);
			}else{
				this.setInsuranceNumPolicyMustSpecify(false);
			}
		}
		
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if(organCodePolicy!=null){
			this.setOrganCodePolicyBool(true);
			if(organCodePolicy.isMustSpecify()){
				this.setOrganCodePolicyMustSpecify(true);
            }else{
            	this.setOrganCodePolicyMustSpecify(false);
            }
		}
		
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if(iCRegNumPolicy!=null){
			this.setICRegNumPolicyBool(true);
			if(iCRegNumPolicy.isMustSpecify()){
				this.setICRegNumPolicyMustSpecify(true);
            }else{
            	this.setICRegNumPolicyMustSpecify(false);
            }
		}
		
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml.getPolicy("TaxationNumPolicy");
		if(taxationNumPolicy!=null){
			this.setTaxationNumPolicyBool(true);
			if(taxationNumPolicy.isMustSpecify()){
				this.setTaxationNumPolicyMustSpecify(true);
            }else{
            	this.setTaxationNumPolicyMustSpecify(false);
            }
		}
		
		IPolicy[] policys = ctml.getSelfExtenPolicy();
		
		if(policys!=null && policys.length >0)
		{
			// selfExtList is cleared first so repeated calls do not duplicate the placeholders;
			// selfExtMustSpecify is only cleared by input().
			this.setSelfExtension(true);
			this.selfExtList.clear();
			for(int i = 0;i < policys.length;i++){
				 SelfDefPolicy policy = (SelfDefPolicy) policys[i];
				 this.selfExtenPolicy.add(policy);
				 if(!(policy.getMustSpecify().equalsIgnoreCase("serverSet"))){
					 SelfDefExtImpl selfExt = new SelfDefExtImpl();
				     selfExt.setName(policy.getName());
				     this.selfExtList.add(selfExt);
				     if(policy.getMustSpecify().equalsIgnoreCase("must")){
				    	 this.selfExtMustSpecify.add("true");
				     }else{
				    	 this.selfExtMustSpecify.add("false");
				     }
				 }
				 
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}
	
	/**
	 * Returns true as soon as any of the eight standard extension flags set by getPolicyInfo() is
	 * true, and false when none is; getBaseDN() stores the result in standardExtension.
	 */
	private boolean standardExtensionISNull(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		if(this.isPolicyConstraintsPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isPolicyMappingsPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isIdentifyCodePolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isInsuranceNumPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isOrganCodePolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isICRegNumPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isTaxationNumPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if(this.isSubjectAltNameExtPolicyBool()){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false).toString());
		return false;
	}
	
	/**
	 * 根据操作员和模板名称设置可选的BaseDN列表
	 * 
	 * @param operator
	 * @param ctmlName
	 */
	private void getBaseDN(Operator operator, String ctmlName) {
		// Builds the base DN choices, then sets standardExtension. The super admin, or
		// administorFlag "2", gets the configured base DN plus an empty "no BaseDN" option. Other
		// operators with any administorFlag but "1" get the DNs granted to them for this template.
		// Flag "1" gets only the configured DN.
		long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Operator operator=").append(operator).append(", String ctmlName=").append(ctmlName).toString());
		
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		SystemCert superAdmin = manager.getSuperAdminCert();
		List baseDNList = null;
		 
		
		//如果是超级管理员
		if((superAdmin.getCertSN().equals(operator.getOperatorSN()))||("2".equals(administorFlag))){
			// The empty-valued entry lets the subject be built from certCN alone.
			baseDNList = new ArrayList(1);
			//从配置文件中取
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			//添加不指定BaseDN选项，用户可选择不指定BaseDN选项
			baseDNList.add(new SelectBean("",this.getText("不指定BaseDN")));
			setBaseDNList(baseDNList);
		}else{
			// 从数据库取该用户的basedn
			if(!"1".equals(administorFlag)){
				// 获得ApplicationContext
				ApplicationContext context = CAApplicationContext.getInstance();
				// 获得certRightsDAO
				ICertRightsDAO certRightsDAO = (ICertRightsDAO) context.getBean("certRightsDAO");
				List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator
						.getOperatorSN(), ctmlName);
				baseDNList = new ArrayList();
				for(CertRights certRights: certRightsList){
					// A stored text "null" (any case) is shown as an empty choice.
					if(certRights.getBasedn().equalsIgnoreCase("null")){
						certRights.setBasedn("");
					}
					baseDNList.add(new SelectBean(certRights.getBasedn()));					
				}
				setBaseDNList(baseDNList);
			}
			else
			{
				baseDNList = new ArrayList(1);
				//从配置文件中取
				CAConfigBean caConfigBean = CAConfigBean.getInstance();
				baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
				setBaseDNList(baseDNList);
			}
		}
		setStandardExtension(standardExtensionISNull());
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}
	
	
	/**
	 * Loads template policies and base DN choices for the ctml name already set on certInfo, using
	 * the operator stored in the session. The placeholder name meaning no template is available
	 * raises an exception that input() turns into a page error. Empty or "N/A" names are skipped
	 * with nothing loaded.
	 */
	protected void get() throws Exception {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator) session.getAttribute("operator");
		CertInfo cert = this.getCertInfo();
		if(cert != null){
			String ctmlName = cert.getCtmlName();
			if("没有可用模板".equalsIgnoreCase(ctmlName)){
				throw new Exception("用户没有证书管理权限");
			}
			if(ctmlName !=null && !(ctmlName.trim().equals("")) && !(ctmlName.trim().equals("N/A"))){
				Ctml ctml = searchCtml(operator,ctmlName);
				getPolicyInfo(ctml);
				getBaseDN(operator, ctmlName);
			}
		}
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
		
	}
	
	/**
	 * Today's date in the yyyy/MM/dd form used by the date fields.
	 */
	public String getStartDate(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Date   d   =   new   Date(); 
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy/MM/dd");
		String   str   =   sdf.format(d); 
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(str).toString());
		return str;
	}
	
	/**
	 * Today plus the template's default validity in days, in yyyy/MM/dd form; e.g. a default of 30
	 * gives the date 30 days ahead.
	 */
	public String getEndDate(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, Integer.parseInt(getCtmlValidate()));
		Date   startDate  = cal.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sdf.format(startDate);
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(str).toString());
		return str;
	}
	
	/**
	 * <p>方法名	：getNotAfter</p>
	 * <p>功能说明：通过起效时间和有效期获取失效时间<p>
	 * @param notbefore
	 * @param validity
	 * @return
	 */
	protected Long getNotAfter(String notbefore, int validity){
		// Parses the start value with SCAUtil, moves it by validity through
		// SCAUtil.getAdjustedDate() and returns the formatted result as a Long; any exception is
		// logged and null returned.
		long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String notbefore=").append(notbefore).append(", int validity=").append(validity).toString());
			
		try {
			Date date = SCAUtil.parseNormalDate(notbefore);
			date =  SCAUtil.getAdjustedDate(date,validity);
			Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(date));
			
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append(returnLong).toString());
			return returnLong;
		} catch (Exception e) {
			log.error("", e);
		}
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append((Object)null).toString());
		return null;
	}
	
	/**
	 * 将年月日转换成数据库可包含的日期字符串
	 * 
	 * @param strDate
	 *            格式YYYY/MM/DD
	 * @return
	 * @throws Exception
	 */
	private String getCADate(String strDate) throws Exception{
		// Combines the day from the input with the current time of day: the input is parsed as
		// yyyy/MM/dd (lenient, so an out-of-range month rolls over), and substring(8) drops the
		// current yyyyMMdd from "now" to keep HHmmssSSS. The result always has 17 digits, e.g. day
		// D at 09:15:30.123 gives D's yyyyMMdd followed by 091530123. Unparseable input throws
		// ParseException.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String strDate=").append(strDate).toString());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date tempDate = sdf.parse(strDate);
		
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String HHmmssSSS = sdf.format(date).substring(8);
		
		String returnString = yyyyMMdd + HHmmssSSS;
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}
	
	/**
	 * 获取系统当前时间
	 * @return
	 */
	public String getToday(){
		// Current system time from JITTime, formatted as yyyy-MM-dd.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime,"yyyy-MM-dd");
		
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}
	/**
	 * 取模板中定义的证书有效期默认值
	 * @return
	 */
	public String getCtmlValidate(){
		// Prefers the validate field; only when it is null or empty does it query the template and
		// return its default validity as text.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		if(validate !=null && !"".equals(validate)){
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(validate).toString());
			return validate;
		}else{
		    Ctml ctml = null;
		    try{
		    	ctml = this.searchCtml();
		    }catch(Exception e)
		    {
		    	log.error("", e);
		    }
		    ValidatePolicy validatePolicy=null;
		    validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		    String valida = validatePolicy.getDefValidate()+"";
		    
		    long endTime = System.currentTimeMillis() - beginTime;
		    log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(valida).toString());
		    return valida;
		}
	}
	
	/**
	 * 取模板中有效期的最大值
	 * @return
	 */
	public int getCtmlMaxValidate(){
		// Queries the template on every call and returns the maximum validity in days from its
		// ValidatePolicy.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Ctml ctml = null;
	    try{
	    	ctml = this.searchCtml();
	    }catch(Exception e)
	    {
	    	log.error("", e);
	    }
	    ValidatePolicy validatePolicy=null;
	    validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
	    int maxValidate = validatePolicy.getMaxValidate();
	    
	    long endTime = System.currentTimeMillis() - beginTime;
	    log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(maxValidate).toString());
	    return maxValidate;
	}
	
	/**
	 * 证书策略映射扩展项的验证策略中对输入字符串的格式规范的验证
	 */
	public boolean checkMappingPolicyFormat(String mappingPolicy)
	{
		// Accepts dotted numeric identifiers: first arc 0 to 3, second arc 0 to 38, then at least
		// one more numeric arc, matched against the whole string. Examples: "2.5.29.32.0" passes,
		// "1.39.1" fails on the second arc, "2.5" fails for lack of a third arc.
		long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String mappingPolicy=").append(mappingPolicy).toString());
		
	    String regex ="^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
	    Pattern p=Pattern.compile(regex);
	    Matcher m=p.matcher(mappingPolicy);
	    boolean match = m.matches();
		
	    long endTime = System.currentTimeMillis() - beginTime;
	    log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(match).toString());
		
	    return match;
	    
	}
    
	@Override
	public CertInfo getCertInfo() {
		return certInfo;
	}

	@Override
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}


	public List getBaseDNList() {
		return baseDNList;
	}

	public void setBaseDNList(List baseDNList) {
		this.baseDNList = baseDNList;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}


	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}
	public String getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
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

	public void setIdentifyCodePolicyBool(boolean identifyCodePolicy) {
		this.identifyCodePolicyBool = identifyCodePolicy;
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

	public String getNotBeforeType() {
		return notBeforeType;
	}

	public void setNotBeforeType(String takeEffect) {
		this.notBeforeType = takeEffect;
	}
	public String getNotAfterType() {
		return notAfterType;
	}

	public void setNotAfterType(String ofnoEffect) {
		this.notAfterType = ofnoEffect;
	}

	public List getCtmlList() {
		return ctmlList;
	}

	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	public List getNotAfterTypeList() {
		return notAfterTypeList;
	}

	public void setNotAfterTypeList(List notAfterTypeList) {
		this.notAfterTypeList = notAfterTypeList;
	}
	public List getNotBeforeTypeList() {
		return notBeforeTypeList;
	}

	/**
	 * Sets the same field as setNotBeforeTypeList(), so either property name fills
	 * notBeforeTypeList.
	 */
	public void setNotBeforeTypeMap(List notBeforeTypeList) {
		this.notBeforeTypeList = notBeforeTypeList;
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
	
	/**
	 * <p>方法名	：getNotAfter</p>
	 * <p>功能说明：根据生效时间和有效期天数获取失效时间<p>
	 * <p>参数说明：
	 * <i>@param notbefore 生效时间
	 * <i>@param validity 有效期天数
	 */
    protected Long getNotAfter(Long notbefore, int validity){  
    	// Delegates to the String overload through String.valueOf(), so a null start becomes the
    	// text "null" and, once parsing fails there, the result is null.
    	long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Long notbefore=").append(notbefore).append(", int validity=").append(validity).toString());
		
    	Long returnLong = getNotAfter(String.valueOf(notbefore), validity);
    	
    	 long endTime = System.currentTimeMillis() - beginTime;
    	 log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append(returnLong).toString());
    	return returnLong;
		 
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

	/**
	 * Second setter for notBeforeTypeList, paired with setNotBeforeTypeMap().
	 */
	public void setNotBeforeTypeList(List notBeforeTypeList) {
		this.notBeforeTypeList = notBeforeTypeList;
	}

	public String getCertCN() {
		return certCN;
	}

	public void setCertCN(String certCN) {
		this.certCN = certCN;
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

	public int getAandv() {
		return aandv;
	}

	public void setAandv(int aandv) {
		this.aandv = aandv;
	}

	public int getDandv() {
		return dandv;
	}

	public void setDandv(int dandv) {
		this.dandv = dandv;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getSubmitSrc() {
		return submitSrc;
	}

	public void setSubmitSrc(String submitSrc) {
		this.submitSrc = submitSrc;
	}

	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getAdministorFlag() 
	{
		return administorFlag;
	}


	public void setAdministorFlag(String administorFlag) 
	{
		this.administorFlag = administorFlag;
	}

	
}
