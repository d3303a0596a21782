// Stand-in for the outside update-centre client (cn.com.talvevo.common.client): sends a request and
// gives back the reply bytes.
package cn.com.talvevo.common.client;

import cn.com.talvevo.sf.control.IRequest;

public interface IConnector {

	Object doBusiness(IRequest request) throws Exception;
}
