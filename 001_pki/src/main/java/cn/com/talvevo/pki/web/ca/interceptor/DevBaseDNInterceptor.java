/*
 * Before a device certificate apply action runs, this interceptor reads the template name posted
 * by the form and fetches that template from the CA controller. It copies the template's policies
 * onto the action as flags and policy objects, then fills the action's list of base DNs the
 * operator may pick. The action instance is the only state the helpers share. getPolicyInfo must
 * run before getBaseDN, because getBaseDN ends by calling standardExtensionISNull, which reads the
 * flags that getPolicyInfo sets. If no template is found, the policy flags stay as the action
 * already had them, but the base DN list is still filled.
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
import cn.com.talvevo.pki.web.ca.cert.devapply.DevCertApplyAction;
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
 * Runs as a BeforeInterceptor, so its work happens in before(), ahead of the action method; it
 * expects the intercepted action to be a DevCertApplyAction.
 */
public class DevBaseDNInterceptor extends BeforeInterceptor {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(DevBaseDNInterceptor.class);
    private static final long serialVersionUID = -4191952037984297886L;

    /**
     * Does nothing beyond logging when the action has no CertInfo or the request carries no usable
     * template name; otherwise it fills the action in two steps, policies first and then base DNs.
     */
    @SuppressWarnings( { "rawtypes", "unchecked", "unused" })
    protected void before(ActionInvocation invocation) throws Exception {
        // The elapsed time logged at the end is the current time minus this value in milliseconds,
        // e.g. a start of 1000 and an end of 1042 logs 42.
        long beginTime = System.currentTimeMillis();
        log
                .info(new StringBuilder(
                        "BEGIN INPARAM:ActionInvocation invocation=").append(
                        invocation).toString());

        ActionContext context = invocation.getInvocationContext();

        // 会话
        Map session = context.getSession();
        // 操作员
        Operator operator = (Operator) session.get("operator");
        // The cast throws ClassCastException if this interceptor is attached to any other action
        // type.
        DevCertApplyAction action = (DevCertApplyAction) invocation.getAction();

        CertInfo cert = action.getCertInfo();

        // A null CertInfo means nothing is filled in, not even the base DN list.
        if (cert != null) {
            // 从证书信息中获得模板，随后以请求参数中的模板名为准
            String ctmlName = cert.getCtmlName();
            HttpServletRequest request = ServletActionContext.getRequest();
            // The request parameter replaces the name read from the CertInfo just above, so the
            // posted form value decides which template is used; a missing parameter gives null
            // here.
            ctmlName = request.getParameter("certInfo.ctmlName");

            // Blank names and the placeholder "N/A" are rejected after trimming, e.g. "  " trims
            // to "" and nothing is looked up; the name passed on below is the untrimmed value.
            if (ctmlName != null && !ctmlName.trim().equals("")
                    && !ctmlName.trim().equals("N/A")) {
                // 查询模版对象
                Ctml ctml = searchCtml(operator, ctmlName);

                // A failed or empty template query leaves the policy flags untouched, yet the base
                // DN list below is still built for this name.
                if (ctml != null) {
                    // 根据模版中的策略获得策略信息
                    getPolicyInfo(action, ctml);
                }

                // 得到操作员的管辖应用域信息
                getBaseDN(action, operator, ctmlName);
            }
        }

        // endTime holds elapsed milliseconds, not a clock time, despite its name.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * 查询出操作员在该模板下可用的域列表
     * 
     * @param action
     * @param operator
     * @param ctmlName
     */
    @SuppressWarnings( { "unchecked", "unused" })
    private void getBaseDN(DevCertApplyAction action, Operator operator,
            String ctmlName) {
        // Timing and logging follow the same pattern as before(): start time here, elapsed
        // milliseconds logged at the end.
        long beginTime = System.currentTimeMillis();
        log
                .info(new StringBuilder(
                        "BEGIN INPARAM:DevCertApplyAction action=").append(
                        action).append(", Operator operator=").append(operator)
                        .append(", String ctmlName=").append(ctmlName)
                        .toString());
        // 获得系统证书管理类
        ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        // 获得系统证书信息
        SystemCert superAdmin = manager.getSuperAdminCert();
        List baseDNList = null;
        // Compares the super admin certificate's serial number with the operator's; any other
        // operator gets only the base DNs granted to it for this template.
        if (!superAdmin.getCertSN().equals(operator.getOperatorSN())) {
            // The rights DAO is taken from the CA Spring context by the bean name "certRightsDAO".
            ApplicationContext context = CAApplicationContext.getInstance();
            // 获得证书权限DAO
            ICertRightsDAO certRightsDAO = (ICertRightsDAO) context
                    .getBean("certRightsDAO");
            // 根据操作员和模板查询出管辖域
            List<CertRights> certRightsList = certRightsDAO.getBaseDNList(
                    operator.getOperatorSN(), ctmlName);

            // One SelectBean is added per CertRights row, in the order the DAO returns them; an
            // operator with no rights rows ends up with an empty choice list rather than null.
            baseDNList = new ArrayList<SelectBean>();
            for (CertRights certRights : certRightsList) {
                baseDNList.add(new SelectBean(certRights.getBasedn()));
            }
            // Both branches set the list on the action, replacing whatever list it held before.
            action.setBaseDNList(baseDNList);
        } else {
            // 超级管理员
            baseDNList = new ArrayList<SelectBean>(1);
            // The super admin instead gets exactly two choices: first the CA's configured base DN
            // from CAConfigBean, then an entry built from an empty string and a label meaning "do
            // not specify BaseDN".
            CAConfigBean caConfigBean = CAConfigBean.getInstance();
            baseDNList.add(new SelectBean(caConfigBean.getBaseDN()));
            baseDNList.add(new SelectBean("", "不指定BaseDN"));
            action.setBaseDNList(baseDNList);
        }

        // 判读高级扩展策略是否为空
        action.setStandardExtension(standardExtensionISNull(action));

        // The logged time covers the standard extension check as well, since that runs just before
        // this line.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * 判断高级扩展的策略是否全为空，如果有一个不为空则返回true
     */
    private boolean standardExtensionISNull(DevCertApplyAction action) {
        // Checks eight policy flags in a fixed order and returns true at the first one that is
        // set, so the result is the OR of policy constraints, mappings, identify code, insurance
        // number, organ code, IC registration, taxation number and subject alt name. The
        // self-defined extension flag is not among them. Each branch logs the elapsed time and its
        // result before returning.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:DevCertApplyAction action=")
                .append(action).toString());
        if (action.isPolicyConstraintsPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isPolicyMappingsPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isIdentifyCodePolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isInsuranceNumPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isOrganCodePolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isICRegNumPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isTaxationNumPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else if (action.isSubjectAltNameExtPolicyBool()) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(true).toString());
            return true;
        } else {
            // Reached only when all eight flags are false, e.g. for a template whose only policy
            // is a ValidatePolicy.
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:boolean=").append(false).toString());
            return false;
        }
    }

