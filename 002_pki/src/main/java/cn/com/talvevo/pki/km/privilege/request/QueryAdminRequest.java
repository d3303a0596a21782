/*
 * Wraps a query-administrator call typed ADMINQUERY, whose body holds a certificate serial number
 * and a certificate DN. encodeBody writes both fields under the certSn and certDn tags, and
 * decodeBody reads them back under the same tags. The two methods must keep those tags in step.
 */
package cn.com.talvevo.pki.km.privilege.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 查询密钥管理员接口对调用API的封装
 *
 */
public class QueryAdminRequest extends Request {
	
	/**
     * 证书序列号的标记
     */
    public static final String TAG_CERTSN = "certSn";
    
    /**
     * 证书DN的标记
     */
    public static final String TAG_CERTDN = "certDn";

    /**
     * 密钥管理员的证书序列号
     */
    private String certSn = null;
    
    /**
     * 密钥管理员的证书DN
     */
    private String certDn = null;
    

    public QueryAdminRequest() {
        super();
        super.setReqType("ADMINQUERY");
    }

    
    protected void decodeBody(ICoder coder) {
        this.certSn = coder.getBody(TAG_CERTSN);
        // Both tags are read in turn, so each field takes whatever the coder returns for its tag.
        this.certDn = coder.getBody(TAG_CERTDN);
	}
 
    
    protected void encodeBody(ICoder coder) {
	    coder.putBody(TAG_CERTSN, this.certSn);
	    // Both fields are passed to the coder whether or not they have been set.
	    coder.putBody(TAG_CERTDN, this.certDn);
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
     * 设置待查询的密钥管理员的证书序列号
     *
     * @param strCertSN 待查询的密钥管理员的证书序列号
     */
    public void setCertSn(String strCertSN) {
        this.certSn = strCertSN;
    }
    
    /**
     * 获取密钥管理员的证书DN
     *
     * @return 密钥管理员的证书DN
     */
    public String getCertDn() {
        return certDn;
    }
    
    /**
     * 设置待查询的密钥管理员的证书DN
     *
     * @param strCertDN 待查询的密钥管理员的证书DN
     */
    public void setCertDn(String strCertDN) {
        this.certDn = strCertDN;
    }
}
