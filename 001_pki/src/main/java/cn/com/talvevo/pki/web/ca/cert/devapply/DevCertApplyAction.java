/*
 * Struts2 action that requests a device certificate from a PKCS#10 request the caller pastes in,
 * and returns the issued chain as PKCS#7 text. input prepares the form: it picks a template
 * (ctml), rejects templates whose key is not local or whose certificate type is DOUBLE, and copies
 * the template's extension policies into display flags and a base DN list. execute reads the
 * template again and parses the P10 to get its subject. It checks the chosen validity mode and
 * every posted extension value against the template's policies, collecting action errors, and
 * sends a CertApplyDownRequest through the connector only when no error was raised. Template
 * lookups use the name held in certInfo, so ctmlName must be set before any of them; viewSubject1
 * and viewSubject2 reuse that lookup only to show the P10 subject, and P7BDownLoad streams the
 * stored p7b.
 */
package cn.com.talvevo.pki.web.ca.cert.devapply;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.CertApplyDownRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.ICertRightsDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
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
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 业务描述：
 * 设备证书申请
 */
public class DevCertApplyAction extends CertBaseAction {
    /**
     * Most non-accessor methods log a BEGIN line and an END line with the elapsed milliseconds
     * through this logger; these timing lines carry no control flow.
     */
    private final static Logger log = LoggerFactory
            .getLogger(DevCertApplyAction.class);
	private static final long serialVersionUID = -2669770129236298730L;
	private String actionType;
	/**
	 * Template choices for the form. When input runs without isinit and this list is null or
	 * empty, it reports that the user has no certificate rights and replaces the list with a
	 * single placeholder entry.
	 */
	private List ctmlList;
	private String baseDN;
	private String certCN;
	private List baseDNList;
	/**
	 * One of three modes read by execute: notBeforeAndValidate, notBeforeAndNotAfter and
	 * downloadEffect. Any other value leaves the certificate dates unset and raises no error.
	 * input resets it to notBeforeAndValidate.
	 */
	private String notBeforeType;
	private List notBeforeTypeList;
	private String notAfterType;
	private List notAfterTypeList;
	/**
	 * Start date from the form in yyyy/MM/dd form; getCADate turns it into a 17-digit
	 * yyyyMMddHHmmssSSS number.
	 */
	private String notBefore;
	/**
	 * Validity kept as text. getPolicyInfo fills it with the template default, getCtmlValidate
	 * returns it in place of a template lookup when it is non-empty, and execute overwrites it
	 * from aandv or dandv before parsing it.
	 */
	private String validate;
	private int aandv;//激活并生效期限，存放答应的数
	private int dandv;//下载并生效期限，存放打印的数字
	/**
	 * End date from the form in yyyy/MM/dd form; execute reads it only in notBeforeAndNotAfter
	 * mode.
	 */
	private String notAfter;
	private String custP10 = null;//h获取前台传入的p10
	private String p7b = null;//将X509证书以pkcs7证书链的形式返回
	/**
	 * Stream that P7BDownLoad builds from p7b, exposed through getCert for the download result.
	 */
	private InputStream cert ;
	/**
	 * Marker exposed to the page; execute sets it back to "1" on every submit.
	 */
	private String viewSubject = "1";

	
	/**
	 * 功能描述：将subject中的serialnumber转换成sn
	 * 逻辑描述：subject中将serialnumber转换成sn转换成（Serial Number）
	 * 输入参数：String subject
	 * 输出参数：String newSubject
	 */
	public String serialNumberToSN(String subject) {
        // Example: "CN=dev01,SERIALNUMBER=123" becomes "CN=dev01,SN=123". Each comma-separated
        // segment must contain '=', because substring(0, indexOf("=")) throws when indexOf returns
        // -1; a comma inside a value also splits the segment there.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String subject=" + subject);
		String newSubject = "";
		String s[] = subject.split(",");
		for (int i = 0; i < s.length; i++) {
			String subDN = s[i];
			// The key is upper-cased and trimmed only for the comparison. When it matches, the
			// rebuilt segment starts with "SN" directly, so " serialNumber=9" becomes "SN=9" and
			// loses its leading space, while every other segment is kept exactly as it was.
			String subDN_title = subDN.substring(0, subDN.indexOf("=")).toUpperCase().trim();
			if (subDN_title.equalsIgnoreCase("SERIALNUMBER")) {
				subDN_title = "SN";
				s[i] = subDN_title + subDN.substring(subDN.indexOf("="));
			}
			// Rejoins the segments with bare commas, so the output keeps the segment order and
			// count of the input.
			if (i == 0) {
				newSubject = newSubject + s[i];
			} else {
				newSubject = newSubject + "," + s[i];
			}
		}
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + newSubject);
		return newSubject;
	}
	/**
	 * 功能描述：设备证书申请页面初始化
	 * 逻辑描述：查询所用模板，检查密钥策略和证书类型，获取各种策略信息及BaseDN列表
	 */
	public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		// The value of key R73 is compared with "true" to choose which breadcrumb label curPath
		// gets; the same choice is made again after the template checks.
		InternalConfig internalConfig = InternalConfig.getInstance();
		String isanshen = internalConfig.getValue("R73");
		InternalConfig config = InternalConfig.getInstance();
		// A session attribute equal to "adminflag" forces the template named by config key R13 and
		// loads its policies through get(). Any other non-null value skips template selection, and
		// input removes the attribute after this step in every case.
		String adminflag = (String) this.getSession().get("adminflag");
		// getPolicyInfo appends to selfExtMustSpecify without clearing it, while it does clear
		// selfExtList. Clearing here keeps the two lists the same length, with entry i of one
		// describing entry i of the other.
		selfExtMustSpecify.clear();
		
		if (adminflag != null){
			if (adminflag.equals("adminflag")){
				certInfo.setCtmlName(config.getValue("R13"));
				try {
					get();
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(e.getMessage());
	                long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
					return "input";
				}
			}
					
		}else{
			HttpServletRequest httpServletRequest = ServletActionContext.getRequest();
			// A request without isinit is a first page load, so a template has to be chosen here.
			// With isinit present the posted certInfo.ctmlName is kept, and getPolicyInfo runs
			// later on the template found by searchCtml.
			String isinit = httpServletRequest.getParameter("isinit");
			if (isinit == null){
				
				if(ctmlList == null || ctmlList.size() <= 0 ){//没有权限的用户
					this.addActionError("没有证书管理权限");
					if( isanshen.equalsIgnoreCase("true")){
						curPath = getText("CERTMANAGER") + ">>" + getText("CADEVCERTREQUST");
					}else{
						curPath = getText("CERTMANAGER") + ">>" + getText("DEVCERTREQUST");
					}
					ctmlList = new ArrayList();
					ctmlList.add(new SelectBean("没有可用的模板","没有可用的模板"));
					this.getCertInfo().setCtmlName("没有可用的模板");
					
					// For a user without rights the base DN list still offers the CA's configured
					// base DN plus an empty-valued "no BaseDN" choice, and input returns before
					// any template lookup.
					baseDNList = new ArrayList(1);
					CAConfigBean caConfigBean = CAConfigBean.getInstance();
					baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
					baseDNList.add(new SelectBean("",getText("不指定BaseDN")));
					this.setBaseDNList(baseDNList);
	                long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
					return "input";
				}
				// The first template in the list is used unless the configured default template
				// appears in the list (compared without case). Example: for the list [A, B] with
				// default "b", ctmlName becomes "b", the configured spelling.
				SelectBean selectBean = (SelectBean)ctmlList.get(0);
				this.certInfo.setCtmlName(selectBean.getValue());
				CAConfigBean caConfigBean = CAConfigBean.getInstance();
				String defaultCtml = caConfigBean.getDefaultCtml();
				for(int i=0 ;i< ctmlList.size();i++){
					SelectBean defaultSelectBean = (SelectBean)ctmlList.get(i);
					
					if(defaultSelectBean.getValue().equalsIgnoreCase(defaultCtml)){
						this.certInfo.setCtmlName(defaultCtml);
						break;
					}
					
				}
				// get() loads the template's policy flags and base DN list for ctmlName. Its
				// exception, including the one thrown for the no-rights placeholder name, turns
				// into an action error and the page is shown again.
				try {
					get();
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(e.getMessage());
	                long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
					return "input";
				}
			}	
		}
		notBeforeType = "notBeforeAndValidate";
		if( isanshen.equalsIgnoreCase("true")){
			curPath = getText("CERTMANAGER") + ">>" + getText("CADEVCERTREQUST");
		}else{
			curPath = getText("CERTMANAGER") + ">>" + getText("DEVCERTREQUST");
		}
		//判断对应模板是否被占用,将部分ctml实体比较结果，置一boolean标志，在页面显示，以提示用户
		this.getSession().remove("adminflag");
		
		Ctml ctml_temp = null;	
		try {
	         // Looks the template up again with status UNUSED or USING. A failed query already
	         // added an action error inside searchCtml, and a missing template leads to the
	         // ctmlnullordistroy field error at the end of this method.
	         ctml_temp = this.searchCtml();
		} catch (Exception e) {
			log.error("", e);
			this.addActionError(e.getMessage());
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
			return "input";
		}
	     if (ctml_temp != null){
	            // The end date shown on the page is today plus getCtmlValidate days. aandv and
	            // dandv both start from that same value, so the two validity inputs show the
	            // template default. getCtmlValidate returns a non-number string only if validate
	            // was set to one, in which case parseInt throws.
	            enddate_web = this.getEndDate();
	            aandv = Integer.parseInt(this.getCtmlValidate());
	            dandv = aandv;
	              // Only templates whose key is generated locally and whose certificate type is
	              // not DOUBLE can be used here; execute checks both again because the template
	              // name comes back in the posted form.
	              KeyPolicy keyPolicy = (KeyPolicy) ctml_temp.getPolicy("KeyPolicy");
	              if (!keyPolicy.isLocal()) {
	                  this.addFieldError("certInfo.ctmlName", this
	                          .getText("act.ctmlcantkm"));
	                  long endTime = System.currentTimeMillis() - beginTime;
	                  log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
	                  return "input";
	              }
	              CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml_temp
	                      .getPolicy("CtmlAttributePolicy");
	              if (ctmlAttributePolicy.getCertType().equalsIgnoreCase("DOUBLE")) {//如果模板是双证
	                  this.addFieldError("certInfo.ctmlName", this
	                          .getText("act.ctmlcantdouble"));
	                  long endTime = System.currentTimeMillis() - beginTime;
	                  log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
	                  return "input";
	              }
	              HttpServletRequest  httpServletRequest = ServletActionContext.getRequest();
	              String isinit = httpServletRequest.getParameter("isinit");
	              // On a reload with isinit the policy flags come from this template; on a first
	              // load get() has already filled them. getBaseDN must run after getPolicyInfo,
	              // because it derives standardExtension from the flags that getPolicyInfo sets.
	              if(isinit != null ){
	            	  getPolicyInfo(ctml_temp);
	              }
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator)session.getAttribute("operator");
		this.getBaseDN(operator, certInfo.getCtmlName());
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
		return "input";
		}
		this.addFieldError("certInfo.ctmlName", this.getText("act.ctmlnullordistroy"));
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
		return "input";
	}
	/**
	 * Subject text filled by viewSubject2 for the parseSubject result: the parsed subject, or one
	 * of two fixed messages when parsing cannot run.
	 */
	String parsSubject = "";

	public String getParsSubject() {
		return parsSubject;
	}
	public void setParsSubject(String parsSubject) {
		this.parsSubject = parsSubject;
	}
	
	/**
	 * Parses custP10 only to show its subject and never sends a request. searchCtml errors are
	 * only logged, so the current ctmlName must name an existing template whose KeyPolicy can be
	 * read.
	 */
	public String viewSubject2() 
			throws Exception {
			 long beginTime=System.currentTimeMillis();
			 log.info("BEGIN INPARAM:");
			
			Ctml ctml_temp = null;	
			try {
		         ctml_temp = this.searchCtml();
			} catch (Exception e) {
				log.error("", e);
			}
		     KeyPolicy keyPolicy = (KeyPolicy)ctml_temp.getPolicy("KeyPolicy");
			String temp = custP10.trim();
			Session session = null;
			JCrypto.getInstance();
			 // The failure text is the default. It is replaced by the empty-P10 message when
			 // custP10 is empty, and by the real subject only when load succeeds; a load exception
			 // is logged and the last message set stays in place.
			 parsSubject = "解析证书主题失败";
			if(custP10.equalsIgnoreCase("") || custP10 == null ){
			    parsSubject = "P10申请书不能为空";
			}
			try {
				// Key type SM2 uses the pooled "SM2" session and every other key type uses "SOFT";
				// the P10 text is converted to bytes with the platform default charset before
				// load.
				if (keyPolicy.getKeyType().equals("SM2"))
					session = SessionPool.getInstance().getSession("SM2");
				else
					session = SessionPool.getInstance().getSession("SOFT");
				PKCS10 p10 = new PKCS10(session);
				byte[] data = temp.getBytes();
	            p10.load(data);
	            parsSubject = p10.getSubject();
			} catch (Exception ex) {
				log.error("", ex);
			}
	        long endTime= System.currentTimeMillis()-beginTime;
	        log.info("END TOTALTIME:" + endTime + " " + "");
			return "parseSubject";
		}
	/**
	 * Same parsing as viewSubject2, except that the subject or message is written straight to the
	 * servlet response as UTF-8 text/xml. The method returns nothing, so the framework renders no
	 * result page for this call.
	 */
	public void viewSubject1 ()
	throws Exception {
		 long beginTime=System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		
		Ctml ctml_temp = null;	
		try {
	         ctml_temp = this.searchCtml();
		} catch (Exception e) {
			log.error("", e);
		}
	     KeyPolicy keyPolicy = (KeyPolicy)ctml_temp.getPolicy("KeyPolicy");
		String temp = custP10.trim();
		Session session = null;
		JCrypto.getInstance();
		String subject = "解析证书主题失败";
		if(custP10.equalsIgnoreCase("") || custP10 == null ){
		    subject = "P10申请书不能为空";
		}
		try {
			if (keyPolicy.getKeyType().equals("SM2"))
				session = SessionPool.getInstance().getSession("SM2");
			else
				session = SessionPool.getInstance().getSession("SOFT");
			PKCS10 p10 = new PKCS10(session);
			byte[] data = temp.getBytes();
            p10.load(data);
            subject = p10.getSubject();
		} catch (Exception ex) {
			log.error("", ex);
		}
		 this.getServletResponse().setCharacterEncoding("UTF-8");
		 this.getServletResponse().setHeader("Charset", "UTF-8");
		   this.getServletResponse().setContentType("text/xml");
		   this.getServletResponse().getWriter().println( subject);
        long endTime= System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:" + endTime + " " + "");
	}
	
	
	
	
	
	
	public String execute() throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		// Every validation below only records errors and keeps going, so the user sees all of them
		// in one reply. The request is sent only when hasErrors() is false after the subject
		// check.
		CertApplyDownRequest certReqRequest = new CertApplyDownRequest();
		certReqRequest.setKeyStructType("2");
		// curDate is today's date joined to the current time of day as a yyyyMMddHHmmssSSS number.
		// getCADate parses the JITTime string with yyyy/MM/dd, so that string must start in that
		// form or ParseException leaves execute.
		Long s = JITTime.getDateTime();
		String ss = JITTime.getFormattedDate(s);
		Long curDate = Long.parseLong(getCADate(ss));
		Long notBefore_1 = 0L;
		Long notAfter_1 = 0L;
		// The trimmed text decides only whether a P10 was given. The untrimmed custP10 is what
		// gets loaded and placed in the request.
		String temp = this.custP10.trim();
		int validate_1 = 0;
		this.viewSubject = "1";
		//为得到P10中的主题、公钥
		if(temp != null && !"".equals(temp)){
			Ctml ctml = null;	
			try {
		         ctml = this.searchCtml();
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(getText("act.ctmlnullordistroy"));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}
			// Unlike the lookups in viewSubject1 and viewSubject2, execute stops at once when the
			// template query fails or finds nothing, since every later check reads that template's
			// policies.
			if (ctml == null){
			    addActionError(this.getText("act.ctmlnullordistroy"));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}
			 KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
			Session session = null;
			JCrypto.getInstance();
			try {
				// An RSA key uses the pooled "SOFT" session and any other key type uses "SM2"; the
				// PKCS10 parser is built on the chosen session.
				if (keyPolicy.getKeyType().equals("RSA"))
					session = SessionPool.getInstance().getSession("SOFT");
				else
					session = SessionPool.getInstance().getSession("SM2");
			} catch (Exception ex) {
				log.error("", ex);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}
			PKCS10 P10 = new PKCS10(session);
			try {
				P10.load(this.custP10.getBytes());
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(this.getText("act.analysep10fail"));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}	
			// The subject taken from the P10 becomes the certificate subject once it has been
			// formatted, converted and validated near the end of this method.
			String subject = P10.getSubject();
			certReqRequest.setP10(this.custP10);
			 if (!keyPolicy.isLocal()) {
		            this.addFieldError("certInfo.ctmlName", this
		                    .getText("act.ctmlcantkm"));
	                long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
		            return "input";
		        }
		        CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
		                .getPolicy("CtmlAttributePolicy");
		        if (ctmlAttributePolicy.getCertType().equalsIgnoreCase("DOUBLE")) {
		            this.addFieldError("certInfo.ctmlName", this
		                    .getText("act.ctmlcantdouble"));
	                long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
		            return "input";
		        }
			
			// Mode notBeforeAndValidate takes the validity from aandv, not from the posted
			// validate text. Example: with aandv=800 and a template maximum of 730, the message
			// reads "...730" followed by the day label; aandv=0 gives the not-zero error.
			if("notBeforeAndValidate".equals(this.notBeforeType)){
				this.validate = Integer.toString(this.aandv);
				try {
					notBefore_1 = Long.parseLong(this.getCADate(this.notBefore));
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(this.getText("act.beforetimevalidate"));
				}
				if(this.validate!= null && !"".equals(this.validate)){
					try {
						validate_1 = Integer.parseInt(this.validate);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.validatemustint"));
					}
					if(validate_1 < 0)
						this.addActionError(this.getText("act.validatenotnegative"));
					else if(validate_1 == 0)
						this.addActionError(this.getText("act.validatenotzero"));
					int maxvalidaty = this.getCtmlMaxValidate();
					if (validate_1 > maxvalidaty)
							this.addActionError(this.getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + this.getText("act.day"));
				}
				else
					this.addActionError(this.getText("act.validatenotnull"));
				// The start parsed above is reused here; after a parse failure it is 0 and the
				// recorded error stops the request at hasErrors.
				this.certInfo.setNotBefore(notBefore_1);
				// validate was just built from an int, so this parse cannot fail; a rejected
				// validity is stored here too, but hasErrors stops the request before it is sent.
				this.certInfo.setValidity(Integer.parseInt(this.validate));
			}
			else if("notBeforeAndNotAfter".equals(this.notBeforeType)){
				try {
					notBefore_1 = Long.parseLong(this.getCADate(this.notBefore));
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(this.getText("act.beforetimevalid"));
				}
				try {
					notAfter_1 = Long.parseLong(this.getCADate(this.notAfter));
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(this.getText("act.erraftertimetype"));
				}
				if(notAfter_1 < curDate)
					this.addActionError(this.getText("act.cantapplyaftertimemorethancurrtime"));
				if(notAfter_1 <= notBefore_1)
					this.addActionError(this.getText("act.aftertimenotmorethanbeforetime"));
				// A date that failed to parse stays 0, and its error is already recorded. This
				// guard then skips the maximum check and leaves certInfo's dates unset, and the
				// recorded error ends the request.
				if(notBefore_1 != 0 && notAfter_1 != 0){
				int validy = RequestUtil.getValidity(this.getCADate(this.notBefore), this.getCADate(this.notAfter));
				int maxvalidaty = this.getCtmlMaxValidate();
				if( validy > maxvalidaty)
					this.addActionError(this.getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + this.getText("act.day"));
				this.certInfo.setNotBefore(Long.parseLong(this.getCADate(this.notBefore)));
				this.certInfo.setValidity(RequestUtil.getValidity(this.getCADate(this.notBefore), this.getCADate(this.notAfter)));
				}
			}
			else if("downloadEffect".equals(this.notBeforeType)){
				this.validate = Integer.toString(this.dandv);
				
				if(this.validate!= null && !"".equals(this.validate)){
					try {
						validate_1 = Integer.parseInt(this.validate);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.validatemustint"));
					}
					if(validate_1 < 0)
						this.addActionError(this.getText("act.validatenotnegative"));
					else if(validate_1 == 0)
						this.addActionError(this.getText("act.validatenotzero"));
					int maxvalidaty = this.getCtmlMaxValidate();
					if (validate_1 > maxvalidaty)
							this.addActionError(this.getText("act.validatenotmorethanctmlvalidate") + maxvalidaty + this.getText("act.day"));
				}
				else
					this.addActionError(this.getText("act.validatenotnull"));
					
				this.certInfo.setNotBefore(curDate);
				this.certInfo.setValidity(Integer.parseInt(this.validate));
			}
			
			
			// Policy constraints need both require and inhibit or neither, and both when the
			// template marks the extension as must-specify. Both fields must be non-null whenever
			// the template has this policy, because they are compared with equalsIgnoreCase.
			policyConstraintsPolicy = (PolicyConstraintsPolicy) ctml
			.getPolicy("PolicyConstraintsPolicy");
			if (policyConstraintsPolicy != null){
				if (policyConstraintsPolicy.isMustSpecify() && (this.require.equalsIgnoreCase("") || this.inhibit.equalsIgnoreCase(""))){
					this.addActionError(this.getText("act.constraintspolicymust"));
				}
				if (!this.require.equalsIgnoreCase("") && !this.inhibit.equalsIgnoreCase("")){
					int require = 0;
					int inhibit = 0;
					// If either value is not an integer, the extension is still built from
					// whatever was parsed (0 otherwise). The recorded error keeps it from being
					// sent.
					try {
						require = Integer.parseInt(this.require);
						inhibit = Integer.parseInt(this.inhibit);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.constraintspolicymustint"));
					}
					policyConstraintsExtImpl = new PolicyConstraintsExtImpl(require,inhibit);
					this.extenSet.addExten(this.policyConstraintsExtImpl);				
				}else if (!this.require.equalsIgnoreCase("") || !this.inhibit.equalsIgnoreCase("")){
					this.addActionError(this.getText("act.constraintspolicyCoexistence"));
				}
			}
			// Lengths are counted in bytes of the platform default charset, so multi-byte
			// characters use up the 128 limit faster than plain characters.
			if(this.issuerDomainPolicy != null && !this.issuerDomainPolicy.equals("") && issuerDomainPolicy.getBytes().length > 128)
				this.addActionError(this.getText("act.issuerDomainPolicy128"));
			if(this.subjectDomainPolicy != null && !this.subjectDomainPolicy.equals("") && subjectDomainPolicy.getBytes().length > 128)
				this.addActionError(this.getText("act.subjectDomainPolicy128"));
			this.policyMappingsPolicy = (PolicyMappingsPolicy) ctml
				.getPolicy("PolicyMappingsPolicy");
			// Policy mappings follow the same rule as the constraints: both domain policies or
			// neither. Each must pass checkMappingPolicyFormat, and both fields must be non-null
			// when the template has this policy.
			if (this.policyMappingsPolicy != null){
				if (this.policyMappingsPolicy.isMustSpecify() && (this.issuerDomainPolicy.equalsIgnoreCase("") || this.subjectDomainPolicy.equalsIgnoreCase(""))){
					this.addActionError(this.getText("act.mappingspolicymust"));
				}				
				if (!this.issuerDomainPolicy.equalsIgnoreCase("") && !this.subjectDomainPolicy.equalsIgnoreCase("")){
						if(!checkMappingPolicyFormat(this.issuerDomainPolicy) || !checkMappingPolicyFormat(this.subjectDomainPolicy))
							this.addActionError(this.getText("act.mappingspolicymustint"));
						policyMappingsExtImpl = new PolicyMappingsExtImpl();
						policyMappingsExtImpl.addPolicyMapping(this.issuerDomainPolicy,this.subjectDomainPolicy);
						this.extenSet.addExten(this.policyMappingsExtImpl);				
				}else if (!this.issuerDomainPolicy.equalsIgnoreCase("") || !this.subjectDomainPolicy.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.mappingspolicyCoexistence"));
				}
			}
			// isValue records whether any identity number was posted. The identity extension is
			// added only if the template has the policy and at least one number was given, so an
			// optional, empty extension is left out.
			int isValue = 0;
			if(this.idCardNum != null && !this.idCardNum.equals(""))
			{
				// The byte length must be exactly 15 or 18 for the resident card and exactly 7 for
				// the officer card, and at most 128 for the passport; a value of any other length
				// adds an error.
				if(this.idCardNum.getBytes().length != 15 && this.idCardNum.getBytes().length != 18)
					this.addActionError(this.getText("act.idcardnum15or18"));
				isValue = 1;
			}
			if(this.miliOfficerCardNum != null && !this.miliOfficerCardNum.equals("")){
				if(this.miliOfficerCardNum.getBytes().length != 7)
					this.addActionError(this.getText("act.miliofficercardnum7"));
				isValue = 1;
			}
			if(this.passportNum != null && !this.passportNum.equals("")){
				if(this.passportNum.getBytes().length > 128)
					this.addActionError(this.getText("act.passportnum128"));
				isValue = 1;
			}			
			identifyCodePolicy = (IdentifyCodePolicy) ctml
			.getPolicy("IdentifyCodePolicy");
			if (identifyCodePolicy != null){
				identifyCodeExImpl = new IdentifyCodeExtImpl();
				// Each id type listed in the template is handled by its own independent if. The
				// posted value is copied into the extension even when empty, and the must-specify
				// flag of that type decides whether empty is an error.
				if (identifyCodePolicy.hasIdType("ResidenterCard")){				
					if (identifyCodePolicy.isMustSpecify("ResidenterCard") && idCardNum.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.identifycodepolicymust"));				
					}
					identifyCodeExImpl.setIdCardNum(this.idCardNum);
				}if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
					if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard") && this.miliOfficerCardNum.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.miliofficercardnummust"));				
					}
					identifyCodeExImpl.setMiliOfficerCardNum(this.miliOfficerCardNum);
				}if (identifyCodePolicy.hasIdType("Passport")){
					if (identifyCodePolicy.isMustSpecify("Passport") && this.passportNum.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.passportnummust"));				
					}
					identifyCodeExImpl.setPassportNum(this.passportNum);
				}
				if(isValue != 0)
					this.extenSet.addExten(identifyCodeExImpl);
			}
			isValue = 0;
			if(this.dnName != null && !this.dnName.equals("")){
				
				if(this.dnName.getBytes().length > 512)
					this.addActionError(this.getText("act.dnName512"));
				isValue = 1;
			}
			if(this.dnsName != null && !this.dnsName.equals("")){
				if(this.dnsName.getBytes().length > 128)
					this.addActionError(this.getText("act.dnsName128"));
				isValue = 1;
			}
			if(this.email != null && !this.email.equals("")){
				if(this.email.getBytes().length > 128)
					this.addActionError(this.getText("act.email128"));
				isValue = 1;
			}
			if(this.ipAddress != null && !this.ipAddress.equals("")){
				if(this.ipAddress.getBytes().length > 15)
					this.addActionError(this.getText("act.ipAddress15"));
				isValue = 1;
			}
			if(this.otherName != null && !this.otherName.equals("")){
				if(this.otherName.getBytes().length > 128)
					this.addActionError(this.getText("act.otherNameOid128"));
				isValue = 1;
			}
			if(this.uriName != null && !this.uriName.equals("")){
				if(this.uriName.getBytes().length > 128)
					this.addActionError(this.getText("act.uriName128"));
				isValue = 1;
			}
			subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
			.getPolicy("SubjectAltNameExtPolicy");
			// For each name type the template allows, the value is placed into a new
			// SubjectAltNameExtImpl. Setters that parse their input (dnName, ipAddress, otherName)
			// turn exceptions into type errors in place of failing the request.
			if (subjectAltNameExtPolicy != null){
				subjectAltNameExtImpl = new SubjectAltNameExtImpl();
				if (subjectAltNameExtPolicy.hasIdType("dnName")){
					if (subjectAltNameExtPolicy.isMustSpecify("dnName") && dnName.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.dnnamemust"));				
					}
					try{
						subjectAltNameExtImpl.setDnName(this.dnName);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.notdnnametype"));
					}
				}
				if (subjectAltNameExtPolicy.hasIdType("dnsName")){
					if (subjectAltNameExtPolicy.isMustSpecify("dnsName") && dnsName.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.dnsnamemust"));				
					}
					subjectAltNameExtImpl.setDnsName(this.dnsName);
					
				}if (subjectAltNameExtPolicy.hasIdType("email")){
					if (subjectAltNameExtPolicy.isMustSpecify("email") && email.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.emailmust"));				
					}
					subjectAltNameExtImpl.setEmail(this.email);
				}if (subjectAltNameExtPolicy.hasIdType("ipAddress")){
					if (subjectAltNameExtPolicy.isMustSpecify("ipAddress") && ipAddress.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.ipaddressmust"));				
					}
					try{
						subjectAltNameExtImpl.setIpAddress(this.ipAddress);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.erripaddress"));
					}
				}if (subjectAltNameExtPolicy.hasIdType("otherName")){
					if (subjectAltNameExtPolicy.isMustSpecify("otherName")){
						if (otherName.equalsIgnoreCase("")){
							this.addActionError(this.getText("act.othernnamemust"));				
						}
						if (!otherNameOid.equalsIgnoreCase("GUID")){
						}
					}
					// An otherNameOid of "GUID" (compared without case) selects the first fixed
					// OID, and any other selection selects the second. otherNameOid must be
					// non-null whenever the template allows otherName.
					if (otherNameOid.equalsIgnoreCase("GUID")){
						subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.25.1");
					}else{
						subjectAltNameExtImpl.setOtherNameOid("1.3.6.1.4.1.311.20.2.3");
					}
					try{
						subjectAltNameExtImpl.setOtherName(this.otherName);
					} catch (Exception e) {
						log.error("", e);
						this.addActionError(this.getText("act.errothernname"));
					}
					
				}if (subjectAltNameExtPolicy.hasIdType("uriName")){
					if (subjectAltNameExtPolicy.isMustSpecify("uriName") && uriName.equalsIgnoreCase("")){
						this.addActionError(this.getText("act.urinamemust"));				
					}
					subjectAltNameExtImpl.setUriName(this.uriName);
				}
				// The SAN extension is added only when at least one SAN field was posted, even if
				// the template lists several types.
				if(isValue == 1)
					this.extenSet.addExten(this.subjectAltNameExtImpl);
			}
			isValue = 0;
			// Insurance, organization, registration and taxation numbers each follow the same
			// three steps: byte length at most 128, must-specify check when the template has the
			// policy, and the extension added only if the value is non-empty.
			if(this.insuranceNum != null && !this.insuranceNum.equals(""))
			{
				if(this.insuranceNum.getBytes().length > 128)
					this.addActionError(this.getText("act.insurancenum128"));
				isValue = 1;
			}
			insuranceNumPolicy = (InsuranceNumPolicy) ctml
			.getPolicy("InsuranceNumPolicy");
			if (insuranceNumPolicy != null){
				if (insuranceNumPolicy.getMustSpecify() && insuranceNum.equalsIgnoreCase("")){
					this.addActionError(this.getText("act.insurancenummust"));				
				}
				// The extension object is built even from an empty value so the field stays
				// populated, but isValue keeps it out of extenSet.
				insuranceNumExtImpl = new InsuranceNumExtImpl(insuranceNum);
				if(isValue == 1)
					this.extenSet.addExten(insuranceNumExtImpl);
			}
			isValue = 0;
			if(this.organCode != null && !this.organCode.equals(""))
			{
				if(this.organCode.getBytes().length > 128)
					this.addActionError(this.getText("act.organcode128"));
				isValue = 1;
			}
			organCodePolicy = (OrganCodePolicy) ctml
			.getPolicy("OrganCodePolicy");
			if (organCodePolicy != null){
				if(organCodePolicy.isMustSpecify() && organCode.equalsIgnoreCase("")){
					this.addActionError(this.getText("act.organcodemust"));				
				}
				organCodeExtImpl = new OrganCodeExtImpl(organCode);
				if(isValue == 1)
					this.extenSet.addExten(organCodeExtImpl);
			}
			isValue = 0;
			if(this.icRegNum != null && !this.icRegNum.equals(""))
			{
				if(this.icRegNum.getBytes().length > 128)
					this.addActionError(this.getText("act.icregnum128"));
				isValue = 1;
			}
			iCRegNumPolicy = (ICRegNumPolicy) ctml
			.getPolicy("ICRegNumPolicy");
			if (iCRegNumPolicy != null){
				if (iCRegNumPolicy.isMustSpecify() && icRegNum.equalsIgnoreCase("")){
					this.addActionError(this.getText("act.icregnummust"));				
				}
				iCRegNumberExtImpl = new ICRegNumberExtImpl(icRegNum);
				if(isValue == 1)
					this.extenSet.addExten(iCRegNumberExtImpl);
			}
			isValue = 0;
			if(this.taxationNum != null && !this.taxationNum.equals(""))
			{
				if(this.taxationNum.getBytes().length > 128)
					this.addActionError(this.getText("act.taxationnum128"));
				isValue = 1;
			}
			taxationNumPolicy = (TaxationNumPolicy) ctml
			.getPolicy("TaxationNumPolicy");
			if (taxationNumPolicy != null){
				if(taxationNumPolicy.isMustSpecify() && taxationNum.equalsIgnoreCase("")){
					this.addActionError(this.getText("act.taxationnummust"));				
				}
				taxationNumExtImpl = new TaxationNumExtImpl(taxationNum);
				if(isValue == 1)				
					this.extenSet.addExten(taxationNumExtImpl);
			}
			// Each self-defined policy is handled by its getMustSpecify mode. serverSet adds the
			// template's default value under the policy OID. allow adds every posted entry whose
			// name matches (without case), which can be several. must uses the first match and
			// reports an error when nothing matches or the value is empty.
			selfExtPolicy = ctml.getSelfExtenPolicy();
			if(selfExtPolicy!= null && selfExtPolicy.length > 0){
				SelfDefPolicy policy;
				int index = 0;
				int j = 0;
				for(int i = 0 ;i< selfExtPolicy.length ;i++){
					policy = (SelfDefPolicy)selfExtPolicy[i];
					if(policy.getMustSpecify().equalsIgnoreCase("serverSet")){
						SelfDefExtImpl selfExt = new SelfDefExtImpl();
						selfExt.setName(policy.getName());
						selfExt.setExtensionValue(policy.getDefValue());
						selfExt.setOID(policy.getOID());
						this.extenSet.addExten(selfExt);
					}
					if(policy.getMustSpecify().equalsIgnoreCase("allow")){
						// Posted entries carry only a name and a value. The policy OID is written
						// into each matching entry here, so the extension sent has the template's
						// OID whatever the form held.
						for(j = 0 ;j < selfExtList.size();j++){
							if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName())){
								((SelfDefExtImpl)selfExtList.get(j)).setOID(policy.getOID());
								this.extenSet.addExten((SelfDefExtImpl)selfExtList.get(j));
							}
						}
					}
					if(policy.getMustSpecify().equalsIgnoreCase("must")){
						// After this loop j equals the list size only when no entry carries the
						// name (or the list is empty), which raises the must-specify error.
						for(j = 0 ;j < selfExtList.size();j++){
							index = j;
							if(policy.getName().equalsIgnoreCase(((SelfDefExtImpl)selfExtList.get(j)).getName())){
								break;
							}
						}
						if(j == selfExtList.size())
						{
								this.addActionError(this.getText("act.selfextnamemust"));				
								continue;
						}
						// A null value passes this check and only the empty string is rejected.
						// After the break, j and index point at the same entry, so the entry added
						// is the one that was checked.
						if(((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue() != null){
							if(((SelfDefExtImpl)selfExtList.get(index)).getExtensionValue().equalsIgnoreCase("")){
								this.addActionError(this.getText("act.selfextnamemust"));
							}
						}
						SelfDefExtImpl selfExt = (SelfDefExtImpl)selfExtList.get(j);
						selfExt.setOID(policy.getOID());
						this.extenSet.addExten(selfExt);
					}
				}
			}
			// certInfo takes the filled extenSet before the subject checks. The same set later
			// goes into the request as both the signing and the encryption extension set.
			certInfo.setSigExtenSet(extenSet);
			
			
			// The P10 subject is first put into the form X509NameParser expects and then converted
			// by DNTool. If conversion fails, the formatted subject is kept and only
			// X509NameParser.validate can reject it.
			subject=X509NameParser.getFormatedName(subject);
			//将subject做转码处理
			try{
				DNTool dnTool = new DNTool();
				subject = dnTool.DNConvert(subject);
			}catch(Exception e){
				log.error("", e);
			}
			boolean f =X509NameParser.validate(subject);
			if(!f)
			{
				this.addActionError(this.getText("act.subjecterr"));
			}
			certInfo.setSubject(subject);
			// This is the only place that looks at the errors collected so far. Every check above
			// must have run and recorded its messages by now, or a bad value would be sent.
			if(this.hasErrors()){
	            long endTime = System.currentTimeMillis() - beginTime;
	            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}
			certReqRequest.setCertInfo(this.certInfo);certReqRequest.setSigExtenSet(this.extenSet);
			certReqRequest.setEncExtenSet(this.extenSet);
			IConnector connector = this.getConnector();
			// An err code other than "0" means the CA refused the request. Its code and message
			// fill the errMsgFormat text, and getErr from the base class builds errList for the
			// page.
			Response response = (Response) connector.doBusiness(certReqRequest);
			if (!"0".equals(response.getErr())) {
				String[] errMsg = new String[2];
				errMsg[0] = response.getErr();
				errMsg[1] = response.getMsg();
				this.addActionError(this.getText("errMsgFormat", errMsg));
				this.errList = this.getErr(response);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
				return "input";
			}
			CertApplyDownResponse res = (CertApplyDownResponse)response;
			// On success the PKCS#7 chain is kept in p7b for P7BDownLoad, and the result "p10" is
			// returned in place of "input".
			this.p7b = res.getP7b();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "p10");
			return "p10";
			
		}else{
			this.addActionError(this.getText("act.p10notnull"));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "input");
			return "input";
		}
		
	}
	/**
	 * Queries the template named in certInfo.ctmlName, limited to status UNUSED or USING, as the
	 * current operator. A non-"0" error code adds an action error and throws. An empty result
	 * returns null, and several results return the first one.
	 */
	private Ctml searchCtml() throws Exception{
	     long beginTime=System.currentTimeMillis();
	     log.info("BEGIN INPARAM:"); 
	   IConnector connector = this.getConnector();
	  	CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
	  	ctmlQueryReq.setName(certInfo.getCtmlName());
	  	ctmlQueryReq.setStatus("UNUSED|USING");
	  	ctmlQueryReq.setOperator(this.getOperator());
	  	Response response = (Response) connector.doBusiness(ctmlQueryReq);
		 if (!response.getErr().equals("0")) {
	            String[] errMsg = new String[2];
	            errMsg[0] = response.getErr();
	            errMsg[1] = response.getMsg();
	            this.addActionError(this.getText("errMsgFormat"
	                    , errMsg));
	        	throw new Exception(this.getText("errMsgFormat"
	        			, errMsg));
		 }
		 CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		 Ctml ctml = null;
		 if(ctmlQueryRep.getCtmlList() != null && ctmlQueryRep.getCtmlList().size() > 0)
			  ctml =  (Ctml) ctmlQueryRep.getCtmlList().get(0);
	     long endTime= System.currentTimeMillis()-beginTime;
	     log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "Ctml=" + ctml);
	     return ctml;
	
		 }
	/**
	 * Unlike the other searchCtml, this one builds its own connector for the "caController"
	 * controller with the given operator and sets no status filter. An error code returns null,
	 * while an empty list throws.
	 */
	private Ctml searchCtml(Operator operator, String ctmlName) throws Exception{
	     long beginTime = System.currentTimeMillis();
	     log.info("BEGIN INPARAM:" + "Operator operator=" + operator + ", String ctmlName=" + ctmlName);
	   Configuration config = new Configuration();
	   config.setControllerName("caController");

	   IConnector connector = ConnectorFactory.getConnector(config);
	  	connector.setOperator(operator);
	  	CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
	  	ctmlQueryReq.setName(ctmlName);
	  	Response response = (Response) connector.doBusiness(ctmlQueryReq);
		 if (!response.getErr().equals("0")) {
	     long endTime = System.currentTimeMillis() - beginTime;
	     log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "Ctml=" + null);
				return null;
		 }
		 CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		 List temp = ctmlQueryRep.getCtmlList();
         if (temp.size() == 0)
             throw new Exception("取不到相关的模板信息");
         Ctml returnCtml = (Ctml)temp.get(0); 
	     long endTime = System.currentTimeMillis() - beginTime;
	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Ctml=" + returnCtml);
	     return returnCtml;
	     
	
		 }
	/**
	 * Converts a template into page flags. Each flag is only ever set to true here, so a flag
	 * stays false when its policy is absent. validate gets the template's default validity, which
	 * later decides what getCtmlValidate returns.
	 */
	private void getPolicyInfo(Ctml ctml) {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:" + "Ctml ctml=" + ctml);
	ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
	this.setValidate(String.valueOf(validatePolicy.getDefValidate()));
	PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
	if (policyConstraints != null){
		this.setPolicyConstraintsPolicyBool(true);
		if (policyConstraints.isMustSpecify()){
			setPolicyConstraintsMustSpecify(true);
		}
	}
	PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
	if (policyMappings != null){
		this.setPolicyMappingsPolicyBool(true);
		if (policyMappings.isMustSpecify()){
			setPolicyMappingsMustSpecify(true);
		}
	}
	// The identity and SAN policies are also kept as fields, so the page can ask them directly
	// which id types they allow.
	IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
	this.setIdentifyCodePolicy(identifyCodePolicy);
	if (identifyCodePolicy != null){
		this.setIdentifyCodePolicyBool(true);
		if (identifyCodePolicy.hasIdType("ResidenterCard")){
			this.setIdCardNumBool(true);
			if (identifyCodePolicy.isMustSpecify("ResidenterCard")){
				setIdCardNumMustSpecify(true);
			}
		}
			
		if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
			this.setMiliOfficerCardNumBool(true);
			if (identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")){
				setMiliOfficerCardMustSpecify(true);
			}
		}
		if (identifyCodePolicy.hasIdType("Passport")){
			this.setPassportNumBool(true);
			if (identifyCodePolicy.isMustSpecify("Passport")){
				setPassportNumMustSpecify(true);
			}
		}
	}
	SubjectAltNameExtPolicy subjectAltNameExtPolicy = 
		(SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
	this.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
	if (subjectAltNameExtPolicy != null){
		this.setSubjectAltNameExtPolicyBool(true);
		if (subjectAltNameExtPolicy.hasIdType("otherName")){
			this.setOtherNameBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("otherName")){
				setOtherNameMustSpecify(true);
			}
		}
		if (subjectAltNameExtPolicy.hasIdType("dnsName")){
			this.setDnsNameBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("dnsName")){
				setDnsNameMustSpecify(true);
			}
		}
		if (subjectAltNameExtPolicy.hasIdType("uriName")){
			this.setUriNameBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("uriName")){
				setUriNameMustSpecify(true);
			}
		}
		if (subjectAltNameExtPolicy.hasIdType("dnName")){
			this.setDnNameBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("dnName")){
				setDnNameMustSpecify(true);
			}
		}
		if (subjectAltNameExtPolicy.hasIdType("ipAddress")){
			this.setIpAddressBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("ipAddress")){
				setIpAddressMustSpecify(true);
			}
		}
		if (subjectAltNameExtPolicy.hasIdType("email")){
			this.setEmailBool(true);
			if (subjectAltNameExtPolicy.isMustSpecify("email")){
				setEmailMustSpecify(true);
			}
		}
	}
	
	InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
	if(insuranceNumPolicy != null){
		this.setInsuranceNumPolicyBool(true);
		if (insuranceNumPolicy.getMustSpecify()){
			this.setInsuranceNumPolicyMustSpecify(true);
		}
	}
	OrganCodePolicy organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
	if (organCodePolicy != null){
		this.setOrganCodePolicyBool(true);
		if (organCodePolicy.isMustSpecify()){
			this.setOrganCodePolicyMustSpecify(true);
		}
	}	
	ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
	if (iCRegNumPolicy != null){
		this.setICRegNumPolicyBool(true);
		if (iCRegNumPolicy.isMustSpecify()){
			this.setICRegNumPolicyMustSpecify(true);
		}
	}	
	TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml.getPolicy("TaxationNumPolicy");
	if (taxationNumPolicy != null){
		this.setTaxationNumPolicyBool(true);
		if (taxationNumPolicy.isMustSpecify()){
			this.setTaxationNumPolicyMustSpecify(true);
		}
	}	
	// For self-defined policies, selfExtenPolicy receives every policy, including serverSet ones.
	// Only policies that are not serverSet get a blank named entry in selfExtList and a "true" or
	// "false" in selfExtMustSpecify, so those two lists share indices with each other but not with
	// selfExtenPolicy.
	IPolicy[] policys = ctml.getSelfExtenPolicy();
	 
	 
	 
	if (policys != null && policys.length > 0) {
		this.setSelfExtension(true);
		selfExtList.clear();
		for(int i = 0 ;i< policys.length ;i++){
			SelfDefPolicy policy = (SelfDefPolicy) policys[i];
      selfExtenPolicy.add(policy);
      if(!policy.getMustSpecify().equalsIgnoreCase("serverSet")){
						SelfDefExtImpl selfExt = new SelfDefExtImpl();
						selfExt.setName(policy.getName());
					  selfExtList.add(selfExt);	
						if(policy.getMustSpecify().equalsIgnoreCase("must")){
							this.selfExtMustSpecify.add("true");			
						} else {
			this.selfExtMustSpecify.add("false");			
										}
				}
		}
	}
	     log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " " + "");
	}
	/**
	 * Returns true when at least one of the eight standard extension policy flags is set, and
	 * false only when none is. It reads flags written by getPolicyInfo, so it must run after that
	 * method for the current template.
	 */
	private boolean standardExtensionISNull() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		if(this.isPolicyConstraintsPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
		    return true;
		}if(this.isPolicyMappingsPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);			
		    return true;
		}if(this.isIdentifyCodePolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}if(this.isInsuranceNumPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}if(this.isOrganCodePolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}if(this.isICRegNumPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}if(this.isTaxationNumPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}if(this.isSubjectAltNameExtPolicyBool()){
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + true);
			return true;
		}else{
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + false);
			return false;		
	}
	}
	
	/**
	 * The operator counts as super administrator when its serial number equals the serial of the
	 * super-admin system certificate. Other operators get only the base DNs granted to them for
	 * this template through certRightsDAO, and that list may be empty.
	 */
	private void getBaseDN(Operator operator, String ctmlName){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "Operator operator=" + operator + ", String ctmlName=" + ctmlName);
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		SystemCert superAdmin = manager.getSuperAdminCert();
		List baseDNList = null;
		if (!superAdmin.getCertSN().equals(operator.getOperatorSN())){
	         ApplicationContext context = CAApplicationContext.getInstance(); 
	         ICertRightsDAO certRightsDAO = (ICertRightsDAO) context.getBean("certRightsDAO");
	         List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator.getOperatorSN(), ctmlName);
	         baseDNList = new ArrayList();
	         for (CertRights certRights : certRightsList){
	        	    baseDNList.add(new SelectBean(certRights.getBasedn()));
	        	}
	         this.setBaseDNList(baseDNList);	         
		}else{
			// The super administrator gets the CA's configured base DN plus an empty-valued choice
			// for no base DN, the same pair input offers a user without rights.
			baseDNList = new ArrayList(1);
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			baseDNList.add(new SelectBean("",getText("不指定BaseDN")));
			this.setBaseDNList(baseDNList);
		}
		// Updated here, at the end, so every path that rebuilds the base DN list also refreshes
		// standardExtension from the current policy flags.
		this.setStandardExtension(standardExtensionISNull());   
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " " + "");
	}
	/**
	 * Loads policy flags and base DNs for certInfo.ctmlName when that name is neither blank nor
	 * "N/A". The operator comes from the HTTP session attribute "operator".
	 */
	protected void get() throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		HttpSession session = servletRequest.getSession();
		Operator operator = (Operator)session.getAttribute("operator");
		CertInfo cert = getCertInfo();
		if (cert != null){
			String ctmlName = cert.getCtmlName();
			// This label is compared with the placeholder text that input puts in ctmlList; if
			// they match, get() throws the no-rights exception, which input reports as an action
			// error.
			if (ctmlName != null && ctmlName.equalsIgnoreCase("没有可用模板")) {
				throw new Exception("用户没有证书管理权限");
			}
			if (ctmlName != null && !ctmlName.trim().equals("") && !ctmlName.trim().equals("N/A")){
				Ctml ctml = this.searchCtml(operator, ctmlName);
				this.getPolicyInfo(ctml);				
				this.getBaseDN(operator, ctmlName);
			}	
		}
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " " + "");
	}
	//返回当前日期的字符型
    public String getStartDate(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
    	// Today's date in yyyy/MM/dd form, the same form getCADate accepts back.
    	Date d = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    	String str = sdf.format(d);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + str);
    	return str;
    }
    //返回结束日期的字符型
    public String getEndDate(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
    	// Today plus getCtmlValidate days in yyyy/MM/dd form. Example: with a validity of 365, the
    	// date 365 days after today.
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(new Date());
    	cal.add(Calendar.DATE, Integer.parseInt(this.getCtmlValidate()));
    	java.util.Date startDate = cal.getTime();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    	String str =  sdf.format(startDate);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + str);
    	return str;
    }
    //根据计算并返回NotAfter
    protected Long getNotAfter(String notbefore, int validity){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String notbefore=" + notbefore + ", int validity=" + validity);
    	try {
			Date notAfter = SCAUtil.getAdjustedDate(SCAUtil.parseNormalDate(notbefore), validity);
            Long returnLong = Long.parseLong(SCAUtil.formatNormalDate(notAfter));
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + returnLong);
			return returnLong;
		} catch (Exception e) {
			log.error("", e);
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + null);
			return null;
		}
    }
    //格式化日期
    private String getCADate(String strDate) throws Exception{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String strDate=" + strDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date tempDate;
		tempDate = sdf.parse(strDate);
		sdf = new SimpleDateFormat("yyyyMMdd");
		String yyyyMMdd = sdf.format(tempDate);
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date() ;
		String HHmmssSSS = sdf.format(date).substring(8);
		String returnString = yyyyMMdd + HHmmssSSS;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
		return returnString;
	}
    //返回当前时间
    public String getToday(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
    	// Unlike getStartDate, this uses JITTime and the yyyy-MM-dd form with hyphens.
    	long longTime = JITTime.getLongSysCurDateTime();
        String returnString = JITTime.getFormattedTime(longTime, "yyyy-MM-dd");
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + returnString);
        return returnString;
    }
    public String getCtmlValidate(){
     long beginTime=System.currentTimeMillis();
     log.info("BEGIN INPARAM:");
    	// A non-empty validate wins, so after getPolicyInfo or a posted value no lookup happens.
    	// Otherwise the template's default validity is returned; searchCtml errors are only
    	// logged, so the template must exist here.
    	if(this.validate != null && !"".equals(this.validate)){
    	     long endTime=System.currentTimeMillis()-beginTime;
    	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + this.validate);
    		return this.validate;
    	}
		Ctml ctml = null;
		try {
			ctml = this.searchCtml();
		} catch (Exception e) {
			log.error("", e);
		}
		ValidatePolicy validatePolicy = null;
		validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
		String valida = (validatePolicy.getDefValidate())+"";
	     long endTime=System.currentTimeMillis()-beginTime;
	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + valida);
		return valida;
    }
    
    /**
     * Queries the template again on every call, which means each validity check in execute costs a
     * separate connector round trip. The template must exist, because its ValidatePolicy is read
     * straight away.
     */
    public int getCtmlMaxValidate(){
     long beginTime=System.currentTimeMillis();
     log.info("BEGIN INPARAM:");
		Ctml ctml = null;
		try {
			ctml = this.searchCtml();
		} catch (Exception e) {
				log.error("", e);
		}
		ValidatePolicy validatePolicy = null;
		validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
		int maxValidate = validatePolicy.getMaxValidate();
	     long endTime=System.currentTimeMillis()-beginTime;
	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "int=" + maxValidate);
		return maxValidate;
    }
    public boolean checkMappingPolicyFormat(String mappingPolicy) {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:" + "String mappingPolicy=" + mappingPolicy);
    	// Requires a first arc of 0 to 3, a second arc of 0 to 38, and at least one more numeric
    	// arc. Example: "1.2.156" matches; "3.39.1" fails because 39 is out of range, and "1.2"
    	// fails for lack of a third arc.
    	String regex = "^[0-3]\\.((3[0-8])|(2\\d)|(1\\d)|\\d)\\.\\d+(\\.\\d+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mappingPolicy);
        boolean match = m.matches();
	     long endTime=System.currentTimeMillis()-beginTime;
	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean=" + match);
        return match;
    }
    /**
     * Exposes p7b as a byte stream in the platform default charset and returns "success". When p7b
     * is null or empty it returns null, so the framework renders no result; p7b must already be
     * set, by execute or through setP7b.
     */
    public String P7BDownLoad() throws Exception{
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	if(this.p7b != null && !this.p7b.equals("")){
    		cert = new ByteArrayInputStream(
    				this.p7b.getBytes());
    	     long endTime=System.currentTimeMillis()-beginTime;
    	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + "success");
            return "success";
    	}
    	     long endTime=System.currentTimeMillis()-beginTime;
    	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + null);
    	return null;
    }
	/**
	 * Filled by execute with every accepted extension and used as both the signing and the
	 * encryption extension set; it starts empty for each new action instance.
	 */
	private ExtenSet extenSet = new ExtenSet( );
	//for user interface
	private boolean standardExtension = false;
	private PolicyConstraintsPolicy policyConstraintsPolicy = null; 
	private boolean policyConstraintsPolicyBool = false;
	private boolean policyConstraintsMustSpecify = false;
	private PolicyConstraintsExtImpl policyConstraintsExtImpl = null;
	private String require;
	private String inhibit;
	private PolicyMappingsPolicy policyMappingsPolicy = null;
	private boolean policyMappingsPolicyBool = false;
	private boolean policyMappingsMustSpecify = false;
	private PolicyMappingsExtImpl policyMappingsExtImpl = null;
	private String issuerDomainPolicy;
	private String subjectDomainPolicy;
	private IdentifyCodePolicy identifyCodePolicy = null;
	private IdentifyCodeExtImpl identifyCodeExImpl = null;
	private boolean identifyCodePolicyBool = false;
	private String idCardNum;
	private boolean idCardNumBool = false;
	private boolean idCardNumMustSpecify = false;
	private String miliOfficerCardNum;
	private boolean miliOfficerCardNumBool = false;
	private boolean miliOfficerCardMustSpecify = false;
	private String passportNum;
	private boolean passportNumBool = false;
	private boolean passportNumMustSpecify = false;
	private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
	private SubjectAltNameExtImpl subjectAltNameExtImpl = null;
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
	private String otherNameOid;
	private InsuranceNumPolicy insuranceNumPolicy = null;
	private InsuranceNumExtImpl insuranceNumExtImpl = null;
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
	private TaxationNumPolicy taxationNumPolicy = null;
	private TaxationNumExtImpl taxationNumExtImpl = null;
	private boolean taxationNumPolicyBool = false;
	private boolean taxationNumPolicyMustSpecify = false;
	private String taxationNum;
	/**
	 * Written by execute from the template's self-defined policies; it is package-private, unlike
	 * the fields around it.
	 */
	IPolicy[] selfExtPolicy = null;
	private boolean selfExtension  = false;
	/**
	 * Posted self-defined extension entries. getPolicyInfo fills it with blank named entries, and
	 * execute matches posted entries to policies by name and writes the policy OID into them.
	 */
	private List selfExtList = new java.util.ArrayList();
	/**
	 * Holds "true" or "false" for each entry of selfExtList at the same index, telling the page
	 * which self-defined fields must be filled.
	 */
	private List selfExtMustSpecify = new java.util.ArrayList();
	/**
	 * Every self-defined policy of the template, including serverSet ones that have no matching
	 * entry in selfExtList.
	 */
	private List selfExtenPolicy = new java.util.ArrayList();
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
	public void setSubjectAltNameExtImpl(
			SubjectAltNameExtImpl subjectAltNameExtImpl) {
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
	/**
	 * The parameter name aside, this sets otherName; otherNameOid has its own setter further down.
	 */
	public void setOtherName(String otherNameOid) {
		this.otherName = otherNameOid;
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
	 * Writes the same field as setNotBeforeTypeList, so either name binds the list.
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
	/**
	 * Set by input to the end date the template's default validity gives, for display only.
	 */
	private String enddate_web = null;
	private String validaty_web = null;
	public List getSelfExtenPolicy() {
		return selfExtenPolicy;
	}
	public void setSelfExtenPolicy(List selfExtenPolicy) {
		this.selfExtenPolicy = selfExtenPolicy;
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
	public void setNotBeforeTypeList(List notBeforeTypeList) {
		this.notBeforeTypeList = notBeforeTypeList;
	}
	/**
	 * Turns the numeric start into its decimal string and hands it to the String overload, so it
	 * returns null whenever SCAUtil cannot parse that string.
	 */
	protected Long getNotAfter(Long notbefore, int validity) {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:" + "Long notbefore=" + notbefore + ", int validity=" + validity);
		Long returnLong = getNotAfter(String.valueOf(notbefore),  validity);
	     long endTime = System.currentTimeMillis() - beginTime;
	     log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "Long=" + returnLong);
	     return returnLong;
	}
	public CertInfo getCertInfo() {
		return certInfo;
	}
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
	public String getNotBeforeType() {
		return notBeforeType;
	}
	/**
	 * Receives one of the three mode strings that execute handles; input sets notBeforeAndValidate
	 * as the default.
	 */
	public void setNotBeforeType(String takeEffect) {
		this.notBeforeType = takeEffect;
	}
	public String getNotAfterType() {
		return notAfterType;
	}
	public void setNotAfterType(String ofnoEffect) {
		this.notAfterType = ofnoEffect;
	}
	public String getOtherNameOid() {
		return otherNameOid;
	}
	public void setOtherNameOid(String otherNameOid) {
		this.otherNameOid = otherNameOid;
	}
	
	
	public String getCertCN() {
		return certCN;
	}
	public void setCertCN(String certCN) {
		this.certCN = certCN;
	}
	//用于标识PolicyConstraintsPolicy是否为必填项目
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
	
	/**
	 * Posted validity for mode notBeforeAndValidate; input fills it from getCtmlValidate.
	 */
	public int getAandv() {
		return aandv;
	}
	public void setAandv(int aandv) {
		this.aandv = aandv;
	}
	/**
	 * Posted validity for mode downloadEffect; input gives it the same initial value as aandv.
	 */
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


	public String getCustP10() {
		return custP10;
	}


	/**
	 * Raw P10 text from the form. The viewSubject methods and execute all call trim() on it, so it
	 * must be non-null when they run.
	 */
	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}


	public String getP7b() {
		return p7b;
	}


	/**
	 * Also set by execute on success, so P7BDownLoad can serve it from the same action instance.
	 */
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}


	public InputStream getCert() {
		return cert;
	}


	public void setCert(InputStream cert) {
		this.cert = cert;
	}
	public String getViewSubject() {
		return viewSubject;
	}
	public void setViewSubject(String viewSubject) {
		this.viewSubject = viewSubject;
	}

	
	

}
