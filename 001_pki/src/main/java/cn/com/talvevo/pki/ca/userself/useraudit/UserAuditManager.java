/*
 * Decides whether a certificate's self-service update can skip manual review. It loads the
 * certificate through the injected ICertManager, then compares the days between now and the
 * certificate's notAfter with a limit read from UpdateLimitPolicyBean. certManager must be set
 * before isSelfUpdateAuditPass is called. The loaded certificate is kept in the certInfo field, so
 * it is shared state that each call overwrites. The only path that returns true is the one where
 * the day count falls inside the window that applies; each call also logs its input, its result
 * and the elapsed time.
 */
package cn.com.talvevo.pki.ca.userself.useraudit;

import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.UpdateLimitPolicyBean;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.SCAUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户的自助服务更新审计规则的管理类
 *
 */
public class UserAuditManager implements IUserAuditManager {
    private static final Logger log = LoggerFactory.getLogger(UserAuditManager.class);

    /**
     * Must be injected before isSelfUpdateAuditPass runs; if it is null, the load call throws and
     * the catch turns that into false.
     */
    protected ICertManager certManager;
    protected CertInfo certInfo;

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public ICertManager getCertManager() {
        return certManager;
    }

    public void setCertManager(ICertManager certManager) {
        this.certManager = certManager;
    }

    @Override
    public void initialize() {
    }

    /**
     * 用户自助服务更新审计规则的管理方法<br>
     * 证书未过期时，当前时间距证书过期时间的天数须小于过期前允许自助更新的天数；<br>
     * 证书已过期时，证书过期时间距当前时间的天数须小于过期后允许自助更新的天数<br>
     * 
     */
    @Override
    public boolean isSelfUpdateAuditPass(String certSN, Object obj) {
        long beginR = System.currentTimeMillis();
        log.info((new StringBuilder("BEGIN INPARAM:String certSN=")).append(certSN)
            .append(", Object obj=").append(obj).toString());

        // A null serial number returns false at once, without touching certManager or the policy.
        if (certSN == null) {
            long totalTime = System.currentTimeMillis() - beginR;
            log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                .append(" OUTPARAM:boolean=").append(false).toString());
            return false;
        }
        try {
            // certInfo is replaced here on each call; a load failure, or a null return that then
            // fails at getNotAfter, reaches the catch and gives false.
            certInfo=this.certManager.load(certSN);
            UpdateLimitPolicyBean policyBean = UpdateLimitPolicyBean
                .getInstance();

            SCAUtil.formatNormalDate(new Date());

            // Both limits arrive as strings and each is parsed only in the branch that needs it; a
            // non-numeric value throws NumberFormatException, which the catch turns into false.
            String beforeInvalidationDays = policyBean
                .getBeforeInvalidationDays();// 过期前允许自助更新的天数
            String afterInvalidationDays = policyBean
                .getAfterInvalidationDays();// 过期后允许自助更新的天数

            int validityDate = 0;
            // isOver picks the window. getValidity is given notAfter first once the certificate is
            // past it, and now first before that, so the count runs from the earlier moment to the
            // later one.
            if(RequestUtil.isOver(certInfo.getNotAfter())){
            	validityDate=RequestUtil.getValidity(Long.toString(certInfo.getNotAfter()), SCAUtil.formatNormalDate(new Date()));
            	// The limit is exclusive: with afterInvalidationDays "30", a count of 29 passes
            	// and a count of 30 returns false.
            	if(validityDate>=Integer.parseInt(afterInvalidationDays)){
            		long totalTime = System.currentTimeMillis() - beginR;
                    log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                        .append(" OUTPARAM:boolean=").append(false).toString());
                    return false;
            	}
            }else{
            	validityDate=RequestUtil.getValidity(SCAUtil.formatNormalDate(new Date()), Long.toString(certInfo.getNotAfter()));
            	if(validityDate>=Integer.parseInt(beforeInvalidationDays)){
            		long totalTime = System.currentTimeMillis() - beginR;
                    log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                        .append(" OUTPARAM:boolean=").append(false).toString());
                    return false;
            	}
            }
           
        } catch (Exception ex) {
        	log.error("", ex);
            long totalTime = System.currentTimeMillis() - beginR;
            log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
                .append(" OUTPARAM:boolean=").append(false).toString());
            return false;
        }

        long totalTime = System.currentTimeMillis() - beginR;
        log.info((new StringBuilder("END TOTALTIME:")).append(totalTime)
            .append(" OUTPARAM:boolean=").append(true).toString());
        return true;
    }
}
