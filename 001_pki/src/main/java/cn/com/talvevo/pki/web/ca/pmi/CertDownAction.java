/*
 * Decides whether the user behind a transaction needs a new certificate or already has one. input
 * looks up the user's cached attributes by transactionId and picks the DN rule configured for
 * their certificate template (ctmlName). It builds the subject DN from that rule with
 * getDNStringByRule, which renders each value part as a FreeMarker template through
 * generateDNItemByRule. It then queries the CA for certificates with that template and subject in
 * status Use, Hold or Undown. The result is "apply" when none is found, "update" (with certInfo
 * and certSN taken from the first match) when one is, and "error" on any failure, with the failure
 * text also recorded in the certificate cache under the transaction id.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheCertInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheUserInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.CertInfoCache;
import cn.com.talvevo.pki.web.ca.pmi.vo.DNRuleInfo;
import cn.com.talvevo.pki.web.ca.pmi.vo.DefaultConfig;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: CertDownAction
 * @Description: 获取证书并下载Action
 */
public class CertDownAction extends CertBaseAction {
	
	/**
	 * Shared by every method here to log its inputs, result and elapsed milliseconds.
	 */
	private static final Logger log = LoggerFactory
            .getLogger(CertDownAction.class);
	
	/*
	 * getCertUrl:证书下载接口地址
	 */
	private String getCertUrl = null;

	/*
	 * transactionId:事务标识
	 */
	private String transactionId;
	
	//证书序列号
	private String certSN;

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getGetCertUrl() {
		return getCertUrl;
	}

	public void setGetCertUrl(String getCertUrl) {
		this.getCertUrl = getCertUrl;
	}

	/**
	 * @return String
	 * @Description: 构造dn项，从缓存中获取证书快照新证书信息
	 */
	@Override
	public String input() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The default configuration supplies the DN rule for each certificate template; a failure
		// to get the manager is only logged.
		DefaultConfigManager manager = null;
		try {
			manager = DefaultConfigManager.getInstance();
		} catch (Exception e) {
			log.error("", e);
		}
		DefaultConfig defaultConfig = manager.getDefaultConfig();

