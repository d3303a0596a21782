/*
 * Builds a self-signed CA root certificate for the "EXT" configuration, then stores, publishes and
 * records it. doInitRootCert runs a fixed sequence. First a key pair is made, either in software
 * or by addressing a device key index. Then a certificate whose issuer and subject are both the
 * given subject is built, with extensions switched on by the CA config. Its bytes are then written
 * as a P7B file, put into a JKS keystore file, published to LDAP/AD and/or files, and saved as a
 * root-cert record. The steps pass data only through instance fields (jKeyPair, rootCert,
 * rootCerts, x509Cert, caSubject, deviceName, keyStorePassword), so each step needs the fields set
 * by the ones before it.
 */
package cn.com.talvevo.pki.ca.extInitserver;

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

/**
 * The Class InitRootCert.
 */
public class InitRootCert{
	/** The Constant log. */
	private final static Logger log = LoggerFactory.getLogger(InitRootCert.class);
	
	/** The session. */
	/** 会话 */
	Session session;
	
	/** The j key pair. */
	JKeyPair jKeyPair = null;

	/** The root certs. */
	byte[] rootCerts;

	/** The root cert. */
	byte[] rootCert;

	/**
	 * The x509 cert.
	 */
	X509Cert x509Cert;

	/** The key store. */
	KeyStore keyStore;

	/** The key store password. */
	char[] keyStorePassword;

	/** The ca subject. */
	String caSubject;

	/** The device name. */
	String deviceName;

	/** The key id. */
	private int keyID = 0;

	/** The SN. */
	private String SN;
	
	/** The ca config. */
	private ExtCAConfigBean caConfig = ExtCAConfigBean.getInstance("EXT");
	
	/** The distribute config bean. */
	private ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean.getInstance("EXT");
	
	/** The key store config. */
	private ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
	
	/** The crl config. */
	private ExtDistributeConfigBean crlConfig = ExtDistributeConfigBean.getInstance("EXT");
	
	/** The sm. */
	private StringManager sm = StringManager.getManager("cn.com.talvevo.pki.ca");
	
