/*
 * Publishes the EXT CA's revocation lists, root certificate and user certificates to a directory
 * server and/or files, driven by a console form. input() loads the EXT distribution settings into
 * the path fields that the page displays. execute() reads the boolean selection flags bound from
 * the form and runs up to three stages in fixed order: CRL issue, root certificate issue, then
 * republishing user certificates template by template through ExtIssueMgr. The configured LDAP
 * type picks the flag set: the *LDAP flags when it equals "true", otherwise the *AD flags, with
 * the *File flags used in both. Each stage records its own entry through one shared
 * ConsoleOptLogger, and the first failure in any stage returns INPUT, leaving the work of earlier
 * stages in place.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtIssueMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form values reach this action through the public setters and are shown back through the getters;
 * session, servletRequest, operator, errList, curPath and the error helpers dealException and
 * getErr come from ConsoleBaseAction.
 */
public class IssueCert extends ConsoleBaseAction {

    private static final Logger log = LoggerFactory.getLogger(IssueCert.class);

    private static final long serialVersionUID = -3589719844675785263L;

    /**
     * Only read and written through its accessors in this class.
     */
    private String message;

    private String actionType;

    /**
     * Set to "success" only on the last step of execute(), after every selected stage has finished
     * without an early return.
     */
    private String result;

    /**
     * Only read and written through its accessors in this class; execute() does not consult it.
     */
    private String issueMode;

    private String newInterval;

    /**
     * Stage selector: execute() runs the CRL stage when this or allCrl is true, and this flag
     * alone enables the crlLDAP/crlAD and crlFile destinations.
     */
    private boolean crl;

    /**
     * Stage selector for the second CRL set; it alone enables the allCrlLDAP/allCrlAD and
     * allCrlFile destinations.
     */
    private boolean allCrl;

    /**
     * When true, execute() runs the root certificate stage after the CRL stage.
     */
    private boolean root;

    /**
     * When true, execute() runs the user certificate stage last, after the CRL and root stages.
     */
    private boolean user;

    private String LDAPPath;

    private String allCrlFilePath;

    private String allCrlLDAPPath;

    /**
     * Destination flags read only in the branch where the configured LDAP type is "true"; the
     * matching *AD flags take their place in the other branch.
     */
    private boolean allCrlLDAP;

    private boolean allCrlFile;

    private String crlFilePath;

    private String crlLDAPPath;

    private boolean crlLDAP;

    private boolean crlFile;

    private String rootCertFilePath;

    private String rootCertLDAPPath;

    private boolean rootCertLDAP;

    private boolean rootCertFile;

    /**
     * Raw LDAP type string copied from configuration by input(); only a case-insensitive "true"
     * counts as the LDAP branch, anything else (null included) is the AD branch.
     */
    private String LdapType;

    /**
     * AD destination flags read only when the configured LDAP type is not "true"; they feed the
     * same ExtIssueMgr calls as the *LDAP flags do.
     */
    private boolean rootCertAD;

    private boolean crlAD;

    private boolean allCrlAD;

    /**
     * Filled by input() only in the non-"true" branch; in the "true" branch these stay unset and
     * the *LDAPPath fields are filled instead.
     */
    private String rootCertADPath;

    private String crlADPath;

    private String allCrlADPath;

