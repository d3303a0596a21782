/*
 * Before an action runs, builds a connector to the key-management controller, binds it to the
 * session's logged-in operator and places it on the action's value stack so the action can send
 * requests through it. The work is done in one pass per invocation, and the elapsed milliseconds
 * are logged around it.
 */
package cn.com.talvevo.pki.web.km.interceptor;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KMTKInterceptor extends BeforeInterceptor {
    private static final Logger log = LoggerFactory.getLogger(KMTKInterceptor.class);

    private static final long serialVersionUID = 5881616518716975772L;

    /**
     * Name of the value-stack property that receives the connector; it can be changed through the
     * setter, so the target property is set by configuration rather than fixed.
     */
    private String fieldName = "connector";

    protected void before(ActionInvocation invocation) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionInvocation invocation=" + invocation);
        ActionContext context = invocation.getInvocationContext();
        Map session = context.getSession();
        // Reads the operator stored under the session key "operator"; if no entry exists the cast
        // yields null, and that null is handed to the connector unchanged.
        Operator operator = (Operator) session.get("operator");

        Configuration config = new Configuration();
        config.setControllerName("kmController");
        IConnector connector = ConnectorFactory.getConnector(config);
        connector.setOperator(operator);
        ValueStack stack = context.getValueStack();
        // Writes the connector under the configured name, so an action exposing a matching
        // property receives it before it runs.
        stack.setValue(fieldName, connector);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