		// 1.从缓存中获取cacheUserInfoBean
		if (transactionId == null || transactionId.equalsIgnoreCase("")) {
			// A missing or empty id ends the call before any user lookup; the failure is still
			// stored in CertInfoCache under that same id with certFlag "0".
			this.addActionError(this.getText("act.nulltransactionId"));
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo
					.setError(this.getText("act.nulltransactionId"));
			cacheCertInfo.setCertFlag("0");
			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(this.getText("act.nulltransactionId")
						+ this.getText("act.addcertCacheError"));
			}
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";

		}
		// A null result means no user attributes are cached under this transaction id.
		CacheUserInfoBean cacheUserInfoBean = UserInfoCache
				.getUserInfo(transactionId);

		// 2.获取ctmlName
		if (cacheUserInfoBean == null) {
			this.addActionError(this.getText("act.getnulluserinfo"));
			CacheCertInfoBean cacheCertInfo = new CacheCertInfoBean();
			cacheCertInfo.setTransactionId(transactionId);
			cacheCertInfo.setError(this
					.getText("act.getnulluserinfo"));
			cacheCertInfo.setCertFlag("0");

			try {
				CertInfoCache.addCertInfo(transactionId, cacheCertInfo);
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(this.getText("act.getnulluserinfo")
						+ this.getText("act.addcertCacheError"));
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";
		}

		// The template name selects both the DN rule and the certificate query filter below.
		String ctmlname = cacheUserInfoBean.getCtmlName();
		// 3.根据用户信息（cacheUserInfoBean）生成证书主体（cacheUserInfoBean.setSubject）
		if (ctmlname == null || ctmlname.equalsIgnoreCase("")) {

			this.addActionError(this.getText("act.getnullctmlinfo"));
			this.setCertCache(this.getText("act.getnullctmlinfo"),
					transactionId, getCertUrl);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";
		}

		Map<String, String> userinfoMap = new HashMap<String, String>();
		// The cached map's keys are the placeholder names the DN rule refers to.
		userinfoMap = cacheUserInfoBean.getUserinfoMap();

		DNRuleInfo dnRuleInfo = defaultConfig.getDNRuleInfo(ctmlname);

		if (dnRuleInfo == null) {
			// set cert status is 0 in cache and exit
			this.addActionError(this.getText("act.subjectruleisNull"));
			this.setCertCache(this.getText("act.subjectruleisNull"),
					transactionId, getCertUrl);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";
		}

		// A rule is a comma-separated list of type=template pairs, for example
		// "CN=${cn},O=${org}".
		String rule = dnRuleInfo.getDn_rule();
		if (rule == null || rule.equalsIgnoreCase("")) {
			this.addActionError(this.getText("act.subjectruleisNull"));
			this.setCertCache(this.getText("act.subjectruleisNull"),
					transactionId, getCertUrl);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";
		}

		String tempSubject = "";
		try {
			// Fails if any rule item cannot be split into exactly one type and one value.
			tempSubject = this.getDNStringByRule(rule, "false", userinfoMap);
		} catch (Exception e) {
			log.error("", e);
			this.addActionError(this.getText("act.gensubjectbyruleerr"));
			this.setCertCache(this.getText("act.gensubjectbyruleerr"),
					transactionId, getCertUrl);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
			return "error";
		}
		
		try {
			//将证书主体转码
			DNTool dntool = new DNTool();
			// If conversion throws, the error is only logged and the unconverted subject is kept.
			tempSubject =  dntool.DNConvert(tempSubject);
		} catch (Exception e) {
		    log.error("", e);
		}
		

		// The subject is stored on the cached user bean before the query, so it is set even if the
		// query fails.
		cacheUserInfoBean.setSubject(tempSubject);
		
		// query cert status
		IConnector connector = getConnector();
        CertQueryRequest certQueryRequest = new CertQueryRequest();
        //设置操作员信息
        operator = new Operator();
        operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
        operator.setOperatorSN("123456789");
        connector.setOperator(operator);
        certQueryRequest.setOperator(operator);
        
        CertQueryParams params = certQueryRequest.getCert();
        params.setCtmlName(ctmlname);
        params.setSubject(tempSubject);
        // Asks for at most the first 10 rows in any of the three pipe-separated statuses; paging
        // is set on both the params and the request.
        params.setFromIndex("0");
        params.setRowCount("10");
        params.setCertStatus("Use|Hold|Undown");
        certQueryRequest.setCert(params);
        certQueryRequest.setFromIndex("0");
        certQueryRequest.setRowCount("10");
        
        Response response = null;
        try {
            response = (Response) connector.doBusiness(certQueryRequest);
        } catch (Exception e) {
            log.error("", e);
            this.addActionError(this
                    .getText("act.queryCertexception"));
            this.setCertCache(this
                    .getText("act.queryCertexception"),transactionId,getCertUrl);
            
            long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
            return "error";
        }
        // Err "0" means success; otherwise the server code and message are formatted into one
        // error text, and errList is filled from the response.
        if (!"0".equals(response.getErr())) {
        	String errMsg[] = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(this.getText("errMsgFormat",errMsg));
			errList = this.getErr(response);
            this.setCertCache(this
                    .getText("errMsgFormat", errMsg),transactionId,getCertUrl);
            
            long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
            return "error";
        }
        
        // 使用返回证书，或申请证书
        CertQueryResponse certQuerySigleResponse = (CertQueryResponse) response;
        // The row count comes back as a string, so "0" is compared as text; no certificate means
        // the apply flow.
        if (certQuerySigleResponse.getTotalRowCount().equalsIgnoreCase("0")) {
        	
        	//证书不存在，走申请流程
        	long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=apply");
            return "apply";
        }else{
            // Only the first returned certificate is used, even when several match.
            CertInfo[] certInfos = certQuerySigleResponse.getCertInfos();
            certInfo = certInfos[0];
            certSN = certInfo.getCertSN();
            
            //已存在Use、Hold或Undown状态的证书，走更新流程
            long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=update");
            return "update";
        }
	}

	/**
	 * @param rule
	 *            规则字符串
	 * @param is_forcegen
	 *            否强制生成，包括有多余没加入定义的，则输出也将包括
	 * @param props
	 *            所包括的prop项
	 * @return 将其后形成的DN串
	 * @throws Exception
	 * @Description: 根据规则及生成的证书主体
	 */
	public String getDNStringByRule(String rule, String is_forcegen,
			Map<String, String> props) throws Exception {
		
		// Only non-empty items are kept. For example, "CN=${cn},O=${org}" with only cn="a" in
		// props renders O as empty, so that item is dropped and the result is "CN=a".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String rule=" + rule
				+ ", String is_forcegen=" + is_forcegen
				+ ", Map<String,String> props=" + props );

		String localSplitor = ",";
		String ruleStringTmp = "";
		// Splitting on ',' and then '=' means a template may contain neither character; any item
		// that does not split into exactly two parts throws.
		String ruleStringItems[] = rule.split(localSplitor);
		for (int i = 0; i < ruleStringItems.length; i++) {
			String dnItems[] = ruleStringItems[i].split("=");
			if (dnItems == null || dnItems.length != 2)
				throw new Exception("DN项拆分失败【" + ruleStringItems[i] + "】");
			// The value part serves as both the template name and the template text.
			String cDNItem = this.generateDNItemByRule(dnItems[1], dnItems[1],
					props);
			// The comma is added only between kept items, so dropped items leave no stray
			// separators.
			if (!"".equals(cDNItem)) {
				if ("".equals(ruleStringTmp))
					ruleStringTmp = dnItems[0] + "=" + cDNItem;
				else
					ruleStringTmp += localSplitor + dnItems[0] + "=" + cDNItem;
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ ruleStringTmp);
		
		return ruleStringTmp;
	}

	/**
	 * @param ruleName
	 *            规则名
	 * @param ruleString
	 *            规则字符串
	 * @param props
	 *            所包括的prop项
	 * @return 将其后形成的DN串
	 * @throws Exception
	 * @Description: 根据规则名称、规则、及生成的证书主体
	 */
	protected String generateDNItemByRule(String ruleName, String ruleString,
			Map<String, String> props) throws Exception {
		
		// Returns "" without rendering when the name, the text or the props are null or empty.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ruleName=" + ruleName
				+ ", String ruleString=" + ruleString
				+ ", Map<String,String> props=" + props );

		String retValue = "";
		if (ruleName == null || "".equals(ruleName)) {
			return retValue;
		}
		if (ruleString == null || "".equals(ruleString)) {
			return retValue;
		}
		if (props == null || props.size() == 0) {
			return retValue;
		}
		StringTemplateLoader stringLoader = new StringTemplateLoader();
		// Create a configuration
		Configuration cfg = new Configuration();
		ArrayList<String> userInfoPropsNeeded = this
				.getByRuleUserInfoProps(ruleString);
		stringLoader.putTemplate(ruleName, ruleString);
		cfg.setTemplateLoader(stringLoader);
		// Classic-compatible mode makes a missing or null variable render as empty text instead of
		// failing.
		cfg.setClassicCompatible(true);
		cfg.setObjectWrapper(new DefaultObjectWrapper());

		// get template
		Template template = null;
		try {
			// A template syntax error (FreeMarker's ParseException is an IOException) lands here;
			// it is rethrown with the placeholder names found in the rule listed, comma-separated.
			template = cfg.getTemplate(ruleName);
		} catch (IOException e1) {
			log.error("", e1);
			ArrayList<String> userInfoPropsNeededEx = this
					.getByRuleUserInfoProps(ruleName);
			String ruleNameItem = "";
			if (userInfoPropsNeededEx != null
					&& userInfoPropsNeededEx.size() > 0) {
				for (Iterator iterator = userInfoPropsNeededEx.iterator(); iterator
						.hasNext();) {
					String obj = (String) iterator.next();
					if ("".equals(ruleNameItem)) {
						ruleNameItem = obj;
						continue;
					}
					ruleNameItem += "," + obj;
				}
			}
			throw new Exception(this.getText("act.ruleName") + ":"
					+ ruleNameItem);
		}
		// Hashtable rejects null values, which is why a property missing from props is stored as
		// "" instead.
		Hashtable<String, String> values = new Hashtable<String, String>();

		// Each placeholder name, with any [index] suffix stripped, is looked up in props.
		for (Iterator iterator = userInfoPropsNeeded.iterator(); iterator
				.hasNext();) {
			String obj = (String) iterator.next();
			// set template Data Model
			try {
				String tmpValue = props.get(obj);
				if (tmpValue == null) {
					values.put(obj, "");
					continue;
				}
				values.put(obj, tmpValue);
			} catch (Exception ex) {
				log.error("", ex);
				this.addActionError(this.getText("act.rulepropsex"));
				this.addActionError(obj + "    " + ex.getMessage());
				throw new Exception(ex.getMessage());
			}
		}

		Writer writter = null;
		// Rendered text is encoded into an in-memory buffer through the platform default charset
		// and then read back as a string.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		BufferedOutputStream bufStream = new BufferedOutputStream(bout);
		writter = new OutputStreamWriter(bufStream);
		try {

			template.process(values, writter);

			retValue = bout.toString();

			writter.flush();
			writter.close();
			bufStream.close();
			bout.close();
		} catch (TemplateException e) {
			log.error("", e);
			this.addActionError(this.getText("act.dnruleerrmemo"));
			this.addFieldError(this.getText("act.ruleName"), ruleName);
			this.addFieldError(this.getText("act.TemplateException"),
					e.getMessage());
			throw new Exception(e.getMessage());
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ retValue);
		
		return retValue;
	}

	/**
	 * @param rule
	 *            规则
	 * @return 其后配置的prop名字的list定义（不包括固化的）
	 * @Description: 根据规则按顺序构造规则dn项
	 */
	protected ArrayList<String> getByRuleUserInfoProps(String rule) {
		
		// Finds each non-empty text between '{' and the next '}'. For example, "${cn},${ou[0]}"
		// yields ["cn", "ou"].
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String rule=" + rule);

		// 匹配 {xxx} 形式的属性占位符
		String newRegex = "\\{(.+?)\\}";
		Pattern p = Pattern.compile(newRegex);
		Matcher m = p.matcher(rule);
		String findKey = "";
		ArrayList<String> userInfoProps = new ArrayList<String>();
		while (m.find()) {
			findKey = m.group(1);
			// The duplicate check runs on the raw key before its index is stripped, so "ou[0]" and
			// "ou[1]" each add "ou".
			if (!userInfoProps.contains(findKey)) {
				// removeConstrans用于处理后期附加的数组指标
				findKey = this.removeConstrans(findKey);
				userInfoProps.add(findKey);
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ArrayList<String>="
				+ userInfoProps);
		
		return userInfoProps;
	}

	/**
	 * @param key
	 *            原前置要除去的帐
	 * @return 除去后的属性名
	 * @Description: 处理后期附加的数组指标
	 */
	protected String removeConstrans(String key) {
		
		// Cuts the key at its last '[': "ou[2]" becomes "ou". A key without '[' comes back
		// unchanged, and null or empty gives "".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String key=" + key);

		if (key == null || "".equals(key))
			return "";
		// 处理后期附加的数组指标
		int pos = key.lastIndexOf('[');
		// This early return, like the empty-key one, skips the closing time log.
		if (pos < 0)
			return key;
		key = key.substring(0, pos);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + key);
		
		return key;
	}
}
