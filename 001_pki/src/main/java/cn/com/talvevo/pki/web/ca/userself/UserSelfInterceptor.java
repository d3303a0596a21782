/*
 * Before each action runs, builds a connector for the "caController" controller, gives it the
 * operator held statically in OperatorBean, and places it on the action's value stack under
 * fieldName.
 */
package cn.com.talvevo.pki.web.ca.userself;

import cn.com.talvevo.pki.ca.config.ucaselfbeans.OperatorBean;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSelfInterceptor extends BeforeInterceptor {
    private  final static Logger log = LoggerFactory.getLogger(UserSelfInterceptor.class);
	private static final long serialVersionUID = 5881616518716975772L;
	private String fieldName = "connector";
	@Override
	protected void before(ActionInvocation invocation) throws Exception {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:ActionInvocation invocation="+invocation);
		ActionContext context=invocation.getInvocationContext();
		// The same static operator is used for every invocation; none is read from the session.
		Operator operator=OperatorBean.operator;
		Configuration config = new Configuration();
		config.setControllerName("caController");
		IConnector connector = ConnectorFactory.getConnector(config);
		connector.setOperator(operator);
		ValueStack stack=context.getValueStack();
		// setValue evaluates fieldName as an expression against the value stack, so with the
		// default "connector" the action's connector property receives this new connector.
		stack.setValue(fieldName, connector);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime+" ");
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
