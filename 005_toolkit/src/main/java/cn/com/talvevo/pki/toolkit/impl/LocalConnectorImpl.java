package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.Controller;
import cn.com.talvevo.util.spring.JITApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地连接器(LOCAL): 在同一JVM中把请求交给Spring容器里名为 controllerName 的控制器,
 * 会话带 "requestType" 与 "operator".
 */
public class LocalConnectorImpl extends AbstractConnector {

	private static final Logger log = LoggerFactory.getLogger(LocalConnectorImpl.class);

	private Configuration config;

	public LocalConnectorImpl(Configuration config) {
		this.config = config;
	}

	public Object doBusiness(Request request) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:Request request=" + request);

		String controllerName = config.getControllerName();
		// The check runs per request, so a configuration without a controller name fails only on
		// first use.
		if (controllerName == null || controllerName.equals(""))
			throw new Exception("ControllerName must not be null.");
		// The bean is fetched on every call; the cast fails if it is not a Controller.
		Controller controller = (Controller) JITApplicationContext.getInstance().getBean(controllerName);

		// A fresh session per request: nothing set here survives to the next call.
		BSession session = new BSession();
		session.setAttribute("requestType", request.getReqType());
		// The connector's operator wins over the one carried by the request.
		Object op = operator != null ? operator : request.getOperator();
		// When neither operator is set, the session gets no "operator" attribute at all.
		if (op != null)
			session.setAttribute("operator", op);

		Object returnObject = controller.dealRequest(request, session);

		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + returnObject);
		return returnObject;
	}

	public void clear() {
		// nothing cached
	}
}
