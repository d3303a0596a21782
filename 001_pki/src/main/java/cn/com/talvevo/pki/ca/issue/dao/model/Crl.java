/*
 * Serializable holder of one stored CRL: its encoded bytes, identified by a CrlId of CA type and
 * CRL name, together with nextTime, the sign server and the CA id.
 */
package cn.com.talvevo.pki.ca.issue.dao.model;

import java.io.Serializable;

public class Crl implements Serializable {
    private static final long serialVersionUID = 2040931982761715801L;
    private CrlId id;       
    private byte[] crlEntity;    
    private Long nextTime;
    private String signServer;
    private Integer caid;
    
    public byte[] getCrlEntity() {
        return crlEntity;
    }

    public void setCrlEntity(byte[] crlEntity) {
        this.crlEntity = crlEntity;
    }

    public Long getNextTime() {
        return nextTime;
    }

    public void setNextTime(Long nextTime) {
        this.nextTime = nextTime;
    }
    
    
    public String getSignServer() {
        return signServer;
    }

    public void setSignServer(String signServer) {
        this.signServer = signServer;
    }

    public Integer getCaid() {
        return caid;
    }

    public void setCaid(Integer caid) {
        this.caid = caid;
    }
    
    public CrlId getId() {
        return id;
    }

    public void setId(CrlId id) {
        this.id = id;
    }

	/**
	 * The output lists every field except the CRL bytes, so logging an instance never prints the
	 * encoded list.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Crl [caid=").append(caid).append(", id=").append(id)
				.append(", nextTime=").append(nextTime).append(", signServer=")
				.append(signServer).append("]");
		return buffer.toString();
	}
}
