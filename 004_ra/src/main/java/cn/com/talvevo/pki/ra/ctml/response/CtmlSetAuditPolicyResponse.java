package cn.com.talvevo.pki.ra.ctml.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 修改控制类型审核策略响应消息<br>
 */
public class CtmlSetAuditPolicyResponse extends Response {
}
