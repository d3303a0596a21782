package cn.com.talvevo.pki.ca.cert.manager.rule;

/**
 * <pre>
 * CRL下载点管理接口
 * 
 * </pre>
 */
public interface ICRLDistributionPoint {
    /**
     * 根据当前证书数目生成下一个cdp的id
     * 
     * @param certCount
     *            当前证书数目
     * @return cdp id
     * @throws IllegalArgumentException
     *             if certCount < 0
     */
    public long getCDPID(long certCount);
}
