/*
 * Builds a PKCS#10 certificate request for a CA signing key and hands it to the console page, or
 * sends an already built request back as a file download. input() checks the initialization state,
 * picks the CA subject key (the primary "PRI" or the first present "ADDn"), and sets actionType to
 * "perform". execute() then either generates a request into reqcontent or streams a non-empty
 * reqcontent to the client. The two saveSigningCertReq overloads load the key pair and subject
 * from the primary or an extra CA configuration, choose a crypto session and signature algorithm,
 * and store the request text in reqcontent. subjectMap is static, so every instance shares it and
 * each input() call replaces it.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenAcrossReq extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory.getLogger(GenAcrossReq.class);
    private static final long serialVersionUID = -3701070861447722803L;
    private String actionType;
    private String reqcontent;
    private String reqType;
    private String success;
    private boolean addinit; // 判断是否初始化
    /**
     * Shared by all instances. input() overwrites it with the initialized subjects, and execute()
     * reads its "PRI" entry to label the operation log, so that label depends on an earlier
     * input() call having filled the map.
     */
    private static Map<String,String> subjectMap = new LinkedHashMap<String, String>();
    private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
    /**
     * Starts as "PRI". input() may switch it to "ADDk", and execute() uses it to choose between
     * the primary and the extra-CA request overload.
     */
    private String caSubjectKey = "PRI";

    public String input() {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // The early "noinited" result happens only for an "init" request while getInitStatus() is
        // false. Any other actionType skips this check.
        if (actionType != null && actionType.equals("init") && !this.getInitStatus()) {
            curPath = getText("lab.addCaManager") + ">>" + getText("lab.genReq");
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=noinited");
            return "noinited";
        }

        // The pool's map decides whether any extra CA subjects exist at all. The tool's map lists
        // the subjects already initialized. If either map is empty, the action returns
        // "addnoinit".
        Map<String,String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
        subjectMap = CASubjectTool.getInitedSubjectMap();
        if (subjectMap1.size()>0) {
            if (subjectMap.size()<=0){
                curPath = getText("lab.addCaManager") + ">>" + getText("lab.genReq");
                final long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+"addnoinit");
                return "addnoinit";
            }else {
                 // When the current key has no initialized subject, the loop scans ADD1 to ADDn,
                 // where n is the pool size, and keeps the first one present. For example, with
                 // pool size 3 and only ADD2 and ADD3 initialized, the key becomes "ADD2". If none
                 // is found, k stays 1 and "ADD1" is chosen anyway.
                 if (subjectMap.get(caSubjectKey)==null){
                     int k=1;
                     for (int i=1;i<=subjectMap1.size();i++){
                         if (subjectMap.get("ADD"+i)!=null){
                              k =i;
                             break;
                         }
                     }
                     caSubjectKey = "ADD"+k;
                 }
                // addinit becomes true when the chosen key reports add-initialized, or when a
                // primary subject exists in the initialized map.
                if (isAddInitStatus(caSubjectKey) || subjectMap.containsKey("PRI")){
                    addinit = true;
                }else {
                    addinit = false;
                }
            }
        }else {
            curPath = getText("lab.addCaManager") + ">>" + getText("lab.genReq");
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+"addnoinit");
            return "addnoinit";
        }

        // Clearing reqcontent and switching to "perform" makes the next submission reach the
        // generate branch of execute() instead of the download branch.
        setReqcontent("");
        setActionType("perform");
        curPath = getText("lab.serverWeihu") + ">>" + getText("lab.genReq");//修改curPath
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
        return "input";
    }

    public String execute() {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ConsoleOptLogger consoleOptLogger = null;
        consoleOptLogger = ConsoleOptLoggerManager.newInstance();
        String adminName = (String)session.get("adminName");

        String newAdminName = "";
        consoleOptLogger.setReqType("GENACROSSREQ");
        // An "init" request only resets the form fields. It then falls through to the success log
        // with an empty admin label.
        if (actionType != null && actionType.equals("init")) {
            setReqcontent("");
            setActionType("perform");
        } else {
            // An empty or null reqcontent means nothing has been generated yet, so a new request
            // is built. Otherwise the existing text is downloaded.
            if (reqcontent == null || reqcontent.equals("")) {
                try {
                    // The key is compared ignoring case here. Any key other than "PRI" is treated
                    // as an extra CA, and its subject is looked up through the extended key-store
                    // bean.
                    if (caSubjectKey.equalsIgnoreCase("PRI")){
                        newAdminName = adminName + "   --" + subjectMap.get("PRI");
                        saveSigningCertReq();
                    }else {
                        newAdminName = adminName + "   --" + ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtCaSubject();
                        saveSigningCertReq(caSubjectKey);
                    }

                    success = "reqsuccess";
                } catch (Exception e) {
                    log.error("",e);
                    String[] errMsg = new String[2];
                    errMsg[0] = "80009990";
                    errMsg[1] = getText("errAction.0");
                    addActionError(getText("errMsgFormat",errMsg));
                    consoleOptLogger.saveOptLog(errMsg[0],errMsg[1],servletRequest.getRemoteAddr());
                    final long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
                    return "input";
                }
            } else {
                // Send the already generated request as a file download
                servletResponse.addHeader("content-type", "text/txt;");
                servletResponse
                        .addHeader("Content-Disposition", "attachment; filename=GenAcross.req");
                // The header uses the character count, while the body is written with getBytes()
                // in the platform default charset. The two agree only while the content is
                // single-byte in that charset.
                servletResponse.addHeader("content-length", Integer.toString(reqcontent.length()));
                try {
                    servletResponse.getOutputStream().write(reqcontent.getBytes());
                } catch (Exception ex) {
                    log.error("",ex);
                    addActionError(ex.getMessage());
                    consoleOptLogger.saveOptLog(null,ex.getMessage(),servletRequest.getRemoteAddr());
                    final long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
                    return "input";
                }
                final long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
                // The response body has already been written, so a null result tells the framework
                // that no view is rendered afterwards.
                return null;
            }
        }
        // Only the generate path and the init path reach here. The log then records the admin name
        // suffixed with the CA subject, or an empty name for init.
        consoleOptLogger.setAdminName(newAdminName);
        consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
        return "success";
    }


    /**
     * Extra-CA variant: it reads the key store and root certificate of the CA named by caType. The
     * request therefore reuses that CA's existing subject and key pair.
     */
    public void saveSigningCertReq(String caType) throws Exception {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"+"String caType="+caType);
        ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance(caType);
        rootCertConfig.readSigningCertKeyStore(caType);
        JKey pubKey = rootCertConfig.getPubKey();
        JKey prvKey = rootCertConfig.getPrvKey();
        String caSubject = rootCertConfig.getRootCert().getSubject();
        ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
        Session encryptSession = null;
        // A software signing device uses the shared "SOFT" session. Any other device uses the
        // session registered under the configured signing key type.
        if (keyStoreConfig.getExtCaSigningDevice().equals("JSOFT_LIB"))
            encryptSession = SessionPool.getInstance().getSession("SOFT");
        else
            encryptSession = SessionPool.getInstance().getSession(keyStoreConfig.getExtSigningKeyType());
        PKCS10 pkcs10 = new PKCS10(encryptSession);
        String signAlg = null;
        // "RSA_Public" is matched exactly and SM2 ignoring case. Every other key type falls back
        // to ECDSA with SHA-1.
        if (pubKey.getKeyType().equals("RSA_Public"))
            signAlg = "SHA1withRSAEncryption";
        else if (pubKey.getKeyType().equalsIgnoreCase("SM2_Public"))
            signAlg = "SM3withSM2Encryption";
        else
            signAlg = "SHA1withECDSA";
        byte[] reqData = null;
        // The request is built from the existing public key and subject and signed with the
        // matching private key through the chosen session.
        reqData = pkcs10.generateCertificationRequestData_B64(signAlg, caSubject, pubKey, null,
                prvKey);
        // The returned bytes are decoded with the platform default charset before being stored in
        // reqcontent.
        String p10Req = new String(reqData);
        setReqcontent(p10Req);
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
    /**
     * Primary-CA variant: it follows the same steps as the overload above, using the single
     * RootCertConfig and CAKeyStoreConfigBean.
     */
    public void saveSigningCertReq() throws Exception {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        RootCertConfig rootCertConfig = RootCertConfig.getInstance();
        rootCertConfig.readSigningCertKeyStore();
        JKey pubKey = rootCertConfig.getPubKey();
        JKey prvKey = rootCertConfig.getPrvKey();
        String caSubject = rootCertConfig.getRootCert().getSubject();
        CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
        Session encryptSession = null;
        if (keyStoreConfig.getCaSigningDevice().equals("JSOFT_LIB"))
            encryptSession = SessionPool.getInstance().getSession("SOFT");
        else
            encryptSession = SessionPool.getInstance().getSession(keyStoreConfig.getSigningKeyType());
        PKCS10 pkcs10 = new PKCS10(encryptSession);
        String signAlg = null;
        // Unlike the extra-CA overload, ECDSA must match "ECDSA_Public" exactly, and every
        // unmatched key type falls back to SM3 with SM2.
        if (pubKey.getKeyType().equals("RSA_Public"))
            signAlg = "SHA1withRSAEncryption";
        else if (pubKey.getKeyType().equals("ECDSA_Public"))
            signAlg = "SHA1withECDSA";
        else
            signAlg = "SM3withSM2Encryption";
        byte[] reqData = null;
        reqData = pkcs10.generateCertificationRequestData_B64(signAlg, caSubject, pubKey, null,
                prvKey);
        String p10Req = new String(reqData);
        setReqcontent(p10Req);
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }


    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }


    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getReqcontent() {
        return reqcontent;
    }

    public void setReqcontent(String reqcontent) {
        this.reqcontent = reqcontent;
    }


    public Map<String, String> getSubjectMap() {
        return subjectMap;
    }

    /**
     * This writes the static field, so the new map is seen by every instance of the action.
     */
    public void setSubjectMap(Map<String, String> subjectMap) {
        GenAcrossReq.subjectMap = subjectMap;
    }


    public boolean isAddinit() {
        return addinit;
    }

    /**
     * Despite its name, this setter writes addinit, so a bound "selfinit" parameter changes the
     * value that isAddinit() returns.
     */
    public void setSelfinit(boolean selfinit) {
        this.addinit = selfinit;
    }

    public String getCaSubjectKey() {
        return caSubjectKey;
    }

    public void setCaSubjectKey(String caSubjectKey) {
        this.caSubjectKey = caSubjectKey;
    }
}
