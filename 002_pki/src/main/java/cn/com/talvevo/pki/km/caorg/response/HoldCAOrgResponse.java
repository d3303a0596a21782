package cn.com.talvevo.pki.km.caorg.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 对所给CA机构进行临时冻结响应类
 *
 */
public class HoldCAOrgResponse extends Response {
	
}
