package cn.com.talvevo.pki.km.key.vo;

/** 
 * 当前密钥Bean 
 */ 

public class CurrentKeyBean { 
    /**
     * Same fields as the archived-key bean minus the archive time, plus the private key string.
     */
    private String        caId; 
    private String        applicant; 
    private String        keyId; 
    private String        certSn; 
    private String        subject; 
    private String        keyAlg; 
    /**
     * Boxed so an unknown size stays null; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer       keySize; 
    private Long          useTime; 
    /**
     * No ordering between generation and use time is enforced here.
     */
    private Long          genTime; 
    private String        status; 
    private String        remark; 
    /**
     * Holds private key material as a plain String with no masking in the accessors, so any code
     * that logs or serialises the whole bean also emits this value.
     */
    private String        priKey; 
     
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
     * @return the priKey 
     */ 
    public String getPriKey() { 
        return priKey; 
    } 
    /** 
     * @param priKey the priKey to set 
     */ 
    public void setPriKey(String priKey) { 
        this.priKey = priKey; 
    } 
}
