/*
 * Two-part identifier of a stored CRL, made of a CA type and a CRL name, held by Crl as its id.
 * The no-argument constructor leaves both fields null until the setters fill them, and toString
 * prints both.
 */
package cn.com.talvevo.pki.ca.issue.dao.model;

import java.io.Serializable;

public class CrlId implements Serializable {
    private String caType;
    private String crlName;
    
    public CrlId() {}
    
    public CrlId(String caType,String crlName) { 
        this.caType = caType;
        this.crlName = crlName;
    }
    
    public String getCaType() {
        return caType;
    }
    
    public void setCaType(String caType) {
        this.caType = caType;
    }
    
    public String getCrlName() {
        return crlName;
    }
    
    public void setCrlName(String crlName) {
        this.crlName = crlName;
    }

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CrlId [caType=").append(caType).append(", crlName=")
				.append(crlName).append("]");
		return buffer.toString();
	}
}
