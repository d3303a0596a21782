package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 即时产生密钥的响应类
 */
public class GeneKeyNowResponse extends Response {

}
