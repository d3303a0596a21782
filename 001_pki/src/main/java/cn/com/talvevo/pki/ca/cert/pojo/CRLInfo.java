package cn.com.talvevo.pki.ca.cert.pojo;

/**
 * Plain carrier for one CRL. CRLEntity is held as Base64 text, not raw bytes, so callers decode it
 * before parsing.
 */
public class CRLInfo
{
    
    /** CRL的名称 */
    private String CRLName;
    
    /** CRL参数ID */
    private long cdpId = -1;
    
    /** CRL的BASE64编码 */
    private String CRLEntity;
    
    /** 是否为差分证书吊销列表 */
    private boolean deltaCrl;
    
    /** CA的CAID */
    private Integer caid;
    
    /** 证书类型 */
    private String certType;
    
    
    public String getCertType()
    {
        return certType;
    }
    
    
    public void setCertType(String certType)
    {
        this.certType = certType;
    }
    
    
	public boolean isDeltaCrl() {
		return deltaCrl;
	}
	
	
	public void setDeltaCrl(boolean deltaCrl) {
		this.deltaCrl = deltaCrl;
	}


	/** CRL证书的名称
     * @param CRLName 名称
     */
    public void setCRLName(String CRLName)
    {
        this.CRLName = CRLName;
    }
    
    
    /** 返回CRL证书的名称
     *@return String 返回类型 是  CRLName 
     */
    public String getCRLName()
    {
        return CRLName;
    }
    
    
    /** 获取CRL的BASE64编码
     *@return String 返回类型 是  CRLEntity 
     */
    public String getCRLEntity()
    {
        return CRLEntity;
    }
    
    
    /** 设置CRL的BASE64编码
     * @param CRLEntity BASE64编码
     */
    public void setCRLEntity(String CRLEntity)
    {
        this.CRLEntity = CRLEntity;
    }
    
    
    /** 获取CRL参数ID
     *@return long 返回类型 是  cdpId 
     */
    public long getCdpId()
    {
        return cdpId;
    }
    
    
    /** 设置CRL参数ID
     * @param cdpId CRL参数ID
     */
    public void setCdpId(long cdpId)
    {
        this.cdpId = cdpId;
    }
    
    
    /** 获取CAID
     *@return Integer 返回类型 是  caid 
     */
    public Integer getCaid()
    {
        return caid;
    }
    
    
    /** 设置CAID
     * @param caid CAID
     */
    public void setCaid(Integer caid)
    {
        this.caid = caid;
    }
    
    
    /**
     * The Base64 CRLEntity is left out, which keeps a potentially large encoded list out of log
     * lines.
     */
    public String toString()
    {
        return new StringBuilder().append("CRLInfo [CRLName=").append(CRLName).append(", caid=").append(caid)
            .append(", cdpId=").append(cdpId).append(", certType=").append(certType).append(", deltaCrl=")
            .append(deltaCrl).append("]").toString();
    }	
    
}
