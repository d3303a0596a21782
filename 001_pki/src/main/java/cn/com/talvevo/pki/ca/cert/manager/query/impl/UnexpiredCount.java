/*
 * Counts Cert records whose notafter value is later than a given time, as a single-placeholder
 * query plus a one-element parameter array holding that time. The time is set through the
 * constructor or setTime, and both of them turn null into 0.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 未过期证书数目查询
 * </pre>
 */
public class UnexpiredCount implements IParamedQuery {
    private static final Logger log = LoggerFactory
            .getLogger(UnexpiredCount.class);
    
    /**
     * Stays null after the no-arg constructor until setTime is called; getParams then returns a
     * one-element array holding null.
     */
    private Long time;

    public UnexpiredCount() {
    }

    public UnexpiredCount(Long time) {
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
        // Strict comparison: a certificate whose notafter equals time is not counted.
        return "select count(c.certSN) from Cert c where c.notafter>?";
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
        // Null becomes 0, so the bound then takes in every notafter value above zero.
        this.time = time != null ? time : 0L;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }
}
