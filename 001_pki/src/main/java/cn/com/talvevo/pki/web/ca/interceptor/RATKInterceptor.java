/*
 * Before each action runs, this creates a connector to caController and sets the session's
 * operator on it. It then places the connector on the Struts value stack under the expression held
 * in fieldName, so later code in the same request can reach it there. A new connector is made on
 * every invocation.
 */
package cn.com.talvevo.pki.web.ca.interceptor;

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

/**
 * 将当前操作员的连接器放入值栈的拦截器
 */
public class RATKInterceptor extends BeforeInterceptor {
    private static final Logger log = LoggerFactory.getLogger(RATKInterceptor.class);
	private static final long serialVersionUID = 5881616518716975772L;

	/**
	 * This is the value-stack expression the connector is stored under. It defaults to connector
	 * and can be changed through setFieldName, for example as an interceptor parameter.
	 */
	private String fieldName = "connector";

	protected void before(ActionInvocation invocation) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:ActionInvocation invocation=" + invocation );
		ActionContext actionContext = invocation.getInvocationContext();
		Map sessionMap = actionContext.getSession();
		/* 获取操作员信息 */
		Operator operator = (Operator) sessionMap.get("operator");
		Configuration controllerConfiguration = new Configuration();
		controllerConfiguration.setControllerName("caController");
		IConnector connector = ConnectorFactory
				.getConnector(controllerConfiguration);
		connector.setOperator(operator);
		ValueStack valueStack = actionContext.getValueStack();
		valueStack.setValue(fieldName, connector);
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
