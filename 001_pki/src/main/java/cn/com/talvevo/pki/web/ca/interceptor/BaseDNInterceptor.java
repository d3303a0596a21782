/*
 * Runs before a certificate-apply action to prepare its form: it takes the operator from the
 * session and the template name from the request, fetches that template from the CA server, and
 * copies the template's policy flags into the action. It then fills the action's BaseDN choice
 * list, picking one of three sources: the super-admin certificate, the "administorFlag" parameter,
 * or the operator's CertRights rows. getPolicyInfo must run before getBaseDN, because getBaseDN
 * ends by calling standardExtensionISNull, which reads the flags getPolicyInfo set. Every method
 * logs a BEGIN line with its inputs and an END line with the elapsed milliseconds.
 */
package cn.com.talvevo.pki.web.ca.interceptor;

import cn.com.talvevo.pki.ca.CAApplicationContext;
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
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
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
import cn.com.talvevo.pki.web.ca.cert.apply.CertApplyAction;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 获取管理员BaseDN
 * 
 */
public class BaseDNInterceptor extends BeforeInterceptor {

	/**
	 * 系统管理员 标记
	 */
	private String administorFlag = null;

	/** 日志记录器 */
	private static final Logger log = LoggerFactory.getLogger(BaseDNInterceptor.class);
	private static final long serialVersionUID = -4191952037984297886L;

	/**
	 * Struts2 hook called before the action. It does nothing beyond logging when the action
	 * carries no CertInfo, or when the template parameter is missing, blank or "N/A". The action
	 * is cast to CertApplyAction, so the interceptor only works on stacks whose action is of that
	 * type.
	 */
	protected void before(ActionInvocation invocation) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:ActionInvocation invocation=").append(invocation).toString());

		ActionContext context = invocation.getInvocationContext();
		HttpServletRequest httpServletRequest = ServletActionContext.getRequest();
		// Stores the raw request parameter in the field; getBaseDN reads the same parameter again
		// into a local variable of the same name and uses that one.
		administorFlag = httpServletRequest.getParameter("administorFlag");
		Map session = context.getSession();
		Operator operator = (Operator) session.get("operator");

