/*
 * Models the X.509 Delta CRL Indicator extension on top of AbstractStandardExtension. Every
 * constructor sets the OID from X509Extensions.DeltaCRLIndicator and marks the extension
 * non-critical, and the value constructors also store a CRL number as a BigInteger. The number can
 * be replaced later through the SetCRLNumber overloads, and encode needs it to be present.
 */
package cn.com.talvevo.pki.ca.cert.pojo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import java.math.BigInteger;

/**
 * 差分CRL指示符扩展
 */
public class DeltaCRLIndicator extends AbstractStandardExtension
{
    
    /** crl编号 */
    private BigInteger crlnumber = null;
    
    
    /** 构造new一个DeltaCRLIndicator实例对象
     */
    public DeltaCRLIndicator()
    {
        OID = X509Extensions.DeltaCRLIndicator.getId();
        // Non-critical is the starting state in every constructor; only setCritical changes it.
        critical = false;
    }
    
    
    /** 带crl编号构造new一个DeltaCRLIndicator实例对象
     * @param value crl编号
     */
    public DeltaCRLIndicator(BigInteger value)
    {
        OID = X509Extensions.DeltaCRLIndicator.getId();
        critical = false;
        crlnumber = value;
    }
    
    
    /** 带字符串crl编号构造new一个DeltaCRLIndicator实例对象
     * @param value 字符串crl编号
     */
    public DeltaCRLIndicator(String value)
    {
        OID = X509Extensions.DeltaCRLIndicator.getId();
        critical = false;
        // new BigInteger accepts only a decimal string: "12" gives 12, "12a" throws
        // NumberFormatException, and null throws NullPointerException.
        crlnumber = new BigInteger(value);
    }
    
    
    /** 带int类型编号构造new一个DeltaCRLIndicator实例对象
     * @param value int类型crl编号
     */
    public DeltaCRLIndicator(int value)
    {
        OID = X509Extensions.DeltaCRLIndicator.getId();
        critical = false;
        // The int goes through its decimal text, so 5 becomes "5" and then 5, and negative ints
        // are kept as they are.
        crlnumber = new BigInteger(String.valueOf(value));
    }
    
    
    /** 设置crl编号
     * @param value 数字型crl编号
     */
    public void SetCRLNumber(BigInteger value)
    {
        crlnumber = value;
    }
    
    
    /** 设置字符串型crl编号
     * @param value 字符串型crl编号
     */
    public void SetCRLNumber(String value)
    {
        // Follows the same parsing rules as the String constructor, so bad text throws before the
        // stored number changes.
        crlnumber = new BigInteger(value);
    }
    
    
    /** 设置int类型crl编号
     * @param value int类型crl编号
     */
    public void SetCRLNumber(int value)
    {
        crlnumber = new BigInteger(String.valueOf(value));
    }
    
    
    public byte[] encode()
        throws PKIException
    {
        // Fails with code "8182" when the no-argument constructor was used and no SetCRLNumber
        // call followed.
        if (crlnumber == null)
        {
            throw new PKIException("8182", "CRLNUMBER数据为空");
        }
        // Builds the CRLNumber INTEGER, wraps its DER object in a DEROctetString, and returns that
        // string's octets as the extension value.
        return new DEROctetString(new CRLNumber(crlnumber).getDERObject()).getOctets();
    }
    
    
    public boolean getCritical()
    {
        return critical;
    }
    
    
    public String getOID()
    {
        return OID;
    }
    
    
    /**
     * Lets a caller override the non-critical default that the constructors set.
     */
    public void setCritical(boolean value)
    {
        critical = value;
    }
    
    
    public String toString()
    {
        return new StringBuilder().append("DeltaCRLIndicator [crlnumber=").append(crlnumber).append("]").toString();
    }
    
}
