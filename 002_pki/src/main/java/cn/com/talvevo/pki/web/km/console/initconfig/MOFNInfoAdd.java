/*
 * Imports an uploaded administrator certificate and stores it as a SYSTEMADMINCERT record with
 * status USING. execute runs the checks in a fixed order: parse the file, check the validity
 * window, check the trust chain, check key usage, look for the serial among certificates in use,
 * then check the MOFN administrator limit. The first failure adds an action error and returns
 * INPUT. When KMConfigBean reports the KM as initialised, every outcome is also written to an
 * operation log with the client address. Elapsed time is logged at the start and on most exits.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOFNInfoAdd extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory.getLogger(MOFNInfoAdd.class);

    private static final long serialVersionUID = 6458713556150247991L;

    /**
     * The uploaded certificate file, set through setCertFile before execute reads it.
     */
    private File certFile;

    /**
     * Only sets the breadcrumb and shows the upload form; it runs no checks.
     */
    public String input() {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        this.curPath = getText("lab.systemcontrol") + ">>"
                + getText("lab.adminInfo");
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
        return INPUT;
    }

    public String execute() {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
    	
        this.curPath = getText("lab.systemcontrol") + ">>"
                + getText("lab.adminInfo");

        X509Cert adminCert = null;
        String certSN = null;
        String certDN = null;
        Date notBefore = null;
        Date notAfter = null;
        byte[] certData;
        ConsoleOptLogger consoleOptLogger = null;
        KMConfigBean kmConfigBean = KMConfigBean.getInstance();
		// parseBoolean gives false for null or for anything other than "true" in any case, and
		// then no operation log is kept.
		boolean initStatus = Boolean.parseBoolean(kmConfigBean.getKmInit());
		if(initStatus){
			// The logger exists only when initStatus is true, which is why each later saveOptLog
			// call is guarded by initStatus.
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			// The operator name for the log is taken from the session entry "adminName".
			String adminName = (String) session.get("adminName");
	    	consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSTEMADMINADD");
		}
        try {
            // 获取证书内容及其信息
            FileInputStream fin = new FileInputStream(certFile);
            certData = new byte[fin.available()];

            fin.read(certData);
            fin.close();
            adminCert = new X509Cert(certData);
            // certData is replaced with the parsed certificate's own encoding, and the Base64 text
            // stored later is built from this rather than from the raw upload.
            certData = adminCert.getEncoded();
            certSN = adminCert.getStringSerialNumber();
            certDN = adminCert.getSubject();
            notBefore = adminCert.getNotBefore();
            notAfter = adminCert.getNotAfter();
        } catch (IOException e) {
            log.error("", e);
            String[] err = new String[2];
            err[0] = "83999997";
            err[1] = getText("errMsgCert");
            addActionError(getText("errMsgFormat", err));
            if(initStatus){
            	consoleOptLogger.saveOptLog(null, getText("errMsgCert"), servletRequest.getRemoteAddr());
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
            return INPUT;
        } catch (PKIException e) {
        	log.error("", e);
            String[] err = new String[2];
            err[0] = "83999997";
            err[1] = getText("errMsgCert");
            addActionError(getText("errMsgFormat", err));
            if(initStatus){
            	consoleOptLogger.saveOptLog(null, getText("errMsgCert"), servletRequest.getRemoteAddr());
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
            return INPUT;
        }
        Date today = new Date();
        // Time is checked against the certificate bounds: it fails if now is before notBefore or
        // after notAfter. A time equal to either bound passes.
        if (today.before(notBefore)) {
            addActionError(getText("v.cannotaddnotbeforecert"));
            if(initStatus){
            	consoleOptLogger.saveOptLog(null, getText("v.cannotaddnotbeforecert"), servletRequest.getRemoteAddr());
            }
            return INPUT;
        } else if (today.after(notAfter)) {
            addActionError(getText("v.cannotaddnotaftercert"));
            if(initStatus){
            	consoleOptLogger.saveOptLog(null, getText("v.cannotaddnotaftercert"), servletRequest.getRemoteAddr());
            }
            return INPUT;
        }

        //判断该证书是否在信任链下
        try {
            // isTrustCert reports failure by throwing IDAException; nothing is read from its
            // return value.
            SystemAdminMgr.isTrustCert(adminCert);
        } catch (IDAException e) {
            log.error("", e);
            addActionError(getText("v.certisnotca"));
            if(initStatus){
            	consoleOptLogger.saveOptLog(null, getText("v.certisnotca"), servletRequest.getRemoteAddr());
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
            return INPUT;
        }

        //操作员证书须为签名证书或不可抵赖证书
        JKey pubKey = null;
        // If the certificate has no key usage extension it is accepted. If the extension is
        // present, it needs nonRepudiation or digitalSignature. A PKIException is only logged, and
        // the import continues.
        try {
            //检查该证书密钥用法是否是签名类
        	pubKey = adminCert.getPublicKey();
            KeyUsageExt keyExt = adminCert.getKeyUsage();
            if(keyExt != null) {
            	 if(!keyExt.getKeyUsageByName("nonRepudiation")
                         && !keyExt.getKeyUsageByName("digitalSignature")) {
                     addActionError("证书类型错误，不具备签名属性或者不可抵赖性。");
                     if(initStatus){
                     	consoleOptLogger.saveOptLog(null, "证书类型错误，不具备签名属性或者不可抵赖性", servletRequest.getRemoteAddr());
                     }
                     long endTime = System.currentTimeMillis() - beginTime;
                     log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                     return INPUT;
                 }
            } 
        } catch (PKIException e) {
            log.error("", e);
        	e.printStackTrace();
        }
        
        
        // The same manager is used again for the insert further down.
        ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        try {
            // 判断证书是否存在
            manager.initialize();

            List<SystemCert> allcert = manager.getSystemCertList();
            SystemCert temp = new SystemCert();

            // Only entries with the same serial, compared ignoring case, and status USING are
            // checked. The cert type picks the message. A match with any other type does not stop
            // the import. Any exception in this lookup is only logged, and the import goes on.
            for (int i = 0; i < allcert.size(); ++i) {
                temp = allcert.get(i);
                if (certSN.equalsIgnoreCase(temp.getCertSN())
                        && "USING"
                                .equals(temp.getCertStatus())) {
                    if ("AUDITADMINCERT".equalsIgnoreCase(temp
                            .getCertType())) {
                        addActionError(getText("v.certisauditadmin"));
                        if(initStatus){
                        	consoleOptLogger.saveOptLog(null, getText("v.certisauditadmin"), servletRequest.getRemoteAddr());
                        }
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                        return INPUT;
                    } else if ("SUPERADMINCERT"
                            .equalsIgnoreCase(temp.getCertType())) {
                        addActionError(getText("v.certissupersysadmin"));
                        
                        if(initStatus){
        					consoleOptLogger.saveOptLog(null, getText("v.certissupersysadmin"), servletRequest.getRemoteAddr());
        				}
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                        return INPUT;
                    } else if ("SYSTEMADMINCERT"
                            .equalsIgnoreCase(temp.getCertType())) {
                        addActionError(getText("v.certSNExist"));
                        if(initStatus){
        					consoleOptLogger.saveOptLog(null, getText("v.certSNExist"), servletRequest.getRemoteAddr());
        				}
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                        return INPUT;
                    } else if ("COMMUNICATECERT"
                            .equalsIgnoreCase(temp.getCertType())) {
                        addActionError(getText("v.certisrasysadmin"));
                        if(initStatus){
        					consoleOptLogger.saveOptLog(null, getText("v.certisrasysadmin"), servletRequest.getRemoteAddr());
        				}
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                        return INPUT;
                    } else if ("SM2SIGNEDDATACERT"
                            .equalsIgnoreCase(temp.getCertType())) {
                        addActionError(getText("v.certissm2signeddata"));
                        if(initStatus){
        					consoleOptLogger.saveOptLog(null, getText("v.certissm2signeddata"), servletRequest.getRemoteAddr());
        				}
                        long endTime = System.currentTimeMillis() - beginTime;
                        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
                        return INPUT;
                    }
                }
            }
        } catch (Exception e) {
        	log.error("", e);
            e.printStackTrace();
        }
        
        try {
        	List<AdminInfo> adminfoList = new ArrayList<AdminInfo>();
			adminfoList = MOFNConfigMgr.getInstance().getAdminInfoList();//查询出所有的授权管理员
			// The limit is reached when N is less than or equal to the current count. For example,
			// N=5 with 5 administrators is rejected, and with 4 the new one makes 5. A non-numeric
			// N throws into the catch below. A null list skips the check.
			int mofnCountN =Integer.parseInt( MOFNConfigMgr.getInstance().getMofnNumN());
			if((adminfoList!= null) && mofnCountN<=adminfoList.size()){
				addActionError(getText("v.mofnCountNAdmin"));
				if(initStatus){
					consoleOptLogger.saveOptLog(null, getText("v.mofnCountNAdmin"), servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
				return INPUT;
			}
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = this.dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			this.errList = this.getErr(consoleErrBean.getError());
			if(initStatus){
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
			return INPUT;
		}
		
        // The new record is filled from the parsed certificate, not from request fields.
        SystemCert systemCert = new SystemCert();
        systemCert.setCertSN(adminCert.getStringSerialNumber());
        systemCert.setSubject(adminCert.getSubject());
        systemCert.setCertStatus("USING");
        systemCert.setCertType("SYSTEMADMINCERT");
        systemCert.setCertEntity(Base64.encode(certData));
        systemCert.setNotBefore(DateTools.formateDateLong(adminCert
                .getNotBefore()));
        Date notbefore = adminCert.getNotBefore();
        Date notafter = adminCert.getNotAfter();
        // The validity is given in whole days, because integer division drops the remainder. For
        // example, bounds 365 days and 23 hours apart give 365.
        int validity = (int) ((notafter.getTime() - notbefore.getTime()) / (1000 * 60 * 60 * 24));
        systemCert.setValidity(validity);
        // 由于证书导入由外面产生 设备ID设置NULL
        systemCert.setDeviceId("NULL");

        try {
            // 将证书添加到数据库
            manager.initialize();
            manager.addSystemCert(systemCert);
        } catch (IDAException e) {
        	log.error("", e);
            e.printStackTrace();
            ConsoleErrBean consoleErrBean = this.dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            if(initStatus){
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
            return INPUT;
        } catch (Exception e) {
            log.error("", e);
            ConsoleErrBean consoleErrBean = this.dealException(e);
            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
            this.errList = this.getErr(consoleErrBean.getError());
            if(initStatus){
                consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
            }
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
            return INPUT;
        }
        if(initStatus){
			// Success is logged with a null code and a null message.
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		}
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END" + " TOTALTIME:" + endTime + " OUTPARAM:String="+ "success");
        return SUCCESS;
    }

    public File getCertFile() {
        return certFile;
    }

    public void setCertFile(File certFile) {
        this.certFile = certFile;
    }

}
