/*
 * Holds an operator's identity as two strings and a certificate byte array, set and read through
 * plain accessors with no checks.
 */
package cn.com.talvevo.pki.toolkit;

public class Operator {
    
    private String operatorSN = null;

    private String operatorDN = null;

    /**
     * The array reference is stored and returned as is, so the caller and this object share the
     * same bytes.
     */
    private byte[] operatorCert = null;

    public void setOperatorDN(String operatorDN) {
        this.operatorDN = operatorDN;
    }

    public String getOperatorDN() {
        return operatorDN;
    }

    public String getOperatorSN() {
        return operatorSN;
    }

    public void setOperatorSN(String operatorSN) {
        this.operatorSN = operatorSN;
    }

    public void setOperatorCert(byte[] operatorCert) {
        this.operatorCert = operatorCert;
    }

    public byte[] getOperatorCert() {
        return operatorCert;
    }
}