    /**
     * Prepares the form: returns "noinited" when an init request finds neither status check
     * passing, otherwise loads destination paths from the EXT configuration and returns "input".
     * Both outcomes set the same breadcrumb in curPath.
     */
    public String input() {

        // Elapsed time is measured from here and logged on each return path as END TOTALTIME in
        // milliseconds.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").toString());
        // The status guard applies only when actionType is exactly "init"; any other value, or
        // null, skips straight to loading the configuration.
        if ((actionType != null) && actionType.equals("init")) {
            if (!isExtInitStatus()) {
                if (!getInitStatus()) {
                    // The breadcrumb is set here as well so the "noinited" page still shows where
                    // the user is.
                    this.curPath = new StringBuilder(String.valueOf(getText("lab.serverWeihu")))
                            .append(">>")
                            .append(getText("lab.issManage")).toString();
                    long endTime = System.currentTimeMillis() - beginTime;
                    log
                            .info(new StringBuilder("END TOTALTIME:").append(
                                    endTime).append(" OUTPARAM:").append(
                                    "String=").append("noinited").toString());
                    return "noinited";
                }
            }
        }

        // The "EXT" instance holds the distribution settings for this CA; the same instance is
        // reread by execute() on every call.
        ExtDistributeConfigBean disBean = ExtDistributeConfigBean
                .getInstance("EXT");
        // Stored on the action so the page can show which destination set, LDAP or AD, applies.
        LdapType = disBean.getExtLDAPType();
        allCrlFilePath = disBean.getExtAllCrlFilePath();
        crlFilePath = disBean.getExtCrlFilePath();
        rootCertFilePath = disBean.getExtCaCertFilePath();
        if ("true".equalsIgnoreCase(LdapType)) {
            LDAPPath = new StringBuilder("ldap://").append(
                    disBean.getExtLdapServerAddress()).append(":").append(
                    disBean.getExtLdapPort()).toString();
            allCrlLDAPPath = LDAPPath;
            crlLDAPPath = LDAPPath;
            rootCertLDAPPath = LDAPPath;
        } else {
            LDAPPath = new StringBuilder("ldaps://").append(
                    disBean.getExtLdapServerAddress()).append(":").append(
                    disBean.getExtLdapPort()).toString();
            allCrlADPath = LDAPPath;
            crlADPath = LDAPPath;
            rootCertADPath = LDAPPath;
        }

        // The breadcrumb joins two resource texts with ">>", exactly as on the "noinited" path.
        this.curPath = new StringBuilder(String.valueOf(getText("lab.serverWeihu"))).append(">>")
                .append(getText("lab.issManage")).toString();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input").toString());
        return "input";

    }

    /**
     * Runs the selected publishing stages for the EXT CA and returns SUCCESS, or INPUT with action
     * errors after the first failing stage. A stage that finished before the failure is not
     * undone, and its success log entry has already been saved.
     */
    public String execute() {

        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").toString());
        ConsoleOptLogger consoleOptLogger = null;

        // One logger serves every stage; each stage overwrites the request type before saving, so
        // each saved entry carries its own stage's type.
        consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        String adminName = (String) session.get("adminName");
        consoleOptLogger.setAdminName(adminName);
        // The branch is chosen from configuration, not from the LdapType field, so a value posted
        // through setLdapType does not change which flags are read.
        ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean
                .getInstance("EXT");
        // ldap
        if ("true".equalsIgnoreCase(distributeConfigBean.getExtLDAPType())) {

            // Entered if either CRL set is selected; each destination below is turned on only when
            // its own set is selected too.
            if (isCrl() || allCrl) {
                consoleOptLogger.setReqType("EXTISSUECRL");
                // crl
                boolean toLDAP = false;
                boolean toFILE = false;
                boolean toAllLDAP = false;
                boolean toAllFILE = false;

                if (isCrl()) {
                    if (crlLDAP) {
                        toLDAP = true;
                    }
                    if (crlFile) {
                        toFILE = true;
                    }
                }

                if (allCrl) {
                    if (allCrlLDAP) {
                        toAllLDAP = true;
                    }
                    if (allCrlFile) {
                        toAllFILE = true;
                    }
                }
                try {
                    // The long period goes through a string so Integer.parseInt can reject it: 7
                    // becomes 7, while a value beyond int range throws NumberFormatException,
                    // which the catch below turns into an INPUT result.
                    int crlPeriod = Integer.parseInt(Long
                            .toString(distributeConfigBean
                                    .getExtCrlPeriods()));
                    // The last three arguments are always false here, and the four destination
                    // booleans may all be false if no destination box was ticked.
                    ExtIssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE,
                            toAllFILE, false, false, false);
                } catch (Exception e) {
                    log.error("", e);
                    // dealException turns the exception into a ConsoleErrBean; the first two
                    // entries of getErrStr2 are the code and text passed to saveOptLog, and the
                    // whole array fills the errMsgFormat message.
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }
                // Saved with null code and message once the CRL call returns; this entry stays
                // even if a later stage fails.
                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());
            }

