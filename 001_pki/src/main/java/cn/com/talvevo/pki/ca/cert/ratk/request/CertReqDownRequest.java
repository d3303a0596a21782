/*
 * Builds a certificate request-and-download message on top of CertReqRequest, which the
 * no-argument constructor tags as CERTREQDOWN. decodeBody and encodeBody move six values under the
 * same keys: the inherited certDN, ctmlName, notBefore and validity, plus p10 and tempPubKey.
 * doubleP10, remark and email are held only on the object and never go through the coder. Most
 * setters trim their input, but they differ in how they treat null, as noted on each.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class CertReqDownRequest extends CertReqRequest {

    /**
     * P10公钥(base64)
     */
    private String p10=null;

    /**
     * 第二个P10(双证的加密证书)
     */
    private String doubleP10=null;

    /**
     * 备注信息
     */
    private String remark=null;

    /**
     * 邮箱
     */
    private String email=null;

    /**
     * 一时性公钥(base64)
     */
    private String tempPubKey=null;

    private static final String PROTOCOL_P10 = "p10";
    private static final String PROTOCOL_TEMP_PUBKEY = "tempPubKey";

    /**
     * Both argument constructors drop their argument and set no request type.
     */
    public CertReqDownRequest(byte[] xmlData){
        super();
    }

    public CertReqDownRequest(Request request){
        super();
    }

    public CertReqDownRequest(){
        super.setReqType("CERTREQDOWN");
    }

    @Override
    public void decodeBody(  ICoder coder){
        // The inherited fields are read under literal keys, while p10 and tempPubKey use the
        // constants; every key must match its counterpart in encodeBody for a round trip to work.
        this.certDN = coder.getBody("certDN");
        this.ctmlName = coder.getBody("ctmlName");
        this.notBefore = coder.getBody("notBefore");
        this.validity = coder.getBody("validity");
        this.p10 = coder.getBody(PROTOCOL_P10);
        this.tempPubKey = coder.getBody(PROTOCOL_TEMP_PUBKEY);
    }

    @Override
    public void encodeBody( ICoder coder){
        // Writes the same keys that decodeBody reads, so encoding and then decoding restores these
        // six fields and leaves doubleP10, remark and email at null on a freshly decoded object.
        coder.putBody("certDN", this.certDN);
        coder.putBody("ctmlName", this.ctmlName);
        coder.putBody("notBefore", this.notBefore);
        coder.putBody("validity", this.validity);
        coder.putBody(PROTOCOL_P10, this.p10);
        coder.putBody(PROTOCOL_TEMP_PUBKEY, this.tempPubKey);
    }

    public String getCertDN(){
        return certDN;
    }

    public void setCertDN(String certDN){
        this.certDN = certDN;
    }

    public String getCtmlName(){
        return ctmlName;
    }

    public void setCtmlName(String ctmlName){
        // Trims with no null check, so null throws NullPointerException; setNotBefore and
        // setValidity behave the same way.
        this.ctmlName = ctmlName.trim();
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        notBefore = notBefore.trim();
        this.notBefore = notBefore;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        validity = validity.trim();
        this.validity = validity;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // A null argument is ignored and the earlier value is kept; " a@b " is stored as "a@b".
        if(email!=null)
            this.email = email.trim();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        if(remark!=null)
            this.remark = remark.trim();
    }
    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        // Trimming drops stray spaces or line ends around the base64 text, so "  AbCd " becomes
        // "AbCd"; a null argument leaves the current value.
        if(p10!=null)
            this.p10 = p10.trim();
    }

    public String getTempPubKey() {
        return tempPubKey;
    }

    public void setTempPubKey(String tempPubKey) {
        if(tempPubKey!=null)
            this.tempPubKey = tempPubKey.trim();
    }

    public String getDoubleP10() {
        return doubleP10;
    }

    public void setDoubleP10(String doubleP10) {
        // Stored as given, with no trimming and no null check.
        this.doubleP10 = doubleP10;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields; the inherited certDN, ctmlName, notBefore and
        // validity are not shown.
        return "CertReqDownRequest [doubleP10=" + doubleP10 + ", email=" + email + ", p10=" + p10 + ", remark="
                + remark + ", tempPubKey=" + tempPubKey + "]";
    }
}
