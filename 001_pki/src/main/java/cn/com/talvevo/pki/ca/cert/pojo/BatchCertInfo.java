/*
 * Holds the result of one entry in a batch certificate operation. The request serial, user info id
 * and certificate type identify the entry, and a CertInfo field and an Error field carry its
 * outcome; the getters and setters do no checking.
 */
package cn.com.talvevo.pki.ca.cert.pojo;

import cn.com.talvevo.pki.core.entity.CertInfo;

public class BatchCertInfo
{
    private String reqsn;
    private String userinfoid;
    private String certType;
    private CertInfo certInfo;
    /**
     * Fully qualified so that it does not clash with java.lang.Error, which every Java file
     * imports implicitly.
     */
    private cn.com.talvevo.pki.core.Error error;

    public String getReqsn()
    {
        return reqsn;
    }

    public void setReqsn(String reqsn)
    {
        this.reqsn = reqsn;
    }

    public CertInfo getCertInfo()
    {
        return certInfo;
    }

    public void setCertInfo(CertInfo certInfo)
    {
        this.certInfo = certInfo;
    }

    public cn.com.talvevo.pki.core.Error getError()
    {
        return error;
    }

    public void setError(cn.com.talvevo.pki.core.Error error)
    {
        this.error = error;
    }

    public String getCertType()
    {
        return certType;
    }

    public void setCertType(String certType)
    {
        this.certType = certType;
    }

    public String getUserinfoid()
    {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid)
    {
        this.userinfoid = userinfoid;
    }

    @Override
    public String toString()
    {
        // Fields are printed in alphabetical order, and any unset field appears as the text "null"
        // because StringBuilder.append accepts null.
        return new StringBuilder("BatchCertInfo [certInfo=").append(certInfo).append(", certType=").append(certType)
                .append(", error=").append(error).append(", reqsn=").append(reqsn).append(", userinfoid=")
                .append(userinfoid).append("]").toString();
    }
}
