package cn.com.talvevo.pki.km.caorg.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 对所给CA机构进行启用/解除临时冻结操作响应类
 *
 */
public class UnholdCAOrgResponse extends Response {
}
