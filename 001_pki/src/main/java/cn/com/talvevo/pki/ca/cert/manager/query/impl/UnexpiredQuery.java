/*
 * Fetches Cert entities whose notafter value is later than a given time. getQueryString has one ?
 * placeholder, and getParams returns the stored time as its only value. The constructor and
 * setTime both map null to 0.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 未过期证书查询
 * </pre>
 */
public class UnexpiredQuery implements IParamedQuery {
    private static final Logger log = LoggerFactory
            .getLogger(UnexpiredQuery.class);
    
    /**
     * Stays null after the no-arg constructor until setTime runs, and getParams then returns an
     * array holding null.
     */
    private Long time;

    public UnexpiredQuery() {
    }

    public UnexpiredQuery(Long time) {
        this.time = time != null ? time : 0L;
    }
    
    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery#getParams()
     */
    public Object[] getParams() {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        Long[] params = { time };
    	long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object[]=").append(params).toString());
        return params;
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IQuery#getQueryString()
     */
    public String getQueryString() {
        // Strict >, so a record whose notafter equals time is left out.
        return "from Cert c where c.notafter>?";
    }

    /**
     * 获取查询的证书有效时间晚于此值
     * 
     * @return 查询的证书有效时间晚于此值
     */
    public Long getTime() {
        return time;
    }

    /**
     * 设置查询的证书有效时间晚于此值
     * 
     * @param time
     *            查询的证书有效时间晚于此值
     */
    public void setTime(Long time) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Long time=").append(time).toString());
        // Null becomes 0, so the bound then takes in every notafter above zero.
        this.time = time != null ? time : 0L;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }
}
