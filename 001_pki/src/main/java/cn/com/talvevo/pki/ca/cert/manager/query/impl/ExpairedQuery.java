/*
 * Builds a Cert query over a range of expiry times, with either bound optional. getQueryString
 * appends a clause for each bound greater than zero, and getParams adds the same bounds under the
 * same tests in the same order, so placeholders and values line up. A bound of zero or below
 * leaves that side open. Both methods read the two fields, which must be non-null when they run.
 */
package cn.com.talvevo.pki.ca.cert.manager.query.impl;

import cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 证书失效时间范围查询
 * </pre>
 */
public class ExpairedQuery implements IParamedQuery {
    private static final Logger log = LoggerFactory
            .getLogger(ExpairedQuery.class);
    
    /**
     * Inclusive lower bound on notAfter; zero or negative disables it. It is null after the no-arg
     * constructor or setNotBefore(null), and the > comparisons then throw NullPointerException on
     * unboxing.
     */
    private Long startTime;
    private Long endTime;

    public ExpairedQuery() {
    }

    public ExpairedQuery(Long startTime, Long endTime) {
        // Null bounds become 0, which leaves that side open; the setters do not do this
        // conversion.
        this.startTime = startTime != null ? startTime : 0L;
        this.endTime = endTime != null ? endTime : 0L;
    }
    
    public ExpairedQuery(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IParamedQuery#getParams()
     */
    public Object[] getParams() {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List<Long> paramList = new ArrayList<Long>();
        if(startTime>0)
        	paramList.add(startTime);
        if(this.endTime > 0)
        	paramList.add(this.endTime);
        // Start 100 and end 0 give [100], which matches the single clause "and c.notAfter>=?" from
        // getQueryString.
        Object[] returnObjectArray = paramList.toArray();
        // This local shadows the endTime field from here on.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object[]=").append(returnObjectArray).toString());
        return returnObjectArray;
    }

    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.cert.manager.query.IQuery#getQueryString()
     */
    public String getQueryString() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        String queryString = "from Cert c where 1=1";
        if(startTime > 0)
            queryString += " and c.notAfter>=?";
        if(this.endTime > 0)
            queryString += " and c.notAfter<?";
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(queryString).toString());
        return queryString;
    }

    /**
     * 获取查询的证书失效时间晚于此值
     * 
     * @return 查询的证书失效时间晚于此值
     */
    public Long getNotBefore() {
        return startTime;
    }

    /**
     * 设置查询的证书失效时间晚于此值
     * 
     * @param notBefore
     *            查询的证书失效时间晚于此值
     */
    public void setNotBefore(Long notBefore) {
        this.startTime = notBefore;
    }

    /**
     * 获取查询的证书失效时间早于此值
     * 
     * @return 查询的证书失效时间早于此值
     */
    public Long getNotAfter() {
        return endTime;
    }

    /**
     * 设置查询的证书失效时间早于此值
     * 
     * @param notAfter
     *            查询的证书失效时间早于此值
     */
    public void setNotAfter(Long notAfter) {
        this.endTime = notAfter;
    }
}
