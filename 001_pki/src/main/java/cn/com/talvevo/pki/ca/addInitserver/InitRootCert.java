/*
 * Creates a self-signed root CA certificate for one CA type and stores it in every place the CA
 * reads it from later. doInitRootCert loads the per-type configuration beans into fields and then
 * runs the steps in a fixed order. It generates the signing key pair, builds and signs the
 * certificate with the configured extensions, and writes a Base64 P7B file and a JKS keystore. It
 * then publishes the certificate to LDAP/AD and/or file and records a RootCert row. Each step
 * reads fields set by the earlier ones (jKeyPair, rootCert, rootCerts, x509Cert), so the order
 * cannot be changed freely.
 */
package cn.com.talvevo.pki.ca.addInitserver;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.config.res.StringManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class InitRootCert {
    private final static Logger log = LoggerFactory
				.getLogger(InitRootCert.class);
    /**
     * Crypto session that generates the key pair and signs the certificate; set only by
     * doInitRootCert.
     */
    Session session;
    JKeyPair jKeyPair=null;
    /**
     * Base64 PKCS#7 (P7B) bundle holding just the root certificate; written to disk by
     * saveRootCert.
     */
    byte[] rootCerts;
    /**
     * Encoded root certificate returned by the generator; genKeyStore parses it with
     * CertificateFactory, and doInitRootCert passes it to pubCert.
     */
    byte[] rootCert;
    /**
     * Parsed form of rootCert; saveMutiRootCert reads its notAfter date.
     */
    X509Cert x509Cert;
    KeyStore keyStore;
    char[] keyStorePassword;
    String caSubject;
    String deviceName;
    /**
     * Key slot number on a non-JSOFT_LIB device; stays 0 when the software library generates the
     * key.
     */
    private int keyID = 0;
    /**
     * Serial number given to the root certificate, kept so callers can read it through getSN.
     */
    private String SN;
    private ExtCAConfigBean caConfig; 
    private ExtDistributeConfigBean distributeConfigBean; 
    private ExtCAKeyStoreConfigBean keyStoreConfig;
    /**
     * Fetched with the same getInstance(caType) call as distributeConfigBean; this one is read
     * only for the CRL distribution point settings.
     */
    private ExtDistributeConfigBean crlConfig;
    private StringManager sm = StringManager.getManager("cn.com.talvevo.pki.ca");
    
    
    /**
     * Runs the whole initialisation; any IDAException from a step stops the steps after it, so
     * earlier files or keys may already exist when it fails.
     */
    public void doInitRootCert(Session session,String subject,String caType) throws IDAException {    	
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Session session="+session+", String subject="+subject+", String caType="+caType);
    	
    	this.session=session;
    	    	
    	// All config beans are keyed by caType, so every step below works on the settings of this
    	// one CA type.
    	this.keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
    	this.caConfig=ExtCAConfigBean.getInstance(caType);
    	this.crlConfig= ExtDistributeConfigBean.getInstance(caType);
    	this.distributeConfigBean =ExtDistributeConfigBean.getInstance(caType);
    	
    	
    	
    	// The keystore password comes from config and is used both to protect the software private
    	// key entry and to store the JKS file.
    	this.keyStorePassword=keyStoreConfig.getExtSigningKeyStorePassword().toCharArray();
    	this.deviceName= keyStoreConfig.getExtCaSigningDevice();    	
    	this.caSubject=subject;
    	// Must run before generateSelfSignCert, which needs jKeyPair for the public key, the key
    	// identifiers and signing.
    	generateKey();
        generateSelfSignCert();  
        
        // saveRootCert and genKeyStore both depend on rootCert/rootCerts set by
        // generateSelfSignCert.
        saveRootCert(caType);
                       
        genKeyStore(caType);    
        
        // Publishing happens before the database row is added, and publish failures are only
        // logged, so the row is still written.
        pubCert(rootCert, subject);
        
        saveMutiRootCert(caType, subject);
        
        // Reloads the signing keystore that genKeyStore just wrote, so the running CA picks up the
        // new root.
        ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance(caType);
        rootCertConfig.readSigningCertKeyStore(caType);

        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

    }
    /**
     * Picks the key mechanism from the configured key type: RSA and SM2 by name, and anything else
     * falls back to ECDSA. It then generates the key pair either in software or in a device key
     * slot.
     */
    private void generateKey() throws IDAException {
    	 long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

        String keyMechanism = keyStoreConfig.getExtSigningKeyType();
        Mechanism mechanism = null;
        String signAlg=null;
        if (keyMechanism.equalsIgnoreCase("RSA")) {
            mechanism = new Mechanism("RSA");
            signAlg="SHA1withRSAEncryption";
        } else if (keyMechanism.equalsIgnoreCase("SM2")) {
            mechanism = new Mechanism("SM2");
            signAlg="SM3withSM2Encryption";
        } else {
            mechanism = new Mechanism("ECDSA");
            signAlg="SHA1withECDSA";
        }

        // With JSOFT_LIB the key is generated in software with the configured length; otherwise
        // the device generates it in the slot given by the configured key ID.
        if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {

            int keyLen = 0;
            try {
                keyLen =  keyStoreConfig.getExtSigningKeySize();
                
                
            } catch (Exception ex1) { 
            	log.error("", ex1);
    			throw new IDAException("CA key length is error",ex1);
            }
            try {
            		jKeyPair = session.generateKeyPair(mechanism, keyLen);            		
            } catch (Exception ex) {
            	log.error("", ex);
    			throw new IDAException("generateKeyPair error",ex);
            }
        } else { 
        	
            try {
                keyID = keyStoreConfig.getExtCaSigningKeyID();
            } catch (Exception ex) {
            	log.error("", ex);
    			throw new IDAException("get keyID is Error", ex);
            }
            // Slot 0 is accepted; only negative IDs are rejected, with error code 0164.
            if (keyID < 0) {
            	throw new IDAException("0164","CaSigningKeyID < 0");
            }
            GenKeyAttribute attr = new GenKeyAttribute();
            // The device key is marked non-exportable, which is why genKeyStore stores only the
            // certificate for device keys.
            attr.setIsExport(false); 
            attr.setKeyNum(keyID); 
            mechanism.setParam(attr);
            try {
                // Length 0 is passed because the slot and mechanism parameters, not a size,
                // describe the device key.
                jKeyPair = session.generateKeyPair(mechanism, 0);
            } catch (Exception ex) {
            	log.error("", ex);
    			throw new IDAException("generateKeyPair error",ex);
            }
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * Builds and signs the root certificate from caSubject, the config and jKeyPair, then fills
     * rootCert, x509Cert and rootCerts. It is public, but it relies on session, the config fields
     * and jKeyPair, which only doInitRootCert and generateKey set.
     */
    public void generateSelfSignCert() throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

        X509CertGenerator x509CertGenerator = new X509CertGenerator();
              
        try {
            // Issuer and subject are the same name, which is what makes the certificate
            // self-signed.
            x509CertGenerator.setIssuer(caSubject);
            x509CertGenerator.setSubject(caSubject); 
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("x509CertGenerator set subject error", ex);
        }
        
        try {
            // The serial number is generated here and kept in SN.
            SN = CodeGenerator.generateRefCode(0);
            x509CertGenerator.setSerialNumber(SN);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("x509CertGenerator setSerialNumber error ",ex);
        }
        int validity=0;
         
            validity = keyStoreConfig.getExtSigningCertValidity();
        
        Date notBefore = new Date();
        // Validity is in days; for example 3650 days gives 3650 * 86,400,000 = 315,360,000,000 ms
        // after now. The L suffix keeps the product in long arithmetic so large day counts do not
        // overflow int.
        Date notAfter = new Date(notBefore.getTime() + 86400000L * validity);
        try {
            x509CertGenerator.setNotBefore(notBefore);
            x509CertGenerator.setNotAfter(notAfter);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("0163",sm.getString("init_rootcert_validity_err"), ex);
        }
        
        // The signature algorithm comes from config, separately from the key type chosen in
        // generateKey.
        String caSignAlg = keyStoreConfig.getExtCaSigningAlg();
	    try {
            x509CertGenerator.setSignatureAlg(caSignAlg);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("x509CertGenerator setSignatureAlg error", ex);
        }        
        
        try {
            x509CertGenerator.setPublicKey(jKeyPair.getPublicKey());
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("x509CertGenerator setPublicKey error",ex);
        }
      
       
        	// Each add* helper checks its own "exists" flag in caConfig and returns without adding
        	// anything when that extension is turned off.
        	addCRLDistPointExt(x509CertGenerator);
        
        addKeyUsageExt(x509CertGenerator);
        
        addBasicConstraints(x509CertGenerator);
        
        addCertificatePolicy(x509CertGenerator);
        
        addSubjectKeyIdentifier(x509CertGenerator);
        
        // The authority key identifier is built from the certificate's own public key, since the
        // root is its own issuer.
        addAuthorityKeyIdentifier(x509CertGenerator);          
              
        try {
            // Signs with the new private key through the session, so a device key never leaves the
            // device.
            rootCert = x509CertGenerator.generateX509Cert(jKeyPair
                    .getPrivateKey(),session);
            x509Cert = new X509Cert(rootCert);
            X509Cert Certs[] = {
                    x509Cert};

               P7B p7b = new P7B();
              // Wraps the single certificate in a Base64 P7B; any failure here, signing included,
              // is reported as a P7B error.
              rootCerts = p7b.generateP7bData_B64(Certs);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("generate P7b error", ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    /**
     * Adds a certificate policies extension from a ';'-separated config string. Each entry is
     * either "oid" or "oid=qualifier". For example "1.2.3=cps;;1.2.4" adds policy 1.2.3 with
     * qualifier "cps", skips the empty entry, and adds policy 1.2.4 with no qualifier.
     */
    private void addCertificatePolicy(X509CertGenerator x509CertGenerator)
            throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="
				+ x509CertGenerator);

        try {
            if (!caConfig.isCertificatePolicy_IsExist()) {
            	long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;
            }

            String certPoli = caConfig.getCertificatePolicies();
            String certPoliValues[] = certPoli.split("[;]");
            
            CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();
            
            String certPoliValue;
            int addedCount = 0;
            for (int i = 0; i < certPoliValues.length; i++) {
                certPoliValue = certPoliValues[i];
                // Blank entries are skipped before addedCount is incremented, so the count matches
                // the number of policies actually added.
                if (certPoliValue == null || certPoliValue.trim().equals(""))
                    continue;
                addedCount++;
                // The default ID is always replaced: by the text before '=' when there is one,
                // otherwise by the whole entry.
                int index = certPoliValue.indexOf("=");
                String policyID = "2.5.29.32";
                if (index != -1) {
                    policyID = certPoliValue.substring(0, index);

                    String policyValue = certPoliValue.substring(index + 1);
                    certPolicies.addPolicy(policyID.trim());
                    if (policyValue == null || policyValue.trim().equals(""))
                        continue;
                    // The policy is looked up by how many policies have been added, so skipped
                    // blank entries do not shift the position of the policy just added.
                    certPolicies.getPolicy(addedCount - 1).addPolicyQualifierinfo(
                            policyValue.trim());

                }
                else{
                    policyID = certPoliValue.substring(0);
                    certPolicies.addPolicy(policyID.trim());
                }
            }
            // Criticality is set once for the whole extension, not per policy.
            if (caConfig.isCertificatePolicy_IsCritical()) {
                certPolicies.setCritical(true);
            }
            x509CertGenerator.addExtensiond(certPolicies);

        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add CertificatePolicy error",ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    /**
     * Adds the authority key identifier derived from the root's own public key when enabled,
     * marking it critical if configured.
     */
    private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)
            throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);
        try {
            if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
            	long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;
            }
            AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
                    jKeyPair.getPublicKey());
            
            if(caConfig.isAuthorityKeyIdentifier_IsCritical()) {

                AuthKeyIDExt.setCritical(true);
            }
            x509CertGenerator.addExtensiond(AuthKeyIDExt);

        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add Authority Key Identifier error ", ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }   
    /**
     * Adds the subject key identifier derived from the same public key, so for this self-signed
     * root it refers to the same key as the authority key identifier.
     */
    private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator)
            throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);
        try {
            if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
            	long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;
            }

            SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
                    jKeyPair.getPublicKey());
            if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
                subKeyExt.setCritical(true);
            }
            x509CertGenerator.addExtensiond(subKeyExt);

        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add SubjectKey Identifier error",ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * Adds basic constraints that always mark the certificate as a CA, with an optional path
     * length limit.
     */
    private void addBasicConstraints(X509CertGenerator x509CertGenerator)
            throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

        try {
        	if (!caConfig.isBasicConstraints_IsExist()) {
        		long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;
            }
            int len = 0;
            try {
                // A missing or non-numeric path length is logged and treated as -1; for example
                // "0" gives a CA with path length 0, while "" gives a CA with no path length.
                len = Integer.parseInt(caConfig.getBasicConstraints_PathLength());
            } catch (Exception ex1) {            	
                log.error("", ex1);
                len = -1;
                
            }
            BasicConstraintsExt basicCon = null;
            // Negative values, parsed or defaulted, produce the constructor without a path length.
            if (len >= 0) {
                basicCon = new BasicConstraintsExt(true, len);
            } else {
                basicCon = new BasicConstraintsExt(true);
            }

            if (caConfig.isBasicConstraints_IsCritical()) {
                basicCon.setCritical(true);
            }
            x509CertGenerator.addExtensiond(basicCon);

        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add BasicConstraints error",ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    
    /**
     * Builds the CRL distribution points extension with up to three points: a directory name, an
     * LDAP URI and a plain URI, each added only when its publish flag is set. The internal values
     * R30 (reason flags and CRL issuer), R37 (CRL number used in every name) and R12 (suffix of
     * the LDAP URI) shape the entries.
     */
    private void addCRLDistPointExt(X509CertGenerator x509CertGenerator) throws
        IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

        try {
        	// This early return and the one when no point is enabled skip the END timing log.
        	if (!caConfig.isCdp_IsExist()) {
        		long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;

            }
        	
			InternalConfig internalConfig = InternalConfig.getInstance();
        	String flag=internalConfig.getValue("R30");
        	// A non-numeric R37 throws here and is reported as an "add CRLDistPointExt error".
        	int cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			
			DistributionPointExt disPointDN = null;
        	DistributionPointExt disPointURI = null;
        	DistributionPointExt disPointLDAPURI = null;        	
        	List CDPExtList = new ArrayList();
        	int DisPointCount = 0;
        	
        	// With CRL number 1, path "OU=crl" and base DN "O=Org,C=CN", the name becomes
        	// "CN=CRL1,OU=crl,O=Org,C=CN"; an empty path gives "CN=CRL1,O=Org,C=CN".
        	if(crlConfig.isExtCdpDNPublish()) { 	  		
        		
        		String CDPstr;
        		String DN = crlConfig.getExtCdpDNPath();
        		if(DN == null) {DN = "";}
        		String BaseDN = caConfig.getBaseDN();
        		
        		if(DN.trim().equals("")) {
        			CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;
        		} 
        		
        		else {
        			CDPstr = "CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;
        		}
        		
        		disPointDN = new DistributionPointExt();
        		// 4 and 6 are the X.509 GeneralName choices for a directory name and a URI.
        		disPointDN.setDistributionPointName(4,CDPstr);  
        		
        		// Only when R30 is "true" does each point list the reason flags and name the root
        		// subject as CRL issuer; the same block repeats for all three points.
        		if(flag.equalsIgnoreCase("true")) {
        		  disPointDN.addReasonFlags("unUsed");
        		  disPointDN.addReasonFlags("keyCompromise");
        		  disPointDN.addReasonFlags("caCompromise");
        		  disPointDN.addReasonFlags("superSeded");
        		  disPointDN.addReasonFlags("cessationOfOperation");
        		  disPointDN.addReasonFlags("certificateHold");
        		
        		  disPointDN.setCRLIssuer(caSubject);
        		}
        		CDPExtList.add(disPointDN);
        		DisPointCount ++;
        			
        	}
        	
        	// Read before the publish check, so it is only dereferenced when LDAP URI publishing
        	// is enabled.
        	String cdpLdapUri = crlConfig.getExtCdpLdapUri();
        	if(crlConfig.isExtCdpLdapUriPublish()) {
        		
        		String ldapPath = null;  
        		String useLDAP = distributeConfigBean.getExtLDAPType();
        		// The LDAP type setting chooses between the LDAP and AD CRL paths; a null path is
        		// treated as empty.
        		if("true".equalsIgnoreCase(useLDAP)) {
        			ldapPath = distributeConfigBean.getExtCrlLdapPath();
        		} else {
        			ldapPath = distributeConfigBean.getExtCrlADPath();
        		}
        		if(ldapPath == null) {
        			ldapPath = "";
        		}
        		String BaseDN = caConfig.getBaseDN();		
        		String crlEnding = internalConfig.getValue("R12");
        		
        		String LDAPURIstr = null;
        		
        		// A trailing '/' is added before the DN, so "base" and "base/" both become
        		// "base/CN=CRL1,...".
        		if(!cdpLdapUri.endsWith("/")) {
        			cdpLdapUri = cdpLdapUri + "/";
        		}
        		// The R12 suffix is appended after the base DN in both branches.
        		if(ldapPath.equalsIgnoreCase("")) {
        			LDAPURIstr =cdpLdapUri + "CN=CRL" + cdpid_num + "," + BaseDN + crlEnding;
        		} else {
        			LDAPURIstr =cdpLdapUri + "CN=CRL" + cdpid_num + "," + ldapPath + "," + BaseDN + crlEnding;
        		}
        		disPointLDAPURI = new DistributionPointExt();
        		disPointLDAPURI.setDistributionPointName(6,LDAPURIstr);
        			
        		if(flag.equalsIgnoreCase("true")) {
        		  disPointLDAPURI.addReasonFlags("unUsed");
        		  disPointLDAPURI.addReasonFlags("keyCompromise");
        		  disPointLDAPURI.addReasonFlags("caCompromise");
         		  disPointLDAPURI.addReasonFlags("superSeded");
        		  disPointLDAPURI.addReasonFlags("cessationOfOperation");
        		  disPointLDAPURI.addReasonFlags("certificateHold");
        		
        		  disPointLDAPURI.setCRLIssuer(caSubject);
        		}
       		
        		
        		CDPExtList.add(disPointLDAPURI);
				DisPointCount ++;        		        		
        	}
        			
        	String URI = crlConfig.getExtCdpUri();
        	if(crlConfig.isExtCdpUriPublish()) {
        		
        		String URIstr ;
        		// With CRL number 1, a base URI "crlsrv" or "crlsrv/" both give "crlsrv/crl1.crl".
        		if(URI.endsWith("/")) {
        			URIstr = URI + "crl" + cdpid_num + ".crl";  
        		} else {
        			URIstr = URI + "/crl" + cdpid_num + ".crl";
        		}
        		
        		disPointURI = new DistributionPointExt();
        		
        		disPointURI.setDistributionPointName(6,URIstr);
        			
        		if(flag.equalsIgnoreCase("true")) {
        		  disPointURI.addReasonFlags("unUsed");
        		  disPointURI.addReasonFlags("keyCompromise");
        		  disPointURI.addReasonFlags("caCompromise");
        		  disPointURI.addReasonFlags("superSeded");
        		  disPointURI.addReasonFlags("cessationOfOperation");
        		  disPointURI.addReasonFlags("certificateHold");
        		
        		  disPointURI.setCRLIssuer(caSubject);
        		}
        		
        	
        		
        		CDPExtList.add(disPointURI);
				DisPointCount ++;        		
        	
        	}
        		
        	// If the extension is enabled but no point is published, no extension is added.
        	if(DisPointCount == 0) {return;}
      		
        	// The array is sized from the counter, which always matches the number of list
        	// entries, so toArray fills it in place.
        	DistributionPointExt dispointArray[] = new DistributionPointExt[DisPointCount];
        		
        	CDPExtList.toArray(dispointArray);
        		
        	CRLDistPointExt CRLExt = new CRLDistPointExt();
        		
        	CRLExt.setDistributionPointExts(dispointArray);
        		
        	if(caConfig.isCdp_IsCritical()) {
        		  CRLExt.setCritical(true);
          	}
        	x509CertGenerator.addExtensiond(CRLExt);
       
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add CRLDistPointExt error", ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    
    /**
     * Adds a key usage extension with one bit for each usage enabled in caConfig; when the
     * extension is enabled but no flag is set, it is added with no usages.
     */
    private void addKeyUsageExt(X509CertGenerator x509CertGenerator)
            throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator="+x509CertGenerator);

        try {
            if (!caConfig.isKeyUsage_IsExist()) {
            	long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
                return;
            }

            KeyUsageExt keyUsage = new KeyUsageExt();

            if (caConfig.isKeyUsage_DIGITAL_SIGNATURE()) {
                keyUsage.addKeyUsage("digitalSignature");
            }
           if (caConfig.isKeyUsage_NON_REPUDIATION()) {
                keyUsage.addKeyUsage("nonRepudiation");
            }
           if (caConfig.isKeyUsage_KEY_ENCIPHERMENT()) {
                keyUsage.addKeyUsage("keyEncipherment");
            }
           if (caConfig.isKeyUsage_DATA_ENCIPHERMENT()) {
                keyUsage.addKeyUsage("dataEncipherment");
            }
           if (caConfig.isKeyUsage_KEY_AGREEMENT()) {
                keyUsage.addKeyUsage("keyAgreement");
            }
           if (caConfig.isKeyUsage_KEY_CERT_SIGN()) {
                keyUsage.addKeyUsage("keyCertSign");
            }
           if (caConfig.isKeyUsage_CRL_SIGN()) {
                keyUsage.addKeyUsage("cRLSign");
            }
            

            if (caConfig.isKeyUsage_IsCritical()) {
                keyUsage.setCritical(true);
            }

            x509CertGenerator.addExtensiond(keyUsage);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("add KeyUsageExt error", ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * Writes a new JKS keystore holding the root under the alias caSubject, to the path configured
     * for this CA type.
     */
    void genKeyStore(String caType) throws IDAException {
    long	beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);

        Certificate cert = null;
        try {
            keyStore = KeyStore.getInstance("JKS");
            // Loading with null initialises an empty in-memory keystore; a KeyStore must be loaded
            // before entries can be set.
            keyStore.load(null, null);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    rootCert);
            CertificateFactory certFac = CertificateFactory.getInstance("X.509");
            cert = certFac.generateCertificate(inputStream);
            Certificate CertList[] = {
                    cert };
            // Device keys cannot be exported, so only the certificate is stored; a software key is
            // stored as a private key entry with the certificate as its one-element chain.
            if (!deviceName.equalsIgnoreCase("JSOFT_LIB")) {
                for (int i = 0; i < CertList.length; i++) {
                    keyStore.setCertificateEntry(caSubject, CertList[i]);
                }
            } else {
            	// Converts the library's private key into a java.security.Key so the JKS store can
            	// hold it.
            	Key priKey = Parser.convertKey(jKeyPair.getPrivateKey());
                keyStore.setKeyEntry(caSubject, priKey, keyStorePassword, CertList);
            }

        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException(sm.getString("ca.console.init_gen_keystore_err"), ex);
        }

        FileOutputStream out = null;


		// This local bean, fetched again by caType, hides the field of the same name.
		ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean
				.getInstance(caType);

		String fileName = keyStoreConfig.getExtSigningKeyStore();
        File file = null;
        try {
            file = new File(fileName);
            // mkdir creates only the last directory level; a path with no parent directory throws
            // inside the try and is reported as a save error.
            File dir = new File(file.getParent());
            dir.mkdir();
        } catch (Exception ex1) {
        	log.error("", ex1);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex1);
        }
        try {            
            out = new FileOutputStream(file);
            // The file is overwritten and protected with the same password as the key entry.
            keyStore.store(out, keyStorePassword);
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex);
        } finally {
            // A failure while closing is only logged, so a keystore that was stored successfully
            // is not reported as failed.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex2) {
            	log.error("", ex2);

            }
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    /**
     * Writes the Base64 P7B to "<keystore dir>/<catype lowercased>_rootcert.p7b", for example
     * "rsa_rootcert.p7b" for caType "RSA".
     */
    void saveRootCert(String caType) throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);

        FileOutputStream out = null;
        File file = null;
        String dirPath = ".";
        // Uses the keystore path from the field set by doInitRootCert, so the P7B is placed beside
        // the keystore.
        File keyfile = new File(
				keyStoreConfig.getExtSigningKeyStore());
        try {
        	// If the keystore path has no parent, the exception is only logged and dirPath stays
        	// ".", so the file goes into the working directory.
        	File dir = new File(keyfile.getParent());
        	dir.mkdir();
        	dirPath=keyfile.getParent();
		} catch (Exception e1) {
			log.error("", e1);
		}  
		
		String filePath = dirPath+"/"+caType.toLowerCase()+"_rootcert.p7b";
        file = new File(filePath);
        try {
            out = new FileOutputStream(file);
            // If the write fails, the exception skips the close call and is rethrown as a save
            // error.
            out.write(rootCerts);
            out.close();
        } catch (Exception ex) {
        	log.error("", ex);
			throw new IDAException("save rootcert error",ex);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
    
    /**
     * Records the new root in the root certificate store through the rootCertManager bean, with
     * device type, key slot, keystore location, expiry, CA ID, subject, status and key type.
     */
    void saveMutiRootCert(String caType ,String subject) throws IDAException {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType+", String subject="+subject);

		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager =(IRootCertManager)context.getBean("rootCertManager");
			
		RootCert rootCertInfo = new RootCert();
		rootCertInfo.setDeviceType(deviceName);
		// A key ID is only recorded for device keys; for JSOFT_LIB it stays unset.
		if (!deviceName.equalsIgnoreCase("JSOFT_LIB")) {
			int tmp =  keyStoreConfig.getExtCaSigningKeyID();
			String keyId = Integer.toString(tmp);
			rootCertInfo.setKeyId(keyId);
		}
		
		String fileName = keyStoreConfig.getExtSigningKeyStore();
		rootCertInfo.setKeystorePath(fileName);
		
		rootCertInfo.setKeystorePassword(keyStoreConfig.getExtSigningKeyStorePassword());
		
		Date notAfter = x509Cert.getNotAfter();
		SimpleDateFormat  sdf  =   new  SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str = sdf.format(notAfter);
		// The expiry is stored as the number formed by the 17 digits of yyyyMMddHHmmssSSS in local
		// time, which fits in a long and sorts in time order.
		long notAfterLong = Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);
		
		// Refreshing first makes getCurrentCaId reflect stored roots, and the new root takes the
		// next ID after it.
		rootCertManager.refresh();
		int currentCaId = rootCertManager.getCurrentCaId();
		rootCertInfo.setCaid(++currentCaId);
		
		rootCertInfo.setSubject(subject);
		
		rootCertInfo.setCertStatus("USING");
		
		rootCertInfo.setCaType(caType);
		
		String keyMechanism = keyStoreConfig.getExtSigningKeyType();
		rootCertInfo.setKeyAlg(keyMechanism);
		
		// The keystore password from config is stored in this record along with the path.
		rootCertManager.addRootCert(rootCertInfo);	
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }
        
    /**
     * Publishes the given certificate to LDAP/AD and/or to file, depending on the distribution
     * flags. Parse errors are thrown, while publish errors are only logged and do not stop
     * initialisation.
     */
    public void pubCert(byte[] cert, String subject) throws IDAException {
		long beginTime = System.currentTimeMillis();
	   log.info("BEGIN INPARAM:byte[] cert="+cert+", String subject="+subject);
	
	   ApplicationContext context = CAApplicationContext.getInstance();
	   IssueCertManager issueManager = (IssueCertManager)context.getBean("issueCertManager");
	   
	   
	   // One CertInfo is reused by both branches; the file branch overwrites the entity, serial
	   // and subject fields.
	   CertInfo certInfo = new CertInfo();
	   
	   caConfig.getBaseDN();
	   
	   // One call covers both LDAP and AD; which directory is used is left to issueCaCertToLdap.
	   if (distributeConfigBean.isExtCaCertLdapPublish() || distributeConfigBean.isExtCaCertADPublish()) {

		   X509Cert x509Cert = null;
		   try {
	            x509Cert = new X509Cert(cert);
	        } catch (Exception ex) {
	        	log.error("", ex);
				throw new IDAException("gen x509Cert error", ex);
	        }
	        certInfo.setCertEntity(cert);
	        certInfo.setCertSN(x509Cert.getStringSerialNumber());
	        certInfo.setSubject(x509Cert.getSubject());
			
			try {
				// For LDAP/AD the subject passed in replaces the one read from the certificate.
				certInfo.setSubject(subject);
				issueManager.issueCaCertToLdap(certInfo);
			} catch (Exception e) {
				log.error("", e);
			} 						   
	   }
	   // File publishing runs independently of the LDAP/AD branch and uses the subject read from
	   // the certificate.
	   if(distributeConfigBean.isExtCaCertFilePublish()) {
		   X509Cert x509Cert = null;
		   try {
	            x509Cert = new X509Cert(cert);
	        } catch (Exception ex) {
	        	log.error("", ex);
				throw new IDAException("gen x509Cert error", ex);
	        }
	        certInfo.setCertEntity(cert);
	        certInfo.setCertSN(x509Cert.getStringSerialNumber());
	        certInfo.setSubject(x509Cert.getSubject());
			
			try {
				issueManager.issueCaCertToFile(certInfo);
			} catch (Exception e) {
				log.error("", e);
			}			   
	   } 
	   long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	   
   }
	
	/**
	 * Returns the encoded root certificate after generateSelfSignCert, or null before it.
	 */
	public byte[] getRootCert() {
		return rootCert;
	}

	/**
	 * Replaces the bytes that genKeyStore parses and stores.
	 */
	public void setRootCert(byte[] rootCert) {
		this.rootCert = rootCert;
	}

	public String getCaSubject() {
		return caSubject;
	}

	public void setCaSubject(String caSubject) {
		this.caSubject = caSubject;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getKeyID() {
		return keyID;
	}

	public void setKeyID(int keyID) {
		this.keyID = keyID;
	}
	
	public String getSN() {
		return SN;
	}

	public void setSN(String sn) {
		this.SN = sn;
	}

	/**
	 * Returns the key pair from generateKey; setJKeyPair lets a caller supply one before calling
	 * generateSelfSignCert.
	 */
	public JKeyPair getJKeyPair() {
		return jKeyPair;
	}

	public void setJKeyPair(JKeyPair keyPair) {
		jKeyPair = keyPair;
	}
}
