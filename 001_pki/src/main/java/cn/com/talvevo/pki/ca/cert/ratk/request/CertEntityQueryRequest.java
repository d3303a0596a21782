/*
 * Carries a certificate entity query, which the no-argument constructor tags as CERTENTITYQUERY.
 * Only certSN travels through the coder, under the key certSN. keyType and doublecertsn live only
 * on the object.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class CertEntityQueryRequest extends Request {

    /**
     * certSN 证书序列号
     */
    private String certSN = null;

    private String keyType = null;

    /**
     * 双证时加密证书的序列号
     */
    private String doublecertsn;

    /**
     * These two constructors ignore their argument and set no request type, unlike the no-argument
     * one.
     */
    public CertEntityQueryRequest(Request req){super();};
    public CertEntityQueryRequest(byte[] xmlData){super();};


    public CertEntityQueryRequest(){
        super();
        super.setReqType("CERTENTITYQUERY");
    };

    @Override
    public void decodeBody(  ICoder coder){
        certSN = coder.getBody("certSN");
    }

    @Override
    public void encodeBody( ICoder coder){
        coder.putBody("certSN", certSN);
    }


    public String getCertSN(){
        return certSN;
    }

    public void setCertSN(String certSN){
        // Trims surrounding spaces, so " 1A2B " is stored as "1A2B"; a null argument throws
        // NullPointerException.
        this.certSN = certSN.trim();
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getDoublecertsn() {
        return doublecertsn;
    }

    public void setDoublecertsn(String doublecertsn) {
        this.doublecertsn = doublecertsn;
    }

    @Override
    public String toString() {
        return "CertEntityQueryRequest [certSN=" + certSN + ", doublecertsn=" + doublecertsn + ", keyType=" + keyType
                + "]";
    }
}
