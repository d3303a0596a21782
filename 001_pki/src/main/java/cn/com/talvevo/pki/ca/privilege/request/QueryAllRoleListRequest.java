/*
 * Has no fields of its own; it only sets the request type to PRIVILEGEROLELISTQUERY.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;

public class QueryAllRoleListRequest extends Request {

	public QueryAllRoleListRequest(){
		super.setReqType("PRIVILEGEROLELISTQUERY");
	}
}
