/*
 * Composite key pairing a certificate serial number with a standard extension child name, used as
 * the id by CertStandardExt and CertStdExtArch. Equality and hashing both read the two fields, so
 * keys built from the same strings are interchangeable. Changing either field while a key sits in
 * a hash set or map makes later lookups miss it.
 */
package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

public class CertStandardExtId implements Serializable {
	private static final long serialVersionUID = -8932749250331235846L;
	/**
	 * 证书ID
	 */
	private String certSN;
	/**
	 * 标准扩展项名称ID
	 */
	private String childName;
	
	public CertStandardExtId() {
		super();
	}
	
	public CertStandardExtId(String certSN, String childName) {
		super();
		this.certSN = certSN;
		this.childName = childName;
	}

	@Override
	public boolean equals(Object that) {
		 if (this == that) {
			 return true;
		 }
		 // An exact class match is required rather than instanceof, so a subclass instance never
		 // equals this one.
		 if((that == null) || (this.getClass() != that.getClass())) {
			 return false;
		 }
		 CertStandardExtId other = (CertStandardExtId) that;
		 // Each field matches when both sides are null or both hold equal strings; a null on one
		 // side against a value on the other fails.
		 return (this.getCertSN()==other.getCertSN() ||
	                (this.getCertSN()!=null && other.getCertSN()!=null &&
	                  this.getCertSN().equals(other.getCertSN())) )
	              && (this.getChildName()==other.getChildName() ||
	                (this.getChildName()!=null && other.getChildName()!=null &&
	                  this.getChildName().equals(other.getChildName())) );
	}

	@Override
	public int hashCode() {
	     // This agrees with equals because equal fields give equal hashes; with both fields null
	     // the result is 17*37 = 629, then 629*37 = 23273.
	     int result = 17;
	        result = 37 * result + (getCertSN() == null ? 0 : getCertSN().hashCode());
	        result = 37 * result + (getChildName() == null ? 0 : getChildName().hashCode());
	        return result;
	}

	/**
	 * @return the childName
	 */
	public String getChildName() {
		return childName;
	}

	/**
	 * @param childName the childName to set
	 */
	public void setChildName(String childName) {
		this.childName = childName;
	}

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	@Override
	public String toString() {
		return "CertStandardExtId [certSN=" + certSN + ", childName=" + childName + ", getClass()="
				+ getClass() + ", toString()=" + super.toString() + "]";
	}

}
