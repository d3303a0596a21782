/*
 * Two-part serializable identifier, caId plus certSn, that Archivedkey and Currentkey hold as
 * their id; both parts start null.
 */
package cn.com.talvevo.pki.km.key.dao.model;

import java.io.Serializable;

public class KeyId implements Serializable {
	private static final long serialVersionUID = 6941321030179583245L;
	private String caId;
	private String certSn;
	public KeyId() {
		super();
	}
	public String getCaId() {
		return caId;
	}
	public void setCaId(String caId) {
		this.caId = caId;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

    
    
}
