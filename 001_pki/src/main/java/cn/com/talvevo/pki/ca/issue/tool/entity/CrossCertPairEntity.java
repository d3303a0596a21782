package cn.com.talvevo.pki.ca.issue.tool.entity;

import java.util.List;

/**
 * 待发布的交叉证书对, 写到已发布CA证书(按CA证书序列号识别)的条目上.
 */
public class CrossCertPairEntity extends BaseEntity {

	private String caSubject;

	private String caSerialNumber;

	/**
	 * Each element becomes one value of the cross-certificate pair attribute, in list order.
	 */
	private List crossCertPairs;

	public CrossCertPairEntity(String storeType) {
		super(storeType, "crossCertPair");
	}

	/**
	 * The distribution path is the CA subject, so the pairs are written to the entry at that DN.
	 * ADLDAPStore requires that entry to exist already.
	 */
	@Override
	public String getDistributionPath() {
		return caSubject;
	}

	public String getCaSubject() {
		return caSubject;
	}

	public void setCaSubject(String caSubject) {
		this.caSubject = caSubject;
	}

	public String getCaSerialNumber() {
		return caSerialNumber;
	}

	public void setCaSerialNumber(String caSerialNumber) {
		this.caSerialNumber = caSerialNumber;
	}

	public List getCrossCertPairs() {
		return crossCertPairs;
	}

	public void setCrossCertPairs(List crossCertPairs) {
		this.crossCertPairs = crossCertPairs;
	}
}
