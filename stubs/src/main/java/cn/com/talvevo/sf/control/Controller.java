// Stand-in for the outside server framework (cn.com.talvevo.sf.control): routes a request by the
// session's "requestType" to the IBusinessHandler bean of that name in its context factory.
package cn.com.talvevo.sf.control;

import org.springframework.context.ApplicationContext;

public class Controller {

	private IContextFactory contextFactory;

	public Object dealRequest(Object requestData, BSession session) {
		String requestType = (String) session.getAttribute("requestType");
		if (requestType == null || requestType.length() == 0)
			throw new IllegalArgumentException("no request type in session");
		ApplicationContext context = getContextFactory().getInstance();
		if (!context.containsBean(requestType))
			throw new IllegalArgumentException("no handler for request type " + requestType);
		IBusinessHandler handler = (IBusinessHandler) context.getBean(requestType);
		return handler.dealRequest(requestData, session);
	}

	public IContextFactory getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(IContextFactory contextFactory) {
		this.contextFactory = contextFactory;
	}
}
