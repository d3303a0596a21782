/*
 * Drives a console page that configures the CA's communication key store and, unless only the
 * configuration is to be written, issues the communication certificate. input() loads the current
 * settings from the key-store and CA configuration singletons into this action's fields so the
 * form can show them. execute() validates the posted values and copies them back into the
 * key-store singleton, which ConfigFileMgr then persists. It then builds and checks the full
 * subject DN, backs up any existing key-store file and has InitServer create the certificate.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.initserver.InitServer;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CAKeyStoreConfigComm extends ConsoleBaseAction {
  private static final Logger log = LoggerFactory
      .getLogger(CAKeyStoreConfigComm.class);
  private static final long serialVersionUID = 4995717321503251870L;
  private String message;
  private String actionType;
  /**
   * Holds "init" when the page is reached from configuration management; any other value, null
   * included, is treated as the initial CA setup flow, which changes the breadcrumb and the result
   * execute returns.
   */
  private String configStatus;
  private String caCommDevice;
  private int caCommKeyID;
  private String commSubject;
  private String commKeyStore;
  private String commKeyStorePassword;
  private String commKeyType;
  /**
   * Key size as text; showConfigInfo fills it for RSA and SM2, and saveConfigInfocomm parses it
   * back only for RSA.
   */
  private String commKeySize;
  /**
   * Integer key size, filled by showConfigInfo for key types other than RSA and SM2 and saved for
   * every non-RSA type.
   */
  private int commECCKeySize;
  private int commCertValidity;

  /**
   * Any non-null value makes execute skip certificate generation, so only the configuration is
   * saved.
   */
  private String onlyWriteXML;
  /**
   * Set to "success" only after a completed run in the "init" flow, where execute returns INPUT,
   * so the page can tell success apart from a plain redisplay.
   */
  private String result;
  private String baseDN;
  private String signKeyType;
  private String DNSName;

  public String input() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    showConfigInfo();
    if (this.configStatus != null && this.configStatus.equals("init")) {
      curPath = getText("lab.configManage") + ">>"
          + getText("lab.serverConfig");
      try {
        // checkIsInited reports an uninitialized server by throwing IDAException, which maps to
        // the "noinited" result instead of the form.
        checkIsInited();
      } catch (IDAException e) {
        log.error("", e);
        curPath = getText("lab.configManage") + ">>"
            + getText("lab.serverConfig");
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "noinited");
        return "noinited";
      }
      boolean initStatus = getInitStatus();
      //已初始化时读取通信证书主题
      if (initStatus) {
        try {
          commSubject = SystemAdminMgr.getCommCert().getSubject();
        } catch (IDAException e) {
          log.error("", e);
          // dealException turns the exception into an error bean whose formatted message and code
          // list are shown on the form.
          ConsoleErrBean consoleErrBean = this.dealException(e);
          this.addActionError(getText("errMsgFormat",
              consoleErrBean.getErrStr2()));
          this.errList = this.getErr(consoleErrBean.getError());
          curPath = getText("lab.configManage") + ">>"
              + getText("lab.serverConfig");
          long endTime = System.currentTimeMillis() - beginTime;
          log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
              + "input");
          return INPUT;
        }
      }
    } else {
      curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>"
          + getText("lab.serverConfig");
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
    return "input";
  }

  @SuppressWarnings("deprecation")
  public String execute() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    // Only for this device type is a key index checked: it must be at least 1 and must differ from
    // the index the root certificate uses; the root's device id is compared as text, so key ID 3
    // clashes with a device id of "3".
    if (caCommDevice.equalsIgnoreCase("JSJY05B_LIB")) {
      if (caCommKeyID < 1) {
        addFieldError(String.valueOf(caCommKeyID),
            getText("errAction.caCommKeyID"));
      }
      ISystemCertManager iSystemCertManager = SystemCertManagerFactory
          .newInstance();
      String rootKeyID = iSystemCertManager.getRootCert().getDeviceId();
      if (rootKeyID != null
          && rootKeyID
              .equalsIgnoreCase(Integer.toString(this.caCommKeyID))) {
        addFieldError(String.valueOf(caCommKeyID),
            getText("errAction.caCommKeyIDWrong"));
      }
    }

    boolean checkRootCert = false;
    try {
      // checkRootValidity decides whether the requested validity is acceptable against the root
      // certificate; an exception ends the request at once as a database error, while false is
      // only collected as a field error.
      checkRootCert = checkRootValidity(this.commCertValidity);
    } catch (Exception e) {
      log.error("", e);
      this.addActionError(getText("dberror"));
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
      return "input";
    }
    if (!checkRootCert) {
      addFieldError(String.valueOf(commCertValidity),
          getText("errAction.caroot"));
    }

    // All field errors from the checks above are gathered before this one test, so the form shows
    // every problem together.
    if (hasErrors()) {
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
      return "input";
    }
    // Keeps the user's short subject so failure paths below can put it back in the form in place
    // of the expanded DN.
    String commTemp = this.commSubject;
    // Settings are stored and persisted before any certificate work; a failed save adds errors to
    // the page but generation still goes ahead.
    saveConfigInfocomm();
    try {
      ConfigFileMgr.saveConfig();
    } catch (IDAException e) {
      log.error("", e);
      ConsoleErrBean consoleErrBean = this.dealException(e);
      this.addActionError(getText("errMsgFormat",
          consoleErrBean.getErrStr2()));
      this.errList = this.getErr(consoleErrBean.getError());
    }

    //生成证书
    if (getOnlyWriteXML() == null) {
      InitServer initServer = null;
      try {
        //拼接完整的主题DN
        if (this.commSubject
            .substring(this.commSubject.length() - 1,
                this.commSubject.length()).equals(",")) {
          commSubject = "cn=" + commSubject + this.getBaseDN();
        } else {
          commSubject = "cn=" + commSubject + "," + this.getBaseDN();
        }
      } catch (Exception e) {
        log.error("", e);
        String errMsg[] = {"80009993",
            getText("errAction.3")};
        addActionError(getText("errMsgFormat", errMsg));
        this.commSubject = commTemp;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "input");
        return INPUT;
      }
      //格式化主题名称
      commSubject = cn.com.talvevo.pki.util.X509NameParser
          .getFormatedName(commSubject);
      //主题名称转换为RFC
      try {
        // If conversion to RFC form fails, the error is only logged and the formatted name goes on
        // to validation unchanged.
        commSubject = (new DNTool()).DNConvert(commSubject);
      } catch (Exception e) {
        log.error("", e);
      }
      //证书主题名称校验
      boolean f = cn.com.talvevo.pki.util.X509NameParser.validate(commSubject);
      if (!f) {
        // The field error is keyed by the expanded subject, and the form receives that DN rather
        // than the short input.
        this.addFieldError(commSubject, getText("errAction.subjecterr"));
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "input");
        return INPUT;
      } else {
        String commName = cn.com.talvevo.pki.util.X509NameParser
            .getCN(commSubject);
        // The common name may be at most 128 characters; a missing or empty CN passes this check.
        if (commName != null && !commName.equals("")
            && commName.length() > 128) {
          addFieldError(commSubject,
              getText("errAction.subjectcntoolang"));
          long endTime = System.currentTimeMillis() - beginTime;
          log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
              + "input");
          return INPUT;
        }
      }
      // The instance is discarded; checkSubject is called statically.
      new RequestUtil();
      // A subject rejected here is reported as 80009994 and the short subject is restored for the
      // form.
      if (!RequestUtil.checkSubject(commSubject)) {
        String errMsg[] = {"80009994",
            getText("errAction.4")};
        addActionError(getText("errMsgFormat", errMsg));
        this.commSubject = commTemp;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "input");
        return INPUT;
      }
      File file;
      try {
        // An existing key store is copied before InitServer runs; the original file stays where it
        // is.
        file = new File(commKeyStore);
        if (file.exists()) {
          Date date = new Date();
          // Timestamp suffix for the backup copy of the existing keystore.
          SimpleDateFormat dateFormat = new SimpleDateFormat(
              "yyyyMMddHHmmssSSS");
          String dateStr = dateFormat.format(date);
          // Assumes a four-character extension and replaces it, so "comm.jks" is copied to "comm_"
          // plus a 17-digit timestamp plus ".jks"; a path shorter than four characters throws and
          // is reported as 80009995.
          String newFilePath = commKeyStore.substring(0,
              commKeyStore.length() - 4)
              + "_" + dateStr + ".jks";
          File newFile = new File(newFilePath);
          this.copy(file, newFile);
        }
      } catch (Exception e) {
        log.error("", e);
        String errMsg[] = {"80009995",
            getText("errAction.5")};
        addActionError(getText("errMsgFormat", errMsg));
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "input");
        return INPUT;
      }

      try {
        file = null;
        // InitServer creates the certificate in the "comm" role from the full DN; afterwards the
        // R68 property is set to "2" for RSA and "0" for any other key type.
        initServer = new InitServer("comm", commSubject);
        initServer.initCommCert();
        if ("RSA".equals(this.getCommKeyType())) {
          this.writePorperties("2");
        } else {
          this.writePorperties("0");
        }
      } catch (Exception e) {
        // Any failure in creating the certificate or writing the property is reported as 80009996
        // and restores the short subject.
        log.error("", e);
        String errMsg[] = {"80009996",
            getText("errAction.6")};
        addActionError(getText("errMsgFormat", errMsg));
        this.commSubject = commTemp;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
            + "input");
        return INPUT;
      }
    }

    // In the "init" flow the form is shown again with result set to "success"; every other flow
    // returns the standard success result.
    if (this.configStatus != null && this.configStatus.equals("init")) {
      this.result = "success";
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
      return INPUT;
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
    return SUCCESS;

  }

  /**
   * Sets one key in the InternalConfig property set and writes the whole set to a path relative to
   * the process working directory, with "ok!" as the header comment.
   */
  private void writePorperties(String value) {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    File file = new File("./config/ca/internalConfig.properties");
    InternalConfig internalConfig = InternalConfig.getInstance();
    try {
      // Opening the stream truncates the file before the properties are stored.
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      Properties prop = internalConfig.getProps();
      prop.setProperty("R68", value);
      System.gc();
      prop.store(fileOutputStream, "ok!");
      fileOutputStream.close();
    } catch (Exception e) {
      // Errors are only logged, so execute carries on as if the write succeeded.
      log.error("", e);
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  /*
   * 展示配置文件中的信息
   */
  private void showConfigInfo() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
        .getInstance();
    CAConfigBean caConfigBean = CAConfigBean.getInstance();
    InternalConfig internalConfig = InternalConfig.getInstance();
    String useOutsideCA = internalConfig
        .getValue("R22");
    // Once initialized, the existing communication key type is shown; before that, the signing key
    // type is offered as the default.
    if (this.getInitStatus()) {
      //获取通信证书密钥算法类型
      signKeyType = caKeyStoreConfigBean.getCommKeyType();
    } else {
      //获取签名密钥算法类型
      signKeyType = caKeyStoreConfigBean.getSigningKeyType();
    }
    // RSA and SM2 carry their size in the text field, any other type in the integer field; a null
    // key type makes equalsIgnoreCase throw.
    if (signKeyType.equalsIgnoreCase("RSA")) {
      //设置密钥类型
      this.setCommKeyType("RSA");
      //设置密钥长度
      this.setCommKeySize(Integer.toString(caKeyStoreConfigBean
          .getCommKeySize()));
    } else if (signKeyType.equalsIgnoreCase("SM2")) {
      //设置密钥类型
      this.setCommKeyType("SM2");
      //设置密钥长度
      this.setCommKeySize(Integer.toString(caKeyStoreConfigBean
          .getCommKeySize()));
    } else {
      //设置密钥类型
      this.setCommKeyType(caKeyStoreConfigBean.getCommKeyType());
      //设置密钥长度
      this.setCommECCKeySize(caKeyStoreConfigBean.getCommKeySize());
    }

    // When R22 is "true" the key type is forced to RSA whatever was chosen above.
    if (useOutsideCA.equalsIgnoreCase("true")) {
      this.setCommKeyType("RSA");
      this.setCommKeySize(Integer.toString(caKeyStoreConfigBean
          .getCommKeySize()));
    }
    this.setCaCommDevice(caKeyStoreConfigBean.getCaCommDevice());
    this.setCaCommKeyID(caKeyStoreConfigBean.getCaCommKeyID());
    this.setCommKeyStore(caKeyStoreConfigBean.getCommKeyStore());
    this.setCommKeyStorePassword(caKeyStoreConfigBean
        .getCommKeyStorePassword());
    this.setCommCertValidity(caKeyStoreConfigBean.getCommCertValidity());
    this.setBaseDN(caConfigBean.getBaseDN());
    this.setDNSName(caKeyStoreConfigBean.getDnsName());
    // Fixed default subject; input() overwrites it with the current certificate's subject when the
    // CA is initialized.
    this.setCommSubject("127.0.0.1");
    // The form uses actionType to decide what to do on submit; only "save" is set here.
    this.setActionType("save");
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  /*
   * 保存配置文件中的信息
   */
  private void saveConfigInfocomm() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
        .getInstance();
    // Copies the form values into the shared key-store singleton; nothing reaches disk here,
    // ConfigFileMgr.saveConfig writes it afterwards in execute.
    caKeyStoreConfigBean.setCaCommDevice(this.getCaCommDevice());
    caKeyStoreConfigBean.setCaCommKeyID(this.getCaCommKeyID());
    caKeyStoreConfigBean.setCommKeyStore(this.getCommKeyStore());
    caKeyStoreConfigBean
        .setCommKeyStorePassword(this.getCommKeyStorePassword());
    caKeyStoreConfigBean.setCommCertValidity(this.getCommCertValidity());
    caKeyStoreConfigBean.setCommKeyType(this.getCommKeyType());
    // Only RSA reads the text size, where a non-numeric value makes parseInt throw; every other
    // type, SM2 included, takes the integer size.
    if ("RSA".equals(this.getCommKeyType())) {
      caKeyStoreConfigBean.setCommKeySize(Integer.parseInt(this
          .getCommKeySize()));
    } else {
      caKeyStoreConfigBean.setCommKeySize(this.getCommECCKeySize());
    }
    // The DNS name loaded by showConfigInfo goes back unchanged unless the form edited it.
    caKeyStoreConfigBean.setDnsName(this.getDNSName());
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  public String getDNSName() {
    return DNSName;
  }

  public void setDNSName(String name) {
    DNSName = name;
  }

  public String getBaseDN() {
    return baseDN;
  }

  public void setBaseDN(String baseDN) {
    this.baseDN = baseDN;
  }

  public String getActionType() {
    return actionType;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public String getCaCommDevice() {
    return caCommDevice;
  }

  public void setCaCommDevice(String caCommDevice) {
    this.caCommDevice = caCommDevice;
  }

  public int getCaCommKeyID() {
    return caCommKeyID;
  }

  public void setCaCommKeyID(int caCommKeyID) {
    this.caCommKeyID = caCommKeyID;
  }

  public int getCommCertValidity() {
    return commCertValidity;
  }

  public void setCommCertValidity(int commCertValidity) {
    this.commCertValidity = commCertValidity;
  }

  public String getCommKeyStore() {
    return commKeyStore;
  }

  public void setCommKeyStore(String commKeyStore) {
    this.commKeyStore = commKeyStore;
  }

  public String getCommKeyStorePassword() {
    return commKeyStorePassword;
  }

  public void setCommKeyStorePassword(String commKeyStorePassword) {
    this.commKeyStorePassword = commKeyStorePassword;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getConfigStatus() {
    return configStatus;
  }

  public void setConfigStatus(String configStatus) {
    this.configStatus = configStatus;
  }

  /**
   * Null means full processing with certificate generation; execute tests only for null, not for
   * the content.
   */
  public String getOnlyWriteXML() {
    return this.onlyWriteXML;
  }

  public void setOnlyWriteXML(String onlyWriteXML) {
    this.onlyWriteXML = onlyWriteXML;
  }

  /**
   * After execute this may hold the expanded DN rather than the user's input, depending on which
   * path returned.
   */
  public String getCommSubject() {
    return commSubject;
  }

  public void setCommSubject(String commSubject) {
    this.commSubject = commSubject;
  }

  public String getCommKeyType() {
    return commKeyType;
  }

  public void setCommKeyType(String commKeyType) {
    this.commKeyType = commKeyType;
  }

  public String getCommKeySize() {
    return commKeySize;
  }

  public void setCommKeySize(String commKeySize) {
    this.commKeySize = commKeySize;
  }

  public int getCommECCKeySize() {
    return commECCKeySize;
  }

  public void setCommECCKeySize(int commECCKeySize) {
    this.commECCKeySize = commECCKeySize;
  }

  /**
   * Read by the page after execute; stays null on every path except the successful "init" flow.
   */
  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getSignKeyType() {
    return signKeyType;
  }

  public void setSignKeyType(String signKeyType) {
    this.signKeyType = signKeyType;
  }

}