	/**
	 * Do init root cert.
	 *
	 * @param session the session
	 * @param subject the subject
	 * @throws IDAException the IDA exception
	 */
	/**
	 * 产生CA根证书服务过程的总控函数
	 * */
	public void doInitRootCert(Session session, String subject)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"Session session="+session+", String subject="+subject);
		// Kept in a field because generateKey uses it to create the key pair and
		// generateSelfSignCert passes it to the generator for signing.
		this.session = session;

		// The same password protects the private-key entry (software device only) and the keystore
		// file written in genKeyStore.
		keyStorePassword = keyStoreConfig.getExtSigningKeyStorePassword()
				.toCharArray();
		// The value "JSOFT_LIB" selects software key generation; any other value means the key
		// already sits on a device under a configured index. generateKey, genKeyStore and
		// saveMutiRootCert all branch on this.
		deviceName = keyStoreConfig.getExtCaSigningDevice();
		// The steps below must run in this order. generateSelfSignCert needs jKeyPair from
		// generateKey. saveRootCert needs rootCerts, genKeyStore and pubCert need rootCert, and
		// saveMutiRootCert needs x509Cert, all of which are set by generateSelfSignCert.
		caSubject = subject;

		// 密钥对的生成
		generateKey();
		// 根证书的产生
		generateSelfSignCert();
		// 根证书的保存
		saveRootCert();
		// 生成cakeystore
		genKeyStore();
		//根证书发布
		pubCert(this.rootCert);
		//多根CA环境下存库
		saveMutiRootCert();
		// Rereads the signing keystore only after genKeyStore has written the new file, so the
		// config picks up the new root.
		ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance("EXT");
		rootCertConfig.readSigningCertKeyStore("EXT");
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Generate key.
	 *
	 * @throws IDAException the IDA exception
	 */
	// 密钥对的生成
	private void generateKey() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
	
		// 密钥算法
		String keyMechanism = keyStoreConfig.getExtSigningKeyType();
		Mechanism mechanism = null;
		String signAlg = null;
		// The key type is matched case-insensitively. Any value other than RSA or SM2, including
		// an unknown one, falls through to the ECDSA branch.
		if (keyMechanism.equalsIgnoreCase("RSA")) {
			mechanism = new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		} else if (keyMechanism.equalsIgnoreCase("SM2")) {
			mechanism = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		} else {
			mechanism = new Mechanism("ECDSA");
			signAlg = "SHA1withECDSA";
		}
		// Only the software branch uses a real length. In the device branch the key index takes
		// its place.
		int keyLen = 0;
		// generate KeyPair
		if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {
			// A failure reading the configured key size is wrapped as "CA key length is error"
			// before any key is generated.
			try {
				keyLen = keyStoreConfig.getExtSigningKeySize();
			} catch (Exception ex1) {
				log.error("", ex1);
				throw new IDAException("CA key length is error", ex1);
			}
			try {// 生成密钥对
				// The session creates a new key pair in software for the chosen mechanism and
				// size.
				jKeyPair = session.generateKeyPair(mechanism, keyLen);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("generateKeyPair error", ex);
			}
		} else {// 已知keyID.
			try {
				// The index is also kept in the keyID field, which is exposed through getKeyID.
				keyID = keyStoreConfig.getExtCaSigningKeyID();
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("get keyID is Error", ex);
			}
			// A negative index is rejected with code "0164". Index 0 is accepted.
			if (keyID < 0) {
				throw new IDAException("0164", "CaSigningKeyID < 0");
			}
			// The attribute marks the key non-exportable and names the device slot. Attaching it
			// to the mechanism makes the session address that slot instead of sizing a new key.
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);
			attr.setKeyNum(keyID);
			mechanism.setParam(attr);
			try {
				// 已知keyid.密钥长度设为0.
				jKeyPair = session.generateKeyPair(mechanism, 0);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("generateKeyPair error", ex);
			}
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Generate self sign cert.
	 *
	 * @throws IDAException the IDA exception
	 */
	// 根证书的产生
	public void generateSelfSignCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// A new generator on each call, so extensions from an earlier call are never carried over.
		X509CertGenerator x509CertGenerator = new X509CertGenerator();
		// 证书主题
		try {
			// Setting issuer and subject to the same name is what makes the certificate
			// self-signed.
			x509CertGenerator.setIssuer(caSubject);
			x509CertGenerator.setSubject(caSubject);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("x509CertGenerator set subject error", ex);
		}
		// 证书的序列号
		try {
			// The serial is kept in SN as well as written to the certificate, so getSN returns the
			// value actually used.
			SN = CodeGenerator.generateRefCode(0);
			x509CertGenerator.setSerialNumber(SN);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("x509CertGenerator setSerialNumber error ",
					ex);
		}
		// 证书有效期
		int validity = 0;
		// Validity is a count of days. For example, 3650 gives 3650 × 86,400,000 ms after now. The
		// 1000L literal keeps the product in long arithmetic, so large day counts do not overflow
		// int.
		validity = keyStoreConfig.getExtSigningCertValidity();
		Date notBefore = new Date();
		Date notAfter = new Date(notBefore.getTime() + (24 * 3600 * 1000L)
				* validity);

		try {
			x509CertGenerator.setNotBefore(notBefore);
			x509CertGenerator.setNotAfter(notAfter);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("0163",sm.getString("init_rootcert_validity_err") , ex);
		}
		// 密钥算法设置
		String caSignAlg = keyStoreConfig.getExtCaSigningAlg();
		try {
			// The signature algorithm comes from its own config entry, not from the key-type
			// branch in generateKey, so only the configuration keeps the two consistent.
			x509CertGenerator.setSignatureAlg(caSignAlg);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("x509CertGenerator setSignatureAlg error",
					ex);
		}
		// 设置使用的公钥
		try {
			// jKeyPair is null unless generateKey has run first; that case ends up in this catch.
			x509CertGenerator.setPublicKey(jKeyPair.getPublicKey());
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("x509CertGenerator setPublicKey error", ex);
		}
		// add CRLDistributionPoint
		addCRLDistPointExt(x509CertGenerator);
		// add keyUsage
		addKeyUsageExt(x509CertGenerator);
		// add basicConstraints
		addBasicConstraints(x509CertGenerator);
		// add certificatePolicies
		addCertificatePolicy(x509CertGenerator);
		// add SubjectKeyIdentifier
		addSubjectKeyIdentifier(x509CertGenerator);
		// add AuthorityKeyIdentifier
		addAuthorityKeyIdentifier(x509CertGenerator);
		// Signs with the new private key through the session. The resulting bytes are parsed into
		// x509Cert and wrapped as a one-certificate P7B in rootCerts. Any failure here, signing
		// included, is reported as "generate P7b error".
		try {// 产生根证书
			this.rootCert = x509CertGenerator.generateX509Cert(jKeyPair
					.getPrivateKey(), session);
			this.x509Cert = new X509Cert(rootCert);
			X509Cert[] Certs = { x509Cert };
			P7B p7b = new P7B();
			this.rootCerts = p7b.generateP7bData_B64(Certs);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("generate P7b error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the certificate policy.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addCertificatePolicy(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);

		/**
		 * 格式1="sdfsdf";2="sdfsdf";3="sdfsdf";
		 */
		try {
			// When the extension is disabled, logs the timing and returns without adding anything.
			if (!caConfig.isCertificatePolicy_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}

			String certPoli = caConfig.getCertificatePolicies();
			// Entries are separated by ';'. For example, "1.2.3=q1;4.5.6" yields policy 1.2.3 with
			// qualifier q1, then policy 4.5.6 without one. Trailing empty pieces are dropped by
			// split.
			String[] certPoliValues = certPoli.split("[;]");
			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();
			int policyCount = 0;
			for (int i = 0; i < certPoliValues.length; i++) {
				String certPoliValue = certPoliValues[i];
				// Blank entries, such as the middle piece of "a;;b", are skipped without counting.
				if ((certPoliValue == null) || (certPoliValue.trim().equals(""))) {
					continue;
				}

				// Each counted entry adds exactly one policy, so policyCount - 1 is always the
				// index of the policy just added, and the qualifier lands on it.
				policyCount++;
				int index = certPoliValue.indexOf("=");
				String policyID = "2.5.29.32";
				if (index != -1) {
					policyID = certPoliValue.substring(0, index);
					String policyValue = certPoliValue.substring(index + 1);
					certPolicies.addPolicy(policyID.trim());

					// An entry such as "1.2.3=" still adds the policy, but attaches no qualifier.
					if ((policyValue == null)
							|| (policyValue.trim().equals(""))) {
						continue;
					}

					certPolicies.getPolicy(policyCount - 1).addPolicyQualifierinfo(
							policyValue.trim());
				} else {
					policyID = certPoliValue.substring(0);
					certPolicies.addPolicy(policyID.trim());
				}
			}

			// Criticality is only ever switched on here; otherwise the extension keeps its own
			// default.
			if (caConfig.isCertificatePolicy_IsCritical()) {
				certPolicies.setCritical(true);
			}
			x509CertGenerator.addExtensiond(certPolicies);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("add CertificatePolicy error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the authority key identifier.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			// Disabled in config: logs the timing and returns without the extension.
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			// Built from the certificate's own public key, because in a self-signed certificate
			// the issuer key is the subject key.
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
					jKeyPair.getPublicKey());
			if (caConfig.isAuthorityKeyIdentifier_IsCritical()) {
				AuthKeyIDExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(AuthKeyIDExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("add Authority Key Identifier error ", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the subject key identifier.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			// Disabled in config: returns early after logging the timing.
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			// Uses the same public key as the authority key identifier, so both extensions
			// identify the same key.
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(jKeyPair.getPublicKey());

			if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
				subKeyExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(subKeyExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("add SubjectKey Identifier error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the basic constraints.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addBasicConstraints(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			// Disabled in config: returns early, leaving no basic-constraints extension.
			if (!caConfig.isBasicConstraints_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			int len = 0;
			try {
				// A missing or non-numeric path length is logged and becomes -1. For example, "2"
				// gives 2, while "" or "abc" gives -1.
				len = Integer.parseInt(caConfig
						.getBasicConstraints_PathLength());
			} catch (Exception ex1) {
				log.error("", ex1);
				len = -1;
			}
			BasicConstraintsExt basicCon = null;
			// Only a non-negative length is passed on, so "0" yields a path length of 0 and -1
			// falls back to the constructor without one. Both forms pass true as the first
			// argument.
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
			throw new IDAException("add BasicConstraints error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the CRL dist point ext.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			// Disabled in config: returns before any distribution point is built.
			if (!caConfig.isCdp_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}

			// The value under key R30, compared case-insensitively to "true", decides whether
			// every distribution point gets the six reason flags and caSubject as CRL issuer. R37
			// must parse as an integer, since it numbers the CRL in each name; a parse failure is
			// wrapped below.
			InternalConfig internalConfig = InternalConfig.getInstance();
			String flag = internalConfig.getValue("R30");
			int cdpid_num = Integer
					.parseInt(internalConfig.getValue("R37"));

			DistributionPointExt disPointDN = null;
			DistributionPointExt disPointURI = null;
			DistributionPointExt disPointLDAPURI = null;

			// Collects up to three points, always in the order directory name, LDAP URI, HTTP URI.
			List CDPExtList = new ArrayList();
			int DisPointCount = 0;

			// Example with cdpid 1, path "OU=crl" and base "O=Example": the name becomes
			// "CN=CRL1,OU=crl,O=Example". A null or blank path omits the middle part.
			if (crlConfig.isExtCdpDNPublish()) {
				String DN = crlConfig.getExtCdpDNPath();
				if (DN == null) {
					DN = "";
				}

				String BaseDN = caConfig.getBaseDN();

				String CDPstr;
				if (DN.trim().equals("")) {
					CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;
				} else {
					CDPstr = "CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;
				}
				disPointDN = new DistributionPointExt();
				// 4: directory name
				disPointDN.setDistributionPointName(4, CDPstr);
				if (flag.equalsIgnoreCase("true")) {
					disPointDN.addReasonFlags("unUsed");

					disPointDN.addReasonFlags("keyCompromise");

					disPointDN.addReasonFlags("caCompromise");

					disPointDN.addReasonFlags("superSeded");

					disPointDN.addReasonFlags("cessationOfOperation");

					disPointDN.addReasonFlags("certificateHold");
					disPointDN.setCRLIssuer(caSubject);
				}
				CDPExtList.add(disPointDN);
				DisPointCount++;
			}

			// The LDAP base is read even when that point is off. When it is on, the value must be
			// non-null, since endsWith is called on it.
			String cdpLdapUri = crlConfig.getExtCdpLdapUri();
			if (crlConfig.isExtCdpLdapUriPublish()) {
				String ldapPath = null;
				String useLDAP = distributeConfigBean.getExtLDAPType();
				// "true" from getExtLDAPType chooses the LDAP path; anything else, including null,
				// chooses the AD path.
				if ("true".equalsIgnoreCase(useLDAP)) {

					ldapPath = distributeConfigBean.getExtCrlLdapPath();
				} else {
					ldapPath = distributeConfigBean.getExtCrlADPath();
				}
				if (ldapPath == null) {
					ldapPath = "";
				}
				String BaseDN = caConfig.getBaseDN();
				// The R12 value is appended verbatim after the base DN.
				String crlEnding = internalConfig
						.getValue("R12");

				String LDAPURIstr = null;

				// A trailing slash is added when absent, so the DN always starts right after one.
				if (!cdpLdapUri.endsWith("/")) {
					cdpLdapUri = cdpLdapUri + "/";
				}

				// With an empty path the URI is base + "CN=CRL1," + BaseDN + suffix. Otherwise the
				// path sits between the CN and the base DN.
				if (ldapPath.equalsIgnoreCase("")) {
					LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + ","
							+ BaseDN + crlEnding;
				} else {
					LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + "," + ldapPath
							+ "," + BaseDN + crlEnding;
				}
				disPointLDAPURI = new DistributionPointExt();
				// 6: URI
				disPointLDAPURI.setDistributionPointName(6, LDAPURIstr);
				if (flag.equalsIgnoreCase("true")) {
					disPointLDAPURI.addReasonFlags("unUsed");

					disPointLDAPURI.addReasonFlags("keyCompromise");

					disPointLDAPURI.addReasonFlags("caCompromise");

					disPointLDAPURI.addReasonFlags("superSeded");

					disPointLDAPURI.addReasonFlags("cessationOfOperation");

					disPointLDAPURI.addReasonFlags("certificateHold");
					disPointLDAPURI.setCRLIssuer(caSubject);
				}
				CDPExtList.add(disPointLDAPURI);
				DisPointCount++;
			}

			String URI = crlConfig.getExtCdpUri();
			if (crlConfig.isExtCdpUriPublish()) {
				String URIstr;

				// Produces exactly one slash before the file name. With cdpid 2, both "x/" and "x"
				// become "x/crl2.crl".
				if (URI.endsWith("/")) {
					URIstr = URI
							+ "crl"
							+ cdpid_num
							+ ".crl";
				} else {
					URIstr = URI
							+ "/crl"
							+ cdpid_num
							+ ".crl";
				}

				disPointURI = new DistributionPointExt();
				disPointURI.setDistributionPointName(6, URIstr);
				if (flag.equalsIgnoreCase("true")) {
					disPointURI.addReasonFlags("unUsed");

					disPointURI.addReasonFlags("keyCompromise");

					disPointURI.addReasonFlags("caCompromise");

					disPointURI.addReasonFlags("superSeded");

					disPointURI.addReasonFlags("cessationOfOperation");

					disPointURI.addReasonFlags("certificateHold");
					disPointURI.setCRLIssuer(caSubject);
				}
				CDPExtList.add(disPointURI);
				DisPointCount++;
			}

			// When none of the three points is enabled, the method returns with no CRL extension
			// and skips the end-of-method timing log.
			if (DisPointCount == 0) {
				
				return;
			}

			// The array is sized exactly to the count, so toArray fills it in insertion order.
			DistributionPointExt[] dispointArray = new DistributionPointExt[DisPointCount];
			CDPExtList.toArray(dispointArray);
			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical()) {
				CRLExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(CRLExt);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("add CRLDistPointExt error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Adds the key usage ext.
	 *
	 * @param x509CertGenerator the x509 cert generator
	 * @throws IDAException the IDA exception
	 */
	private void addKeyUsageExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509CertGenerator x509CertGenerator="+x509CertGenerator);
		
		try {
			// Disabled in config: returns early after logging the timing.
			if (!caConfig.isKeyUsage_IsExist()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" ");
				return;
			}
			
			// Each usage bit is added on its own flag. If none is set, an empty key-usage
			// extension is still added.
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

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Gen key store.
	 *
	 * @throws IDAException the IDA exception
	 */
	// 生成cakeystore
	void genKeyStore() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Certificate cert = null;
		// 生成keystore
		try {
			// Builds the keystore in memory. load(null, null) initialises an empty JKS, which must
			// happen before any entry can be set.
			keyStore = KeyStore.getInstance("JKS");
			keyStore.load(null, null);
			// The standard X.509 factory re-parses the generated bytes into a JCA Certificate for
			// the keystore.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					rootCert);
			CertificateFactory certFac = CertificateFactory
					.getInstance("X.509");
			cert = certFac.generateCertificate(inputStream);

			Certificate[] CertList = { cert };

			// For a device key only the certificate is stored, under the alias caSubject; the
			// private key never enters the file. The loop runs once, since the array holds a
			// single certificate.
			if (!deviceName.equalsIgnoreCase("JSOFT_LIB")) {

				for (int i = 0; i < CertList.length; i++) {
					keyStore.setCertificateEntry(caSubject, CertList[i]);
				}
			} else {
				// For a software key the private key is converted to a JCA Key and stored under
				// caSubject, protected by keyStorePassword, with a one-certificate chain.
				Key priKey = Parser.convertKey(jKeyPair.getPrivateKey());
				keyStore.setKeyEntry(caSubject, priKey, keyStorePassword,
						CertList);
			}

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(sm.getString("ca.console.init_gen_keystore_err"), ex);
		}
		FileOutputStream out = null;

		// A local lookup that hides the field; it uses the same "EXT" instance name.
		ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance("EXT");
		String fileName = keyStoreConfig
				.getExtSigningKeyStore();
		File file = null;
		try {

			// Creates only the immediate parent directory. A path without a parent makes getParent
			// return null, new File then throws, and the error is reported as a save failure.
			file = new File(fileName);
			File dir = new File(file.getParent());
			dir.mkdir();
		} catch (Exception ex1) {
			log.error("", ex1);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex1);
		}

		try {
			// Overwrites any existing keystore file at the configured path; the finally block
			// closes the stream even when store fails.
			out = new FileOutputStream(file);
			keyStore.store(out, keyStorePassword);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex2) {
				log.error("", ex2);
			}
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Save root cert.
	 *
	 * @throws IDAException the IDA exception
	 */
	// 根证书的保存
	void saveRootCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Stays "." when the keystore path has no parent, so the P7B is then written to the
		// working directory.
		String dirPath = ".";
		File file = new File(keyStoreConfig
				.getExtSigningKeyStore());

		try {
			// Creating the directory is best effort: any exception is only logged and the save
			// goes on.
			File dir = new File(file.getParent());// 由这个文件对象创建“目录”
			dir.mkdir();
			dirPath = file.getParent();
		} catch (Exception ex1) {
			log.error("", ex1);
		}
		// The file name is fixed, so each run replaces the previous ext_rootcert.p7b next to the
		// keystore. It receives the P7B bytes built in generateSelfSignCert.
		String filePath = dirPath + "/ext_rootcert.p7b";
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(rootCerts);
			out.close();
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("save rootcert error", ex);
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Save muti root cert.
	 *
	 * @throws IDAException the IDA exception
	 */
	void saveMutiRootCert()throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// The manager is looked up from the Spring context on each call, not held as a field.
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		RootCert rootCertInfo = new RootCert();
		//插入设备类型
		rootCertInfo.setDeviceType(deviceName);
		//插入keyID
		if(!deviceName.equalsIgnoreCase("JSOFT_LIB")){
			// The key index is recorded only for device keys; software-key records leave it unset.
			int tmp = keyStoreConfig.getExtCaSigningKeyID();
			String keyId = Integer.toString(tmp);
			rootCertInfo.setKeyId(keyId);
		}
		//插入密钥路径
		String fileName = keyStoreConfig.getExtSigningKeyStore();
		rootCertInfo.setKeystorePath(fileName);
		//插入密钥口令
		rootCertInfo.setKeystorePassword((keyStoreConfig
				.getExtSigningKeyStorePassword()));
		//插入根证书的失效日期
		Date notAfter = x509Cert.getNotAfter();
		// Turns the expiry into a 17-digit number: year, month, day, hour, minute, second,
		// milliseconds. Because the digits run from year down to milliseconds, comparing numbers
		// matches comparing times. The default time zone applies, and the value fits in a long.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str = sdf.format(notAfter);
		long notAfterLong = Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);
		//插入根证书的编号
		rootCertManager.refresh();
		int currentCaId = rootCertManager.getCurrentCaId();
		rootCertInfo.setCaid(currentCaId+1);
		//插入根证书主题
		rootCertInfo.setSubject(x509Cert.getSubject());
		//插入根证书状态
		rootCertInfo.setCertStatus("USING");
		// The new root is stored as the EXT CA in state "USING".
		rootCertInfo.setCaType("EXT");
		//插入根证书使用的密钥算法类型
		String keyMechanism = keyStoreConfig.getExtSigningKeyType();
		rootCertInfo.setKeyAlg(keyMechanism);
		
		// Saved last, so a failure in any earlier step leaves no record.
		rootCertManager.addRootCert(rootCertInfo);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Pub cert.
	 *
	 * @param cert the cert
	 * @throws IDAException the IDA exception
	 */
	public void pubCert(byte[] cert) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"byte[] cert="+cert);
		
		ApplicationContext context = CAApplicationContext.getInstance();
		// The issuing manager performs the actual LDAP/AD and file publication.
		IssueCertManager issueManager = (IssueCertManager) context
				.getBean("issueCertManager");

		CertInfo certInfo = new CertInfo();

		caConfig.getBaseDN();

		// LDAP and AD publication share one branch; either flag triggers it.
		if (distributeConfigBean.isExtCaCertLdapPublish()
				|| distributeConfigBean.isExtCaCertADPublish()) {
			X509Cert x509Cert = null;
			try {
				// A certificate that cannot be parsed aborts with an exception. A failed
				// publication below is only logged, so initialisation goes on.
				x509Cert = new X509Cert(cert);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("gen x509Cert error", ex);
			}
			certInfo.setCertEntity(cert);
			certInfo.setCertSN(x509Cert.getStringSerialNumber());
			certInfo.setSubject(x509Cert.getSubject());
			try {
				issueManager.issueCaCertToLdap(certInfo);
			} catch (Exception e) {
				log.error("", e);
			}
		}
		// File publication is checked on its own, so both targets can receive the same certInfo
		// values.
		if (distributeConfigBean.isExtCaCertFilePublish()) {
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

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Gets the root cert.
	 *
	 * @return the root cert
	 */
	public byte[] getRootCert() {
		// Null until generateSelfSignCert has run.
		return rootCert;
	}

	/**
	 * Sets the root cert.
	 *
	 * @param rootCert the new root cert
	 */
	public void setRootCert(byte[] rootCert) {
		// Replacing these bytes changes what genKeyStore parses and pubCert receives from
		// doInitRootCert. saveRootCert and saveMutiRootCert read rootCerts and x509Cert instead.
		this.rootCert = rootCert;
	}

	/**
	 * Gets the ca subject.
	 *
	 * @return the ca subject
	 */
	public String getCaSubject() {
		return caSubject;
	}

	/**
	 * Sets the ca subject.
	 *
	 * @param caSubject the new ca subject
	 */
	public void setCaSubject(String caSubject) {
		this.caSubject = caSubject;
	}

	/**
	 * Gets the device name.
	 *
	 * @return the device name
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Sets the device name.
	 *
	 * @param deviceName the new device name
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Gets the key id.
	 *
	 * @return the key id
	 */
	public int getKeyID() {
		// Stays 0 when the software branch ran, since only the device branch assigns it.
		return keyID;
	}

	/**
	 * Sets the key id.
	 *
	 * @param keyID the new key id
	 */
	public void setKeyID(int keyID) {
		this.keyID = keyID;
	}

	/**
	 * Gets the sN.
	 *
	 * @return the sN
	 */
	public String getSN() {
		// Null until generateSelfSignCert assigns the generated serial.
		return SN;
	}

	/**
	 * Sets the sN.
	 *
	 * @param sn the new sN
	 */
	public void setSN(String sn) {
		SN = sn;
	}

	/**
	 * Gets the j key pair.
	 *
	 * @return the j key pair
	 */
	public JKeyPair getJKeyPair() {
		// Null until generateKey or this class's setter assigns a pair.
		return jKeyPair;
	}

	/**
	 * Sets the j key pair.
	 *
	 * @param keyPair the new j key pair
	 */
	public void setJKeyPair(JKeyPair keyPair) {
		jKeyPair = keyPair;
	}

}
