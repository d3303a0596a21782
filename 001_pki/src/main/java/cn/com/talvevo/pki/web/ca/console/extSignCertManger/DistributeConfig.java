/*
 * Loads, checks and saves the external CA's distribution settings: CRL issuing and overlap, delta
 * CRLs, CRL distribution points, certificate and CA-certificate publishing, and the LDAP or AD
 * directory link. input() calls showConfigInfo() to copy the shared ExtDistributeConfigBean and
 * ExtCAConfigBean instances (both fetched with the key "EXT") into the action's fields for the
 * form. The form posts back into the same fields, and execute() validates them, may write an
 * uploaded trust certificate into the AD keystore, and copies the fields back through
 * saveConfigInfo() before ExtConfigFileMgr.saveConfig() runs. When configStatus is "init", each
 * exit of execute() also records an operation-log entry.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Console action whose fields act as the form model. Each getter and setter pair mirrors one
 * setting; showConfigInfo() and saveConfigInfo() map these fields to and from the configuration
 * beans.
 */
public class DistributeConfig extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(DistributeConfig.class);
    private static final long serialVersionUID = 6576439891297515206L;
    private String message;
    private String actionType;
    private boolean         initStatus;
    /**
     * The value "init" turns on operation logging in execute() and makes a successful save return
     * INPUT with result set to SUCCESS. Any other value, including null, takes the plain path that
     * ends in SUCCESS.
     */
    private String        configStatus;

    private boolean         initLdapSchema;
    private String          ldapServerAddress;
    private int             ldapPort;
    private String          ldapUser;
    private String          ldapPassword;
	private String          adBaseDN;

    /**
     * Uploaded certificate file. It is read only when LDAPType is "false", where its certificate
     * becomes the sole entry of the AD keystore.
     */
    private File            filePath;
    
	/**
	 * Compared case-insensitively with "false" in execute() to choose the AD branch. It is saved
	 * to and loaded from ExtLDAPType unchanged.
	 */
	private String         LDAPType;
	/**
	 * CRL period captured by input() from the loaded configuration. In init mode, execute() writes
	 * it back onto the bean after the save call.
	 */
	private int       old_crlPeriods;
	
	private int            crlPeriods;
	private boolean         crlFilePublish;
	private boolean         crlLdapPublish;
	private boolean         pubAllCrl;

	private String          crlFilePath;
	private String          crlLdapPath;
	private boolean         cdpDNPublish;
	private String          cdpDNPath;
	private boolean         cdpUriPublish;
	private String          cdpUri;
	private boolean         cdpLdapUriPublish;
	private String          cdpLdapUri;
	
	
	private int      certPubPeriods;
	private String          certFilePath;
	private boolean         rootCertFilePublish;
	private boolean         rootCertLdapPublish;
	
	/**
	 * Loaded from ExtCrlLdapPath, the same source as crlLdapPath, but saveConfigInfo() never
	 * writes it back.
	 */
	private String crlLdapPathDN;
	private String crlLdapPathSigning;
	/**
	 * Despite its name, this field maps to the bean's ExtCaCertFilePath in both directions.
	 * execute() requires it to be non-empty whenever rootCertFilePublish is set.
	 */
	private String crlFilePathSigning;
	
	private boolean        allCrlLdapPublish;
	private String        allCrlLdapPath;
	private boolean        allCrlFilePublish;
	private String  allCrlFilePath;

	
	
    private String contentType;
    private String fileName;
    
    
	 private boolean         rootCertADPublish;
	 private boolean crlADPublish;
	 private String crlADPath;
	 private boolean allCrlADPublish;
	 private String allCrlADPath ;
	 /**
	  * Set to SUCCESS only after a successful save in init mode, where execute() still returns
	  * INPUT, so the page can tell the saved state apart from a failed one.
	  */
	 private String result;
	 private int crlIssCertCount;  
	 /**
	  * Derived on load: true when the stored CRL period is non-zero. On save, false stores a
	  * period of 0 whatever crlPeriods holds.
	  */
	 private boolean autoIssCRLBoolean;
	 
	 private boolean overlapCrl;
	 private int overlapCrlLen;
	 private int deltaCrlPubPeriods;
	 private boolean pubDeltaCrl;
	 private String deltaCrlPrefix;
	 private String deltaCrlUriPath;
	 
	 /**
	  * Belongs to ExtCAConfigBean, not the distribution bean. It is read as BaseDN in
	  * showConfigInfo() and written back in saveConfigInfo().
	  */
	 private String ladpBaseDN;
	 
	 
	 
	public String getLadpBaseDN() {
		return ladpBaseDN;
	}

	public void setLadpBaseDN(String ladpBaseDN) {
		this.ladpBaseDN = ladpBaseDN;
	}

	/**
	 * Builds the breadcrumb and fills the form from the stored configuration. In init mode it
	 * returns "noinited" without loading anything unless both isExtInitStatus() and
	 * getInitStatus() are true.
	 */
	public String input() {	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		if ("init".equals(this.configStatus)) {
			if (isExtInitStatus()&& this.getInitStatus()) {
				curPath = getText("lab.configAdmin") + ">>"
						+ getText("lab.issConfig");

			} else {
				// Same breadcrumb as the initialised case, but the method stops here, so no
				// settings are loaded into the fields.
				curPath = getText("lab.configAdmin") + ">>"
						+ getText("lab.issConfig");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "noinited");
				return "noinited";
			}
		} else {
			curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>"
					+ getText("lab.issConfig");
		}

		// Loading must run before the next line, so that old_crlPeriods captures the stored CRL
		// period and not a default of 0.
		showConfigInfo();
		this.old_crlPeriods=this.crlPeriods;		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");
		
		return INPUT;

	}

	
	/**
	 * Validates the submitted fields, then saves them. Field checks first collect every error and
	 * return INPUT together. The user-subject check, the AD checks, the keystore write and the
	 * save each return INPUT on their first failure. Success returns SUCCESS, or INPUT with result
	 * set to SUCCESS in init mode.
	 */
	public String execute() {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );

		// The logger exists only in init mode. Every later saveOptLog call sits under the same
		// configStatus check, so the null value is never used.
		ConsoleOptLogger consoleOptLogger = null;
		// Collects each failed field check's message followed by ";", for example "msgA;msgB;",
		// and is passed as the description to the operation log if hasErrors() turns out true.
		String errDesc = "";
		if (this.configStatus != null && this.configStatus.equals("init")) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("EXTDISTRIBUTECONFIG");
		}



       
		
        // The CRL period is range-checked only when automatic issuing is on, with bounds
        // inclusive. For example, 0 and 525601 are rejected while 1 and 525600 pass. With
        // automatic issuing off, the period is ignored and saved as 0.
        if(this.autoIssCRLBoolean)
        {
			if (crlPeriods < 1 || crlPeriods > 525600) {
				addActionError(getText("crlPeriodsInt"));
				errDesc += getText("crlPeriodsInt") + ";";
			}
        }

          // Delta CRLs need automatic CRL issuing and a delta period strictly shorter than the
          // full period. For example, crlPeriods 60 with deltaCrlPubPeriods 60 fails, while 30
          // passes. The prefix and URI path are then required regardless of those checks.
          if(this.pubDeltaCrl)
          {
             if(!this.autoIssCRLBoolean)
             {
                 addActionError(getText("autoIssCRLBooleannottrue"));
  				 errDesc += getText("autoIssCRLBooleannottrue") + ";";
             }
             else
             {
            	 if(deltaCrlPubPeriods<1)
            	 {
                      addActionError(getText("deltaCrlPubPeriodsxiaoyu1"));
     				  errDesc += getText("deltaCrlPubPeriodsxiaoyu1") + ";";
            	 }
            	 else
            	 {
            		
            		 if(deltaCrlPubPeriods>= crlPeriods)
            		 {
            			 addActionError(getText("autoIssCRLBooleandayucrlPeriods"));
           				 errDesc += getText("autoIssCRLBooleandayucrlPeriods") + ";";

            		 }
            	 }
             }
              if(deltaCrlPrefix==null || deltaCrlPrefix.trim().equals(""))
              {
                  addActionError(getText("deltaCrlPrefixnull"));
 				 errDesc += getText("deltaCrlPrefixnull") + ";";
              }
              
              if(deltaCrlUriPath==null || deltaCrlUriPath.trim().equals(""))
              {
                  addActionError(getText("deltaCrlUriPathnull"));
 				  errDesc += getText("deltaCrlUriPathnull") + ";";
              }              
          }
          
          
          // Overlap length uses the same inclusive 1..525600 range as the CRL period, and is
          // checked only when overlap is switched on.
          if(this.overlapCrl)
          {
              if (overlapCrlLen < 1 || overlapCrlLen > 525600) {
  				addActionError(getText("overlapCrlLenInt"));
  				errDesc += getText("overlapCrlLenInt") + ";";
  			}
          }
          // Each publish flag makes its matching path required. These checks call length()
          // directly, so the submitted path must be present for a flag that is set.
          if(this.rootCertFilePublish)
          {
        	  if(crlFilePathSigning.length()==0)
        	  {
      			addActionError(getText("crlFilePathSigningRequried"));
      			errDesc += getText("crlFilePathSigningRequried") + ";";
        	  }
          }
          if(this.crlLdapPublish)
          {
        	  if(crlLdapPath.length()==0)
        	  {
        		  addActionError(getText("crlLdapPathNot"));
        			errDesc += getText("crlLdapPathNot") + ";";
        	  }
          }
          
          if(this.crlADPublish)
          {
        	  if(crlADPath.length()==0)
        	  {
        		  addActionError(getText("crlLdapPathNot"));
        			errDesc += getText("crlLdapPathNot") + ";";
        	  }
          }
            
          // The certificate file path is required whatever flags are set.
          if(this.certFilePath.length()==0)
          {
  			addActionError(getText("certFilePathRequried"));
  			errDesc += getText("certFilePathRequried") + ";";
          }
          
          if (this.crlFilePublish) {
			if (this.crlFilePath.length() == 0) {
				addActionError(getText("crlFilePathRequried"));
				errDesc += getText("crlFilePathRequried") + ";";
			}			
		}
          
        if (this.allCrlFilePublish) {
			if (this.allCrlFilePath.length() == 0) {
				addActionError(getText("allCrlFilePathRequried"));
				errDesc += getText("allCrlFilePathRequried") + ";";
			}			
		}
        
        
        if (this.allCrlADPublish) {
			if (this.allCrlADPath.length() == 0) {
				addActionError(getText("allCrlLdapPathNot"));
				errDesc += getText("allCrlLdapPathNot") + ";";
			}			
		} 
        
        if (this.allCrlLdapPublish) {
        	if (this.allCrlLdapPath.length() == 0) {
        		addActionError(getText("allCrlLdapPathNot"));
        		errDesc += getText("allCrlLdapPathNot") + ";";
        	}			
        }
        
        if (this.cdpUriPublish) {
			if (this.cdpUri==null || this.cdpUri.equals("")) {
				addActionError(getText("cdpUrirequiredstring"));
				errDesc += getText("cdpUrirequiredstring") + ";";
			}			
		}		
        if (this.cdpLdapUriPublish) {
			if (this.cdpLdapUri==null || this.cdpLdapUri.equals("")) {
				addActionError(getText("cdpUriLDAPrequiredstring"));
				errDesc += getText("cdpUriLDAPrequiredstring") + ";";
			}			
		}
        
        if(this.cdpDNPublish){
        	if (this.cdpDNPath==null || this.cdpDNPath.equals("")) {
				addActionError(getText("cdpDNPathrequiredstring"));
				errDesc += getText("cdpDNPathrequiredstring") + ";";
			}else{
				// The DN is normalised by X509NameParser before validation. A failed validation
				// adds an action error but nothing to errDesc.
				String tempcdpDNPath=X509NameParser.getFormatedName(this.cdpDNPath);
				boolean f=X509NameParser.validate(tempcdpDNPath);
				if(!f){
					addActionError(getText("act.cdpDNPatherr"));
				}
			}
        }
        
		// With automatic CRL issuing on, at least one of the six CRL publishing targets must be
		// chosen. This check returns at once, so the operation log is not written and later checks
		// do not run.
		if (this.isAutoIssCRLBoolean()){
			if (!this.allCrlLdapPublish && !this.allCrlADPublish 
					&& !this.allCrlFilePublish && !this.crlLdapPublish
					&& !this.crlADPublish && !this.crlFilePublish){
				addActionError(getText("allSendTypeNotNull"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
				return INPUT;
			}
        
		}
        // All field-level errors gathered above end the request here, before any bean is touched.
        if(hasErrors())
        {
  		  if (this.configStatus != null && this.configStatus.equals("init")) {
			consoleOptLogger.saveOptLog(null,errDesc,
					servletRequest.getRemoteAddr());
  		  }			
			long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
			return INPUT;
        }
        
        		
		new RequestUtil();
		// Same shared instance that showConfigInfo() reads. Fields are copied into it only after
		// every remaining check passes.
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean.getInstance("EXT");
		// The LDAP user must pass RequestUtil.checkSubject. On failure the fixed code string and
		// message are combined through the errMsgFormat text.
		if(!RequestUtil.checkSubject(this.ldapUser)){						
			String[] errMsg = new String[2];
			errMsg[0] = "80009993";			
			errMsg[1] = getText("errAction.3");
			addActionError(getText("errMsgFormat", errMsg));	
           if (this.configStatus != null && this.configStatus.equals("init")) {
			 consoleOptLogger.saveOptLog(errMsg[0],
						errMsg[1],
						servletRequest.getRemoteAddr());
            }
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
			return INPUT;
		}
		
		// AD branch. It needs either an existing keystore file at the configured path or an
		// uploaded certificate, plus a non-blank base DN that passes X509NameParser validation.
		if ("false".equalsIgnoreCase(this.LDAPType)) {
			File tempfile = new File(distributeConfigBean.getExtAdKeyStore());
			// The keystore may already exist from an earlier save, so an upload is optional only
			// in that case.
			if (!tempfile.exists() && this.filePath == null) {
				String[] err = new String[2];
				err[0] = "80009997";
				err[1] = getText("errAction1");
				addActionError(getText("errMsgFormat", err));
				if (this.configStatus != null && this.configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1],
							servletRequest.getRemoteAddr());

				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
				return INPUT;
			}

			if (adBaseDN.trim().equalsIgnoreCase("")) {
				String[] err = new String[2];
				err[0] = "80009997";
				err[1] = getText("errAction2");
				addActionError(getText("errMsgFormat", err));
				if (this.configStatus != null && this.configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1],
							servletRequest.getRemoteAddr());
				}

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
				return INPUT;
			}else{
				// The formatted DN replaces the submitted one, so saveConfigInfo() stores the
				// normalised form.
				adBaseDN=X509NameParser.getFormatedName(adBaseDN);
				boolean f=X509NameParser.validate(adBaseDN);
				if(!f){
					String[] err = new String[2];
					err[0] = "80009997";
					err[1] = getText("errAction3");
					addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null && this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],
								servletRequest.getRemoteAddr());
					}

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
					return INPUT;
				}
			}

			// An uploaded certificate is parsed first and only then written to the keystore, so a
			// file that is not a certificate leaves the existing keystore untouched.
			if (this.filePath != null) {
				X509Cert trustCert = null;
				
				
				
				try {
					// The whole file is read into memory and its size is taken from available().
					FileInputStream fin = new FileInputStream(this.filePath);
					byte [] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
				
					// An IOException maps to "file not found" and a PKIException from this parse
					// maps to "certificate error", each with its own code string.
					trustCert = new X509Cert(data);
				
				
				} catch (IOException e1) {
					log.error("", e1);
					String[] err = new String[2];
					err[0] = "80009997";
					err[1] = getText("v.nofindfile");
					addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null && this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],
								servletRequest.getRemoteAddr());

					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
					return INPUT;		
					
				} catch (PKIException e2) {
					log.error("", e2);
					String[] err = new String[2];
					err[0] = "80009996";
					err[1] = getText("v.certerr");
					addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null && this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],
								servletRequest.getRemoteAddr());

					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
					return INPUT;
					
					
				}
				try {
					// Missing parent directories are created before the file, so a fresh install
					// path can be used.
					File file = new File(distributeConfigBean.getExtAdKeyStore());
          			if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();

					KeyStore keyStore = KeyStore.getInstance("JKS");
					// The keystore starts empty, so the stored file ends up holding only the
					// uploaded certificate, replacing any entries it held before.
					keyStore.load(null, null);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(trustCert.getEncoded());
					CertificateFactory certFac = CertificateFactory.getInstance("X.509"); 
					Certificate tmpCert=certFac.generateCertificate(inputStream);
					// Re-parsing the encoded bytes through the standard X.509 CertificateFactory
					// gives the java.security Certificate that KeyStore needs. The alias is the
					// subject string in lower case.
					keyStore.setCertificateEntry(trustCert.getSubject().toLowerCase(),
							tmpCert);

					FileOutputStream fous = new FileOutputStream(file);
					// Protected with the password held by the distribution bean, which is how
					// later readers of this keystore must open it.
					keyStore.store(fous, distributeConfigBean
							.getExtAdKeyStorePassword().toCharArray());
					fous.flush();
					fous.close();
				} catch (Exception e) {
					log.error("", e);
					String[] err = new String[2];
					err[0] = "80009995";
					err[1] = getText("errAction.adjkserr");
					addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null && this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],
								servletRequest.getRemoteAddr());

					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
					return INPUT;
				}
			}
		}
        
		// Copies every field into the beans. It runs only once all checks and the optional
		// keystore write have passed.
		saveConfigInfo(distributeConfigBean);
		try {
			// An IDAException from the save is turned by dealException() into both the action
			// error and the operation-log code and message.
			ExtConfigFileMgr.saveConfig();
			if (this.configStatus != null&& this.configStatus.equals("init")) {
				// The bean gets the period captured by input(), after the save call has already
				// run with the submitted value. old_crlPeriods holds that captured value only if
				// the form posts it back; otherwise it is 0.
				distributeConfigBean.setExtCrlPeriods(this.old_crlPeriods);
				
			}

		} catch (IDAException e) {
			
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (this.configStatus != null && this.configStatus.equals("init")) {
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1],
						servletRequest.getRemoteAddr());

			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
			return INPUT;
		}	
		// Init mode stays on the same page after success, and signals success through result plus
		// a log entry with null code and description.
		if (this.configStatus != null && this.configStatus.equals("init")) {
			this.result = SUCCESS;
			consoleOptLogger.saveOptLog(null, null,
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "input");		
			return INPUT;
		}

	
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+ "success");		
		return SUCCESS;
	}
	
	/**
	 * Copies both configuration beans into the fields and sets actionType to "save". The order of
	 * the copies does not matter, except that the CRL period block at the end decides
	 * autoIssCRLBoolean.
	 */
	private void showConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean
				.getInstance("EXT");
		 ExtCAConfigBean extCAConfigBean=ExtCAConfigBean.getInstance("EXT");
		 this.overlapCrl=distributeConfigBean.isExtOverlapCrl();
		 this.overlapCrlLen=distributeConfigBean.getExtOverlapCrlLen();
		 // Narrowing cast. The delta period is stored in the bean as a wider numeric type but held
		 // here as an int.
		 this.deltaCrlPubPeriods=(int)distributeConfigBean.getExtDeltaCrlPubPeriods();
		 this.pubDeltaCrl=distributeConfigBean.isExtPubDeltaCrl();
		 this.deltaCrlPrefix=distributeConfigBean.getExtDeltaCrlPrefix();
		 this.deltaCrlUriPath=distributeConfigBean.getExtDeltaCrlUriPath();
		 this.ladpBaseDN=extCAConfigBean.getBaseDN();
		

		// Converts via its decimal text, so a stored count outside the int range throws
		// NumberFormatException instead of wrapping.
		this.setCrlIssCertCount(Integer.parseInt(String.valueOf(distributeConfigBean.getExtCertCountInCrl())));
		this.setInitLdapSchema(distributeConfigBean
				.isExtInitLdapSchema());
		this.setLdapServerAddress(distributeConfigBean.getExtLdapServerAddress());
		this.setLdapPort(distributeConfigBean.getExtLdapPort());
		this.setLdapUser(distributeConfigBean.getExtLdapUser());
		this.setLdapPassword(distributeConfigBean.getExtLdapPassword());
		this.setCrlFilePublish(distributeConfigBean.isExtCrlFilePublish());
		this.setCrlLdapPublish(distributeConfigBean.isExtCrlLdapPublish());
		this.setPubAllCrl(distributeConfigBean.isExtPubAllCrl());
		this.setCrlFilePath(distributeConfigBean.getExtCrlFilePath());
		this.setCrlLdapPath(distributeConfigBean.getExtCrlLdapPath());
		// The bean's CA-certificate file path is shown in the crlFilePathSigning field.
		this.setCrlFilePathSigning(distributeConfigBean.getExtCaCertFilePath());
		this.setAllCrlFilePath(distributeConfigBean.getExtAllCrlFilePath());
		this.setAllCrlFilePublish(distributeConfigBean.isExtAllCrlFilePublish());
		this.setAllCrlLdapPath(distributeConfigBean.getExtAllCrlLdapPath());
		this.setAllCrlLdapPublish(distributeConfigBean.isExtAllCrlLdapPublish());
		this.setCrlLdapPathDN(distributeConfigBean.getExtCrlLdapPath());
		this.setCdpDNPublish(distributeConfigBean.isExtCdpDNPublish());
		this.setCdpDNPath(distributeConfigBean.getExtCdpDNPath());
		this.setCdpUriPublish(distributeConfigBean.isExtCdpUriPublish());
		this.setCdpUri(distributeConfigBean.getExtCdpUri());
		this.setCdpLdapUriPublish(distributeConfigBean.isExtCdpLdapUriPublish());
		this.setCdpLdapUri(distributeConfigBean.getExtCdpLdapUri());
		this.setCertPubPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getExtCertPubPeriods())));
		this.setCertFilePath(distributeConfigBean.getExtCertFilePath());
		this.setRootCertFilePublish(distributeConfigBean.isExtCaCertFilePublish());
		this.setRootCertLdapPublish(distributeConfigBean.isExtCaCertLdapPublish());
		this.setLDAPType(distributeConfigBean.getExtLDAPType());
		this.setRootCertADPublish(distributeConfigBean.isExtCaCertADPublish());
		this.setCrlADPath(distributeConfigBean.getExtCrlADPath());
		this.setCrlADPublish(distributeConfigBean.isExtCrlADPublish());
		this.setAllCrlADPath(distributeConfigBean.getExtAllCrlADPath());
		this.setAllCrlADPublish(distributeConfigBean.isExtAllCrlADPublish());
		this.setAdBaseDN(distributeConfigBean.getExtAdBaseDN());
		// A stored period of 0 means automatic issuing is off. The period is copied in both
		// branches, so it shows as 0 when off. For example, a stored 1440 gives autoIssCRLBoolean
		// true and crlPeriods 1440.
		if (distributeConfigBean.getExtCrlPeriods()==0)
		{
			this.setAutoIssCRLBoolean(false);
			this.setCrlPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getExtCrlPeriods())));
		}
		else
		{
			this.setAutoIssCRLBoolean(true);
			this.setCrlPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getExtCrlPeriods())));
		}
		this.setActionType("save");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Inverse of showConfigInfo(). It writes each field into the beans but does not persist them;
	 * execute() calls ExtConfigFileMgr.saveConfig() afterwards for that.
	 */
	private void saveConfigInfo(ExtDistributeConfigBean distributeConfigBean) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ExtDistributeConfigBean distributeConfigBean="
				+ distributeConfigBean);
	       ExtCAConfigBean extCAConfigBean=ExtCAConfigBean.getInstance("EXT");
	       // The base DN lives in the CA configuration bean, so this save also changes
	       // ExtCAConfigBean and not only the distribution settings.
	       extCAConfigBean.setBaseDN(this.ladpBaseDN);
		
	       distributeConfigBean.setExtOverlapCrl(this.overlapCrl);
	       distributeConfigBean.setExtOverlapCrlLen(this.overlapCrlLen);
	       distributeConfigBean.setExtPubDeltaCrl(this.pubDeltaCrl);
	       distributeConfigBean.setExtDeltaCrlPubPeriods(this.deltaCrlPubPeriods);
	       distributeConfigBean.setExtDeltaCrlPrefix(this.deltaCrlPrefix);
	       distributeConfigBean.setExtDeltaCrlUriPath(this.deltaCrlUriPath);
	       
	       
			// Widens the int count to long via its decimal text, for example 500 becomes "500" and
			// then 500L.
			distributeConfigBean.setExtCertCountInCrl(Long.parseLong(String.valueOf(this.crlIssCertCount)));
			distributeConfigBean.setExtInitLdapSchema(this.isInitLdapSchema());
			distributeConfigBean.setExtLdapServerAddress(this
					.getLdapServerAddress());
			distributeConfigBean.setExtLdapPort(this.getLdapPort());
			distributeConfigBean.setExtLdapUser(this.getLdapUser());
			distributeConfigBean.setExtLdapPassword(this.getLdapPassword());
			// By this point the AD branch of execute() may already have replaced adBaseDN with its
			// formatted form.
			distributeConfigBean.setExtAdBaseDN(this.adBaseDN);

			distributeConfigBean.setExtCrlFilePublish(this
					.isCrlFilePublish());
			distributeConfigBean.setExtCrlLdapPublish(this
					.isCrlLdapPublish());
			distributeConfigBean.setExtPubAllCrl(this.isPubAllCrl());
			distributeConfigBean.setExtCrlFilePath(this.getCrlFilePath());
			distributeConfigBean.setExtCrlLdapPath(this.getCrlLdapPath());
			distributeConfigBean.setExtCaCertFilePath(this
					.getCrlFilePathSigning());
			distributeConfigBean.setExtAllCrlFilePath(this.getAllCrlFilePath());
			distributeConfigBean.setExtAllCrlFilePublish(this
					.isAllCrlFilePublish());
			distributeConfigBean.setExtAllCrlLdapPath(this.getAllCrlLdapPath());
			distributeConfigBean.setExtAllCrlLdapPublish(this
					.isAllCrlLdapPublish());
			distributeConfigBean.setExtCdpDNPublish(this.isCdpDNPublish());
			// The CDP DN is stored in normalised form even when cdpDNPublish is off, so it goes
			// through X509NameParser on every save.
			distributeConfigBean.setExtCdpDNPath(X509NameParser.getFormatedName(this.cdpDNPath));
			distributeConfigBean.setExtCdpUriPublish(this.isCdpUriPublish());
			distributeConfigBean.setExtCdpUri(this.getCdpUri());
			distributeConfigBean.setExtCdpLdapUriPublish(this
					.isCdpLdapUriPublish());
			distributeConfigBean.setExtCdpLdapUri(this.getCdpLdapUri());
			distributeConfigBean.setExtCertPubPeriods(this.getCertPubPeriods());
			distributeConfigBean.setExtCertFilePath(this.getCertFilePath());
			distributeConfigBean.setExtCaCertFilePublish(this
					.isRootCertFilePublish());
			distributeConfigBean.setExtCaCertLdapPublish(this
					.isRootCertLdapPublish());
			distributeConfigBean.setExtCaCertADPublish(this
					.isRootCertADPublish());
			distributeConfigBean.setExtCrlADPath(this.getCrlADPath());
			distributeConfigBean.setExtCrlADPublish(this
					.isCrlADPublish());
			distributeConfigBean.setExtAllCrlADPath(this
					.getAllCrlADPath());
			distributeConfigBean.setExtAllCrlADPublish(this
					.isAllCrlADPublish());
			distributeConfigBean.setExtLDAPType(this.getLDAPType());
			
			// Storing 0 when automatic issuing is off keeps the round trip with showConfigInfo().
			// For example, unchecking the option with crlPeriods 60 stores 0, and the next load
			// shows the option off with period 0.
			if (this.isAutoIssCRLBoolean())
			{
				distributeConfigBean.setExtCrlPeriods(this
					.getCrlPeriods());
			}
			else
			{
				distributeConfigBean.setExtCrlPeriods(0);
			}
			
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	public String getAdBaseDN() {
		return adBaseDN;
	}


	public void setAdBaseDN(String adBaseDN) {
		this.adBaseDN = adBaseDN;
	}
	
	

	public boolean isAutoIssCRLBoolean() {
		return autoIssCRLBoolean;
	}


	public void setAutoIssCRLBoolean(boolean autoIssCRLBoolean) {
		this.autoIssCRLBoolean = autoIssCRLBoolean;
	}

	
	

	public int getCrlIssCertCount() {
		return crlIssCertCount;
	}


	public void setCrlIssCertCount(int crlIssCertCount) {
		this.crlIssCertCount = crlIssCertCount;
	}


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	public boolean isAllCrlLdapPublish() {
		return allCrlLdapPublish;
	}

	public void setAllCrlLdapPublish(boolean allCrlLdapPublish) {
		this.allCrlLdapPublish = allCrlLdapPublish;
	}

	public String getAllCrlLdapPath() {
		return allCrlLdapPath;
	}

	public void setAllCrlLdapPath(String allCrlLdapPath) {
		this.allCrlLdapPath = allCrlLdapPath;
	}

	public boolean isAllCrlFilePublish() {
		return allCrlFilePublish;
	}

	public void setAllCrlFilePublish(boolean allCrlFilePublish) {
		this.allCrlFilePublish = allCrlFilePublish;
	}

	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}

	public void setAllCrlFilePath(String allCrlFilePath) {
		this.allCrlFilePath = allCrlFilePath;
	}

	public String getCrlLdapPathDN() {
		return crlLdapPathDN;
	}

	public void setCrlLdapPathDN(String crlLdapPathDN) {
		this.crlLdapPathDN = crlLdapPathDN;
	}

	public String getCrlLdapPathSigning() {
		return crlLdapPathSigning;
	}

	public void setCrlLdapPathSigning(String crlLdapPathSigning) {
		this.crlLdapPathSigning = crlLdapPathSigning;
	}

	public String getCrlFilePathSigning() {
		return crlFilePathSigning;
	}

	public void setCrlFilePathSigning(String crlFilePathSigning) {
		this.crlFilePathSigning = crlFilePathSigning;
	}

	public boolean isRootCertFilePublish() {
		return rootCertFilePublish;
	}

	public void setRootCertFilePublish(boolean rootCertFilePublish) {
		this.rootCertFilePublish = rootCertFilePublish;
	}

	public boolean isRootCertLdapPublish() {
		return rootCertLdapPublish;
	}

	public void setRootCertLdapPublish(boolean rootCertLdapPublish) {
		this.rootCertLdapPublish = rootCertLdapPublish;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public boolean isCdpDNPublish() {
		return cdpDNPublish;
	}

	public void setCdpDNPublish(boolean cdpDNPublish) {
		this.cdpDNPublish = cdpDNPublish;
	}

	public String getCdpLdapUri() {
		return cdpLdapUri;
	}

	public void setCdpLdapUri(String cdpLdapUri) {
		this.cdpLdapUri = cdpLdapUri;
	}

	public boolean isCdpLdapUriPublish() {
		return cdpLdapUriPublish;
	}

	public void setCdpLdapUriPublish(boolean cdpLdapUriPublish) {
		this.cdpLdapUriPublish = cdpLdapUriPublish;
	}

	public String getCdpUri() {
		return cdpUri;
	}

	public void setCdpUri(String cdpUri) {
		this.cdpUri = cdpUri;
	}

	public boolean isCdpUriPublish() {
		return cdpUriPublish;
	}

	public void setCdpUriPublish(boolean cdpUriPublish) {
		this.cdpUriPublish = cdpUriPublish;
	}

	public String getCertFilePath() {
		return certFilePath;
	}

	public void setCertFilePath(String certFilePath) {
		this.certFilePath = certFilePath;
	}

	public int getCertPubPeriods() {
		return certPubPeriods;
	}

	public void setCertPubPeriods(int certPubPeriods) {
		this.certPubPeriods = certPubPeriods;
	}

	public String getCrlFilePath() {
		return crlFilePath;
	}

	public void setCrlFilePath(String crlFilePath) {
		this.crlFilePath = crlFilePath;
	}

	public boolean isCrlFilePublish() {
		return crlFilePublish;
	}

	public void setCrlFilePublish(boolean crlFilePublish) {
		this.crlFilePublish = crlFilePublish;
	}

	public String getCrlLdapPath() {
		return crlLdapPath;
	}

	public void setCrlLdapPath(String crlLdapPath) {
		this.crlLdapPath = crlLdapPath;
	}

	public boolean isCrlLdapPublish() {
		return crlLdapPublish;
	}

	public void setCrlLdapPublish(boolean crlLdapPublish) {
		this.crlLdapPublish = crlLdapPublish;
	}


	public int getCrlPeriods() {
		return crlPeriods;
	}

	public void setCrlPeriods(int crlPeriods) {
		this.crlPeriods = crlPeriods;
	}

	public boolean isInitLdapSchema() {
		return initLdapSchema;
	}

	public void setInitLdapSchema(boolean initLdapSchema) {
		this.initLdapSchema = initLdapSchema;
	}

	public boolean isInitStatus() {
		return initStatus;
	}

	/**
	 * Overrides the base-class setter, so the initStatus value posted to this action is kept in
	 * this class's own field.
	 */
	@Override
	public   void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	public int getLdapPort() {
		return ldapPort;
	}

	public void setLdapPort(int ldapPort) {
		this.ldapPort = ldapPort;
	}

	public String getLdapServerAddress() {
		return ldapServerAddress;
	}

	public void setLdapServerAddress(String ldapServerAddress) {
		this.ldapServerAddress = ldapServerAddress;
	}

	public String getLdapUser() {
		return ldapUser;
	}

	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isPubAllCrl() {
		return pubAllCrl;
	}

	public void setPubAllCrl(boolean pubAllCrl) {
		this.pubAllCrl = pubAllCrl;
	}

	public String getConfigStatus()
	{
		return configStatus;
	}

	public void setConfigStatus(String configStatus)
	{
		this.configStatus = configStatus;
	}

	public boolean isRootCertADPublish() {
		return rootCertADPublish;
	}

	public void setRootCertADPublish(boolean rootCertADPublish) {
		this.rootCertADPublish = rootCertADPublish;
	}

	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}



	/**
	 * Both store into the same fields as setContentType() and setFileName(), under names built
	 * from the filePath property.
	 */
	public void setFilePathContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFilePathFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAllCrlADPath() {
		return allCrlADPath;
	}

	public void setAllCrlADPath(String allCrlADPath) {
		this.allCrlADPath = allCrlADPath;
	}

	public boolean isAllCrlADPublish() {
		return allCrlADPublish;
	}

	public void setAllCrlADPublish(boolean allCrlADPublish) {
		this.allCrlADPublish = allCrlADPublish;
	}

	public boolean isCrlADPublish() {
		return crlADPublish;
	}

	public void setCrlADPublish(boolean crlADPublish) {
		this.crlADPublish = crlADPublish;
	}

	public String getCrlADPath() {
		return crlADPath;
	}

	public void setCrlADPath(String crlADPath) {
		this.crlADPath = crlADPath;
	}

	public String getLDAPType() {
		return LDAPType;
	}


	/**
	 * Property name LDAPType maps to the field directly; the parameter is named type.
	 */
	public void setLDAPType(String type) {
		LDAPType = type;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}

	public int getOld_crlPeriods() {
		return old_crlPeriods;
	}

	public void setOld_crlPeriods(int old_crlPeriods) {
		this.old_crlPeriods = old_crlPeriods;
	}


	public boolean isOverlapCrl() {
		return overlapCrl;
	}


	public void setOverlapCrl(boolean overlapCrl) {
		this.overlapCrl = overlapCrl;
	}


	public int getOverlapCrlLen() {
		return overlapCrlLen;
	}


	public void setOverlapCrlLen(int overlapCrlLen) {
		this.overlapCrlLen = overlapCrlLen;
	}


	public int getDeltaCrlPubPeriods() {
		return deltaCrlPubPeriods;
	}


	public void setDeltaCrlPubPeriods(int deltaCrlPubPeriods) {
		this.deltaCrlPubPeriods = deltaCrlPubPeriods;
	}


	public boolean isPubDeltaCrl() {
		return pubDeltaCrl;
	}


	public void setPubDeltaCrl(boolean pubDeltaCrl) {
		this.pubDeltaCrl = pubDeltaCrl;
	}


	public String getDeltaCrlPrefix() {
		return deltaCrlPrefix;
	}


	public void setDeltaCrlPrefix(String deltaCrlPrefix) {
		this.deltaCrlPrefix = deltaCrlPrefix;
	}


	public String getDeltaCrlUriPath() {
		return deltaCrlUriPath;
	}


	public void setDeltaCrlUriPath(String deltaCrlUriPath) {
		this.deltaCrlUriPath = deltaCrlUriPath;
	}
	
	
	
}
