package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 修改密钥的响应类,仅用于传递状态信息
 */
public class UpdKeyStatusResponse extends Response {

}
