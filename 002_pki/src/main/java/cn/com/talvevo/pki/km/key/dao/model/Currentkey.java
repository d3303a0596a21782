/*
 * Mutable serializable bean for a key record keyed by a composite KeyId, carrying the same key,
 * subject, status and signServer fields as Archivedkey but no archTime, plus an
 * isCurrentKeyRecover string. Fields are read and written only through plain getters and setters,
 * with no validation or copying.
 */
package cn.com.talvevo.pki.km.key.dao.model;

import java.io.Serializable;

public class Currentkey implements Serializable {
    /**
     * Held by reference, so changing the KeyId object after setId also changes this record's id.
     */
    private KeyId id;
    private String applicant;
    private String keyId;
    private String subject;
    private String keyAlg;
    private Integer keySize;
    /**
     * Public and private key text is stored as String; its encoding is up to whoever sets it.
     */
    private String pubKey;
    private String priKey;
    /**
     * useTime and genTime are boxed Long and stay null until set, so unboxing them without a check
     * throws NullPointerException.
     */
    private Long useTime;
    private Long genTime;
    private String status;
    private String remark;
    private String signServer;
    /**
     * Set to null explicitly, the same value a field gets by default; it is a String, not a
     * boolean, so callers read it by comparing its text.
     */
    private String isCurrentKeyRecover = null;

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getPriKey() {
        return priKey;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignServer() {
        return signServer;
    }

    public void setSignServer(String signServer) {
        this.signServer = signServer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIsCurrentKeyRecover() {
        return isCurrentKeyRecover;
    }

    public void setIsCurrentKeyRecover(String isCurrentKeyRecover) {
        this.isCurrentKeyRecover = isCurrentKeyRecover;
    }

    public Integer getKeySize() {
        return keySize;
    }

    public void setKeySize(Integer keySize) {
        this.keySize = keySize;
    }

    public Long getUseTime() {
        return useTime;
    }

    public void setUseTime(Long useTime) {
        this.useTime = useTime;
    }

    public Long getGenTime() {
        return genTime;
    }

    public void setGenTime(Long genTime) {
        this.genTime = genTime;
    }

    public KeyId getId() {
        return id;
    }

    public void setId(KeyId id) {
        this.id = id;
    }


}
