/*
 * Has no fields of its own; it only sets the request type to PRIVILEGERAADMINLISTQUERY.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;

public class QueryRAAdminListRequest extends Request {

	public QueryRAAdminListRequest(){
		super.setReqType("PRIVILEGERAADMINLISTQUERY");

	}
}
