/*
 * Loads Ctml entities from XML files in a config directory into the CA store. insertCtml asks
 * signingKeyTpyeControl for the key algorithm named in the license and switches to the SM2
 * directory when that value is SM2. It then fetches the "ctmlBizz" bean and, for each .xml file,
 * decodes the bytes into a Ctml and passes it to addCtml. The first failure stops the loop with an
 * IDAException carrying a step-specific code.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.io.File;
import java.io.FileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CtmlInit
{
  private static final Logger log = LoggerFactory.getLogger(CtmlInit.class);
  /**
   * Reassigned by insertCtml, so once SM2 is chosen, later calls on this instance keep the SM2
   * directory.
   */
  private String path = "./config/ca/ctmlinit";

  public void insertCtml()
    throws IDAException
  {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");

    String singingKeyType = signingKeyTpyeControl();
    if ((singingKeyType != null) && (!singingKeyType.equals(""))) {
      // The match ignores case, so "sm2" also selects the SM2 directory; any other value keeps the
      // default.
      if (singingKeyType.equalsIgnoreCase("SM2")) {
        this.path = "./config/ca/ctmlinit_SM2";
      }
    }
    File file = new File(this.path);
    String[] files = file.list();
    ICtmlManager ctmlManager = null;
    try
    {
      ApplicationContext ctx = CAApplicationContext.getInstance();
      ctmlManager = (ICtmlManager)ctx.getBean("ctmlBizz");
    } catch (Exception e) {
      log.error("", e);
      throw new IDAException("8301", e);
    }

    for (int i = 0; i < files.length; i++) {
      // Names without a dot are skipped; the extension check includes the dot and is
      // case-sensitive, so "a.xml" passes but "a.XML" does not.
      int index = files[i].lastIndexOf(".");
      if (index == -1)
        continue;
      String xml = files[i].substring(files[i].lastIndexOf("."), files[i].length());
      if (!".xml".equals(xml))
        continue;
      String newFile = this.path + "/" + files[i];
      byte[] fileByte = null;
      try {
        FileInputStream fin = new FileInputStream(newFile);
        // The buffer is sized by available() and filled with a single read call.
        fileByte = new byte[fin.available()];
        fin.read(fileByte);
        fin.close();
      } catch (Exception e) {
        log.error("", e);
        throw new IDAException("8302", e);
      }
      Ctml ctml = new Ctml();
      ctml.decode(fileByte);
      try {
        ctmlManager.addCtml(ctml);
      } catch (Exception e) {
        log.error("", e);
        throw new IDAException("8303", e);
      }
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  /**
   * Returns "" when the license cannot be opened or lacks the key; the first lookup only probes
   * whether the key exists.
   */
  public String signingKeyTpyeControl()
  {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    IDAFormula licenseAPI = null;
    boolean contain = true;
    String signingKeyType = "";
    try {
      licenseAPI = IDAFormula.getInstance("./license.lce");
    } catch (Exception e) {
      log.error("", e);
    }try {
      // If getInstance failed, licenseAPI is null here, and the resulting exception also sets
      // contain to false.
      licenseAPI.getCustomValue("CA密钥算法");
    } catch (Exception e) {
      log.error("", e);
      contain = false;
    }

    if (contain)
      try {
        signingKeyType = licenseAPI.getCustomValue("CA密钥算法");
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "String" + "=" + signingKeyType);

    return signingKeyType;
  }
}
