/*
 * Builds the console page that shows when the system's certificates expire and which of them are
 * near the end of their validity. input() reads the communication, super-admin and audit-admin
 * certificates, every admin system certificate, and the SM2 signed-data certificate when the
 * config turns it on. Each read sits in its own try block, so one failure adds an action error and
 * lets the later blocks still run. For each certificate, gettime turns notBefore and validity into
 * a localized end-time string, and checkTime sets the red flag. The view reads the results through
 * the getters.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.km.config.KMConsoleBusinessConfig;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.km.util.DateUtil;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.mofn.AdminInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchSystemStatus extends ConsoleBaseAction {

    private static final Logger log = LoggerFactory
            .getLogger(SearchSystemStatus.class);
    private static final long serialVersionUID = 6472140728684013441L;

    /**
     * Localized end-time strings from gettime; each stays null when its block fails before
     * assigning it.
     */
    private String commCertEndTime;

    private String superCertEndTime;

    private String auditCertEndTime;

    private String sm2SignedDataCertEndTime;

    /**
     * Red flags from checkTime: true once the current time has reached the point 30 validity units
     * before the end.
     */
    private boolean commCertRed;

    private boolean superCertRed;

    private boolean auditCertRed;

    private boolean sm2SignedDataCertRed;

    /**
     * Raw config value; the SM2 certificate is read only when it equals "true", ignoring case.
     */
    private String isGen;
    private List<String> errorList = new ArrayList<String>();

    public List<AdminInfo> getAdminInfoList() {
        return adminInfoList;
    }

    public void setAdminInfoList(List<AdminInfo> adminInfoList) {
        this.adminInfoList = adminInfoList;
    }

    /**
     * Filled only by the audit-certificate block; it stays empty if that block throws before its
     * loop, and partly filled if a row fails mid-loop.
     */
    private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    /**
     * Returns "noinited" before any certificate is read if checkIsInited throws, otherwise
     * "success", even when some blocks failed.
     */
    public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Breadcrumb made of two resource texts joined by ">>".
        curPath = getText("lab.systemkeep") + ">>"
                + getText("lab.searchsystemstatus");

        try {
            checkIsInited();
        } catch (Exception e) {
            log.error("", e);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "noinited");
            return "noinited";
        }

        try {
            SystemCert commCert = SystemAdminMgr.getCommCert();
            long cLnotBefore = commCert.getNotBefore();
            int cValidity = commCert.getValidity();
            commCertEndTime = gettime(cLnotBefore, cValidity);
            commCertRed = checkTime(cLnotBefore, cValidity);
        } catch (Exception e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            // errList is overwritten by each failing block, so only the last failure's error list
            // stays, while action errors pile up.
            errList = getErr(consoleErrBean.getError());
        }
        try {
            SystemCert superCert = SystemAdminMgr.getSuperAdminCert();
            long sLnotBefore = superCert.getNotBefore();
            int sValidity = superCert.getValidity();
            superCertEndTime = gettime(sLnotBefore, sValidity);
            superCertRed = checkTime(sLnotBefore, sValidity);
        } catch (Exception e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            errList = getErr(consoleErrBean.getError());
        }
        try {
            SystemCert auditCert = SystemAdminMgr.getAuditAdminCert();
            long aLnotBefore = auditCert.getNotBefore();
            int aValidity = auditCert.getValidity();
            auditCertEndTime = gettime(aLnotBefore, aValidity);
            auditCertRed = checkTime(aLnotBefore, aValidity);

            // The manager is initialized before it is queried for all admin certificates.
            ISystemCertManager manager = SystemCertManagerFactory.newInstance();
            manager.initialize();
            List<SystemCert> systemCertInfoList = new ArrayList<SystemCert>();
            systemCertInfoList = manager.getAllAdminSystemCert();
            for (SystemCert sysInfo : systemCertInfoList) {
                AdminInfo adminInfo = new AdminInfo();
                adminInfo.setCertDN(sysInfo.getSubject());
                adminInfo.setCertSN(sysInfo.getCertSN());
                // Each admin row gets the same flag and end-time logic as the fixed certificates,
                // with the flag stored as the string "true" or "false".
                adminInfo.setIsOver(Boolean.toString(checkTime(sysInfo.getNotBefore().longValue(), sysInfo.getValidity())));
                adminInfo.setNotAfter(gettime(sysInfo.getNotBefore(), sysInfo.getValidity()));
                adminInfoList.add(adminInfo);
            }

            errorList = KMConsoleBusinessConfig.errorList;

        } catch (Exception e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            errList = getErr(consoleErrBean.getError());
        }
        try {
            // When isGen is anything other than "true", the SM2 fields keep their defaults, null
            // and false.
            isGen = SM2SignedDataConfigBean.getInstance().getIsGen();
            if("true".equalsIgnoreCase(isGen)){
                SystemCert sm2SignedDataCert = SystemAdminMgr.getSm2SignedDataCert();
                long cLnotBefore = sm2SignedDataCert.getNotBefore();
                int cValidity = sm2SignedDataCert.getValidity();
                sm2SignedDataCertEndTime = gettime(cLnotBefore, cValidity);
                sm2SignedDataCertRed = checkTime(cLnotBefore, cValidity);
            }

        } catch (Exception e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            errList = getErr(consoleErrBean.getError());
        }
        // Runs even when earlier blocks failed, so the page always gets the error list from the
        // business config.
        errorList = KMConsoleBusinessConfig.errorList;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
        return "success";
    }

    /**
     * notBefore is a decimal number in yyyyMMddHHmmss... layout, so the digit positions carry the
     * date parts. Only the date is shifted by validity through DateAdd mode 2, and the clock time
     * is copied from notBefore. For example, with notBefore 20200115093000000, if DateAdd returns
     * "2021-01-14", the result is 2021+year+01+month+14+day+09+hour+30+min+00+second, with the
     * unit words from the resource texts. A number with fewer than 14 digits throws
     * StringIndexOutOfBoundsException.
     */
    private String gettime(long startTime, Integer validity) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:long startTime=" + startTime + ", Integer validity=" + validity);

        DateUtil dateUtil = new DateUtil();
        String notafterTemp = Long.toString(startTime);
        String notbeforeTemp = Long.toString(startTime);
        // DateAdd is given an ISO-like "yyyy-MM-dd" string and is read back by the same fixed
        // positions (0-4, 5-7, 8-10).
        notafterTemp = notafterTemp.substring(0, 4) + "-"
                + notafterTemp.substring(4, 6) + "-"
                + notafterTemp.substring(6, 8);
        notafterTemp = dateUtil.DateAdd(notafterTemp, validity, 2);
        notafterTemp = notafterTemp.substring(0, 4) + getText("year")
                + notafterTemp.substring(5, 7) + getText("month")
                + notafterTemp.substring(8, 10) + getText("day")
                + notbeforeTemp.substring(8, 10) + getText("hour")
                + notbeforeTemp.substring(10, 12) + getText("min")
                + notbeforeTemp.substring(12, 14) + getText("second");
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + notafterTemp);
        return notafterTemp;
    }

    /**
     * Gives true when the warning point has been reached or passed. The warning point is
     * notBefore's date plus validity minus 30, with notBefore's time of day down to milliseconds.
     */
    private boolean checkTime(long startTime, Integer validity) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:long startTime=" + startTime + ", Integer validity=" + validity);

        DateUtil dateUtil = new DateUtil();
        // Moves the end back by 30 units of the same kind as validity, since both go through
        // DateAdd mode 2. For example, a validity of 365 is shifted by 335.
        int validityTemp = validity - 30;
        String notafterTemp = Long.toString(startTime);
        String notbeforeTemp = Long.toString(startTime);

        notafterTemp = notafterTemp.substring(0, 4) + "-"
                + notafterTemp.substring(4, 6) + "-"
                + notafterTemp.substring(6, 8);

        notafterTemp = dateUtil.DateAdd(notafterTemp, validityTemp, 2);
        // Needs digits 14 to 17 of notBefore, so a notBefore shorter than 17 digits throws here.
        // This is stricter than gettime, which stops at 14.
        notafterTemp = notafterTemp.substring(0, 4)
                + notafterTemp.substring(5, 7) + notafterTemp.substring(8, 10)
                + notbeforeTemp.substring(8, 10) + notbeforeTemp.substring(10, 12)
                + notbeforeTemp.substring(12, 14) + notbeforeTemp.substring(14, 17);
        // The parse uses the JVM default time zone, and that zone then decides the moment compared
        // with now.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = dateFormat.parse(notafterTemp);
        long timel = date.getTime();
        long now = System.currentTimeMillis();

        // The comparison is inclusive, so the flag turns red at exactly the warning moment.
        if (timel <= now) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + (true));
            return true;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + (false));
        return false;
    }

    public String getCommCertEndTime() {
        return commCertEndTime;
    }

    public void setCommCertEndTime(String commCertEndTime) {
        this.commCertEndTime = commCertEndTime;
    }

    public String getSuperCertEndTime() {
        return superCertEndTime;
    }

    public void setSuperCertEndTime(String superCertEndTime) {
        this.superCertEndTime = superCertEndTime;
    }

    public String getAuditCertEndTime() {
        return auditCertEndTime;
    }

    public void setAuditCertEndTime(String auditCertEndTime) {
        this.auditCertEndTime = auditCertEndTime;
    }

    public boolean isCommCertRed() {
        return commCertRed;
    }

    public void setCommCertRed(boolean commCertRed) {
        this.commCertRed = commCertRed;
    }

    public boolean isSuperCertRed() {
        return superCertRed;
    }

    public void setSuperCertRed(boolean superCertRed) {
        this.superCertRed = superCertRed;
    }

    public boolean isAuditCertRed() {
        return auditCertRed;
    }

    public void setAuditCertRed(boolean auditCertRed) {
        this.auditCertRed = auditCertRed;
    }

    public String getSm2SignedDataCertEndTime() {
        return sm2SignedDataCertEndTime;
    }

    public void setSm2SignedDataCertEndTime(String sm2SignedDataCertEndTime) {
        this.sm2SignedDataCertEndTime = sm2SignedDataCertEndTime;
    }

    public boolean isSm2SignedDataCertRed() {
        return sm2SignedDataCertRed;
    }

    public void setSm2SignedDataCertRed(boolean sm2SignedDataCertRed) {
        this.sm2SignedDataCertRed = sm2SignedDataCertRed;
    }

    public String getIsGen() {
        return isGen;
    }

    public void setIsGen(String isGen) {
        this.isGen = isGen;
    }
}
