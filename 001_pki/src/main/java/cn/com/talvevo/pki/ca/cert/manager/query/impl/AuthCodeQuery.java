/*
 * Looks up Cert entities by authorization code. getQueryString returns an HQL-style statement with
 * one ? placeholder, and getParams supplies the stored authCode as the single value to bind to it.
 * The code is set by the constructor or the setter before the query runs. The no-arg constructor
 * leaves it null, and that null is then passed on as the parameter.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthCodeQuery implements IParamedQuery {
    private static final Logger log = LoggerFactory
            .getLogger(AuthCodeQuery.class);
    private String authCode;
    
    public AuthCodeQuery() {
    }
    
    public AuthCodeQuery(String authCode) {
        this.authCode = authCode;
    }
    
    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery#getParams()
     */
    public Object[] getParams() {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Array order must match the placeholder order in getQueryString.
        String[] params = { authCode };
    	long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object[]=").append(params).toString());
        return params;
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IQuery#getQueryString()
     */
    public String getQueryString() {
        return "from Cert c where c.authCode=?";
    }

    /**
     * @return the authCode
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * @param authCode the authCode to set
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
