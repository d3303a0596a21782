/*
 * Before the certificate apply/download action runs, this fills the action with data taken from
 * the certificate template (ctml) chosen in the request. before reads the operator from the
 * session and the template name from the request. It queries the CA controller for that template
 * through searchCtml, and getPolicyInfo copies the template's validity and extension policies into
 * the action's flags and fields. getBaseDN then sets the base DNs the operator may choose.
 * getBaseDN must run after getPolicyInfo, because its last step, standardExtensionISNull, reads
 * the flags that getPolicyInfo sets; all state lives on the action.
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
import cn.com.talvevo.pki.web.ca.pmi.CertApplyDownAction;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 属性证书签发 SUBJECTDN配置 拦截器
 */
public class PMIBaseDNInterceptor extends BeforeInterceptor {
    static private final Logger log = LoggerFactory
            .getLogger(PMIBaseDNInterceptor.class);
    private static final long serialVersionUID = -4191952037984297886L;
    
    protected void before(ActionInvocation invocation) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionInvocation invocation=" + invocation);
        ActionContext actionContext = invocation.getInvocationContext();
        Map sessionMap = actionContext.getSession();
        /* 获取操作员信息 */
        Operator operator = (Operator) sessionMap.get("operator");
        // The interceptor assumes the invoked action is a CertApplyDownAction; any other action
        // fails this cast.
        CertApplyDownAction action = (CertApplyDownAction) invocation.getAction();
        CertInfo certInfo = action.getCertInfo();
        // Nothing is done when the action carries no CertInfo.
        if(certInfo!=null){
            String ctmlName = certInfo.getCtmlName();
            HttpServletRequest req = ServletActionContext.getRequest();
            // The name actually used is the raw request parameter certInfo.ctmlName, which
            // replaces the value read from certInfo just above; a missing parameter gives null and
            // skips the rest.
            ctmlName = req.getParameter("certInfo.ctmlName");
            // Blank names and the placeholder N/A, both compared after trimming, mean no template
            // was chosen, so no query is made and the action is left as it is.
            if(ctmlName != null && !ctmlName.trim().equals("") 
                    && !ctmlName.trim().equals("N/A")){
                Ctml ctml = this.searchCtml(operator, ctmlName);
                // Policy flags are set only when the query found a template, but the base DN list
                // is built either way, keyed by the same name.
                if(ctml!=null)
                    this.getPolicyInfo(action, ctml);
                this.getBaseDN(action, operator, ctmlName);
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
	
    /**
     * 获得baseDN信息
     * @param action
     * @param operator
     * @param ctmlName
     */
    private void  getBaseDN(CertApplyDownAction action, Operator operator, String ctmlName) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertApplyDownAction action=" + action 
                + ", Operator operator=" + operator
                + ", String ctmlName=" + ctmlName);
        
        /* 获得系统超级管理员证书 */
        ISystemCertManager pkiSdk = SystemCertManagerFactory.newInstance();
        SystemCert cert = pkiSdk.getSuperAdminCert();
        List baseDNList = null;
        // The super administrator is recognised by comparing the system super-admin certificate
        // serial number with the operator's serial number; only that operator escapes the
        // per-operator rights lookup.
        if(!cert.getCertSN().equals(operator.getOperatorSN())){
            ApplicationContext context = CAApplicationContext.getInstance();
            ICertRightsDAO certRightsDao = (ICertRightsDAO) context.getBean("certRightsDAO");
            // A non-admin operator gets one option per CertRights row granted to their serial
            // number for this template, in the order the DAO returns them; with no rows the list
            // is empty and there is nothing to pick.
            List certRightsList = certRightsDao.getBaseDNList(operator.getOperatorSN(), ctmlName);
            baseDNList = new ArrayList();
            for(Iterator iter=certRightsList.iterator(); iter.hasNext();){
                CertRights certRights = (CertRights) iter.next();
                baseDNList.add(new SelectBean(certRights.getBasedn()));
            }
            action.setBaseDNList(baseDNList);
        }else{/* 超级管理员证书不作控制 */
            // The super administrator always sees exactly two options: the CA's configured base
            // DN, then an entry meaning no base DN is specified.
            baseDNList = new ArrayList(1);
            CAConfigBean caConfigBean = CAConfigBean.getInstance();
            baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
            baseDNList.add(new SelectBean("","不指定BaseDN"));
            action.setBaseDNList(baseDNList);
        }
        
        // This runs after the policy flags are set, so it reflects the template just loaded; if no
        // template was found, it reads whatever flags the action already held.
        action.setStandardExtension(standardExtensionISNull(action));
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");

    }
	
