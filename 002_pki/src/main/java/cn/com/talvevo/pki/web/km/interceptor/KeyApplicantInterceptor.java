/*
 * Before an action runs, queries the key-management controller for CA organizations on behalf of
 * the session's operator and turns the result into a list of applicant names placed on the value
 * stack. The private search builds its own connector the same way the connector interceptor does
 * and sends an empty organization query. Only a response whose error code is "0" produces a list;
 * any other code leaves the target property untouched, with no exception raised here. Elapsed time
 * is logged for both the whole step and the search.
 */
package cn.com.talvevo.pki.web.km.interceptor;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.QueryCAOrgResponse;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.km.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyApplicantInterceptor extends BeforeInterceptor {
    private static final Logger log = LoggerFactory.getLogger(KeyApplicantInterceptor.class);

    private static final long serialVersionUID = -3680367663888225980L;

    /**
     * Value-stack property that receives the applicant list; configurable through the setter.
     */
    private String fieldName = "applicants";

    protected void before(ActionInvocation invocation) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionInvocation invocation=" + invocation);
        ActionContext context = invocation.getInvocationContext();
        Response response = searchApplicants(context);
        // "0" is treated as success; every other code skips building the list entirely, so the
        // property keeps whatever value it had before.
        if ("0".equals(response.getErr())) {
            // The cast relies on a successful reply to a CA organization query being a
            // QueryCAOrgResponse.
            QueryCAOrgResponse queryCAOrgRep = (QueryCAOrgResponse) response;
            List<CaorgBean> caorgList = queryCAOrgRep.getCaorgBeans();
            List<String> applicantList = new ArrayList<String>();
            // The first entry is the message text looked up under the key "allApplicant", followed
            // by one alias per organization, so two organizations yield a three-entry list.
            applicantList.add(ExceptionManager.getInstance().getErrDesc("allApplicant"));
            for (CaorgBean caorgBean : caorgList) {
                applicantList.add(caorgBean.getCaalias());
            }
            ValueStack stack = context.getValueStack();
            stack.setValue(fieldName, applicantList);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Sends a QueryCAOrgRequest with no fields set through a fresh connector bound to the operator
     * in the session and returns the raw reply, leaving the error-code check to the caller.
     */
    private Response searchApplicants(ActionContext context) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionContext context=" + context);
        Map session = context.getSession();
        Operator operator = (Operator) session.get("operator");
        Configuration config = new Configuration();
        config.setControllerName("kmController");
        IConnector connector = ConnectorFactory.getConnector(config);
        connector.setOperator(operator);
        QueryCAOrgRequest queryCAOrgReq = new QueryCAOrgRequest();
        Response returnResponse = (Response) connector.doBusiness(queryCAOrgReq);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + returnResponse);
        return returnResponse;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
