package cn.com.talvevo.pki.ca.issue.tool.entity;

import java.util.Vector;

/**
 * 待发布的CA证书条目及其交叉证书对, 分发路径为CA主题DN.
 */
public class CAEntity extends BaseEntity {

	private String CACertSN;

	private String CASubject;

	private byte[] CACert;

	private byte[] CRL;

	/**
	 * Raw Vector; the element type is not fixed here.
	 */
	private Vector crossCertPairs;

	public CAEntity(String storeType) {
		super(storeType, "CACert");
	}

	@Override
	public String getDistributionPath() {
		// The subject is used as is, with no baseDN appended, unlike CRLEntity.
		return CASubject;
	}

	/** 条目的CN: CA主题的第一个RDN值 */
	public String getCN() {
		// Whatever the first attribute type is; "CN=Root CA,O=T,C=CN" gives "Root CA".
		return getFirstRDNValue(CASubject);
	}

	/** 条目的SN: 与CN相同 */
	public String getSN() {
		return getFirstRDNValue(CASubject);
	}

	public String getCACertSN() {
		return CACertSN;
	}

	public void setCACertSN(String cACertSN) {
		this.CACertSN = cACertSN;
	}

	public String getCASubject() {
		return CASubject;
	}

	public void setCASubject(String cASubject) {
		this.CASubject = cASubject;
	}

	public byte[] getCACert() {
		return CACert;
	}

	public void setCACert(byte[] cACert) {
		this.CACert = cACert;
	}

	/** CA的全量CRL, 填入授权机构与证书颁发机构撤销列表属性 */
	public byte[] getCRL() {
		return CRL;
	}

	public void setCRL(byte[] cRL) {
		this.CRL = cRL;
	}

	public Vector getCrossCertPairs() {
		return crossCertPairs;
	}

	public void setCrossCertPairs(Vector crossCertPairs) {
		this.crossCertPairs = crossCertPairs;
	}

	@Override
	public String toString() {
		return "CAEntity [CACertSN=" + CACertSN + ", CASubject=" + CASubject + ", storeType=" + getStoreType() + "]";
	}
}
