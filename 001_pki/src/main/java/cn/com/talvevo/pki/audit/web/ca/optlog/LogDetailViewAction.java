/*
 * Backs the operation-log detail page. It loads one log record, splits the record's remark text
 * into a sorted name/value map for display, saves the reviewer's audit result and remark, checks
 * the record against its stored SHA-1 digest, and offers the operator's certificate as a download.
 * Request values arrive through the setters. Each public action returns a result name ("success",
 * "input" or "download"). Every action that reads a record re-runs parseRemark, so the remark map
 * is filled whichever view follows. verify and downCertEntity test isLogValid and logValidType,
 * which execute fills from configuration and which can otherwise arrive through their setters.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.CertEntity;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.handler.QueryLogHandler;
import cn.com.talvevo.pki.audit.ca.handler.UpdateLogHandler;
import cn.com.talvevo.pki.web.km.Pager;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * <b>类名</b>：LogDetailViewAction.java<br>
 * <b>用途</b>：操作日志详细信息<br>
 * <b>功能</b>：解析日志备注，更新审核状态，校验日志，下载操作员证书<br>
 */
public class LogDetailViewAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(LogDetailViewAction.class);
    /**日志记录ID*/
    private String operatorID;
    /**
     * actionType, objectType and objectId are copied into the query parameters by both execute and
     * verify, alongside the record id.
     */
    private String actionType;
    private String objectType;
    private String objectId;
    /**分页信息*/
    private Pager pager;
    /**操作日志基本信息*/
    private OperationLogBean operation;
    
  /**解析的日志备注*/
    private Map remark;
    private String operResult;
    /**下载的证书内容*/
    private InputStream cert;
    /**下载文件名*/
    private String fileName;
    /**审核结果更新标志*/
    private String updateFlag;
    /**日志校验结果标志*/
    private String verifyFlag;
    /**是否启用日志校验*/
    private String isLogValid;
    /**日志校验方式*/
    private String logValidType;
    /**
     * Audit result label sent with the verify request. verify sets the reloaded record's result to
     * 1 when this equals 已审核 (case ignored) and to 0 otherwise, so a reviewer's unsaved choice
     * survives the reload.
     */
    private String auditResultbak;
    /**
     * Audit remark sent with the verify request; verify copies it onto the reloaded record
     * unchanged.
     */
    private String auditRemarkbak;
    
    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getAuditResultbak() {
        return auditResultbak;
    }

    public void setAuditResultbak(String auditResultbak) {
        this.auditResultbak = auditResultbak;
    }

    public String getAuditRemarkbak() {
        return auditRemarkbak;
    }

    public void setAuditRemarkbak(String auditRemarkbak) {
        this.auditRemarkbak = auditRemarkbak;
    }

    /**
     * Loads one record using the id and type filters and parses its remark, then returns success.
     * A non-zero query error code, or a remark that cannot be parsed, adds an action error and
     * returns input instead.
     */
    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
        // Both settings stay raw strings: verify only checks isLogValid for "true" (case ignored),
        // and downCertEntity only refuses when logValidType is "0".
        isLogValid = internalConfig.getValue("R20");
        logValidType = internalConfig.getValue("R0");
        //配置日志查询条件
        OperationLogParams params = new OperationLogParams();
        // operatorID is parsed as the numeric id of the log record. A non-numeric or null value
        // makes Long.parseLong throw, and this method does not catch that.
        params.setId(Long.parseLong(operatorID));
        params.setObjectType(objectType);
        params.setActionType(actionType);
        params.setObjectId(objectId);
        
        // Breadcrumb for the page, built from two message keys joined by ">>"; updateAudit and
        // verify build it the same way.
        curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler) context
                .getBean("queryLogHandler");
        AuditResponse response = logHandler.singleQuery(params);
        // Only the error code is checked here. With code "0" the first list element is taken
        // directly, so an empty result list would throw IndexOutOfBoundsException; verify tests
        // for that case.
        if (!response.getErr().equals("0")) {// 审计异常
            addActionError(getText(
                    "errMsgFormat",
                    new String[] { response.getErr(), response.getMsg() }));
            
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            
            return "input";
        }
        
        operation = (OperationLogBean) response.getResultList().get(0);
        try {
            // operation is assigned before parsing, so a parse failure still leaves the record's
            // fields available to the page.
            parseRemark(operation.getOptRemark());// 解析日志备注
        } catch (Exception e) {
        	log.error("", e);
            addActionError("解析备注失败");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            return "input";
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "success");
        
        return "success";
    }
    
    /**
     * Turns the remark text into this.remark. For example, "a=1\r\nb=2\r\na=3" has its newlines
     * removed, splits at carriage returns into a=1, b=2 and a=3, and becomes {a="1  3", b="2"}.
     * Any exception propagates for the caller to report.
     */
    private void parseRemark(String remark) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String remark=" + remark);
        
        // TreeMap keeps names in sorted order for display.
        Map remarkTree = new TreeMap();
        // A null remark yields an empty map rather than null. An empty remark that does not take
        // this branch produces no tokens below and ends with the same empty map.
        if (remark == null || remark == "") {
            this.remark = remarkTree;
        } else {
        	//去掉\n，按\r分隔各项备注
            StringTokenizer stoken = new StringTokenizer(remark.replace("\n", ""), "\r"); 
            
            String subRemark, name, value;
            while (stoken.hasMoreTokens()) {
                subRemark = stoken.nextToken();
                // Each token is split at its first '=', so a value may itself contain '='; "k=x=y"
                // gives name k and value x=y. A token with no '=' makes indexOf return -1, and
                // substring then throws; callers report this as a parse failure.
                name = subRemark.substring(0, subRemark.indexOf("="));
                value = subRemark.substring(subRemark.indexOf("=") + 1);
                // Repeated names are merged rather than overwritten, with the values joined by two
                // spaces in the order they appear.
                if (remarkTree.containsKey(name)) {
                    remarkTree.put(name, remarkTree.get(name) + "  " + value);
                    continue;
                }
                remarkTree.put(name, value);
            }// while end 
            
            this.remark = remarkTree;
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Saves the audit result and audit remark of the record bound into operation, keyed by its id.
     * operation must be non-null, because its id, remark and result are read without checks.
     */
    public String updateAudit() {
        curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
        // Clearing verifyFlag keeps an earlier verify outcome from showing beside the update
        // result.
        verifyFlag = "";
        // 构造日志参数
        OperationLogParams params = new OperationLogParams();
        params.setId(operation.getId());
        params.setAuditRemark(operation.getAuditRemark());
        params.setAuditResult(operation.getAuditResult());
        
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        UpdateLogHandler logHandler = (UpdateLogHandler) context
                .getBean("updateLogHandler");
        int ret = logHandler.updateAuditLog(params);
        
        // The handler's return is treated as a count. Exactly 1 sets updateFlag to "0"; any other
        // value, including 0, sets "1".
        if (ret == 1) {
            updateFlag = "0";
        } else {
            updateFlag = "1";
        }
        try {
            // The remark map is rebuilt from the submitted record so the detail page can be
            // redrawn. Both outcomes return input, so updateFlag alone carries whether the update
            // worked.
            parseRemark(operation.getOptRemark());// 解析日志备注
        } catch (Exception e) {
        	log.error("", e);
            addActionError("解析备注失败");
            return "input";
        }
        return "input";
    }
    
    
    /**
     * Re-reads the record, recomputes a SHA-1 digest over its stored fields and compares it with
     * the Base64 value kept in sign_server. verifyFlag ends "1" only on a match or on the upgrade
     * marker; every other path sets "0", and all paths except those two return input.
     */
    public String verify() {
        // Clearing updateFlag keeps an earlier update outcome from showing beside the verify
        // result.
        updateFlag = "";
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        curPath = getText("nav.logAudit") + ">>" + getText("nav.logDetail");
        // 从存储的日志记录中读取参与校验的数据
        OperationLogParams params = new OperationLogParams();
        params.setId(operation.getId());
        params.setObjectType(objectType);
        params.setActionType(actionType);
        params.setObjectId(objectId);
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler) context
                .getBean("queryLogHandler");
        AuditResponse response = logHandler.singleQuery(params);
        if (!response.getErr().equals("0") || response.getResultList() == null
                || response.getResultList().isEmpty()) {
            addActionError(getText(
                    "errMsgFormat",
                    new String[] { response.getErr(), response.getMsg() }));
            verifyFlag = "0";
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            return "input";
        }
        operation = (OperationLogBean) response.getResultList().get(0);
        // The reloaded record replaces the form's copy. The form's audit fields are therefore
        // copied back from the bak values so the page keeps showing them.
        if ("已审核".equalsIgnoreCase(getAuditResultbak())) {
            operation.setAuditResult(Long.parseLong("1"));
        } else {
            operation.setAuditResult(Long.parseLong("0"));
        }
        operation.setAuditRemark(getAuditRemarkbak());
        try {
            parseRemark(operation.getOptRemark());
        } catch (Exception e) {
        	log.error("", e);
            addActionError("解析备注失败");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            return "input";
        }
        
        if ("true".equalsIgnoreCase(isLogValid)) {
            // 获得日志中的校验数据
            if (operation.getSign_server() != null) {
                // A sign_server value of "upgrade" (case ignored) is accepted as verified without
                // computing any digest.
                if ("upgrade".equalsIgnoreCase(operation.getSign_server())){
                    verifyFlag = "1";
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "success");
                    return "success";
                }
                // Field order and content decide the digest, so reordering or adding a field
                // changes the result for every record. getNull turns "" into null, and
                // concatenation writes null as the text "null", so empty and missing fields
                // contribute the same text; optTime and optResult are appended as their string
                // forms.
                String sourceString = getNull(operation.getObjectCtmlName())
                        + getNull(operation.getObjectId())
                        + getNull(operation.getObjectType())
                        + getNull(operation.getOperatorSn())
                        + getNull(operation.getOperatorSubject())
                        + getNull(operation.getOperatorSubjectUpperCase())
                        + getNull(operation.getOptRemark())
                        + getNull(operation.getOptType())
                        + operation.getOptTime() + operation.getOptResult()
                        + getNull(operation.getClientIp());
                // 操作员为RA时，用RA.ID代替证书主题参与摘要计算
                RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
                // When the operator subject names an RA, the RA's id replaces both the subject and
                // its upper-case form in the digest input; otherwise the first string is kept.
                RaBaseDn raBaseDn = raBaseDnManager
                        .getRaBaseDnByRAName(operation.getOperatorSubject());
                if (raBaseDn != null) {
                    sourceString = getNull(operation.getObjectCtmlName())
                            + getNull(operation.getObjectId())
                            + getNull(operation.getObjectType())
                            + getNull(operation.getOperatorSn())
                            + getNull(raBaseDn.getId())
                            + getNull(raBaseDn.getId())
                            + getNull(operation.getOptRemark())
                            + getNull(operation.getOptType())
                            + operation.getOptTime() + operation.getOptResult()
                            + getNull(operation.getClientIp());
                }
                // getBytes uses the JVM's default encoding, so the digest of non-ASCII text such
                // as Chinese remarks depends on that setting.
                byte[] sourceData = sourceString.getBytes();
                try {
                
                    // 计算摘要
                    Session session = null;
                    try {
                        // A failure to obtain the pooled "SOFT" session is logged and rethrown as
                        // PKIException, so it reaches the same error report as a digest failure.
                        session = SessionPool.getInstance().getSession("SOFT");
                    } catch (Exception e) {
                    	log.error("", e);
                        throw new PKIException(e.getMessage());
                    }
                    Mechanism mechanism = new Mechanism("SHA1");
                    byte[] digData = session.digest(mechanism, sourceData);
                    String digString = Bytes2Base64String(digData);
                    // Exact, case-sensitive comparison of the Base64 text; any difference in the
                    // concatenated fields gives a different digest and a "0" flag.
                    if (digString.equals(operation.getSign_server())) {// 比较摘要值
                        verifyFlag = "1";
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "success");
                        return "success";
                    } else {
                        verifyFlag = "0";
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
                        return "input";
                    }
                } catch (PKIException e) {
                	log.error("", e);
                    addActionError(getText("errMsgFormat", new String[] {
                            "10070003",
                            "日志校验错误，错误信息：\n" + e.getErrDesc() }));
                    verifyFlag = "0";
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
                    return "input";
                }
            } else {
                // A record without a stored digest cannot be checked and is reported under code
                // 10070004.
                addActionError(getText("errMsgFormat", new String[] {
                        "10070004", "日志校验失败，没有校验数据" }));
                verifyFlag = "0";
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
                return "input";
            }
        } else {
            // Reached whenever isLogValid is anything but "true", including null; reported under
            // code 10070005.
            addActionError(getText("errMsgFormat", new String[] { "10070005",
                    "没有日志校验功能" }));
            verifyFlag = "0";
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            return "input";
        }
    }
    
    /**
     * Maps "" to null and passes every other value through unchanged, including null, which
     * affects the digest text as described in verify.
     */
    private String getNull(String arg) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String arg=" + arg);
        
        String returnString = "".equals(arg) ? null : arg;
    
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  returnString);
        
        return returnString;       
    }

    /**byte[] to printable base64 string */
    private String Bytes2Base64String(byte[] b) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:byte[] b=" + b);
        
        // Base64.encode returns the encoded bytes, and wrapping them in a String gives text
        // comparable with sign_server. The entry log prints the array reference, not its contents.
        String returnString = new String(Base64.encode(b));
    
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  returnString);
        
        return returnString;     
    }
       
    /**
     * Looks up the certificate by the record's operator serial number and exposes it through cert
     * and fileName for the download result. It refuses when logValidType is "0", and reports query
     * or remark errors by returning input.
     */
    public String downCertEntity() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        if ("0".equalsIgnoreCase(logValidType)) {
            addActionError("日志校验方式不是验签名");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
            
            return "input";
        }
        try {
            // The remark is parsed before the lookup so that an input result can still redraw the
            // detail page.
            parseRemark(operation.getOptRemark());// 解析日志备注
        } catch (Exception e) {
        	log.error("", e);
            addActionError("解析备注失败");
            
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
           
            return "input";
        }
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler) context
                .getBean("queryLogHandler");
        AuditResponse response = logHandler
                .getCertEntity(operation.getOperatorSn());
        if (!response.getErr().equals("0")) {
            addActionError(getText(
                    "errMsgFormat",
                    new String[] { response.getErr(), response.getMsg() }));
            // Nulling verifyFlag hides any earlier verify outcome on the error page.
            verifyFlag = null;
            
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "input");
           
            return "input";
        }
        // With error code "0" the result list is assumed to hold at least one element.
        CertEntity entity = (CertEntity) response.getResultList().get(0);
        // If the entity or its bytes are null, cert and fileName keep their earlier values and
        // "download" is still returned.
        if (entity != null && entity.getCertentity() != null) {
            this.cert = new ByteArrayInputStream(entity.getCertentity());
            // The download is named after the certificate serial number, with no extension added
            // here.
            this.fileName = entity.getCertsn();
        } 
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  "download");
       
        return "download";
    }
    
    /**
     * Formats a millisecond time through JITTime. time must not be null, since longValue is called
     * on it directly.
     */
    public String getFormattedTime(Long time) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Long time=" + time);
        
        String returnString  = JITTime.getFormattedTime(time.longValue());
       
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" +  returnString);
        
        return returnString;
    }
    
    public OperationLogBean getOperation() {
        return operation;
    }
    
    /**
     * Bound from the form. updateAudit reads its id, audit result and remark; verify reads its id;
     * downCertEntity reads its remark and operator serial.
     */
    public void setOperation(OperationLogBean operation) {
        this.operation = operation;
    }

    /**
     * @return the operatorID
     */
    public String getOperatorID() {
        return operatorID;
    }
    
    /**
     * @param operatorID
     *            the operatorID to set
     */
    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

   /**
     * @return the objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * @param objectType the objectType to set
     */
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
    
    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param actionType the actionType to set
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    
    /**
     * @return the pager
     */
    public Pager getPager() {
        return pager;
    }

    /**
     * @param pager the pager to set
     */
    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /**
     * Returns the sorted map built by parseRemark; it is null until an action has parsed a remark
     * or a map was set.
     */
    public Map getRemark() {
        return remark;
    }
    
    public void setRemark(Map remark) {
        this.remark = remark;
    }
    /**
     * @return the operResult
     */
    public String getOperResult() {
        return operResult;
    }

    /**
     * @param operResult the operResult to set
     */
    public void setOperResult(String operResult) {
        this.operResult = operResult;
    }

    /**
     * @return the cert
     */
    public InputStream getCert() {
        // Stream used as the download body; it stays null when downCertEntity finds no certificate
        // bytes.
        return cert;
    }

    /**
     * @param cert
     *            the cert to set
     */
    public void setCert(InputStream cert) {
        this.cert = cert;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName
     *            the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    
    /**
     * @return the verifyFlag
     */
    public String getVerifyFlag() {
        return verifyFlag;
    }

    /**
     * @param verifyFlag
     *            the verifyFlag to set
     */
    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    /**
     * @return the isLogValid
     */
    public String getIsLogValid() {
        return isLogValid;
    }

    /**
     * @param isLogValid the isLogValid to set
     */
    public void setIsLogValid(String isLogValid) {
        this.isLogValid = isLogValid;
    }

    /**
     * @return the logValidType
     */
    public String getLogValidType() {
        return logValidType;
    }

    /**
     * @param logValidType the logValidType to set
     */
    public void setLogValidType(String logValidType) {
        this.logValidType = logValidType;
    }
}
