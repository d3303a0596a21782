/*
 * Holds one certificate-retrieval result for a session (transaction) ID: the signing and
 * encryption certificate data, an error text and a status flag. It is a plain bean with getters
 * and setters. CertInfoCache stores it under the transaction ID, and PollGetCertAction copies its
 * fields into a JSON reply. The flag is a string: "0" means error, "1" means the certificate was
 * obtained, and "2" means it is still pending.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

public class CacheCertInfoBean {
    /**
     * Session ID
     */
    private String transactionId;

    /**
     * 签名证书数据
     */
    private String certEntity;

    /**
     * 加密证书数据
     */
    private String encCertEntity;

    /**
     * 错误信息
     */
    private String error;

    /**
     * 依赖于0 1 2三种状态，0为取证错误或者出现异常，1为负责正常状态已经取到证书，2为正常状态还未取到证书
     */
    private String certFlag;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCertEntity() {
        return certEntity;
    }

    public void setCertEntity(String certEntity) {
        this.certEntity = certEntity;
    }

    public String getEncCertEntity() {
        return encCertEntity;
    }

    public void setEncCertEntity(String encCertEntity) {
        this.encCertEntity = encCertEntity;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCertFlag() {
        return certFlag;
    }

    public void setCertFlag(String certFlag) {
        this.certFlag = certFlag;
    }
}
