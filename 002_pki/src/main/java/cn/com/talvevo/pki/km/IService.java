/*
 * Contract for a key-management service: doService handles one request within a session, and
 * getErrCode supplies the segment placed after "83" in its error codes.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

public interface IService {
	public Response doService(Request request, BSession session)
			throws IDAException;

	public String getErrCode();
}