    /**
     * 根据模版中的策略获得策略信息
     * 
     * @param action
     * @param ctml
     */
    private void getPolicyInfo(DevCertApplyAction action, Ctml ctml) {
        // Each policy is looked up on the template by a class name string; a null result means the
        // template does not carry that policy.
        long beginTime = System.currentTimeMillis();
        log
                .info(new StringBuilder(
                        "BEGIN INPARAM:DevCertApplyAction action=").append(
                        action).append(", Ctml ctml=").append(ctml).toString());
        // 查找ValidatePolicy
        ValidatePolicy validatePolicy = (ValidatePolicy) ctml
                .getPolicy("ValidatePolicy");
        // The template's default validity is stored on the action as text through String.valueOf.
        action.setValidate(String.valueOf(validatePolicy.getDefValidate()));

        // 查找PolicyConstraintsPolicy
        PolicyConstraintsPolicy policyConstraints = (PolicyConstraintsPolicy) ctml
                .getPolicy("PolicyConstraintsPolicy");
        // Flags here are only ever set to true and never cleared, so a flag that was already true
        // on the action stays true even when this template lacks the policy.
        if (policyConstraints != null) {
            action.setPolicyConstraintsPolicyBool(true);
        }

        // 查找PolicyMappingsPolicy
        PolicyMappingsPolicy policyMappings = (PolicyMappingsPolicy) ctml
                .getPolicy("PolicyMappingsPolicy");
        if (policyMappings != null) {
            action.setPolicyMappingsPolicyBool(true);
        }

        // 查找身份标识号策略
        IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy) ctml
                .getPolicy("IdentifyCodePolicy");
        // The policy object is stored as found, null included. The per-type flags below are set
        // only for the ID types the policy lists: resident card, military officer card and
        // passport.
        action.setIdentifyCodePolicy(identifyCodePolicy);
        if (identifyCodePolicy != null) {
            action.setIdentifyCodePolicyBool(true);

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

        // 查找其他标识策略
        SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy) ctml
                .getPolicy("SubjectAltNameExtPolicy");
        // Same pattern for the subject alternative name policy: the object is stored even when
        // null, and one flag is set for each listed name type among otherName, dnsName, uriName,
        // dnName, ipAddress and email.
        action.setSubjectAltNameExtPolicy(subjectAltNameExtPolicy);
        if (subjectAltNameExtPolicy != null) {
            action.setSubjectAltNameExtPolicyBool(true);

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

        // 查找InsuranceNumPolicy
        InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy) ctml
                .getPolicy("InsuranceNumPolicy");
        // For the insurance, organ code, IC registration and taxation number policies, only their
        // presence is recorded; the policy objects are not kept on the action.
        if (insuranceNumPolicy != null) {
            action.setInsuranceNumPolicyBool(true);
        }

