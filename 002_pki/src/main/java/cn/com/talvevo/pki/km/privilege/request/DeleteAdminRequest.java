/*
 * Wraps a delete-administrator call. The constructor fixes the request type to ADMINDELETE. The
 * body carries one field, the certificate serial number, which encodeBody writes and decodeBody
 * reads under the certSn tag.
 */
package cn.com.talvevo.pki.km.privilege.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 *  删除密钥管理员接口对调用API的封装
 */
public class DeleteAdminRequest extends Request {

    /**
     * 证书序列号的标记
     */
    public static final String TAG_CERTSN = "certSn";

    /**
     * 密钥管理员的证书序列号
     */
    private String certSn = null;
 
    public DeleteAdminRequest() {
        super();
        // The type is set here, so every instance carries it before any body is encoded.
        super.setReqType("ADMINDELETE");
    }

    protected void decodeBody(ICoder coder) {
    	this.certSn = coder.getBody(TAG_CERTSN);
    }

    protected void encodeBody(ICoder coder) {
        coder.putBody(TAG_CERTSN, this.certSn);
    }

    /**
     * 获取密钥管理员的证书序列号
     *
     * @return 密钥管理员的证书序列号
     */
    public String getCertSn() {
        return certSn;
    }

    /**
     * 设置待删除的密钥管理员的证书序列号
     *
     * @param strCertSN 待删除的密钥管理员的证书序列号
     */
    public void setCertSn(String strCertSN) {
        this.certSn = strCertSN;
    }

}
