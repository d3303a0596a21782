/*
 * Models the Freshest CRL extension by reusing the content of a CRL distribution point extension.
 * encode hands the work to the wrapped CRLDistPointExt, while getOID always returns BouncyCastle's
 * X509Extensions.FreshestCRL id.
 */
package cn.com.talvevo.pki.ca.cert.pojo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;

import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * 新发布差分证书吊销列表扩展类
 */
public class FreshestCRL extends AbstractStandardExtension
{
    
    private CRLDistPointExt crlExtPointsExt;
    
    
    public FreshestCRL(CRLDistPointExt crlExtPointsExt)
    {
        this.crlExtPointsExt = crlExtPointsExt;
    }
    
    
    public byte[] encode()
        throws PKIException
    {
        // If the constructor received null, the NullPointerException surfaces here and not at
        // construction.
        return crlExtPointsExt.encode();
    }
    
    
    public boolean getCritical()
    {
        return critical;
    }
    
    
    public String getOID()
    {
        return X509Extensions.FreshestCRL.getId();
    }
    
    
    public void setCritical(boolean value)
    {
        critical = value;
    }
    
    
    public String toString()
    {
        return new StringBuilder().append("FreshestCRL [crlExtPointsExt=").append(crlExtPointsExt).append("]")
            .toString();
    }
    
}
