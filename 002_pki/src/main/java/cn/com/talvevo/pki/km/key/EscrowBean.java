package cn.com.talvevo.pki.km.key;

import java.io.Serializable;

/**
 * 已通过验证的托管员：标识、证书主题和证书序列号。
 */
public class EscrowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String dn;

	/**
	 * Certificate serial number; dn is that certificate's subject.
	 */
	private String sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	@Override
	public String toString() {
		return "EscrowBean [id=" + id + ", dn=" + dn + ", sn=" + sn + "]";
	}
}
