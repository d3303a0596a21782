/*
 * Mutable holder for an X509Cert, a JKey and a text label. The setters store whatever reference
 * they get without checks, so any field may be null.
 */
package cn.com.talvevo.pki.ca.config.tool;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class KeyEntry {

    private X509Cert cert;
    private JKey key;
    private String ailas;

    public X509Cert getCert() {
        return cert;
    }
    public void setCert( X509Cert cert ) {
        this.cert = cert;
    }
    public JKey getKey() {
        return key;
    }
    public void setKey( JKey key ) {
        this.key = key;
    }
    public String getAilas() {
        return ailas;
    }
    public void setAilas( String ailas ) {
        this.ailas = ailas;
    }


}
