package cn.com.talvevo.pki.km.key.vo;

/** 
 * 已归档密钥Bean 
 */ 

public class ArchivedKeyBean { 
    /**
     * Plain holder with no validation; every field starts null and setters accept null, so readers
     * must null-check the boxed numbers before unboxing.
     */
    private String        caId; 
    private String        applicant; 
    private String        keyId; 
    private String        certSn; 
    private String        subject; 
    private String        keyAlg; 
    /**
     * Boxed so a missing size stays null instead of defaulting to zero.
     */
    private Integer       keySize; 
    /**
     * The three timestamps are boxed Long values; their unit and epoch are set by whoever fills
     * the bean, not here.
     */
    private Long          useTime; 
    private Long          genTime; 
    /**
     * Archive time is the field that sets this bean apart from the current-key bean, which has no
     * such field.
     */
    private Long          archTime; 
    /**
     * Status is a free string; no set of allowed values is enforced here.
     */
    private String        status; 
    private String        remark; 
     
    /** 
     * @return the applicant 
     */ 
    public String getApplicant() { 
        return applicant; 
    } 
    /** 
     * @param applicant the applicant to set 
     */ 
    public void setApplicant(String applicant) { 
        this.applicant = applicant; 
    } 
    /** 
     * @return the caId 
     */ 
    public String getCaId() { 
        return caId; 
    } 
    /** 
     * @param caId the caId to set 
     */ 
    public void setCaId(String caId) { 
        this.caId = caId; 
    } 
    /** 
     * @return the certSn 
     */ 
    public String getCertSn() { 
        return certSn; 
    } 
    /** 
     * @param certSn the certSn to set 
     */ 
    public void setCertSn(String certSn) { 
        this.certSn = certSn; 
    } 
    /** 
     * @return the genTime 
     */ 
    public Long getGenTime() { 
        return genTime; 
    } 
    /** 
     * @param genTime the genTime to set 
     */ 
    public void setGenTime(Long genTime) { 
        this.genTime = genTime; 
    } 
    /** 
     * @return the keyAlg 
     */ 
    public String getKeyAlg() { 
        return keyAlg; 
    } 
    /** 
     * @param keyAlg the keyAlg to set 
     */ 
    public void setKeyAlg(String keyAlg) { 
        this.keyAlg = keyAlg; 
    } 
    /** 
     * @return the keyId 
     */ 
    public String getKeyId() { 
        return keyId; 
    } 
    /** 
     * @param keyId the keyId to set 
     */ 
    public void setKeyId(String keyId) { 
        this.keyId = keyId; 
    } 
    /** 
     * @return the keySize 
     */ 
    public Integer getKeySize() { 
        return keySize; 
    } 
    /** 
     * @param keySize the keySize to set 
     */ 
    public void setKeySize(Integer keySize) { 
        this.keySize = keySize; 
    } 
    /** 
     * @return the remark 
     */ 
    public String getRemark() { 
        return remark; 
    } 
    /** 
     * @param remark the remark to set 
     */ 
    public void setRemark(String remark) { 
        this.remark = remark; 
    } 
    /** 
     * @return the status 
     */ 
    public String getStatus() { 
        return status; 
    } 
    /** 
     * @param status the status to set 
     */ 
    public void setStatus(String status) { 
        this.status = status; 
    } 
    /** 
     * @return the subject 
     */ 
    public String getSubject() { 
        return subject; 
    } 
    /** 
     * @param subject the subject to set 
     */ 
    public void setSubject(String subject) { 
        this.subject = subject; 
    } 
    /** 
     * @return the useTime 
     */ 
    public Long getUseTime() { 
        return useTime; 
    } 
    /** 
     * @param useTime the useTime to set 
     */ 
    public void setUseTime(Long useTime) { 
        this.useTime = useTime; 
    } 
    /** 
     * @return the archTime 
     */ 
    public Long getArchTime() { 
        return archTime; 
    } 
    /** 
     * @param archTime the archTime to set 
     */ 
    public void setArchTime(Long archTime) { 
        this.archTime = archTime; 
    } 
}
