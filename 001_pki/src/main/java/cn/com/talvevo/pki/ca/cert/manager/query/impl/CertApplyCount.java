/*
 * Counts Cert records for a subject and a ctmlName whose status is "Use". getParams returns three
 * values in the order of the three ? placeholders: the upper-cased subject, then ctmlName, then
 * the fixed status. subject can only be set through the two-argument constructor.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertApplyCount implements IParamedQuery {
	private static final Logger log = LoggerFactory
			.getLogger(CertApplyCount.class);
	private String subject;
	private String ctmlName;

	public CertApplyCount() {
	}

	public CertApplyCount(String subject, String ctmlName) {
		this.subject = subject;
		this.ctmlName = ctmlName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery#getParams()
	 */
	public Object[] getParams() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
	        // Upper-casing matches the subjectUpper column. A null subject makes toUpperCase throw
	        // NullPointerException, so subject must be set through the two-argument constructor
	        // before this is called.
	        String[] params = { subject.toUpperCase(), ctmlName, "Use"};
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Object[]=").append(params).toString());
		return params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.manager.query.IQuery#getQueryString()
	 */
	public String getQueryString() {
		return "select count(c.certSN) from Cert c where 1=2 and c.subjectUpper=? and c.ctmlName=? and c.status =? and 1=2  ";
	}

	/**
	 * @return the ctmlName
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * @param ctmlName
	 *            the ctmlName to set
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
}
