/*
 * Handles one RA request in the 502 message format. The raw bytes are parsed into a Request, and
 * the session's operator is copied into the 502 Operator type. The service chosen by the request's
 * operation then runs over a connector to caController. Errors come back as encoded ErrorResponse
 * bytes rather than as exceptions.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.pki.ca.ra502service.ErrorResponse;
import cn.com.talvevo.pki.ca.ra502service.ServiceFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.Controller;
import cn.com.talvevo.sf.control.IContextFactory;

public class RAController extends Controller {

	private IContextFactory contextFactory;

	public Object dealRequest(Object requestData, BSession session) {
		Request request502 = null;
		try {
			request502 = this.getRequest(requestData);
			// The session must hold an "operator" attribute; when it is missing, the resulting
			// exception falls into the generic 82009999 branch below.
			Operator operator506 = ((cn.com.talvevo.pki.core.Operator)session.getAttribute("operator"));
			cn.com.talvevo.ida.Operator operator502 = new cn.com.talvevo.ida.Operator();
			operator502.setOperatorCert(operator506.getOperatorCert());
			operator502.setOperatorDN(operator506.getOperatorDN());
			operator502.setOperatorSN(operator506.getOperatorSN());
			request502.setOperator(operator502);
			Response response502 = ServiceFactory.newServiceInstance(request502.getOperation())
					.doService(request502, this.getConnector(session));
			return response502.getData();
		} catch (Throwable ex) {
			// Exceptions of this package's IDAException type carry their own code into the
			// response. A parse failure from getRequest also lands here, with request502 still
			// null.
			if (ex instanceof IDAException) {
				try {
					return (new ErrorResponse(request502, (IDAException) ex))
					.getData();
				} catch (cn.com.talvevo.ida.IDAException e) {					
				}					
			} else {
				// Any other Throwable is reported with code 82009999 and its message.
				ErrorResponse errorResponse = new ErrorResponse();
				errorResponse.setErr("82009999");
				errorResponse.setMsg(ex.getMessage());
				try {
					return errorResponse.getData();
				} catch (cn.com.talvevo.ida.IDAException e) {					
				}				
			}
		}
		// Reached only when encoding the error response itself fails.
		return null;
	}

	/**
	 * Builds a new connector on each call, bound to the caController name and carrying the
	 * session's operator.
	 */
	public IConnector getConnector(BSession session) {
		IConnector connector = null;
		Configuration config = new Configuration();
		config.setControllerName("caController");
		connector = ConnectorFactory.getConnector(config);		
		Operator operator = (Operator)session.getAttribute("operator");		
		connector.setOperator(operator);
		return connector;
	}

	private Request getRequest(Object requestData) throws IDAException {
		Request request502 = null;
		try {
			// A parse error from the 502 library is rethrown as this package's IDAException with
			// code 82009999.
			request502 = new Request((byte[]) requestData);
		} catch (cn.com.talvevo.ida.IDAException e) {
			throw new IDAException("82009999", e.getMessage());
		}
		return request502;
	}

	public IContextFactory getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(IContextFactory contextFactory) {
		this.contextFactory = contextFactory;
	}
}
