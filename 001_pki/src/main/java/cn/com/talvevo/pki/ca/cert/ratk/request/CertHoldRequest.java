/*
 * Holds the fields of a certificate hold request, which the no-argument constructor tags as
 * CERTHOLD. It overrides neither decodeBody nor encodeBody. The hold and revoke descriptions are
 * kept in step, because each of their setters writes both fields.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;

public class CertHoldRequest extends Request {

    private String certDN=null;
    protected String certSN=null;
    private String ctmlName=null;
    protected String holdDESC=null;
    private String revokeDESC=null;

    private static final String XMLTAG_CERTSN = "CERTSN";
    private static final String XMLTAG_HOLD_DESC = "HOLDDESC";

    /**
     * Ignores the XML bytes and sets no request type; only the no-argument constructor sets
     * CERTHOLD.
     */
    public CertHoldRequest(byte[] xmlData){
        super();
    }

    public CertHoldRequest(Request request){
        super();
    }

    public CertHoldRequest(){
        super.setReqType("CERTHOLD");
    }

    public String getCertDN() {
        return certDN;
    }

    public String getCertSN() {
        return certSN;
    }

    public String getCtmlName() {
        return ctmlName;
    }

    public String getRevokeDESC() {
        return revokeDESC;
    }

    public void setRevokeDESC(String revokeDESC) {
        // Both fields get the trimmed text, so " lost " becomes "lost"; a null argument throws
        // NullPointerException.
        this.holdDESC = revokeDESC.trim();
        this.revokeDESC = revokeDESC.trim();
    }

    public void setCertSN(String certSN) {
        // A null argument is ignored and leaves the current serial number in place; any other
        // value is stored trimmed.
        if(certSN!=null)
            this.certSN = certSN.trim();
    }

    public void setCertDN(String certDN){
        this.certDN = certDN;
    }

    public void setCtmlName(String ctmlName) {
        if(ctmlName!=null)
            this.ctmlName = ctmlName.trim();
    }

    public String getHoldDESC() {
        return holdDESC;
    }

    public void setHoldDESC(String holdDESC) {
        // Unlike setRevokeDESC, this stores the text untrimmed, and a null argument is accepted
        // and clears both descriptions.
        this.holdDESC = holdDESC;
        this.revokeDESC = holdDESC;
    }

    @Override
    public String toString() {
        return "CertHoldRequest [certDN=" + certDN + ", certSN=" + certSN + ", ctmlName=" + ctmlName + ", holdDESC="
                + holdDESC + ", revokeDESC=" + revokeDESC + "]";
    }
}
