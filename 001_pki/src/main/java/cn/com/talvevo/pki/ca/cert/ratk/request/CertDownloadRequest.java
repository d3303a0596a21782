/*
 * Carries the body of a certificate download request. The no-argument constructor tags it with the
 * request type CERTDOWNLOAD. decodeBody and encodeBody move isRetainKey, authCode, p10 and
 * doubleP10 between the fields and a coder, using the same keys in both directions. refCode and
 * tempPubKey are held only in memory through their setters and never pass through the coder.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class CertDownloadRequest extends Request {
    /**
     * Sent and read under the key isRetainKey; the value is passed through as text and not parsed
     * here.
     */
    private String isRetainKey = null;

    /**
     * Neither written by encodeBody nor read by decodeBody, so it stays null after decoding unless
     * set directly.
     */
    private String refCode = null;

    private String authCode = null;

    /**
     * P10(base64)
     */
    private String p10 = null;

    /**
     * 不参与编码/解码
     */
    private String tempPubKey = null;

    /**
     * 双证的P10
     */
    private String doubleP10 = null;

    /**
     * These keys are shared by decodeBody and encodeBody, so changing one changes the wire key for
     * both directions.
     */
    private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";
    private static final String PROTOCOL_AUTHCODE = "authCode";
    private static final String PROTOCOL_P10 = "p10";
    private static final String PROTOCOL_DOUBLEP10 = "doubleP10";

    /**
     * CertDownloadRequest实例构造器
     */
    public CertDownloadRequest() {
        super.setReqType("CERTDOWNLOAD");
    }

    @Override
    public void decodeBody(ICoder coder) {
        // Each field is overwritten with the coder's value for its key, replacing anything set
        // earlier through a setter.
        this.isRetainKey = coder.getBody(PROTOCOL_ISRETAINKEY);
        this.authCode = coder.getBody(PROTOCOL_AUTHCODE);
        this.p10 = coder.getBody(PROTOCOL_P10);
        this.doubleP10 = coder.getBody(PROTOCOL_DOUBLEP10);
    }

    @Override
    public void encodeBody(ICoder coder) {
        // Writes the same four keys that decodeBody reads, so encoding and then decoding restores
        // these fields but not refCode or tempPubKey.
        coder.putBody(PROTOCOL_ISRETAINKEY, this.isRetainKey);
        coder.putBody(PROTOCOL_AUTHCODE, this.authCode);
        coder.putBody(PROTOCOL_P10, this.p10);
        coder.putBody(PROTOCOL_DOUBLEP10, this.doubleP10);
    }

    public String getIsRetainKey() {
        return isRetainKey;
    }

    public void setIsRetainKey(String isRetainKey) {
        this.isRetainKey = isRetainKey;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getTempPubKey() {
        return tempPubKey;
    }

    public void setTempPubKey(String tempPubKey) {
        this.tempPubKey = tempPubKey;
    }

    public String getDoubleP10() {
        return doubleP10;
    }

    public void setDoubleP10(String doubleP10) {
        this.doubleP10 = doubleP10;
    }

    @Override
    public String toString() {
        // Prints every field as it is, including the full p10 and doubleP10 text, plus the
        // inherited operator, request type and coder.
        return "CertDownloadRequest [authCode=" + authCode + ", doubleP10=" + doubleP10 + ", isRetainKey=" + isRetainKey
                + ", p10=" + p10 + ", refCode=" + refCode + ", tempPubKey=" + tempPubKey + ", getOperator()="
                + getOperator() + ", getReqType()=" + getReqType() + ", getCoder()=" + getCoder() + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
    }
}
