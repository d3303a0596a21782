package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 删除密钥产生调度的响应类
 */
public class DelTaskscheduleResponse extends Response {

}