    /**
	 * 判断ctml规则下是否存在标准扩展项
	 * @param action
	 * @return true/false 存在标准扩展项/不存在标准扩展项
	 */
	private boolean standardExtensionISNull(CertApplyDownAction action) {
	    long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertApplyDownAction action=" + action );

        // Returns true as soon as any of eight standard or public extension flags is set, checked
        // in this order; for example, a template with only TaxationNumPolicy returns true at the
        // seventh check. It returns false only when all eight are false, and self-defined
        // extensions play no part.
        if(action.isPolicyConstraintsPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isPolicyMappingsPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isIdentifyCodePolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isInsuranceNumPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isOrganCodePolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isICRegNumPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isTaxationNumPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
        if(action.isSubjectAltNameExtPolicyBool()){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                    + "boolean=" + true);
            return true;
        }
		
		long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
                + "boolean=" + false);
		return false;

	}

    /**
     * 获取ctml规则中各项的值
     * @param action
     * @param ctml
     */
	private void getPolicyInfo(CertApplyDownAction action, Ctml ctml) {
	    long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertApplyDownAction action=" + action 
                + ", Ctml ctml=" + ctml);
		/* 合法性策略 */
        ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
		// The template is expected to carry a ValidatePolicy; its default validity reaches the
		// action as a string.
		action.setValidate(String.valueOf(validatePolicy.getDefValidate()));
		
		/* 标准扩展项策略 */
		/* 策略限制策略 */
        PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml.getPolicy("PolicyConstraintsPolicy");
		// For these policies only presence matters: a present policy turns its flag on, and an
		// absent one leaves the flag as it was instead of clearing it.
		if(policyConstraints!=null)
			action.setPolicyConstraintsPolicyBool(true);
		/* 策略映射策略 */
        PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml.getPolicy("PolicyMappingsPolicy");
		if(policyMappings != null)
			action.setPolicyMappingsPolicyBool(true);
		/* 标识码策略 */
        IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml.getPolicy("IdentifyCodePolicy");
		// The identify-code policy object is stored as well, null included. Each accepted ID type
		// (resident card, military officer card, passport) turns on its own input flag.
		action.setIdentifyCodePolicy(identifyCodePolicy);
		if(identifyCodePolicy!=null){
			action.setIdentifyCodePolicyBool(true); 	/* 不需要再判断identifyCodePolicy是否存在 */
			if(identifyCodePolicy.hasIdType("ResidenterCard")){
				action.setIdCardNumBool(true);
			}
			if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
				action.setMiliOfficerCardNumBool(true);
			}
			if(identifyCodePolicy.hasIdType("Passport")){
				action.setPassportNumBool(true);
			}
		}
		/* 替换名称拓展项策略 */
        SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml.getPolicy("SubjectAltNameExtPolicy");
		// Subject alternative names follow the same pattern: the policy is stored as it is, and
		// each of the six name types it allows turns on the matching flag.
		action.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
		if(subjectAltNameExtPolicy!=null){
			action.setSubjectAltNameExtPolicyBool(true);	/* 不需要再判断是否存在subjectAltNameExtPolicy */
			if(subjectAltNameExtPolicy.hasIdType("otherName")){
				action.setOtherNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("dnsName")){
				action.setDnsNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("uriName")){
				action.setUriNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("dnName")){
				action.setDnNameBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
				action.setIpAddressBool(true);
			}
			if(subjectAltNameExtPolicy.hasIdType("email")){
				action.setEmailBool(true);
			}
		}
		
		/* 公共/专有扩展项策略 */
		/* 企业保险证策略 */
        InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml.getPolicy("InsuranceNumPolicy");
		// Like the constraint and mapping policies, these four public extension policies only
		// switch flags on when present.
		if(insuranceNumPolicy!=null)
			action.setInsuranceNumPolicyBool(true);
		/* 组织机构代码策略 */
        OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml.getPolicy("OrganCodePolicy");
		if(organCodePolicy!=null)
			action.setOrganCodePolicyBool(true);
		/* 工商注册号策略 */
        ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml.getPolicy("ICRegNumPolicy");
		if(iCRegNumPolicy!=null)
			action.setICRegNumPolicyBool(true);
		/* 税务登记证号 */
        TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml.getPolicy("TaxationNumPolicy");
		if(taxationNumPolicy!=null)
			action.setTaxationNumPolicyBool(true);
		
		/* 个性化拓展项策略 */
        IPolicy[] policys = ctml.getSelfExtenPolicy();
		// Any self-defined extension policy marks the action as having self extensions. Each entry
		// is cast to SelfDefPolicy, so a policy of another type would throw a ClassCastException.
		if(policys!=null && policys.length>0){
			action.setSelfExtension(true);
            List selfExtensions = new ArrayList();
			for(int i=0; i<policys.length; i++){
				/***********get each objects of SelfDefExtImpl**************/
                SelfDefPolicy selfDefPolicy = (SelfDefPolicy) policys[i];
                SelfDefExtImpl selfDefExt = new SelfDefExtImpl();
                selfDefExt.setName(selfDefPolicy.getName());
                selfExtensions.add(selfDefExt);
			}
		}

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获得ctml规则
	 * @param operator
	 * @param ctmlName
	 * @return Ctml返回的ctml结构
	 * @throws Exception
	 */
	private Ctml searchCtml(Operator operator, String ctmlName) throws Exception {
	    long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Operator operator=" + operator 
                + ", String ctmlName=" + ctmlName);
        
		// A new connector to caController is built on each call and given the session operator
		// before the query is sent.
		Configuration controllerConfiguration = new Configuration();
		controllerConfiguration.setControllerName("caController");
		IConnector controller = ConnectorFactory.getConnector(controllerConfiguration);
		controller.setOperator(operator);
		/* Ctml查询请求 */
        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        ctmlQueryReq.setName(ctmlName);
		Response response = (Response) controller.doBusiness(ctmlQueryReq);
		// An error code other than "0" is treated as not found and returns null instead of
		// throwing, so before just skips the policy step.
		if (!response.getErr().equals("0")) {
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
	                + "Ctml=" + null);
			return null;
		} else {
            CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
            List list = ctmlQueryRep.getCtmlList();
            // When several templates match, only the first is used; a list of two, for example,
            // returns element 0.
            if(list.size() == 0) {
		        long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
		                + "Ctml=" + null);
                return null;
            }
            Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
	                + "Ctml=" + returnCtml);
            return returnCtml;
		}
	}
}
