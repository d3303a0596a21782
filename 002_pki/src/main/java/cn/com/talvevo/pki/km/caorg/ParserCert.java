/*
 * Parses a certificate from raw bytes once, in the constructor. It exposes the subject serial as a
 * base-16 string, the subject DN, the issuer DN and the original bytes. caCertSN is always the
 * empty string and caCertEntity is always null. CaOrgBeanConvertor reads the serial, the two DNs
 * and the bytes.
 */
package cn.com.talvevo.pki.km.caorg;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserCert {
    private static final Logger log = LoggerFactory.getLogger(ParserCert.class);
    // 新证书SN
    private String commSN;
    // 新证书DN
    private String commDN;
    // 颁发者证书SN
    private String caCertSN;
    // 颁发者证书DN
    private String caCertDN;
    // 新证书实体
    private byte[] certEntity = null;
    // 颁发者证书实体
    private byte[] caCertEntity = null;
    
    
    /**
     * A parse failure is logged and rethrown as IDAException with VALIDATE_COMMCERTENTITY_ERR,
     * keeping the PKIException as its cause, so no partly built object is returned.
     */
    public ParserCert(byte[] commCertEntity) throws IDAException {
        X509Cert cert = null;
        try {
            cert = new X509Cert(commCertEntity); 
        } catch (PKIException e) {
            log.error("",e);
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_COMMCERTENTITY_ERR,e);
        }
        this.commSN = cert.getSerialNumber().toString(16);
        this.commDN = cert.getSubject();
        this.caCertSN = "";
        this.caCertDN = cert.getIssuer();
        // The caller's array is stored as is, so getCertEntity returns that same array.
        this.certEntity = commCertEntity;
        this.caCertEntity = null;
    }


    /**
     * @return Returns the commSN.
     */
    public String getCommSN() {
        return commSN;
    }
    /**
     * @return Returns the commDN.
     */
    public String getCommDN() {
        return commDN;
    }
    /**
     * @return Returns the caCertSN.
     */
    public String getCaCertSN() {
        return caCertSN;
    }
    /**
     * @return Returns the caCertDN.
     */
    public String getCaCertDN() {
        return caCertDN;
    }
    /**
     * @return Returns the certEntity.
     */
    public byte[] getCertEntity() {
        return certEntity;
    }
    /**
     * @return Returns the caCertEntity.
     */
    public byte[] getCaCertEntity() {
        return caCertEntity;
    }
}
