/*
 * Fetches Cert entities whose certSN field equals the stored serial. getQueryString holds a single
 * ? placeholder, and getParams returns the stored value as the one entry to bind to it, in the
 * same position.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertExistQuery implements IParamedQuery {
    private static final Logger log = LoggerFactory
            .getLogger(CertExistQuery.class);
    /**
     * Set by the constructor or the setter; stays null after the no-arg constructor until
     * setCertSN is called, and a null is passed through unchanged to getParams.
     */
    private String certSN;
    
    public CertExistQuery() {
    }
    
    public CertExistQuery(String certSN) {
        this.certSN = certSN;
    }
    
    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery#getParams()
     */
    public Object[] getParams() {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        Object[] params = { certSN };
    	long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object[]=").append(params).toString());
        return params;
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IQuery#getQueryString()
     */
    public String getQueryString() {
        return "from Cert c where c.certSN=?";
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
}
