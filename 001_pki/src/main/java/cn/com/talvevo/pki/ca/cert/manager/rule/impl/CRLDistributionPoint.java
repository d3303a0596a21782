package cn.com.talvevo.pki.ca.cert.manager.rule.impl;

import cn.com.talvevo.pki.ca.cert.manager.rule.ICRLDistributionPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assigns certificates to CRL distribution points in fixed-size blocks. The id is the current
 * certificate count divided by certsPerCDP, plus one, so ids start at 1.
 */
public class CRLDistributionPoint implements ICRLDistributionPoint {
    private static final Logger log = LoggerFactory
            .getLogger(CRLDistributionPoint.class);
    /**
     * Block size, always positive as enforced by the constructor, so the division never divides by
     * zero.
     */
    private long certsPerCDP;

    public CRLDistributionPoint(long certsPerCDP) {
        if (certsPerCDP <= 0)
            throw new IllegalArgumentException(
                    "argument certsPerCDP should be more than 0");
        this.certsPerCDP = certsPerCDP;
    }

    /**
     * 根据当前证书数目生成下一个cdp的id
     * 
     * @param certCount
     *            当前证书数目
     * @return cdp id
     * @throws IllegalArgumentException
     *             if certCount < 0
     */
    public long getCDPID(long certCount) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:long certCount=").append(
                certCount).toString());
        // Zero is allowed and maps to id 1.
        if (certCount < 0)
            throw new IllegalArgumentException(
                    "argument certCount should be more than 0");
        // Integer division: with certsPerCDP 1000, counts 0 to 999 give 1 and count 1000 gives 2.
        long returnlong = certCount / certsPerCDP + 1;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:long=").append(returnlong).toString());
        return returnlong;
    }
}
