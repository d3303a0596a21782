/*
 * A Hibernate-mapped entity for one root-certificate row: its caid key, CA type, status, subject,
 * key id, device type, key algorithm, expiry and signing server, plus the location and password of
 * its keystore. RootCertDAO queries and writes it. Its getCaType and getCertStatus values drive
 * the case-insensitive "current CA" lookup. Its toString is what that DAO writes into every log
 * line.
 */
package cn.com.talvevo.pki.ca.mutiroot.dao.model;

import java.io.Serializable;

/**
 * RootCert entity.
 */

public class RootCert implements Serializable {

    private static final long serialVersionUID = 2745866203720153811L;
    
    // 证书id
    private Integer caid;
    
    // 设备类型
    private String deviceType;
    
    // 证书主题
    private String subject;
    
    //密钥id
    private String keyId;
    
    // 证书类别
    private String caType;

    
    // 证书状态
    private String certStatus;
    
    // 当前证书对应的证书链所在的keystore文件路径
    private String keystorePath;
    
    // keystore文件对应的密码
    private String keystorePassword;
    
    // 证书过期时间
    private Long notafter;
    
    // 签名服务器的地址
    private String signServer;
    
    // 密钥算法
	private String keyAlg;
    
    
    public String getDeviceType() {
        return deviceType;
    }

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getKeystorePath() {
		return keystorePath;
	}

	public void setKeystorePath(String keystorePath) {
		this.keystorePath = keystorePath;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public Long getNotafter() {
		return notafter;
	}

	public void setNotafter(Long notafter) {
		this.notafter = notafter;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public void setCaid(Integer caid) {
		this.caid = caid;
	}
    
    public Integer getCaid() {
		return caid;
	}

	public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    /**
     * getExtOrRootCurrentCaId compares this value with its certType argument ignoring case, so the
     * value must not be null for any stored row.
     */
    public String getCaType() {
        return caType;
    }

    public void setCaType(String caType) {
        this.caType = caType;
    }

    /**
     * A status of "USING", in any case, marks a row as current for getExtOrRootCurrentCaId.
     */
    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    /**
     * Hibernate instantiates the entity through this no-argument constructor. An instance with all
     * fields null serves as the match-everything example in findByExample.
     */
    public RootCert() {
        super();
    }

    // 密码不输出明文，避免写入日志
    public String toString() {
        // A null password prints as null and any other value as six asterisks, so the log shows
        // only whether a password is set.
        return "RootCert [caType=" + caType + ", caid=" + caid + ", certStatus=" + certStatus
                + ", deviceType=" + deviceType + ", keyAlg=" + keyAlg + ", keyId=" + keyId
                + ", keystorePassword=" + (keystorePassword == null ? null : "******") + ", keystorePath=" + keystorePath
                + ", notafter=" + notafter + ", signServer=" + signServer + ", subject=" + subject
                + "]";
    }

}