		CertApplyAction action = (CertApplyAction) invocation.getAction();
		CertInfo cert = action.getCertInfo();
		if (cert != null) {
			String ctmlName = cert.getCtmlName();
			HttpServletRequest request = ServletActionContext.getRequest();
			// The request parameter replaces the name read from the CertInfo, so the template
			// actually used is whatever the form posted under "certInfo.ctmlName".
			ctmlName = request.getParameter("certInfo.ctmlName");
			// The blank and "N/A" checks use trimmed text, so " N/A " is skipped too, but the
			// untrimmed value is what is passed on to the query.
			if (ctmlName != null && !ctmlName.trim().equals("")&& !ctmlName.trim().equals("N/A")) {
				Ctml ctml = searchCtml(operator, ctmlName);
				if (ctml != null) {
					getPolicyInfo(action, ctml);
				}
				// Runs even when searchCtml returned null. In that case the BaseDN list is still
				// built, but the policy flags keep whatever values the action already had.
				getBaseDN(action, operator, ctmlName);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 根据操作员和模板名称 得到该操作员 对该模板 所有的basedn 查询CertRights表
	 * 
	 * @param action
	 * @param operator
	 * @param ctmlName
	 */
	private void getBaseDN(CertApplyAction action, Operator operator,
			String ctmlName) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:CertApplyAction action=").append(action).append(", Operator operator=").append(operator).append(", String ctmlName=").append(ctmlName).toString());
		List baseDNList = null;
		String administorFlag = ServletActionContext.getRequest().getParameter("administorFlag");
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		SystemCert superAdmin = manager.getSuperAdminCert();
		// Operator identity is decided by comparing the super-admin certificate serial number with
		// the operator's serial number.
		if (superAdmin.getCertSN().equals(operator.getOperatorSN())) {
			// Super admin gets two options: the CA's configured BaseDN, and an empty value
			// labelled "不指定BaseDN" that lets the request go out with no BaseDN.
			baseDNList = new ArrayList(1);
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			baseDNList.add(new SelectBean("", "不指定BaseDN"));
			action.setBaseDNList(baseDNList);
		} else if ("1".equals(administorFlag)||"2".equals(administorFlag)) {
			baseDNList = new ArrayList(1);
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
			action.setBaseDNList(baseDNList);
		} else {
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertRightsDAO certRightsDAO = (ICertRightsDAO) context.getBean("certRightsDAO");

			// Other operators are limited to the BaseDNs granted to their serial number for this
			// template; if no rows match, the list is empty.
			List<CertRights> certRightsList = certRightsDAO.getBaseDNList(operator.getOperatorSN(), ctmlName);
			baseDNList = new ArrayList();
			for (CertRights certRights : certRightsList) {
			// A stored literal text "null" is turned into "", so it shows up as an empty BaseDN
			// choice rather than the word null.
			if ("null".equals(certRights.getBasedn())) {
				certRights.setBasedn("");
				}
				baseDNList.add(new SelectBean(certRights.getBasedn()));
			}
			action.setBaseDNList(baseDNList);
		}

		// Computed here rather than in getPolicyInfo, so that every path through before that
		// builds a BaseDN list also sets standardExtension from the flags present at that moment.
		action.setStandardExtension(standardExtensionISNull(action));
		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		return;
	}

	/**
	 * 通过action的 boolean属性判断 是否存在标准扩展项
	 * 
	 * @param action
	 * @return
	 */
	private boolean standardExtensionISNull(CertApplyAction action) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:CertApplyAction action=").append(action).toString());
		// Returns true as soon as any one of the eight flags is set, so the result means at least
		// one of these extensions is present, despite the method name. The order of the checks
		// changes only which branch returns, never the value: for example, with only
		// TaxationNumPolicyBool set, the seventh check returns true.
		if (action.isPolicyConstraintsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isPolicyMappingsPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isIdentifyCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isInsuranceNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isOrganCodePolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isICRegNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isTaxationNumPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		if (action.isSubjectAltNameExtPolicyBool()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false).toString());
		// Reached only when all eight flags are false.
		return false;
	}

