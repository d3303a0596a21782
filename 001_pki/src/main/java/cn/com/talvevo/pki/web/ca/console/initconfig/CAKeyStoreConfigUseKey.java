/*
 * Drives a console page that sets up the CA's signing key store and certificate extensions during
 * initialization. input first reads a subject from ./license.lce, then showConfigInfo copies the
 * CAKeyStoreConfigBean and CAConfigBean singletons into this action's fields for display, and the
 * R15 internal setting is read into v3Orv5. execute runs the reverse path: saveConfigInforoot
 * writes the posted fields back into those singletons, ConfigFileMgr persists them, and the root
 * certificate is loaded from the signing key store. That certificate is then registered with the
 * system certificate manager and stored as a root certificate record, and the v3Orv5 value picks
 * the next result. The two singleton beans are the state this action shares with the rest of the
 * CA, so a field copied into them is visible beyond this request.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 单证书或双证书配置
 */
public class CAKeyStoreConfigUseKey extends ConsoleBaseAction {
    
    /**
     * Log
     */
    private static final Logger log = LoggerFactory
            .getLogger(CAKeyStoreConfigUseKey.class);
    
    /**
     * Serialization version for the action class, which extends ConsoleBaseAction.
     */
    private static final long serialVersionUID = 7290863964896257000L;
    
    // -----------------------ROOTCA签名配置信息
    private String caType = "rootCA";
    
    /** CA的SUBJECTDN */
    private String caSubject;
    
    /**
     * Display copy of the subject; showConfigInfo sets it to the same license-derived value as
     * caSubject.
     */
    private String caSubjectdis;
    
    /** CA签名设备名 */
    private String caSigningDevice;
    
    /** CA签名用密钥ID */
    private int caSigningKeyID;
    
    /** CA签名用密钥库路径 */
    private String signingKeyStore;
    
    /** 密码 */
    private String signingKeyStorePassword;
    
    /** CA签名证书有效期 */
    private int signingCertValidity;
    
    /** CA签名密钥算法类型 */
    private String signingKeyType;
    
    /** 签名密钥长度 */
    private int signingKeySize;
    
    /**
     * Holds the stored key size when the key type is not RSA; showConfigInfo fills it, but
     * saveConfigInforoot does not read it back, because non-RSA keys are always saved as 256.
     */
    private int signingECCKeySize;
    
    /**
     * Subject read from the license file in input and normalized by
     * X509NameParser.dealSTofLicense; showConfigInfo copies it into caSubject and caSubjectdis, so
     * it must be set first.
     */
    private String rootSubject;
    
    /** 通信层密钥 */
    private String caCommDevice;
    
    /**
     * Defaults to 2, but showConfigInfo overwrites it from the key store bean; execute writes it
     * back only on the V5 path.
     */
    private int caCommKeyID = 2;
    
    /**
     * Kept as a string for the form; showConfigInfo fills it with Integer.toString, and the V5
     * branch of execute parses it with Integer.parseInt, so it must hold a decimal integer there.
     */
    private String commKeySize;
    
    // ===============================要配置的信息
    private String authorityInfoAccess;
    
    private String certificatePolicies;
    
    private boolean authorityKeyIdentifier_IsExist;
    
    private boolean authorityKeyIdentifier_IsCritical;
    
    private boolean subjectKeyIdentifier_IsExist;
    
    private boolean subjectKeyIdentifier_IsCritical;
    
    private boolean keyUsage_IsExist;
    
    private boolean keyUsage_IsCritical;
    
    // ====KeyUsage=========
    private boolean keyUsage_DIGITAL_SIGNATURE;
    
    private boolean keyUsage_NON_REPUDIATION;
    
    private boolean keyUsage_KEY_ENCIPHERMENT;
    
    private boolean keyUsage_DATA_ENCIPHERMENT;
    
    private boolean keyUsage_KEY_AGREEMENT;
    
    private boolean keyUsage_KEY_CERT_SIGN;
    
    private boolean keyUsage_CRL_SIGN;
    
    private boolean cDP_IsExist;
    
    private boolean cDP_IsCritical;
    
    private boolean basicConstraints_IsExist;
    
    private boolean basicConstraints_IsCritical;
    
    /**
     * An empty string means no path length; showConfigInfo sets LengIsExist only when the stored
     * value is non-empty, and saveConfigInforoot stores "" when LengIsExist is false.
     */
    private String basicConstraints_PathLength;
    