            // Runs after the CRL stage, so a CRL failure returns before the root certificate is
            // published.
            if (isRoot()) {
                consoleOptLogger.setReqType("EXTISSUECACERT");
                // 证书
                CertInfo certInfo = new CertInfo();
                try {
                    // Only IDAException is handled around this block; any other exception thrown
                    // here leaves execute() without being caught.
                    SystemCert systemCert = SystemAdminMgr.getExtRootCert();
                    certInfo.setCertEntity(systemCert.getCertEntity());
                    certInfo.setCertSN(systemCert.getCertSN());
                    certInfo.setSubject(systemCert.getSubject());
                    // The CertInfo carries the certificate body, serial number and subject copied
                    // from the stored root certificate, tagged with CA type "EXT".
                    certInfo.setCatype("EXT");
                } catch (IDAException e1) {
                    log.error("", e1);
                    ConsoleErrBean consoleErrBean = dealException(e1);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }
                try {

                    // LDAP goes first; if it throws, the file copy is not written, and the catch
                    // below returns INPUT.
                    if (rootCertLDAP) {
                        ExtIssueMgr.issueCaCertToLdap(certInfo);
                    }
                    if (rootCertFile) {
                        ExtIssueMgr.issueCaCertToFile(certInfo);
                    }

                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }

                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());

            }

            // Republishes user certificates for each template whose issue policy enables file or
            // LDAP output.
            if (isUser()) {
                consoleOptLogger.setReqType("EXTISSUEUSERCERT");
                try {
                    // The connector targets the "caController" controller and acts as the operator
                    // held by the base action.
                    Configuration config = new Configuration();
                    config.setControllerName("caController");
                    IConnector connector = ConnectorFactory
                            .getConnector(config);
                    connector.setOperator(operator);
                    // No status filter is set in this branch, so the query is sent as built; the
                    // AD branch sets status "USING".
                    CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
                    Response response = (Response) connector
                            .doBusiness(ctmlQueryRequest);

                    // An error code other than "0" is added as an action error here, and the
                    // thrown Exception then goes to the outer catch, which records it again
                    // through dealException.
                    if (!response.getErr().equals("0")) {
                        String[] errMsg = { response.getErr(),
                                response.getMsg() };
                        addActionError(getText("errMsgFormat", errMsg));
                        throw new Exception(getText("errMsgFormat", errMsg));
                    }
                    CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
                    List ctmlList = ctmlQueryRep.getCtmlList();
                    // An empty template list ends the request with the fixed code "80009995" and
                    // the errAction.5 resource text.
                    if (ctmlList.size() <= 0) {
                        String[] errMsg = { "80009995", getText("errAction.5") };
                        addActionError(getText("errMsgFormat", errMsg));
                        consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
                                servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info(new StringBuilder("END TOTALTIME:").append(
                                endTime).append(" OUTPARAM:").append("String=")
                                .append("input").toString());
                        return INPUT;
                    }
                    // Templates are handled in list order; one whose policy enables neither file
                    // nor LDAP issue is skipped without a call.
                    for (int i = 0; i < ctmlList.size(); i++) {
                        Ctml ctml = (Ctml) ctmlList.get(i);

                        IssuePolicy issuePolicy = (IssuePolicy) ctml
                                .getPolicy("IssuePolicy");
                        if (issuePolicy.isFileIssue()
                                || issuePolicy.isLdapIssue()) {
                            try {
                                // restoreByCtml returns a map of failures for the template; an
                                // empty map means this template finished and the loop moves to the
                                // next one.
                                Map errSNMap = ExtIssueMgr
                                        .restoreByCtml(ctml);
                                // The first template that reports any failure ends the request;
                                // templates later in the list are not processed, and earlier ones
                                // stay restored.
                                if (errSNMap.size() != 0) {

                                    Set keys = errSNMap.keySet();
                                    if (keys.size() != 0) {
                                        for (Object object : keys) {
                                            // Each key is cast to String and joined to its value
                                            // with a full-width colon, giving one action error per
                                            // entry.
                                            addActionError(new StringBuilder(
                                                    String.valueOf((String) object)).append(
                                                    "：").append(
                                                    errSNMap.get(object))
                                                    .toString());
                                        }
                                    }
                                    // The log entry for this case has a null code and a fixed
                                    // message.
                                    consoleOptLogger.saveOptLog(null, "该模板配置了发布",
                                            servletRequest.getRemoteAddr());
                                    long endTime = System.currentTimeMillis()
                                            - beginTime;
                                    log.info(new StringBuilder("END TOTALTIME:")
                                            .append(endTime).append(
                                                    " OUTPARAM:").append(
                                                    "String=").append("input")
                                            .toString());
                                    return INPUT;
                                }
                            } catch (Exception e) {
                                // Exceptions from restoreByCtml for one template are handled here
                                // and end the request, so the outer catch does not see them.
                                log.error("", e);
                                ConsoleErrBean consoleErrBean = dealException(e);
                                addActionError(getText("errMsgFormat",
                                        consoleErrBean.getErrStr2()));
                                errList = getErr(consoleErrBean.getError());
                                consoleOptLogger.saveOptLog(consoleErrBean
                                        .getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1], servletRequest
                                        .getRemoteAddr());
                                long endTime = System.currentTimeMillis()
                                        - beginTime;
                                log.info(new StringBuilder("END TOTALTIME:")
                                        .append(endTime)
                                        .append(" OUTPARAM:").append("String=")
                                        .append("input").toString());
                                return INPUT;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches failures from building the connector, running the query, the casts
                    // and the non-"0" exception thrown above.
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }

                // Saved only after every template has been processed without a failure map or
                // exception.
                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());

            }
        }
        // active DIR
        else {
            // Same flow as the LDAP branch, but the AD flags replace the LDAP ones as destination
            // switches; the file flags are shared by both branches.
            if (isCrl() || allCrl) {
                consoleOptLogger.setReqType("EXTISSUECRL");
                // crl
                boolean toLDAP = false;
                boolean toFILE = false;
                boolean toAllLDAP = false;
                boolean toAllFILE = false;

                if (isCrl()) {
                    // crlAD feeds the toLDAP argument, so ExtIssueMgr.issueCrl is called with the
                    // same signature as in the LDAP branch.
                    if (crlAD) {
                        toLDAP = true;
                    }
                    if (crlFile) {
                        toFILE = true;
                    }
                }

                if (allCrl) {
                    if (allCrlAD) {
                        toAllLDAP = true;
                    }
                    if (allCrlFile) {
                        toAllFILE = true;
                    }
                }
                try {
                    // Same int conversion as in the LDAP branch: a period outside int range throws
                    // and returns INPUT.
                    int crlPeriod = Integer.parseInt(Long
                            .toString(distributeConfigBean
                                    .getExtCrlPeriods()));
                    ExtIssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE,
                            toAllFILE, false, false, false);
                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }
                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());
            }

            if (isRoot()) {
                // The request type here is "ISSUECACERT", while the LDAP branch logs
                // "EXTISSUECACERT".
                consoleOptLogger.setReqType("ISSUECACERT");
                // 证书
                CertInfo certInfo = new CertInfo();
                try {
                    // As in the LDAP branch, only IDAException is caught here, and the certificate
                    // is still tagged "EXT".
                    SystemCert systemCert = SystemAdminMgr.getExtRootCert();
                    certInfo.setCertEntity(systemCert.getCertEntity());
                    certInfo.setCertSN(systemCert.getCertSN());
                    certInfo.setSubject(systemCert.getSubject());
                    certInfo.setCatype("EXT");
                } catch (IDAException e1) {
                    log.error("", e1);
                    ConsoleErrBean consoleErrBean = dealException(e1);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }
                try {

                    // The AD flag drives the same issueCaCertToLdap call that rootCertLDAP drives
                    // in the other branch.
                    if (rootCertAD) {
                        ExtIssueMgr.issueCaCertToLdap(certInfo);
                    }
                    if (rootCertFile) {
                        ExtIssueMgr.issueCaCertToFile(certInfo);
                    }

                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }

                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());

            }

            if (isUser()) {
                // The request type here is "ISSUEUSERCERT", while the LDAP branch logs
                // "EXTISSUEUSERCERT".
                consoleOptLogger.setReqType("ISSUEUSERCERT");
                try {
                    Configuration config = new Configuration();
                    config.setControllerName("caController");
                    IConnector connector = ConnectorFactory
                            .getConnector(config);
                    connector.setOperator(operator);
                    CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();
                    // Unlike the LDAP branch, the query is limited to templates with status
                    // "USING".
                    ctmlQueryRequest.setStatus("USING");
                    Response response = (Response) connector
                            .doBusiness(ctmlQueryRequest);

                    if (!response.getErr().equals("0")) {
                        String[] errMsg = { response.getErr(),
                                response.getMsg() };
                        addActionError(getText("errMsgFormat", errMsg));
                        throw new Exception(getText("errMsgFormat", errMsg));
                    }
                    CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
                    List ctmlList = ctmlQueryRep.getCtmlList();
                    // An empty result, including one where no template has the "USING" status,
                    // ends the request with the same fixed code as the LDAP branch.
                    if (ctmlList.size() <= 0) {
                        String[] errMsg = { "80009995", getText("errAction.5") };
                        addActionError(getText("errMsgFormat", errMsg));
                        consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
                                servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info(new StringBuilder("END TOTALTIME:").append(
                                endTime).append(" OUTPARAM:").append("String=")
                                .append("input").toString());
                        return INPUT;
                    }
                    for (int i = 0; i < ctmlList.size(); i++) {
                        Ctml ctml = (Ctml) ctmlList.get(i);

                        IssuePolicy issuePolicy = (IssuePolicy) ctml
                                .getPolicy("IssuePolicy");
                        // Only templates whose issue policy enables file or LDAP output are
                        // restored; the rest are passed over silently.
                        if (issuePolicy.isFileIssue()
                                || issuePolicy.isLdapIssue()) {
                            try {
                                Map errSNMap = ExtIssueMgr
                                        .restoreByCtml(ctml);
                                // The first non-empty failure map stops the loop and returns
                                // INPUT, as in the LDAP branch.
                                if (errSNMap.size() != 0) {

                                    Set keys = errSNMap.keySet();
                                    if (keys.size() != 0) {
                                        for (Object object : keys) {
                                            addActionError(new StringBuilder(
                                                    String.valueOf((String) object)).append(
                                                    "：").append(
                                                    errSNMap.get(object))
                                                    .toString());
                                        }
                                    }
                                    consoleOptLogger.saveOptLog(null, "该模板配置了发布",
                                            servletRequest.getRemoteAddr());
                                    long endTime = System.currentTimeMillis()
                                            - beginTime;
                                    log.info(new StringBuilder("END TOTALTIME:")
                                            .append(endTime).append(
                                                    " OUTPARAM:").append(
                                                    "String=").append("input")
                                            .toString());
                                    return INPUT;
                                }
                            } catch (Exception e) {
                                // Handles one template's restore exception and ends the request,
                                // leaving the remaining templates untouched.
                                log.error("", e);
                                ConsoleErrBean consoleErrBean = dealException(e);
                                addActionError(getText("errMsgFormat",
                                        consoleErrBean.getErrStr2()));
                                errList = getErr(consoleErrBean.getError());
                                consoleOptLogger.saveOptLog(consoleErrBean
                                        .getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1], servletRequest
                                        .getRemoteAddr());
                                long endTime = System.currentTimeMillis()
                                        - beginTime;
                                log.info(new StringBuilder("END TOTALTIME:")
                                        .append(endTime)
                                        .append(" OUTPARAM:").append("String=")
                                        .append("input").toString());
                                return INPUT;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches connector, query and cast failures and the non-"0" exception thrown
                    // after the query.
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    addActionError(getText("errMsgFormat", consoleErrBean
                            .getErrStr2()));
                    errList = getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                            .append(" OUTPARAM:").append("String=").append(
                                    "input").toString());
                    return INPUT;
                }

                consoleOptLogger.saveOptLog(null, null, servletRequest
                        .getRemoteAddr());

            }
        }

        // Also reached when no stage flag is set; in that case nothing is published and no
        // operation log entry is saved.
        result = "success";
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("success").toString());
        return SUCCESS;
    }

    /**
     * The AD flag accessors are read by execute() only in the branch where the configured LDAP
     * type is not "true".
     */
    public boolean isAllCrlAD() {
        return allCrlAD;
    }

    public void setAllCrlAD(boolean allCrlAD) {
        this.allCrlAD = allCrlAD;
    }

    public String getAllCrlADPath() {
        return allCrlADPath;
    }

    public void setAllCrlADPath(String allCrlADPath) {
        this.allCrlADPath = allCrlADPath;
    }

    public boolean isCrlAD() {
        return crlAD;
    }

    public void setCrlAD(boolean crlAD) {
        this.crlAD = crlAD;
    }

    public String getCrlADPath() {
        return crlADPath;
    }

    public void setCrlADPath(String crlADPath) {
        this.crlADPath = crlADPath;
    }

    public boolean isRootCertAD() {
        return rootCertAD;
    }

    public void setRootCertAD(boolean rootCertAD) {
        this.rootCertAD = rootCertAD;
    }

    public String getRootCertADPath() {
        return rootCertADPath;
    }

    public void setRootCertADPath(String rootCertADPath) {
        this.rootCertADPath = rootCertADPath;
    }

    /**
     * Returns the value input() copied from configuration, or whatever was last set; execute()
     * does not read this field.
     */
    public String getLdapType() {
        return LdapType;
    }

    /**
     * Changes only the displayed value; execute() picks its branch from the configuration itself.
     */
    public void setLdapType(String ldapType) {
        LdapType = ldapType;
    }

    /**
     * @return the actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param actionType
     *            the actionType to set
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIssueMode() {
        return issueMode;
    }

    public void setIssueMode(String issueMode) {
        this.issueMode = issueMode;
    }

    public String getNewInterval() {
        return newInterval;
    }

    public void setNewInterval(String newInterval) {
        this.newInterval = newInterval;
    }

    /**
     * execute() calls this accessor for the crl selector but reads allCrl directly; both give the
     * current field values.
     */
    public boolean isCrl() {
        return crl;
    }

    public void setCrl(boolean crl) {
        this.crl = crl;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    /**
     * Stays null unless execute() reaches its success return.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isAllCrl() {
        return allCrl;
    }

    public void setAllCrl(boolean allCrl) {
        this.allCrl = allCrl;
    }

    /**
     * The path getters return values that input() copies from the EXT configuration.
     */
    public String getAllCrlFilePath() {
        return allCrlFilePath;
    }

    public String getCrlFilePath() {
        return crlFilePath;
    }

    public String getRootCertFilePath() {
        return rootCertFilePath;
    }

    public String getLDAPPath() {
        return LDAPPath;
    }

    public boolean isAllCrlLDAP() {
        return allCrlLDAP;
    }

    public void setAllCrlLDAP(boolean allCrlLDAP) {
        this.allCrlLDAP = allCrlLDAP;
    }

    public boolean isAllCrlFile() {
        return allCrlFile;
    }

    public void setAllCrlFile(boolean allCrlFile) {
        this.allCrlFile = allCrlFile;
    }

    public boolean isCrlLDAP() {
        return crlLDAP;
    }

    public void setCrlLDAP(boolean crlLDAP) {
        this.crlLDAP = crlLDAP;
    }

    public boolean isCrlFile() {
        return crlFile;
    }

    public void setCrlFile(boolean crlFile) {
        this.crlFile = crlFile;
    }

    public boolean isRootCertLDAP() {
        return rootCertLDAP;
    }

    public void setRootCertLDAP(boolean rootCertLDAP) {
        this.rootCertLDAP = rootCertLDAP;
    }

    public boolean isRootCertFile() {
        return rootCertFile;
    }

    public void setRootCertFile(boolean rootCertFile) {
        this.rootCertFile = rootCertFile;
    }

    /**
     * Logs the incoming path and elapsed time; the field ends up holding the argument, null
     * included. input() assigns this field directly from configuration, so a later input() call
     * replaces whatever was set here.
     */
    public void setLDAPPath(String path) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("String path=")
                .append(path).toString());
        LDAPPath = "";
        this.LDAPPath = path;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * Logs the incoming value with elapsed time and stores it; input() overwrites it from
     * configuration when it runs.
     */
    public void setAllCrlFilePath(String allCrlFilePath) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "String allCrlFilePath=").append(allCrlFilePath).toString());
        this.allCrlFilePath = "";
        this.allCrlFilePath = allCrlFilePath;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * Logs and stores the value like the other path setters; the field ends up holding the
     * argument, null included.
     */
    public void setCrlFilePath(String crlFilePath) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "String crlFilePath=").append(crlFilePath).toString());
        this.crlFilePath = "";
        this.crlFilePath = crlFilePath;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * Logs and stores the value; input() overwrites it from the EXT CA certificate file path
     * setting when it runs.
     */
    public void setRootCertFilePath(String rootCertFilePath) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "String rootCertFilePath=").append(rootCertFilePath).toString());
        this.rootCertFilePath = "";
        this.rootCertFilePath = rootCertFilePath;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    /**
     * These LDAP path accessors do no logging, unlike the file path setters; input() fills the
     * fields only in the "true" LDAP branch.
     */
    public String getAllCrlLDAPPath() {
        return allCrlLDAPPath;
    }

    public void setAllCrlLDAPPath(String allCrlLDAPPath) {
        this.allCrlLDAPPath = allCrlLDAPPath;
    }

    public String getCrlLDAPPath() {
        return crlLDAPPath;
    }

    public void setCrlLDAPPath(String crlLDAPPath) {
        this.crlLDAPPath = crlLDAPPath;
    }

    public String getRootCertLDAPPath() {
        return rootCertLDAPPath;
    }

    public void setRootCertLDAPPath(String rootCertLDAPPath) {
        this.rootCertLDAPPath = rootCertLDAPPath;
    }

}
