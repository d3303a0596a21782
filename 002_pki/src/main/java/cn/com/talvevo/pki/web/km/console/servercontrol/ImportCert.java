/*
 * Web console action that imports certificates into the communication keystore described by
 * KeyStoreConfigBean. input() only builds the breadcrumb path and, in maintenance mode, checks
 * that the system is initialised. execute() reads an uploaded file and parses it either as a P7B
 * chain, which orderCert reorders leaf first, or as a single certificate. It then writes either
 * trust certificates or the communication key certificate with its CA chain. Outside
 * initialisation, a key certificate import writes to a temporary keystore that replaces the real
 * one after the configuration is saved, and saveOldJKSFile first renames the old file to a
 * timestamped backup. Failures and successes are recorded through a ConsoleOptLogger.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.config.tempBeans.KeyStoreConfigTempBean;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

/**
 * Request parameters reach the action through its setters; execute() also fills the four key store
 * fields itself from the configuration bean before it uses them.
 */
public class ImportCert extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory
            .getLogger(ImportCert.class);
    private static final long serialVersionUID = -3808248275043109454L;
    /**
     * The value "init" means the call comes from system initialisation: execute() then skips
     * loading the temporary config, writes straight into the real keystore, skips saveConfig and
     * returns "success" after a communication certificate import.
     */
    private String operType;
    /**
     * Read only by input(): "init" selects the maintenance breadcrumb and the initialisation
     * check, while any other value, null included, selects the initialisation breadcrumb.
     */
    private String configStatus;
    /** 1：导入信任证书；其他：导入通信证书 */
    private String certType;
    /**
     * Any value other than "p7b" makes execute() parse the uploaded bytes as one certificate, with
     * no chain and no trust list.
     */
    private String fileType = "p7b";
    /**
     * Upload read by the communication certificate branch, whatever fileType says.
     */
    private File p7bFile;
    /**
     * Upload read only by the trust certificate branch, when certType is "1".
     */
    private File cerFile;
    private String p7bFileContentType;
    private String cerFileContentType;
    private String p7bFileFileName;
    private String cerFileFileName;
    /**
     * Set to "success" after a trust import and to "importcommsuccess" after a communication
     * import; the error paths leave it unchanged.
     */
    private String result;
    /**
     * These four fields are overwritten from KeyStoreConfigBean on every execute() call, so the
     * values in effect are always the configured ones.
     */
    private String commKeyDevice;
    private String hardKeyId;
    private String keyStorePath;
    private String keyStorePassword;

    public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Maintenance mode must run against an initialised system, so a failed check sends the
        // user to the "noinited" result instead of the form.
        if ("init".equals(configStatus)) {
            this.curPath = this.getText("lab.systemkeep") + ">>"
                    + this.getText("lab.importcert");
            try {
                // Any exception from the check, whatever its type, is logged and mapped to
                // "noinited".
                this.checkIsInited();
            } catch (Exception e) {
                log.error("", e);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "noinited");
                return "noinited";
            }
        } else {
            this.curPath = this.getText("lab.systeminit") + ">>"
                    + this.getText("lab.kminit") + ">>"
                    + this.getText("lab.importcert");
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
        return "input";
    }

    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ConsoleOptLogger consoleOptLogger = null;
        // A fresh logger per request; the admin name and request type set here go into every
        // saveOptLog call below, on success and on failure.
        consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        String adminName = (String) this.session.get("adminName");
        consoleOptLogger.setAdminName(adminName);
        // Only the exact string "1" selects a trust import; null or any other value takes the
        // communication certificate path.
        if ("1".equals(this.certType)) {
            consoleOptLogger.setReqType("IMPORTTRUSTCERT");
        } else {
            consoleOptLogger.setReqType("IMPORTCOMMCERT");
        }
        KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
                .getInstance();
        //非初始化时，从临时配置中取通信密钥设置
        if (!"init".equals(this.operType)) {
            try {
                // The temporary config must be loaded before KeyStoreConfigTempBean is read; if
                // loading fails, the action returns before any file is read or written.
                ConfigFileMgr.loadConfigTemp();
            } catch (Exception e1) {
                log.error("", e1);
                ConsoleErrBean consoleErrBean = dealException(e1);
                this.addActionError(this.getText("errMsgFormat",
                        consoleErrBean.getErrStr2()));
                this.errList=getErr(consoleErrBean.getError());
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                        consoleErrBean.getErrStr2()[1], this.servletRequest
                                .getRemoteAddr());
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            }
            KeyStoreConfigTempBean keyStoreConfigTempBean = KeyStoreConfigTempBean
                    .getInstance();
            // Only the five communication key settings are copied over from the temporary bean;
            // the keystore path and password used below still come from the live bean.
            keyStoreConfigBean.setCommKeyDevice(keyStoreConfigTempBean
                    .getCommKeyDevice());
            keyStoreConfigBean.setCommDN(keyStoreConfigTempBean.getCommDN());
            keyStoreConfigBean.setCommKeyType(keyStoreConfigTempBean
                    .getCommKeyType());
            keyStoreConfigBean
                    .setCommKeyID(keyStoreConfigTempBean.getCommKeyID());
            keyStoreConfigBean.setCommKeySize(keyStoreConfigTempBean
                    .getCommKeySize());
        }
        // Snapshot of the settings that pick the target file, password and device for the rest of
        // the request.
        this.commKeyDevice = keyStoreConfigBean.getCommKeyDevice();
        this.hardKeyId = keyStoreConfigBean.getCommKeyID();
        this.keyStorePath = keyStoreConfigBean.getCommKeyStore();
        this.keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();

        if ("1".equals(this.certType)) {
            //根据传入证书，写信任链
            X509Cert trustCert = null;
            X509Cert[] certs = null;
            X509Cert[] trustCerts = null;
            try {
                FileInputStream fin = new FileInputStream(this.cerFile); // 创建文件流
                // The whole upload is read into one buffer, sized from available(), before any
                // parsing.
                byte[] data = new byte[fin.available()]; // 创建字节数组
                fin.read(data); // 读文件
                fin.close(); // 关闭文件流
                if ("p7b".equals(this.fileType)) {
                    P7B p7b = new P7B();
                    // parseP7b yields the certificates in file order, and orderCert then
                    // rearranges them from leaf to root.
                    certs = p7b.parseP7b(data);
                    try {
                        // A chain that cannot be ordered is reported through dealException, like
                        // the other failures, and nothing is written.
                        certs = this.orderCert(certs);
                    } catch (Exception e) {
                        log.error("", e);
                        ConsoleErrBean consoleErrBean = dealException(e);
                        this.addActionError(this.getText("errMsgFormat",
                                consoleErrBean.getErrStr2()));
                        this.errList=getErr(consoleErrBean.getError());
                        consoleOptLogger.saveOptLog(
                                consoleErrBean.getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1],
                                this.servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime
                                + " OUTPARAM:String=" + "input");
                        return "input";
                    }
                    // The first cert after ordering is the leaf. The trust list for a multi-cert
                    // P7B keeps only certs whose basic
                    // constraints mark them as CA. A cert without that extension is dropped, so
                    // the leaf is normally excluded.
                    trustCert = certs[0];
                    if (certs.length != 1) {
                        List tempList = new ArrayList();
                        for (int i = 0; i < certs.length; i++) {
                            if (null != certs[i].getBasicConstraints()
                                    && certs[i].getBasicConstraints().getIsCA()) {
                                tempList.add(certs[i]);
                            }
                        }
                        trustCerts = new X509Cert[tempList.size()];
                        for (int i = 0; i < tempList.size(); i++) {
                            trustCerts[i] = (X509Cert) tempList.get(i);
                        }
                    } else {
                        // A P7B holding a single certificate trusts that certificate even when it
                        // has no CA basic constraint.
                        trustCerts = new X509Cert[1];
                        trustCerts[0] = certs[0];
                    }
                } else {
                    // For a single certificate trustCerts stays null; only setTrustCert below is
                    // used on this path.
                    trustCert = new X509Cert(data);
                }
            } catch (IOException e1) {
                log.error("", e1);
                String[] err = new String[2];
                err[0] = "8399997";
                err[1] = this.getText("v.nofindfile");
                this.addActionError(this.getText("errMsgFormat", err));
                consoleOptLogger.saveOptLog(err[0], err[1], this
                        .servletRequest.getRemoteAddr());
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            } catch (PKIException e2) {
                log.error("", e2);
                String[] err = new String[2];
                err[0] = "8399997";
                err[1] = this.getText("v.nofindfile");
                consoleOptLogger.saveOptLog(err[0], err[1], this
                        .servletRequest.getRemoteAddr());
                this.addActionError(this.getText("errMsgFormat", err));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            }
            try {
                // A trust import writes straight into keyStorePath in every mode; no temporary
                // copy or backup is made.
                if ("p7b".equals(this.fileType)) {
                    CommonCertMgr.setTrustCerts(this.keyStorePath,
                            this.keyStorePassword, trustCerts);
                } else {
                    CommonCertMgr.setTrustCert(this.keyStorePath,
                            this.keyStorePassword, trustCert);
                }
            } catch (Exception e) {
                log.error("", e);
                ConsoleErrBean consoleErrBean = dealException(e);
                this.addActionError(this.getText("errMsgFormat",
                        consoleErrBean.getErrStr2()));
                this.errList=getErr(consoleErrBean.getError());
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                        consoleErrBean.getErrStr2()[1], this.servletRequest
                                .getRemoteAddr());
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            }
            // A null code and message record the operation as successful.
            consoleOptLogger.saveOptLog(null, null, this.servletRequest
                    .getRemoteAddr());
            this.result = "success";
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
            // The trust path returns "input" with result set, so the same page can show the
            // outcome.
            return "input";
        } else {
            //导入通信证书
            X509Cert keyCert = null;
            X509Cert[] certs = null;
            X509Cert[] trustCerts = null;
            try {
                FileInputStream fin = new FileInputStream(this.p7bFile); // 创建文件流
                byte[] data = new byte[fin.available()]; // 创建字节数组
                fin.read(data); // 读文件
                fin.close(); // 关闭文件流
                if ("p7b".equals(this.fileType)) {
                    P7B p7b = new P7B();
                    certs = p7b.parseP7b(data);
                    try {
                        certs = this.orderCert(certs);
                    } catch (Exception e) {
                        log.error("", e);
                        ConsoleErrBean consoleErrBean = dealException(e);
                        this.addActionError(this.getText("errMsgFormat",
                                consoleErrBean.getErrStr2()));
                        this.errList=getErr(consoleErrBean.getError());
                        consoleOptLogger.saveOptLog(
                                consoleErrBean.getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1],
                                this.servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime
                                + " OUTPARAM:String=" + "input");
                        return "input";
                    }
                    // The leaf of the ordered chain becomes the communication key certificate; the
                    // CA certificates go into the trust list.
                    keyCert = certs[0];
                    if (certs.length != 1) {
                        List tempList = new ArrayList();
                        for (int i = 0; i < certs.length; i++) {
                            if (null != certs[i].getBasicConstraints()
                                    && certs[i].getBasicConstraints().getIsCA()) {
                                tempList.add(certs[i]);
                            }
                        }
                        trustCerts = new X509Cert[tempList.size()];
                        for (int i = 0; i < tempList.size(); i++) {
                            trustCerts[i] = (X509Cert) tempList.get(i);
                        }
                    } else {
                        trustCerts = new X509Cert[1];
                        trustCerts[0] = certs[0];
                    }
                } else {
                    keyCert = new X509Cert(data);
                }
            } catch (IOException e1) {
                log.error("", e1);
                String[] err = new String[2];
                err[0] = "8399997";
                err[1] = "上传证书失败";
                this.addActionError(this.getText("errMsgFormat", err));
                consoleOptLogger.saveOptLog(err[0], err[1], this
                        .servletRequest.getRemoteAddr());
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            } catch (PKIException e2) {
                log.error("", e2);
                String[] err = new String[2];
                err[0] = "8399997";
                err[1] = "上传证书失败";
                this.addActionError(this.getText("errMsgFormat", err));
                consoleOptLogger.saveOptLog(err[0], err[1], this
                        .servletRequest.getRemoteAddr());
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return "input";
            }
            // The last four characters, the extension, are replaced: for example /data/comm.jks
            // gives /data/commTemp.jks. A path shorter than four characters makes substring throw.
            String newFilePath = this.keyStorePath
                    .substring(0, this.keyStorePath.length() - 4)
                    + "Temp"
                    + ".jks";
            String filepath = "";
            // During initialisation the real keystore is edited in place; otherwise all edits go
            // to the temporary file, which is swapped in later.
            if ("init".equals(this.operType)) {
                filepath = this.keyStorePath;
            } else {
                filepath = newFilePath;
            }
            // Only these two device values write the key certificate; for any other device the
            // flow goes straight on to the trust list and file swap.
            if ("JSJY05B_LIB".equals(this.commKeyDevice)) {
                try {
                    // The hardware variant also needs the configured key ID to bind the
                    // certificate to its key.
                    CommonCertMgr.setKeyCertWithHardLib(this.hardKeyId,
                            filepath, this.keyStorePassword, keyCert);
                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    String[] errStr2 = consoleErrBean.getErrStr2();
                    // When getInitStatus() returns "false", ignoring case, error 83002017 is
                    // swallowed and the flow goes on to the trust step as if the write had
                    // succeeded; any other error aborts.
                    if ("false".equalsIgnoreCase(getInitStatus()) && errStr2[0].equalsIgnoreCase("83002017")) { //如果是系统初始化的话,忽略掉这个
                    }else{
                        this.addActionError(this.getText("errMsgFormat",
                                consoleErrBean.getErrStr2()));
                        this.errList=getErr(consoleErrBean.getError());
                        consoleOptLogger.saveOptLog(
                                consoleErrBean.getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1],
                                this.servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime
                                + " OUTPARAM:String=" + "input");
                        return "input";
                    }
                }
            } else if ("JSOFT_LIB".equals(this.commKeyDevice)) {
                try {
                    // Same error rule as the hardware branch, applied to the software device.
                    CommonCertMgr.setKeyCertWithSoftLib(filepath,
                            this.keyStorePassword, keyCert);
                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    String[] errStr2 = consoleErrBean.getErrStr2();
                    if ("false".equalsIgnoreCase(getInitStatus()) && errStr2[0].equalsIgnoreCase("83002017")) { //如果是系统初始化的话,忽略掉这个
                    }else{
                        this.addActionError(this.getText("errMsgFormat", consoleErrBean
                                .getErrStr2()));
                        this.errList=getErr(consoleErrBean.getError());
                        consoleOptLogger.saveOptLog(
                                consoleErrBean.getErrStr2()[0], consoleErrBean
                                        .getErrStr2()[1],
                                this.servletRequest.getRemoteAddr());
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END TOTALTIME:" + endTime
                                + " OUTPARAM:String=" + "input");
                        return "input";
                    }
                }
            }

            // Only a P7B import has a trust list to add; a single-certificate import leaves the
            // trust entries unchanged.
            if ("p7b".equals(this.fileType)) {
                try {
                    CommonCertMgr.setTrustCerts(filepath, this.keyStorePassword,
                            trustCerts);
                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    this.addActionError(this.getText("errMsgFormat",
                            consoleErrBean.getErrStr2()));
                    this.errList=getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], this.servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                            + "input");
                    return "input";
                }
            }
            // The steps run in this order: save the config, rename the old keystore to a backup,
            // copy the temporary file over, then delete it. If saveConfig fails, the real keystore
            // is left untouched.
            if (!"init".equals(this.operType)) {
                try {
                    ConfigFileMgr.saveConfig();
                } catch (Exception e1) {
                    log.error("", e1);
                    ConsoleErrBean consoleErrBean = dealException(e1);
                    this.addActionError(this.getText("errMsgFormat",
                            consoleErrBean.getErrStr2()));
                    this.errList=getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], this.servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                            + "input");
                    return "input";
                }
                // The backup runs only when a keystore already exists at the configured path, so a
                // first import needs no existing file.
                java.io.File fileold = new java.io.File(this.keyStorePath);
                if (fileold.exists()) { // 如果文件存在，则保存旧的密钥对
                    this.saveOldJKSFile(this.keyStorePath);
                }
                java.io.File newFile = new java.io.File(this.keyStorePath);
                java.io.File file = new java.io.File(newFilePath);
                try {
                    // copy is given the temporary keystore first and the real keystore path
                    // second.
                    this.copy(file, newFile);
                } catch (Exception e) {
                    log.error("", e);
                    ConsoleErrBean consoleErrBean = dealException(e);
                    this.addActionError(this.getText("errMsgFormat",
                            consoleErrBean.getErrStr2()));
                    this.errList=getErr(consoleErrBean.getError());
                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
                            consoleErrBean.getErrStr2()[1], this.servletRequest
                                    .getRemoteAddr());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                            + "input");
                    return "input";
                }
                // The temporary file is removed only after the copy has succeeded, so a failed
                // copy leaves it in place.
                if (file.exists()) {
                    file.delete();
                }
            }
            this.result = "importcommsuccess";
            //初始化时导入通信证书后返回 success
            if ("init".equals(this.operType)) {
                // On this path no success entry is written to the operation log, unlike the other
                // successful returns.
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "success");
                return "success";
            }
            consoleOptLogger.saveOptLog(null, null, this.servletRequest
                    .getRemoteAddr());
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
            return "input";
        }
    }

    //	移动旧jks文件
    private void saveOldJKSFile(String filePath) {
        // The backup name keeps the original path minus its last four characters and adds a
        // yyyyMMddHHmmssSSS timestamp plus ".jks", so each backup is unique to the millisecond and
        // sits next to the keystore.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String filePath=" + filePath);
        java.util.Date date = new java.util.Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateStr = dateFormat.format(date);
        String newFilePath = filePath.substring(0, filePath.length() - 4)
                + dateStr + ".jks";
        java.io.File file = new java.io.File(filePath);
        java.io.File filenew = new java.io.File(newFilePath);
        file.renameTo(filenew);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    private X509Cert[] orderCert(X509Cert[] certs) throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:X509Cert[] certs=" + certs);
        X509Cert[] newCerts = new X509Cert[certs.length];
        String DN = null;
        // The first self-signed certificate in input order becomes the starting DN; the rest of
        // the chain is built downward from it.
        for (int i = 0; i < newCerts.length; i++) {
            if (certs[i].getSubject().equalsIgnoreCase(certs[i].getIssuer())) {
                DN = certs[i].getSubject();
                break;
            }
        }
        // An empty array, or a set with no self-signed certificate, is rejected with the P7B error
        // code before any ordering.
        if (DN == null) {
            throw new IDAException(ConsoleErrCodeConstant.P7B_ERR);
        }
        // DN comparisons ignore case. If a link in the chain is missing, or a cert is outside the
        // chain, a slot stays null and an exception is thrown. A cert whose subject equals its
        // issuer is only ever placed in the root slot.
        for (int i = 0; i < newCerts.length; i++) {
            for (int j = 0; j < newCerts.length; j++) {
                // Pass zero places the root in the last slot; every later pass fills the next slot
                // toward index zero.
                if (i == 0) {
                    if (certs[j].getIssuer().equalsIgnoreCase(DN)
                            && certs[j].getSubject().equalsIgnoreCase(DN)) {
                        newCerts[newCerts.length - i - 1] = certs[j];
                        DN = certs[j].getSubject();
                        break;
                    }
                } else {
                    // When two certificates share the current issuer, the first in input order is
                    // taken and the chain goes on from its subject, so the other one is left out.
                    if (certs[j].getIssuer().equalsIgnoreCase(DN)
                            && !certs[j].getSubject().equalsIgnoreCase(DN)) {
                        newCerts[newCerts.length - i - 1] = certs[j];
                        DN = certs[j].getSubject();
                        break;
                    }
                }
            }
        }
        // Any slot still empty means at least one input certificate was not linked into a single
        // chain.
        for (int i = 0; i < newCerts.length; i++) {
            if (newCerts[i] == null) {
                throw new Exception("certificate chain is incomplete");
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert[]="
                + newCerts);
        return newCerts;
    }

    /**
     * @return the p7bFile
     */
    public File getP7bFile() {
        return p7bFile;
    }

    /**
     * @param file the p7bFile to set
     */
    public void setP7bFile(File file) {
        // Bound from the request; execute() reads it only when certType is not "1".
        this.p7bFile = file;
    }

    public String getCertType() {
        return this.certType;
    }

    public void setCertType(String certType) {
        // Compared with "1" in execute() to choose a trust import over a communication import.
        this.certType = certType;
    }

    public File getCerFile() {
        return this.cerFile;
    }

    public void setCerFile(File cerFile) {
        // Bound from the request; execute() reads it only for a trust import.
        this.cerFile = cerFile;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        // Read by the view after execute() returns to show which import succeeded.
        this.result = result;
    }

    /**
     * @return the operType
     */
    public String getOperType() {
        return operType;
    }

    /**
     * @param operType
     *            the operType to set
     */
    public void setOperType(String operType) {
        // Also decides whether execute() uses the temporary keystore and saves the configuration.
        this.operType = operType;
    }

    /**
     * @return the configStatus
     */
    public String getConfigStatus() {
        return configStatus;
    }

    /**
     * @param configStatus
     *            the configStatus to set
     */
    public void setConfigStatus(String configStatus) {
        // Only input() reads this value; execute() uses operType instead.
        this.configStatus = configStatus;
    }

    /**
     * @return the p7bFileContentType
     */
    public String getP7bFileContentType() {
        return p7bFileContentType;
    }

    /**
     * @param fileContentType the p7bFileContentType to set
     */
    public void setP7bFileContentType(String fileContentType) {
        // Kept as a bean property; execute() never reads it.
        p7bFileContentType = fileContentType;
    }

    /**
     * @return the cerFileContentType
     */
    public String getCerFileContentType() {
        return cerFileContentType;
    }

    /**
     * @param cerFileContentType the cerFileContentType to set
     */
    public void setCerFileContentType(String cerFileContentType) {
        // Kept as a bean property; execute() never reads it.
        this.cerFileContentType = cerFileContentType;
    }

    /**
     * @return the p7bFileFileName
     */
    public String getP7bFileFileName() {
        return p7bFileFileName;
    }

    /**
     * @param fileFileName the p7bFileFileName to set
     */
    public void setP7bFileFileName(String fileFileName) {
        // Kept as a bean property; execute() never reads it.
        p7bFileFileName = fileFileName;
    }

    /**
     * @return the cerFileFileName
     */
    public String getCerFileFileName() {
        return cerFileFileName;
    }

    /**
     * @param cerFileFileName the cerFileFileName to set
     */
    public void setCerFileFileName(String cerFileFileName) {
        // Kept as a bean property; execute() never reads it.
        this.cerFileFileName = cerFileFileName;
    }

    /**
     * @return the fileType
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(String fileType) {
        // Replacing the "p7b" default with any other string changes both the parsing and whether a
        // trust list is written.
        this.fileType = fileType;
    }

}
