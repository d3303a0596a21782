package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

/**
 * 恢复密钥申请添加响应
 */
public class RecoverKeyApplyAddResponse extends RABaseResponse {

}