        // 查找OrganCodePolicy策略
        OrganCodePolicy organCodePolicy = (OrganCodePolicy) ctml
                .getPolicy("OrganCodePolicy");
        if (organCodePolicy != null) {
            action.setOrganCodePolicyBool(true);
        }

        // 查找ICRegNumPolicy策略
        ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy) ctml
                .getPolicy("ICRegNumPolicy");
        if (iCRegNumPolicy != null) {
            action.setICRegNumPolicyBool(true);
        }

        // 找出税号策略
        TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy) ctml
                .getPolicy("TaxationNumPolicy");
        if (taxationNumPolicy != null) {
            action.setTaxationNumPolicyBool(true);
        }

        // 查找自定义扩展项策略
        IPolicy[] policys = ctml.getSelfExtenPolicy();

        // Any self-defined extension policy sets the selfExtension flag. Each element is cast to
        // SelfDefPolicy, so any other IPolicy type in this array throws ClassCastException.
        if (policys != null && policys.length > 0) {
            action.setSelfExtension(true);
            // Builds one SelfDefExtImpl per self-defined policy, each carrying only that policy's
            // name.
            List selfExtList = new ArrayList();
            for (int i = 0; i < policys.length; i++) {
                SelfDefPolicy policy = (SelfDefPolicy) policys[i];

                SelfDefExtImpl selfExt = new SelfDefExtImpl();
                selfExt.setName(policy.getName());
                selfExtList.add(selfExt);
            }
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * 根据模板名查找模板对象
     * 
     * @param ctmlName
     *            模版名
     * @return 查询到的模板对象
     */
    private Ctml searchCtml(Operator operator, String ctmlName)
            throws Exception {
        // Queries the template through a connector to the controller named "caController" on
        // behalf of the given operator, and returns the first match or null.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Operator operator=")
                .append(operator).append(", String ctmlName=").append(ctmlName)
                .toString());
        Configuration config = new Configuration();
        config.setControllerName("caController");
        IConnector connector = ConnectorFactory.getConnector(config);
        // The operator is set on the connector before doBusiness, so the query is sent on behalf
        // of the session's operator.
        connector.setOperator(operator);

        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        ctmlQueryReq.setName(ctmlName);
        Response response = (Response) connector.doBusiness(ctmlQueryReq);
        // Any error code other than "0" counts as failure and yields null rather than an
        // exception.
        if (!response.getErr().equals("0")) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:Ctml=").append((Object) null).toString());
            return null;
        }
        CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
        List list = ctmlQueryRep.getCtmlList();
        // An empty result list also yields null, so callers see the same result for a template
        // that was not found and a query that failed.
        if (list.size() == 0) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:Ctml=").append((Object) null).toString());
            return null;
        }
        // When several templates match, only the first is used, e.g. a list of three returns
        // element 0.
        Ctml returnCtml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:Ctml=").append(returnCtml).toString());
        return returnCtml;
    }

}
