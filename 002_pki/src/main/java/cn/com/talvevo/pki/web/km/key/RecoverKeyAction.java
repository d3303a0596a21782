/*
 * Recovers an escrowed key from the key management server through a Struts action and hands it
 * back in one of three forms chosen by recoverType. Both entry points build a RecoverKeyRequest
 * from the uploaded keystore data, the password or the public key, attach a text summary of the
 * escrow officers kept in the session, and send it through the connector. PKCS#12 and PKCS#8
 * results are streamed to the browser as a file download. CSP results are Base64-encoded into
 * fields that the result page reads through the getters. execute answers with standard Struts
 * results, while makeCert first builds its own connector and always answers "makeresult",
 * reporting failure through resultFlag and errorMsg.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.key.EscrowBean;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds request input and recovery output as bean properties, so one instance serves a single
 * request; the fields carry no state between requests.
 */
public class RecoverKeyAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(RecoverKeyAction.class);
    private static final long serialVersionUID = 6051156778017001041L;
    /**
     * Session key under which the list of escrow officers is read when the escrow summary is
     * built; whatever stores the list must use this same string.
     */
    public static final String SUCCESS_ESCROW_LIST = "SUCCESS_ESCROW_LIST";

    /**
     * Picks the branch in execute and makeCert: "PKCS#12", "CSP" or "PKCS#8", compared without
     * regard to case; any other value still sends a request but ends with the fallback result.
     */
    private String recoverType;
    /**
     * Uploaded PKCS#12 file whose bytes become the request certificate in both entry points.
     */
    private File pkcs12File;
    private String pkcs12password;
    /**
     * Uploaded certificate file read by execute's CSP branch; makeCert reads its CSP file through
     * filePath instead.
     */
    private File pkcs11File;
    private String pkcs8password;
    private String keyId;
    private String pubKeyAlg;
    /**
     * Text of a PKCS#10 request; the CSP branch parses it and sends only the public key bytes it
     * contains.
     */
    private String pubKey;
    private byte[] pkcs12value;
    private byte[] pkcs8value;
    // 密钥长度
    private String keySize;
    /**
     * Defaults to "1", which is also one of the two keys that getRadios fills.
     */
    private String keySpec = "1";
    private String privateKey;
    private String certificate;
    private String encryptedSessionKey;
    private String sessionKeyAlg;
    private String sessionKeyPad;
    private InputStream cert;
    private String cspName;
    /**
     * Set to "false" at the start of each call and becomes "true" only once the CSP branch has
     * filled the Base64 result fields.
     */
    private String cspSuccess;
    private String subject;
    private String certSn;
    // 当前密钥信息类
    private CurrentKeyBean currentkey;
    /**
     * Read from the internal configuration each time an action instance is created.
     */
    private String appName = InternalConfig.getInstance().getValue("R33");
    private String keyTypeName;
    /**
     * Refreshed from KMConfigBean at the start of each execute or makeCert call, so the page sees
     * the current setting.
     */
    private boolean checkSpecifyContainerName;
    private String escrowCspName;

    /**
     * Filled lazily by getRadios; the initial capacity of 2 matches the two entries it puts.
     */
    private Map<String, String> radios = new Hashtable<String, String>(2);

    /**
     * Runs one recovery using the connector already held in the inherited field; unlike makeCert
     * it does not call createConnet. Each exit logs the elapsed milliseconds, and every failure
     * adds an action error and returns INPUT so the form is shown again.
     */
    public String execute() {
    	long beginTime = System.currentTimeMillis();
 		log.info("BEGIN INPARAM:");
        KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
        checkSpecifyContainerName = keyStoreConfig.isCheckSpecifyContainerName();
        curPath = getText("nav.keymanage") + ">>" + getText("nav.recoverkey");
        RecoverKeyRequest request = new RecoverKeyRequest();
        cspSuccess = "false";
        request.setKeyStoreType(recoverType);	
        request.setKeyId(keyId);

        JKeyPair tempKeyPair = null;
        // The PKCS#12 branch sends the whole uploaded file and its password, and the server
        // returns the recovered keystore bytes.
        if ("PKCS#12".equalsIgnoreCase(recoverType)) {
            byte[] certData;
            try {
                FileInputStream fin = new FileInputStream(pkcs12File);
                certData = new byte[fin.available()];
                fin.read(certData);
                fin.close();
            } catch (IOException e1) {
            	log.error("", e1);
                // Each failure point has its own code: 8399996 for reading the PKCS#12 file,
                // 8399997 for reading the CSP file and 8399998 for the server call.
                addActionError(getText("errMsgFormat", new String[] { "8399996", getText("a.getfilefailed") }));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                return INPUT;
            }
            request.setCertificate(certData);
            request.setPassWord(pkcs12password);
        } else if ("CSP".equalsIgnoreCase(recoverType)) {
            byte[] certData;
            try {

                FileInputStream fin = new FileInputStream(pkcs11File);
                certData = new byte[fin.available()];
                fin.read(certData);
                fin.close();
            } catch (IOException e1) {
            	log.error("", e1);
                addActionError(getText("errMsgFormat", new String[] { "8399997", getText("errMsgCert") }));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                return INPUT;
            }
            request.setCertificate(certData);
            Session session = null;
            try {
                // RSA keys use the session pool's "SOFT" session and SM2 keys its "SM2" session;
                // the same choice also sets the public key algorithm on the request.
                if (currentkey.getKeyAlg().equalsIgnoreCase("RSA")) {
                    request.setPubKeyAlg("RSA");
                    session = SessionPool.getInstance().getSession("SOFT");
                } else if (currentkey.getKeyAlg().equalsIgnoreCase("SM2")) {
                    request.setPubKeyAlg("SM2");
                    session = SessionPool.getInstance().getSession("SM2");
                }
            } catch (Exception e) {
            	log.error("", e);
                addActionError(getText(e.getMessage()));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                return INPUT;
            }
            PKCS10 pkcs10;
            try {
                pkcs10 = new PKCS10(session);
                // Only the public key is taken from the PKCS#10 text; the rest of the request
                // structure is not sent.
                pkcs10.load(pubKey.getBytes());
                request.setPubKey(pkcs10.getPubKey().getKey());
            } catch (PKIException ex) {
            	log.error("", ex);
                addActionError(getText(ex.getErrCode() + ex.getErrDesc() + ex.getHistory()));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                return INPUT;
            }

        } else if ("PKCS#8".equalsIgnoreCase(recoverType)) {
            // The PKCS#8 branch sends only the password, with no file and no public key.
            request.setPassWord(pkcs8password);
        }

        // 取得当前请求包的托管者信息
        List<EscrowBean> successEscrowList = (List<EscrowBean>) session.get(SUCCESS_ESCROW_LIST);
        String escrowInfo = "信息=";
        // For officers (1, "CN=A", "01") and (2, "CN=B", "02") the loop builds
        // "信息=第1位司法取证员的主题是:CN=A,证书序列号是：01|第2位司法取证员的主题是:CN=B,证书序列号是：02|".
        for (int i = 0; i < successEscrowList.size(); i++) {
            EscrowBean temp = successEscrowList.get(i);
            escrowInfo += "第" + (temp.getId()) + "位司法取证员的主题是:";
            escrowInfo += (temp.getDn()) + ",证书序列号是：";
            escrowInfo += (temp.getSn()) + "|";
        }
        // Removes the separator left after the last officer; with an empty list the text stays
        // "信息=" and nothing is removed.
        if (escrowInfo.endsWith("|")) {
            escrowInfo = escrowInfo.substring(0, escrowInfo.length() - 1);
        }
        request.setEscrowInfo(escrowInfo);

        Response response;
        try {
            // Any exception here, including one from the transport, becomes the generic 8399998
            // error, and the cause is only logged.
            response = (Response) connector.doBusiness(request);
        } catch (Exception e) {
        	log.error("", e);
            addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
        	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
            return INPUT;
        }
        // An error code of "0" means success; any other code is shown together with the server
        // message, and errList is filled from the response.
        if (!response.getErr().equals("0")) {
            addActionError(getText("errMsgFormat", new String[] { response.getErr(), response.getMsg() }));
            errList = getErr(response);
        	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
            return INPUT;
        }
        // Only a successful response reaches this cast, and its keystore-specific getters are read
        // according to recoverType.
        RecoverKeyResponse recoverKeyResponse = (RecoverKeyResponse) response;
        if ("PKCS#12".equalsIgnoreCase(recoverType)) {	//将恢复成功的证书存为PFX后缀的文件
            cspSuccess = "false";
            byte[] p12date = (recoverKeyResponse.getCertificate());
            if ((p12date != null) && (!p12date.equals(""))) {
                // Writes the recovered PKCS#12 bytes straight into the HTTP response as an
                // attachment named user.pfx; a 2048-byte keystore sends content-length "2048".
                HttpServletResponse hresponse = ServletActionContext.getResponse();
                hresponse.addHeader("content-type", "application/x-x509-ca-cer;");
                hresponse.addHeader("Content-Disposition", "attachment; filename=user.pfx");
                hresponse.addHeader("content-length", Integer.toString(p12date.length));
                try {
                    hresponse.getOutputStream().write(p12date);
                } catch (IOException ex) {
                	log.error("", ex);
                    addActionError(getText("errMsgFormat", getText("a.savepfxfailed") + ex.getMessage()));
                	long endTime = System.currentTimeMillis()-beginTime;	
         			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                    return INPUT;
                }
            }
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+null);
            // Returning null tells Struts to render no result, because the response body has
            // already been written as the download.
            return null;
        } else if ("CSP".equalsIgnoreCase(recoverType)) {	//将回返回来的证书信息进行Base64编码
            // Every byte array from the response is Base64-encoded into a string field so that the
            // result page can read it through the getters.
            privateKey = new String(Base64.encode(recoverKeyResponse.getPrivateKey()));
            certificate = new String(Base64.encode(recoverKeyResponse.getCertificate()));
            encryptedSessionKey = new String(Base64.encode(recoverKeyResponse.getEncryptedSessionKey()));
            sessionKeyAlg = recoverKeyResponse.getSessionKeyAlg();
            sessionKeyPad = recoverKeyResponse.getSessionKeyPad();
            keySize = recoverKeyResponse.getKeySize();
            // Uses a case-sensitive equals, whereas the request step used equalsIgnoreCase, so
            // only the exact value "SM2" runs this step.
            if (currentkey.getKeyAlg().equals("SM2")) {	//SM2密钥管理
                Session session = null;
                try {
                    session = SessionPool.getInstance().getSession("SM2");
                    // The returned value replaces the Base64 session key; if it throws, the error
                    // is only logged and the already encoded key is kept.
                    encryptedSessionKey = SM2privaKeyManager(session, tempKeyPair, encryptedSessionKey);
                } catch (Exception e) {
                	log.error("", e);
                }
            }
            // Marks the CSP result as ready, then SUCCESS selects the page that shows the returned
            // fields.
            cspSuccess = "true";
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+SUCCESS);
            return SUCCESS;
        } else if ("PKCS#8".equalsIgnoreCase(recoverType)) {
            cspSuccess = "false";
            byte[] p8date = (recoverKeyResponse.getCertificate());
            if ((p8date != null) && (!p8date.equals(""))) {
                // Same as the PKCS#12 download, but the attachment is named user.p8.
                HttpServletResponse hresponse = ServletActionContext.getResponse();
                hresponse.addHeader("content-type", "application/x-x509-ca-cer;");
                hresponse.addHeader("Content-Disposition", "attachment; filename=user.p8");
                hresponse.addHeader("content-length", Integer.toString(p8date.length));
                try {
                    hresponse.getOutputStream().write(p8date);
                } catch (IOException ex) {
                	log.error("", ex);
                    addActionError(getText("errMsgFormat", getText("a.savep8failed") + ex.getMessage()));
                	long endTime = System.currentTimeMillis()-beginTime;	
         			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
                    return INPUT;
                }
            }
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+null);
            return null;
        }
    	// Reached when recoverType matched none of the three types, even after the server reported
    	// success.
    	long endTime = System.currentTimeMillis()-beginTime;	
 		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
        return INPUT;
    }

    /**
     * Default text that remains in place when a failure path sets resultFlag without setting a
     * message of its own, as the SM2 step in makeCert does.
     */
    private String errorMsg = "出现异常";
    /**
     * Starts as "true"; makeCert sets it to "false" on each failure, so the "makeresult" page can
     * tell success from failure.
     */
    private String resultFlag = "true";
    /**
     * Client-supplied name of an uploaded file; makeCert keeps only its last path component and
     * looks for that name in the upload folder.
     */
    private String filePath = "";

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Builds a connector for the "kmController" controller and attaches the operator stored in the
     * session under "operator". It must run before doBusiness so that the request is sent as that
     * operator; makeCert calls it first.
     */
    private void createConnet() {
        Operator operator = (Operator) session.get("operator");
        Configuration config = new Configuration();
        config.setControllerName("kmController");
        IConnector connector = ConnectorFactory.getConnector(config);
        connector.setOperator(operator);
        this.connector = connector;
    }

    /**
     * Mirrors execute, with three differences: it builds its own connector, reads the CSP
     * certificate from the upload folder through filePath, and always returns "makeresult".
     * Failures are reported through resultFlag and errorMsg, which hold the same code and text as
     * the action error.
     */
    public String makeCert() {
    	long beginTime = System.currentTimeMillis();
 		log.info("BEGIN INPARAM:");
        createConnet();
        KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
        checkSpecifyContainerName = keyStoreConfig.isCheckSpecifyContainerName();
        curPath = getText("nav.keymanage") + ">>" + getText("nav.recoverkey");
        RecoverKeyRequest request = new RecoverKeyRequest();
        cspSuccess = "false";
        request.setKeyStoreType(recoverType);
        request.setKeyId(keyId);

        JKeyPair tempKeyPair = null;
        if ("PKCS#12".equalsIgnoreCase(recoverType)) {
            byte[] certData;
            try {
                FileInputStream fin = new FileInputStream(pkcs12File);
                certData = new byte[fin.available()];
                fin.read(certData);
                fin.close();
            } catch (IOException e1) {
            	log.error("", e1);
                addActionError(getText("errMsgFormat", new String[] { "8399996", getText("a.getfilefailed") }));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                // The code and text are stored in errorMsg as "code: text", for example "8399996:
                // " followed by the localized message.
                resultFlag = "false";
                errorMsg = ("8399996" + ": " + getText("a.getfilefailed"));
                return "makeresult";
            }
            request.setCertificate(certData);
            request.setPassWord(pkcs12password);
        } else if ("CSP".equalsIgnoreCase(recoverType)) {
            byte[] certData;
            try {
                // the named file is taken from the console's upload folder, where uploads such as
                // execute()'s pkcs11File are kept, and not from elsewhere on the server
                File pkcs11File = new File((File) getServletContext().getAttribute(ServletContext.TEMPDIR),
                        new File(filePath).getName());
                FileInputStream fin = new FileInputStream(pkcs11File);
                certData = new byte[fin.available()];
                fin.read(certData);
                fin.close();
            } catch (IOException e1) {
            	log.error("", e1);
                addActionError(getText("errMsgFormat", new String[] { "8399997", getText("errMsgCert") }));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                resultFlag = "false";
                errorMsg = ("8399997" + ": " + getText("errMsgCert"));
                return "makeresult";
            }
            request.setCertificate(certData);
            Session session = null;
            try {
                // Same algorithm-to-session choice as in execute: RSA uses the "SOFT" session and
                // SM2 uses the "SM2" session.
                if (currentkey.getKeyAlg().equalsIgnoreCase("RSA")) {
                    request.setPubKeyAlg("RSA");
                    session = SessionPool.getInstance().getSession("SOFT");
                } else if (currentkey.getKeyAlg().equalsIgnoreCase("SM2")) {
                    request.setPubKeyAlg("SM2");
                    session = SessionPool.getInstance().getSession("SM2");
                }
            } catch (Exception e) {
            	log.error("", e);
                addActionError(getText(e.getMessage()));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                resultFlag = "false";
                errorMsg = (getText(e.getMessage()));
                return "makeresult";
            }
            PKCS10 pkcs10;
            try {
                pkcs10 = new PKCS10(session);
                pkcs10.load(pubKey.getBytes());
                request.setPubKey(pkcs10.getPubKey().getKey());
            } catch (PKIException ex) {
            	log.error("", ex);
                addActionError(getText(ex.getErrCode() + ex.getErrDesc() + ex.getHistory()));
            	long endTime = System.currentTimeMillis()-beginTime;	
     			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                resultFlag = "false";
                errorMsg = (getText(ex.getErrCode() + ex.getErrDesc() + ex.getHistory()));
                return "makeresult";
            }

        } else if ("PKCS#8".equalsIgnoreCase(recoverType)) {
            request.setPassWord(pkcs8password);
        }

        // 取得当前请求包的托管者信息
        List<EscrowBean> successEscrowList = (List<EscrowBean>) session.get(SUCCESS_ESCROW_LIST);
        String escrowInfo = "信息=";
        for (int i = 0; i < successEscrowList.size(); i++) {
            EscrowBean temp = successEscrowList.get(i);
            escrowInfo += "第" + (temp.getId()) + "位司法取证员的主题是:";
            escrowInfo += (temp.getDn()) + ",证书序列号是：";
            escrowInfo += (temp.getSn()) + "|";
        }
        if (escrowInfo.endsWith("|")) {
            escrowInfo = escrowInfo.substring(0, escrowInfo.length() - 1);
        }

        request.setEscrowInfo(escrowInfo);

        Response response;
        try {
            response = (Response) connector.doBusiness(request);
        } catch (Exception e) {
        	log.error("", e);
            addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
        	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
            resultFlag = "false";
            errorMsg = ("8399998" + ": " + getText("errMsg"));
            return "makeresult";
        }
        // A non-zero code is copied into errorMsg as "code: message", for example "E12: ..." when
        // the server answers with that code.
        if (!response.getErr().equals("0")) {
            addActionError(getText("errMsgFormat", new String[] { response.getErr(), response.getMsg() }));
            errList = getErr(response);
        	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
            resultFlag = "false";
            errorMsg = (response.getErr() + ": " + response.getMsg());
            return "makeresult";
        }
        RecoverKeyResponse recoverKeyResponse = (RecoverKeyResponse) response;
        if ("PKCS#12".equalsIgnoreCase(recoverType)) {
            cspSuccess = "false";
            byte[] p12date = (recoverKeyResponse.getCertificate());
            if ((p12date != null) && (!p12date.equals(""))) {
                // The PKCS#12 bytes are written to the response body as in execute, yet the method
                // still returns "makeresult" afterwards.
                HttpServletResponse hresponse = ServletActionContext.getResponse();
                hresponse.addHeader("content-type", "application/x-x509-ca-cer;");
                hresponse.addHeader("Content-Disposition", "attachment; filename=user.pfx");
                hresponse.addHeader("content-length", Integer.toString(p12date.length));
                try {
                    hresponse.getOutputStream().write(p12date);
                } catch (IOException ex) {
                	log.error("", ex);
                    addActionError(getText("errMsgFormat", getText("a.savepfxfailed") + ex.getMessage()));
                	long endTime = System.currentTimeMillis()-beginTime;	
         			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                    resultFlag = "false";
                    errorMsg = (getText("errMsgFormat", getText("a.savepfxfailed") + ex.getMessage()));
                    return "makeresult";
                }
            }
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+null);
            return "makeresult";
        } else if ("CSP".equalsIgnoreCase(recoverType)) {
            privateKey = new String(Base64.encode(recoverKeyResponse.getPrivateKey()));
            certificate = new String(Base64.encode(recoverKeyResponse.getCertificate()));
            encryptedSessionKey = new String(Base64.encode(recoverKeyResponse.getEncryptedSessionKey()));
            sessionKeyAlg = recoverKeyResponse.getSessionKeyAlg();
            sessionKeyPad = recoverKeyResponse.getSessionKeyPad();
            keySize = recoverKeyResponse.getKeySize();
            if (currentkey.getKeyAlg().equals("SM2")) {
                Session session = null;
                try {
                    session = SessionPool.getInstance().getSession("SM2");
                    encryptedSessionKey = SM2privaKeyManager(session, tempKeyPair, encryptedSessionKey);
                } catch (Exception e) {
                	log.error("", e);
                    // An SM2 failure sets resultFlag to "false" while errorMsg keeps its default
                    // text, and cspSuccess is still set to "true" below.
                    resultFlag = "false";
                }
            }
            cspSuccess = "true";
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+SUCCESS);
            return "makeresult";
        } else if ("PKCS#8".equalsIgnoreCase(recoverType)) {
            cspSuccess = "false";
            byte[] p8date = (recoverKeyResponse.getCertificate());
            if ((p8date != null) && (!p8date.equals(""))) {
                HttpServletResponse hresponse = ServletActionContext.getResponse();
                hresponse.addHeader("content-type", "application/x-x509-ca-cer;");
                hresponse.addHeader("Content-Disposition", "attachment; filename=user.p8");
                hresponse.addHeader("content-length", Integer.toString(p8date.length));
                try {
                    hresponse.getOutputStream().write(p8date);
                } catch (IOException ex) {
                	log.error("", ex);
                    addActionError(getText("errMsgFormat", getText("a.savep8failed") + ex.getMessage()));
                	long endTime = System.currentTimeMillis()-beginTime;	
         			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+"makeresult");
                    resultFlag = "false";
                    errorMsg = (getText("errMsgFormat", getText("a.savep8failed") + ex.getMessage()));
                    return "makeresult";
                }
            }          
	    	long endTime = System.currentTimeMillis()-beginTime;	
 			log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+null);
            return "makeresult";
        }
    	// An unknown recoverType also returns "makeresult", with resultFlag left at "true".
    	long endTime = System.currentTimeMillis()-beginTime;	
 		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"String="+INPUT);
        return "makeresult";
    }

    // 目前直接返回传入的会话密钥，不做处理
    public String SM2privaKeyManager(Session session, JKeyPair tempKeyPair, String encryptedSessionKey) throws Exception {
        return encryptedSessionKey;
    }

    public String getRecoverType() {
        return recoverType;
    }

    public void setRecoverType(String recoverType) {
        this.recoverType = recoverType;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public File getPkcs12File() {
        return pkcs12File;
    }

    public void setPkcs12File(File pkcs12File) {
        this.pkcs12File = pkcs12File;
    }

    public String getPkcs12password() {
        return pkcs12password;
    }

    public void setPkcs12password(String pkcs12password) {
        this.pkcs12password = pkcs12password;
    }

    public File getPkcs11File() {
        return pkcs11File;
    }

    public void setPkcs11File(File pkcs11File) {
        this.pkcs11File = pkcs11File;
    }

    public String getPkcs8password() {
        return pkcs8password;
    }

    public void setPkcs8password(String pkcs8password) {
        this.pkcs8password = pkcs8password;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getEncryptedSessionKey() {
        return encryptedSessionKey;
    }

    public void setEncryptedSessionKey(String encryptedSessionKey) {
        this.encryptedSessionKey = encryptedSessionKey;
    }

    public String getSessionKeyAlg() {
        return sessionKeyAlg;
    }

    public void setSessionKeyAlg(String sessionKeyAlg) {
        this.sessionKeyAlg = sessionKeyAlg;
    }

    public String getSessionKeyPad() {
        return sessionKeyPad;
    }

    public void setSessionKeyPad(String sessionKeyPad) {
        this.sessionKeyPad = sessionKeyPad;
    }

    public InputStream getCert() {
        return cert;
    }

    public void setCert(InputStream cert) {
        this.cert = cert;
    }

    public String getCspName() {
        return cspName;
    }

    public void setCspName(String cspName) {
        this.cspName = cspName;
    }

    public String getPubKeyAlg() {
        return pubKeyAlg;
    }

    public void setPubKeyAlg(String pubKeyAlg) {
        this.pubKeyAlg = pubKeyAlg;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getKeySize() {
        return keySize;
    }

    public void setKeySize(String keySize) {
        this.keySize = keySize;
    }

    public String getKeySpec() {
        return keySpec;
    }

    public void setKeySpec(String keySpec) {
        this.keySpec = keySpec;
    }

    public byte[] getPkcs12value() {
        return pkcs12value;
    }

    public void setPkcs12value(byte[] pkcs12value) {
        this.pkcs12value = pkcs12value;
    }

    public byte[] getPkcs8value() {
        return pkcs8value;
    }

    public void setPkcs8value(byte[] pkcs8value) {
        this.pkcs8value = pkcs8value;
    }

    public String getCspSuccess() {
        return cspSuccess;
    }

    public void setCspSuccess(String cspSuccess) {
        this.cspSuccess = cspSuccess;
    }

    /**
     * Each call puts the same two keys again with their localized labels, so the map never grows
     * beyond two entries: "2" for the "qianming" text and "1" for the "jiaohuan" text.
     */
    public Map<String, String> getRadios() {
    	long beginTime = System.currentTimeMillis();
 		log.info("BEGIN INPARAM:");
        radios.put("2", getText("qianming"));
        radios.put("1", getText("jiaohuan"));
    	long endTime = System.currentTimeMillis()-beginTime;	
 		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"Map<String,String>="+radios);
        return radios;
    }

    /**
     * Replaces the map; the next getRadios call still puts its two entries into whatever map is
     * set here.
     */
    public void setRadios(Map<String, String> radios) {
        this.radios = radios;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public CurrentKeyBean getCurrentkey() {
        return currentkey;
    }

    public void setCurrentkey(CurrentKeyBean currentkey) {
        this.currentkey = currentkey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getKeyTypeName() {
        return keyTypeName;
    }

    public void setKeyTypeName(String keyTypeName) {
        this.keyTypeName = keyTypeName;
    }

    public boolean isCheckSpecifyContainerName() {
        return checkSpecifyContainerName;
    }

    public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
        this.checkSpecifyContainerName = checkSpecifyContainerName;
    }

    public String getEscrowCspName() {
        return escrowCspName;
    }

    public void setEscrowCspName(String escrowCspName) {
        this.escrowCspName = escrowCspName;
    }

}