	/**
	 * 遍历Ctml的Policy列表，将Policy的信息复制到action中
	 * 
	 * @param action
	 * @param ctml
	 */
	@SuppressWarnings("unchecked")
	private void getPolicyInfo(CertApplyAction action, Ctml ctml) {
		// Copies each template policy into the action's flags. Flags are only ever set to true
		// here and never cleared, so a false value comes from the action's initial state.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:CertApplyAction action=").append(action).append(", Ctml ctml=").append(ctml).toString());
		// 证书有效期
		ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		// Relies on every template carrying a ValidatePolicy; the default validity is handed to
		// the form as text.
		action.setValidate(String.valueOf(validatePolicy.getDefValidate()));

		// 基本扩展项——策略限制扩展项
		PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
		if (policyConstraints != null) {
			action.setPolicyConstraintsPolicyBool(true);
		}

		// 基本扩展项——策略映射扩展项
		PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		if (policyMappings != null) {
			action.setPolicyMappingsPolicyBool(true);
		}

		// 标准扩展项- 身份识别码扩展项
		IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		// The policy object is assigned even when it is null, so the action's reference always
		// matches the current template. The boolean flags below are only raised.
		action.setIdentifyCodePolicy(identifyCodePolicy);
		if (identifyCodePolicy != null) {
			action.setIdentifyCodePolicyBool(true);
			// Each supported ID type on the template switches on its own input flag. For example,
			// a template allowing ResidenterCard and Passport raises idCardNumBool and
			// passportNumBool but leaves miliOfficerCardNumBool as it was.
			if (identifyCodePolicy.hasIdType("ResidenterCard")) {
				action.setIdCardNumBool(true);
			}
			if (identifyCodePolicy.hasIdType("MilitaryOfficerCard")) {
				action.setMiliOfficerCardNumBool(true);
			}
			if (identifyCodePolicy.hasIdType("Passport")) {
				action.setPassportNumBool(true);
			}
		}

		// 标准扩展项—— SubjectAltName 扩展项
		SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		action.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
		if (subjectAltNameExtPolicy != null) {
			// 标准扩展项中的Subject alternate name 扩展项存在，变量值设置为true
			action.setSubjectAltNameExtPolicyBool(true);
			// Same pattern for the six subject-alternative-name forms; each type found raises
			// exactly one matching flag.
			if (subjectAltNameExtPolicy.hasIdType("otherName")) {
				action.setOtherNameBool(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("dnsName")) {
				action.setDnsNameBool(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("uriName")) {
				action.setUriNameBool(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("dnName")) {
				action.setDnNameBool(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("ipAddress")) {
				action.setIpAddressBool(true);
			}
			if (subjectAltNameExtPolicy.hasIdType("email")) {
				action.setEmailBool(true);
			}
		}

		// 标准扩展项—— 保险证编号扩展项
		InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml.getPolicy("InsuranceNumPolicy");
		if (insuranceNumPolicy != null) {
			action.setInsuranceNumPolicyBool(true);
		}

		// 标准扩展项—— 机构代码扩展项
		OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if (organCodePolicy != null) {
			action.setOrganCodePolicyBool(true);
		}

		// 标准扩展项— 工商注册登记号扩展项
		ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if (iCRegNumPolicy != null) {
			action.setICRegNumPolicyBool(true);
		}

		// 标准扩展项— 税务号编码扩展项
		TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml.getPolicy("TaxationNumPolicy");
		if (taxationNumPolicy != null) {
			action.setTaxationNumPolicyBool(true);
		}

		// 自定义扩展项列表
		IPolicy[] policys = ctml.getSelfExtenPolicy();
		// selfExtension is raised only for a non-empty array. A null or zero-length result leaves
		// it untouched.
		if (policys != null && policys.length > 0) {
			action.setSelfExtension(true);
			List selfExtList = new ArrayList();
			for (int i = 0; i < policys.length; i++) {
				SelfDefPolicy policy = (SelfDefPolicy) policys[i];
				SelfDefExtImpl selfExt = new SelfDefExtImpl();
				selfExt.setName(policy.getName());
				selfExtList.add(selfExt);
			}
		}

		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		return;
	}

	/**
	 * 调用Server服务，按名称查询证书模板
	 * 
	 * @param operator
	 *            操作员
	 * @param ctmlName
	 *            模板名称
	 * @return 模版对象
	 * @throws Exception
	 */
	private Ctml searchCtml(Operator operator,String ctmlName) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:Operator operator=").append(operator).append(", String ctmlName=").append(ctmlName).toString());
		// 创建配置对象，将controller名称作为参数传入
		Configuration config = new Configuration();
		// Selects the "caController" server controller, through which the template query is sent.
		config.setControllerName("caController");
		// 获取连接器
		IConnector connector = ConnectorFactory.getConnector(config);

		// The connector must receive the operator before doBusiness, so the query is issued on
		// that operator's behalf.
		connector.setOperator(operator); // 设置操作员对象

		// 创建请求
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(ctmlName); // 设置证书模板名称

		// 提交请求，返回响应
		Response response = (Response) connector.doBusiness(ctmlQueryReq);
		// An error code of "0" means success. Any other code makes this method return null, and
		// the caller then skips the policy copy.
		if (!response.getErr().equals("0")) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append((Object)null).toString());
			return null;
		}
		// 处理响应，得到模板对象
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
		List list = ctmlQueryRep.getCtmlList();
		// A successful query that finds no template also returns null, so callers cannot tell "not
		// found" apart from a server error.
		if (list.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append((Object)null).toString());
			return null;
		}
		
		// When several templates match the name, only the first one in the returned list is used.
		Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);

 		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:Ctml=").append(returnCtml).toString());
		return returnCtml;
	}

}