    /**
     * Criticality of the path length part of basic constraints, saved only when LengIsExist is
     * true.
     */
    private boolean LengthIsCritical;// path legth
    
    /**
     * Controls whether the path length is saved; for example, a stored length of "0" is non-empty,
     * so this flag becomes true on display.
     */
    private boolean LengIsExist;
    
    private boolean certificatePolicy_IsExist;
    
    private boolean certificatePolicy_IsCritical;
    
    /**
     * Holds the upper-cased R15 value; execute branches on "V3" versus "V5", and any other value
     * ends in an error with INPUT.
     */
    private String v3Orv5;
    
    /**
     * Only read and written through its getter and setter in this class.
     */
    private String result; // struts转向控制
    
    /**
     * <p>
     * 初期加载页面方法
     * </p>
     */
    public String input() {
        // Start time for the elapsed-milliseconds figure logged before each return.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        // The license is looked up relative to the process working directory, not the web
        // application path.
        File file = new File("./license.lce");
        if (!file.exists()) {
            // Missing license: an error with this code and message is queued, the page path is
            // set, and the form is shown again without loading any configuration.
            String[] errMsg = new String[2];
            errMsg[0] = "80009996";
            errMsg[1] = getText("errAction.6");
            this.addActionError(getText("errMsgFormat", errMsg));
            // curPath is three localized labels joined by ">>", set on every return so the page
            // always shows its position.
            curPath = getText("lab.init") + ">>" + getText("lab.caInit")
                    + ">>" + getText("lab.caSigleCertConfig");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + "input");
            return INPUT;
        } else {
            IDAFormula inst;
            try {
                // Reading the license may fail with LicenseException, which is reported under a
                // separate error code from the missing-file case.
                inst = IDAFormula.getInstance("./license.lce");
                rootSubject = inst.getSystemValue2();
                // The raw license value is passed through dealSTofLicense before use as the CA
                // subject.
                rootSubject = X509NameParser.dealSTofLicense(rootSubject);
            } catch (LicenseException e) {
                log.error("", e);
                String[] errMsg = new String[2];
                errMsg[0] = "80009995";
                errMsg[1] = getText("errAction.5");
                this.addActionError(getText("errMsgFormat", errMsg));
                curPath = getText("lab.init") + ">>" + getText("lab.caInit")
                        + ">>" + getText("lab.caSigleCertConfig");
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return INPUT;
            }
        }
        // Must run after the license read, because it copies rootSubject into caSubject and
        // caSubjectdis.
        showConfigInfo();
        // 判断R15，看是生成双证书还是单证书
        InternalConfig internalConfig = InternalConfig.getInstance();
        // R15 chooses the later flow in execute; getValue's result is upper-cased directly, so
        // this code needs R15 to be present.
        String singleCert = internalConfig.getValue("R15");
        v3Orv5 = singleCert.toUpperCase();
        curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>"
                + getText("lab.caSigleCertConfig");
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
        // Every normal return of input is INPUT, so this method only prepares the form and never
        // advances the flow.
        return INPUT;
    }
    
    /**
     * 该方法用于提交表单
     * 
     * @return 结果页面
     */
    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Copies the posted fields into the shared beans before they are persisted; on an already
        // initialized CA only the password is copied.
        saveConfigInforoot();
        // 保存配置信息
        try {
            // Persists the beans just updated before the signing key store is read, so the saved
            // configuration and the loaded root certificate come from the same settings.
            ConfigFileMgr.saveConfig();
        } catch (IDAException e) {
            log.error("", e);
            // dealException turns the IDAException into an error bean whose text and list are
            // shown on the form.
            ConsoleErrBean err = dealException(e);
            this.addActionError(getText("errMsgFormat", err.getErrStr2()));
            this.errList = this.getErr(err.getError());
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + "input");
            return INPUT;
        }
        // 获取证书产生证书链
        try {
            RootCertConfig rootCertConfig = RootCertConfig.getInstance();
            // Loads the root certificate from the signing key store configured above;
            // configuration saved in the earlier step stays saved if anything in this block fails.
            rootCertConfig.readSigningCertKeyStore();
            X509Cert x509Cert = rootCertConfig.getRootCert();
            // Progress message to standard output, separate from the slf4j log.
            System.out.println("load root cert [OK]");
            ISystemCertManager sysCertMgr = SystemCertManagerFactory
                    .newInstance();
            CAKeyStoreConfigBean cAKeyStoreConfigBean = CAKeyStoreConfigBean
                    .getInstance();
            String caSigningDevice = cAKeyStoreConfigBean.getCaSigningDevice();
            // JSOFT_LIB registers the root certificate with a null key ID; any other device passes
            // the numeric signing key ID as a string, for example ID 1 becomes "1".
            if (caSigningDevice.equalsIgnoreCase("JSOFT_LIB")) {
                // initialize is called on both branches before setRootCert.
                sysCertMgr.initialize();
                sysCertMgr.setRootCert(x509Cert, null);
            } else {
                sysCertMgr.initialize();
                int caSigningKeyID = cAKeyStoreConfigBean.getCaSigningKeyID();
                String signingKeyID = String.valueOf(caSigningKeyID);
                sysCertMgr.setRootCert(x509Cert, signingKeyID);
            }
            // Adds the root certificate record only after the system certificate manager accepted
            // the certificate; an exception from either goes to the handler below.
            saveMutiRootCert(x509Cert);
        } catch (Exception e) {
            log.error("", e);
            // IDAException gets a detailed message through dealException; any other exception gets
            // a generic error code and text.
            if (e instanceof IDAException) {
                ConsoleErrBean err = dealException(e);
                this.addActionError(getText("errMsgFormat", err.getErrStr2()));
                this.errList = this.getErr(err.getError());
            } else {
                String[] errMsg = new String[2];
                errMsg[0] = "8099990";
                errMsg[1] = getText("errAction.0");
                this.addActionError(getText("errMsgFormat", errMsg));
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + "input");
            return INPUT;
        }
        // v3Orv5 must be non-null here; input fills it from R15, and a posted value may also set
        // it through setV3Orv5.
        if (v3Orv5.equalsIgnoreCase("V3")) {
            InternalConfig internalConfig2 = InternalConfig.getInstance();
            // On the V3 path R22 decides whether a communication certificate import page follows:
            // "true" in any letter case gives importcommcert, anything else gives SUCCESS.
            String caCertImport = internalConfig2.getValue("R22");
            if (caCertImport.equalsIgnoreCase("true")) {
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime
                        + " OUTPARAM:String=" + "importcommcert");
                return "importcommcert";
            } else {
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + SUCCESS);
                return SUCCESS;
            }
        } else if (v3Orv5.equalsIgnoreCase("V5")) {
            // 设置CA证书已经设置成功
            CAConfigBean cAConfigBean = CAConfigBean.getInstance();
            CAKeyStoreConfigBean cAKeyStoreConfigBean = CAKeyStoreConfigBean
                    .getInstance();
            cAKeyStoreConfigBean.setCaCommDevice(caCommDevice);
            cAKeyStoreConfigBean.setCaCommKeyID(caCommKeyID);
            // Throws NumberFormatException if commKeySize is not a decimal integer; this exception
            // is not caught by the following try.
            cAKeyStoreConfigBean.setCommKeySize(Integer.parseInt(commKeySize));
            // setCaInit(true) is what later makes getInitStatus report an initialized CA, so
            // subsequent saves only change the password.
            cAConfigBean.setCaInit(true);
            // 保存为配置文件.
            try {
                // Second save, needed because the communication settings and the init flag changed
                // after the first save.
                ConfigFileMgr.saveConfig();
            } catch (IDAException e) {
                log.error("", e);
                String[] errMsg = new String[2];
                errMsg[0] = "8099990";
                errMsg[1] = getText("errAction.0");
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "input");
                return INPUT;
            }
            // The page path now ends with the success label instead of the configuration label.
            curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>"
                    + getText("lab.caInitSuccess");
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + "initSUCCESS");
            return "initSUCCESS";
        } else {
            // Any R15 value other than V3 or V5 is reported as a generic error, although the root
            // certificate was already registered above.
            String[] errMsg = new String[2];
            errMsg[0] = "8099990";
            errMsg[1] = getText("errAction.0");
            this.addActionError(getText("errMsgFormat", errMsg));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + "input");
            return INPUT;
        }
    }
    
    /**
     * 用于填充页面提示信息
     * 
     */
    private void showConfigInfo() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Both beans are singletons, so this reads the current shared configuration, not a copy.
        CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
                .getInstance();
        CAConfigBean readCAConfig = CAConfigBean.getInstance();
        setCaSigningDevice(keyStoreConfig.getCaSigningDevice());
        setCaSigningKeyID(keyStoreConfig.getCaSigningKeyID());
        setSigningKeyStore(keyStoreConfig.getSigningKeyStore());
        setSigningKeyStorePassword(keyStoreConfig
                .getSigningKeyStorePassword());
        setSigningCertValidity(keyStoreConfig.getSigningCertValidity());
        setSigningKeyType(keyStoreConfig.getSigningKeyType());
        // The stored key size goes to signingKeySize for RSA and to signingECCKeySize for any
        // other key type, so the form shows it in the matching field.
        if ("RSA".equals(keyStoreConfig.getSigningKeyType())) {
            setSigningKeySize(keyStoreConfig.getSigningKeySize());
        } else {
            setSigningECCKeySize(keyStoreConfig.getSigningKeySize());
        }
        setAuthorityInfoAccess(readCAConfig.getAuthorityInfoAccess());
        setAuthorityKeyIdentifier_IsExist(readCAConfig
                .isAuthorityKeyIdentifier_IsExist());
        setAuthorityKeyIdentifier_IsCritical(readCAConfig
                .isAuthorityKeyIdentifier_IsCritical());
        setSubjectKeyIdentifier_IsExist(readCAConfig
                .isSubjectKeyIdentifier_IsExist());
        setSubjectKeyIdentifier_IsCritical(readCAConfig
                .isSubjectKeyIdentifier_IsCritical());
        setKeyUsage_IsExist(readCAConfig.isKeyUsage_IsExist());
        setKeyUsage_IsCritical(readCAConfig.isKeyUsage_IsCritical());
        setKeyUsage_CRL_SIGN(readCAConfig.isKeyUsage_CRL_SIGN());
        setKeyUsage_DATA_ENCIPHERMENT(readCAConfig
                .isKeyUsage_DATA_ENCIPHERMENT());
        setKeyUsage_DIGITAL_SIGNATURE(readCAConfig
                .isKeyUsage_DIGITAL_SIGNATURE());
        setKeyUsage_KEY_AGREEMENT(readCAConfig.isKeyUsage_KEY_AGREEMENT());
        setKeyUsage_KEY_CERT_SIGN(readCAConfig.isKeyUsage_KEY_CERT_SIGN());
        setKeyUsage_KEY_ENCIPHERMENT(readCAConfig.isKeyUsage_KEY_ENCIPHERMENT());
        setKeyUsage_NON_REPUDIATION(readCAConfig.isKeyUsage_NON_REPUDIATION());
        setCDP_IsExist(readCAConfig.isCdp_IsExist());
        setCDP_IsCritical(readCAConfig.isCdp_IsCritical());
        setBasicConstraints_IsExist(readCAConfig.isBasicConstraints_IsExist());
        setBasicConstraints_IsCritical(readCAConfig
                .isBasicConstraints_IsCritical());
        setCertificatePolicy_IsExist(readCAConfig
                .isCertificatePolicy_IsExist());
        setCertificatePolicy_IsCritical(readCAConfig
                .isCertificatePolicy_IsCritical());
        // Copies the path length string as stored; an empty value leaves LengIsExist unchanged.
        setBasicConstraints_PathLength(readCAConfig
                .getBasicConstraints_PathLength());
        setLengthIsCritical(readCAConfig
                .isBasicConstraintsPathLength_IsCritical());
        setCertificatePolicies(readCAConfig.getCertificatePolicies());
        setCaType(readCAConfig.getCaType());
        // LengIsExist is only ever set to true here, never cleared, so a fresh action starts false
        // and turns true once a non-empty length is stored.
        if (!readCAConfig.getBasicConstraints_PathLength().equals("")) {
            setLengIsExist(true);
        }
        // Both subject fields take the license value, overriding any subject posted to this
        // action.
        setCaSubjectdis(rootSubject);
        setCaSubject(rootSubject);
        // 设置公共证书配置项目
        setCaCommDevice(keyStoreConfig.getCaCommDevice());
        setCaCommKeyID(keyStoreConfig.getCaCommKeyID());
        // The int key size is turned into the string field the form uses, for example 2048 becomes
        // "2048".
        setCommKeySize(Integer.toString(keyStoreConfig.getCommKeySize()));
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
    
    /**
     * 用于保存配置项到配置文件
     * 
     */
    private void saveConfigInforoot() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
                .getInstance();
        CAConfigBean readCAConfig = CAConfigBean.getInstance();
        // 如果已经初始化
        if (getInitStatus()) {
            keyStoreConfig.setSigningKeyStorePassword(getSigningKeyStorePassword());
        } else {
            // Key store settings are written only when caType is "rootCA"; for other types only
            // the extension settings below are saved.
            if (getCaType().equals("rootCA")) {
                keyStoreConfig.setCaSigningDevice(getCaSigningDevice());
                keyStoreConfig.setSigningKeyType(getSigningKeyType());
                // RSA keeps the posted key size and uses SHA256withRSAEncryption; any other key
                // type is saved with SHA256withECDSA and a fixed size of 256, ignoring the posted
                // size.
                if ("RSA".equals(getSigningKeyType())) {
                    keyStoreConfig.setCaSigningAlg("SHA256withRSAEncryption");
                    keyStoreConfig.setSigningKeySize(getSigningKeySize());
                } else {
                    keyStoreConfig.setCaSigningAlg("SHA256withECDSA");
                    keyStoreConfig.setSigningKeySize(256);
                }
                keyStoreConfig.setCaSigningKeyID(getCaSigningKeyID());
                keyStoreConfig.setSigningCertValidity(getSigningCertValidity());
                keyStoreConfig.setSigningKeyStore(getSigningKeyStore());
                keyStoreConfig.setSigningKeyStorePassword(getSigningKeyStorePassword());
            }
            // Extension presence and criticality flags are copied one to one from the form into
            // the CA config bean.
            readCAConfig.setAuthorityKeyIdentifier_IsCritical(isAuthorityKeyIdentifier_IsCritical());
            readCAConfig.setAuthorityKeyIdentifier_IsExist(isAuthorityKeyIdentifier_IsExist());
            readCAConfig.setSubjectKeyIdentifier_IsCritical(isSubjectKeyIdentifier_IsCritical());
            readCAConfig.setSubjectKeyIdentifier_IsExist(isSubjectKeyIdentifier_IsExist());
            readCAConfig.setKeyUsage_IsCritical(isKeyUsage_IsCritical());
            readCAConfig.setKeyUsage_IsExist(isKeyUsage_IsExist());
            readCAConfig.setKeyUsage_CRL_SIGN(isKeyUsage_CRL_SIGN());
            readCAConfig.setKeyUsage_DATA_ENCIPHERMENT(isKeyUsage_DATA_ENCIPHERMENT());
            readCAConfig.setKeyUsage_DIGITAL_SIGNATURE(isKeyUsage_DIGITAL_SIGNATURE());
            readCAConfig.setKeyUsage_KEY_AGREEMENT(isKeyUsage_KEY_AGREEMENT());
            readCAConfig.setKeyUsage_KEY_CERT_SIGN(isKeyUsage_KEY_CERT_SIGN());
            readCAConfig.setKeyUsage_KEY_ENCIPHERMENT(isKeyUsage_KEY_ENCIPHERMENT());
            readCAConfig.setKeyUsage_NON_REPUDIATION(isKeyUsage_NON_REPUDIATION());
            readCAConfig.setCdp_IsCritical(isCDP_IsCritical());
            readCAConfig.setCdp_IsExist(isCDP_IsExist());
            readCAConfig.setBasicConstraints_IsCritical(isBasicConstraints_IsCritical());
            readCAConfig.setBasicConstraints_IsExist(isBasicConstraints_IsExist());
            readCAConfig.setCertificatePolicy_IsCritical(isCertificatePolicy_IsCritical());
            readCAConfig.setCertificatePolicy_IsExist(isCertificatePolicy_IsExist());
            readCAConfig.setCaType(getCaType());
            readCAConfig.setCertificatePolicies(getCertificatePolicies());
            readCAConfig.setAuthorityInfoAccess(getAuthorityInfoAccess());
            // When the path length is disabled it is stored as "", which showConfigInfo later
            // reads as absent; its criticality flag is then left as it was.
            if (isLengIsExist()) {
                readCAConfig.setBasicConstraints_PathLength(getBasicConstraints_PathLength());
                readCAConfig.setBasicConstraintsPathLength_IsCritical(isLengthIsCritical());
            } else {
                readCAConfig.setBasicConstraints_PathLength("");
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
    
    /**
     * Plain accessor; result is not used by the action methods in this class.
     */
    public String getResult() {
        return result;
    }
    
    public void setResult(String result) {
        this.result = result;
    }
    
    // 增加的属性
    public String getAuthorityInfoAccess() {
        return authorityInfoAccess;
    }
    
    public void setAuthorityInfoAccess(String authorityInfoAccess) {
        this.authorityInfoAccess = authorityInfoAccess;
    }
    
    public String getCaSigningDevice() {
        return caSigningDevice;
    }
    
    public void setCaSigningDevice(String caSigningDevice) {
        this.caSigningDevice = caSigningDevice;
    }
    
    public int getCaSigningKeyID() {
        return caSigningKeyID;
    }
    
    public void setCaSigningKeyID(int caSigningKeyID) {
        this.caSigningKeyID = caSigningKeyID;
    }
    
    public int getSigningCertValidity() {
        return signingCertValidity;
    }
    
    public void setSigningCertValidity(int signingCertValidity) {
        this.signingCertValidity = signingCertValidity;
    }
    
    public int getSigningKeySize() {
        return signingKeySize;
    }
    
    public void setSigningKeySize(int signingKeySize) {
        this.signingKeySize = signingKeySize;
    }
    
    public String getSigningKeyStore() {
        return signingKeyStore;
    }
    
    public void setSigningKeyStore(String signingKeyStore) {
        this.signingKeyStore = signingKeyStore;
    }
    
    /**
     * The password is copied into the key store bean on every save, both before and after
     * initialization.
     */
    public String getSigningKeyStorePassword() {
        return signingKeyStorePassword;
    }
    
    public void setSigningKeyStorePassword(String signingKeyStorePassword) {
        this.signingKeyStorePassword = signingKeyStorePassword;
    }
    
    public String getSigningKeyType() {
        return signingKeyType;
    }
    
    public void setSigningKeyType(String signingKeyType) {
        this.signingKeyType = signingKeyType;
    }
    
    public String getCaSubject() {
        return caSubject;
    }
    
    public void setCaSubject(String caSubject) {
        this.caSubject = caSubject;
    }
    
    public String getCaType() {
        return caType;
    }
    
    public void setCaType(String caType) {
        this.caType = caType;
    }
    
    public String getCaSubjectdis() {
        return caSubjectdis;
    }
    
    public void setCaSubjectdis(String caSubjectdis) {
        this.caSubjectdis = caSubjectdis;
    }
    
    public boolean isAuthorityKeyIdentifier_IsExist() {
        return authorityKeyIdentifier_IsExist;
    }
    
    public void setAuthorityKeyIdentifier_IsExist(
            boolean authorityKeyIdentifier_IsExist) {
        this.authorityKeyIdentifier_IsExist = authorityKeyIdentifier_IsExist;
    }
    
    public boolean isAuthorityKeyIdentifier_IsCritical() {
        return authorityKeyIdentifier_IsCritical;
    }
    
    public void setAuthorityKeyIdentifier_IsCritical(
            boolean authorityKeyIdentifier_IsCritical) {
        this.authorityKeyIdentifier_IsCritical = authorityKeyIdentifier_IsCritical;
    }
    
    public boolean isSubjectKeyIdentifier_IsExist() {
        return subjectKeyIdentifier_IsExist;
    }
    
    public void setSubjectKeyIdentifier_IsExist(
            boolean subjectKeyIdentifier_IsExist) {
        this.subjectKeyIdentifier_IsExist = subjectKeyIdentifier_IsExist;
    }
    
    public boolean isSubjectKeyIdentifier_IsCritical() {
        return subjectKeyIdentifier_IsCritical;
    }
    
    public void setSubjectKeyIdentifier_IsCritical(
            boolean subjectKeyIdentifier_IsCritical) {
        this.subjectKeyIdentifier_IsCritical = subjectKeyIdentifier_IsCritical;
    }
    
    public boolean isKeyUsage_IsExist() {
        return keyUsage_IsExist;
    }
    
    public void setKeyUsage_IsExist(boolean keyUsage_IsExist) {
        this.keyUsage_IsExist = keyUsage_IsExist;
    }
    
    public boolean isKeyUsage_IsCritical() {
        return keyUsage_IsCritical;
    }
    
    public void setKeyUsage_IsCritical(boolean keyUsage_IsCritical) {
        this.keyUsage_IsCritical = keyUsage_IsCritical;
    }
    
    public boolean isKeyUsage_DIGITAL_SIGNATURE() {
        return keyUsage_DIGITAL_SIGNATURE;
    }
    
    public void setKeyUsage_DIGITAL_SIGNATURE(boolean keyUsage_DIGITAL_SIGNATURE) {
        this.keyUsage_DIGITAL_SIGNATURE = keyUsage_DIGITAL_SIGNATURE;
    }
    
    public boolean isKeyUsage_NON_REPUDIATION() {
        return keyUsage_NON_REPUDIATION;
    }
    
    public void setKeyUsage_NON_REPUDIATION(boolean keyUsage_NON_REPUDIATION) {
        this.keyUsage_NON_REPUDIATION = keyUsage_NON_REPUDIATION;
    }
    
    public boolean isKeyUsage_KEY_ENCIPHERMENT() {
        return keyUsage_KEY_ENCIPHERMENT;
    }
    
    public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsage_KEY_ENCIPHERMENT) {
        this.keyUsage_KEY_ENCIPHERMENT = keyUsage_KEY_ENCIPHERMENT;
    }
    
    public boolean isKeyUsage_DATA_ENCIPHERMENT() {
        return keyUsage_DATA_ENCIPHERMENT;
    }
    
    public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsage_DATA_ENCIPHERMENT) {
        this.keyUsage_DATA_ENCIPHERMENT = keyUsage_DATA_ENCIPHERMENT;
    }
    
    public boolean isKeyUsage_KEY_AGREEMENT() {
        return keyUsage_KEY_AGREEMENT;
    }
    
    public void setKeyUsage_KEY_AGREEMENT(boolean keyUsage_KEY_AGREEMENT) {
        this.keyUsage_KEY_AGREEMENT = keyUsage_KEY_AGREEMENT;
    }
    
    public boolean isKeyUsage_KEY_CERT_SIGN() {
        return keyUsage_KEY_CERT_SIGN;
    }
    
    public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsage_KEY_CERT_SIGN) {
        this.keyUsage_KEY_CERT_SIGN = keyUsage_KEY_CERT_SIGN;
    }
    
    public boolean isKeyUsage_CRL_SIGN() {
        return keyUsage_CRL_SIGN;
    }
    
    public void setKeyUsage_CRL_SIGN(boolean keyUsage_CRL_SIGN) {
        this.keyUsage_CRL_SIGN = keyUsage_CRL_SIGN;
    }
    
    public boolean isCDP_IsExist() {
        return cDP_IsExist;
    }
    
    public void setCDP_IsExist(boolean isExist) {
        cDP_IsExist = isExist;
    }
    
    public boolean isCDP_IsCritical() {
        return cDP_IsCritical;
    }
    
    public void setCDP_IsCritical(boolean isCritical) {
        cDP_IsCritical = isCritical;
    }
    
    public boolean isBasicConstraints_IsExist() {
        return basicConstraints_IsExist;
    }
    
    public void setBasicConstraints_IsExist(boolean basicConstraints_IsExist) {
        this.basicConstraints_IsExist = basicConstraints_IsExist;
    }
    
    public boolean isBasicConstraints_IsCritical() {
        return basicConstraints_IsCritical;
    }
    
    public void setBasicConstraints_IsCritical(
            boolean basicConstraints_IsCritical) {
        this.basicConstraints_IsCritical = basicConstraints_IsCritical;
    }
    
    public String getBasicConstraints_PathLength() {
        return basicConstraints_PathLength;
    }
    
    public void setBasicConstraints_PathLength(
            String basicConstraints_PathLength) {
        this.basicConstraints_PathLength = basicConstraints_PathLength;
    }
    
    public boolean isCertificatePolicy_IsExist() {
        return certificatePolicy_IsExist;
    }
    
    public void setCertificatePolicy_IsExist(boolean certificatePolicy_IsExist) {
        this.certificatePolicy_IsExist = certificatePolicy_IsExist;
    }
    
    public boolean isCertificatePolicy_IsCritical() {
        return certificatePolicy_IsCritical;
    }
    
    public void setCertificatePolicy_IsCritical(
            boolean certificatePolicy_IsCritical) {
        this.certificatePolicy_IsCritical = certificatePolicy_IsCritical;
    }
    
    public String getCertificatePolicies() {
        return certificatePolicies;
    }
    
    public void setCertificatePolicies(String certificatePolicies) {
        this.certificatePolicies = certificatePolicies;
    }
    
    /**
     * Accessor pair for the path length criticality; the field name starts with a capital letter,
     * so the property name comes from these methods.
     */
    public boolean isLengthIsCritical() {
        return LengthIsCritical;
    }
    
    public void setLengthIsCritical(boolean lengthIsCritical) {
        LengthIsCritical = lengthIsCritical;
    }
    
    /**
     * Read by saveConfigInforoot to decide whether the path length is saved or cleared to "".
     */
    public boolean isLengIsExist() {
        return LengIsExist;
    }
    
    public void setLengIsExist(boolean lengIsExist) {
        LengIsExist = lengIsExist;
    }
    
    /**
     * Shown on the form for non-RSA keys; the saved size for those keys is fixed at 256.
     */
    public int getSigningECCKeySize() {
        return signingECCKeySize;
    }
    
    public void setSigningECCKeySize(int signingECCKeySize) {
        this.signingECCKeySize = signingECCKeySize;
    }
    
    public String getRootSubject() {
        return rootSubject;
    }
    
    public void setRootSubject(String rootSubject) {
        this.rootSubject = rootSubject;
    }
    
    public String getV3Orv5() {
        return v3Orv5;
    }
    
    /**
     * Lets a posted value replace the R15-derived flow value that execute branches on.
     */
    public void setV3Orv5(String orv5) {
        v3Orv5 = orv5;
    }
    
    /**
     * @return the caCommDevice
     */
    public String getCaCommDevice() {
        return caCommDevice;
    }
    
    /**
     * @param caCommDevice
     *            the caCommDevice to set
     */
    public void setCaCommDevice(String caCommDevice) {
        this.caCommDevice = caCommDevice;
    }
    
    /**
     * @return the caCommKeyID
     */
    public int getCaCommKeyID() {
        return caCommKeyID;
    }
    
    /**
     * @param caCommKeyID
     *            the caCommKeyID to set
     */
    public void setCaCommKeyID(int caCommKeyID) {
        this.caCommKeyID = caCommKeyID;
    }
    
    /**
     * @return the commKeySize
     */
    public String getCommKeySize() {
        // Returned as the string the form shows; execute's V5 branch parses it to an int.
        return commKeySize;
    }
    
    /**
     * @param commKeySize
     *            the commKeySize to set
     */
    public void setCommKeySize(String commKeySize) {
        this.commKeySize = commKeySize;
    }
    
    /**
     * Records the newly loaded root certificate through the rootCertManager bean, combining key
     * store settings from CAKeyStoreConfigBean with the certificate's expiry and this action's
     * caSubject.
     */
    void saveMutiRootCert(X509Cert x509Cert) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:X509Cert x509Cert=" + x509Cert);
        ApplicationContext context = CAApplicationContext.getInstance();
        CAKeyStoreConfigBean keyStoreBean = CAKeyStoreConfigBean.getInstance();
        // The manager comes from the CA's Spring application context by bean name, so that name
        // must exist in its configuration.
        IRootCertManager rootCertManager = (IRootCertManager) context
                .getBean("rootCertManager");
        RootCert rootCertInfo = new RootCert();
        
        String caSigningDevice = keyStoreBean.getCaSigningDevice();
        rootCertInfo.setDeviceType(caSigningDevice);
        // A key ID is recorded only for devices other than JSOFT_LIB, matching how execute passes
        // a null key ID to setRootCert for that device.
        if (!caSigningDevice.equalsIgnoreCase("JSOFT_LIB")) {
            int caSigningKeyID = keyStoreBean.getCaSigningKeyID();
            String keyId = Integer.toString(caSigningKeyID);
            rootCertInfo.setKeyId(keyId);
        }
        
        String signingKeyStore = keyStoreBean.getSigningKeyStore();
        rootCertInfo.setKeystorePath(signingKeyStore);
        
        String signingKeyStorePassword = keyStoreBean
                .getSigningKeyStorePassword();
        rootCertInfo.setKeystorePassword(signingKeyStorePassword);
        
        Date date = x509Cert.getNotAfter();
        // The expiry is stored as a number of 17 digits, year through milliseconds, so a later
        // instant always gives a larger number; the largest such value still fits in a long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String notAfterStr = sdf.format(date);
        long notAfter = Long.parseLong(notAfterStr);
        rootCertInfo.setNotafter(notAfter);
        
        // Uses this action's caSubject field, which showConfigInfo set from the license, not a
        // subject read from the certificate.
        rootCertInfo.setSubject(caSubject);
        
        String signingKeyType = keyStoreBean.getSigningKeyType();
        rootCertInfo.setKeyAlg(signingKeyType);
        
        // The new record is stored as in use and of type PRI.
        rootCertInfo.setCertStatus("USING");
        rootCertInfo.setCaType("PRI");
        // The new CA ID is one more than the current one; for example, a current ID of 3 gives the
        // new root ID 4.
        int currentCaId = rootCertManager.getCurrentCaId();
        rootCertInfo.setCaid(++currentCaId);
        rootCertManager.addRootCert(rootCertInfo);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
