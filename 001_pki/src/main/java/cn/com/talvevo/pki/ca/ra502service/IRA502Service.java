/*
 * Defines the handler for one 502 operation: it turns a Request into a Response and may use the
 * given connector for business calls.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.toolkit.IConnector;

/**
 * RA502服务接口
 */
public interface IRA502Service {
	public Response doService(Request request, IConnector connector)
			throws IDAException;
}
