/*
 * Creates a self-signed root CA certificate and installs it. doInitRootCert drives a fixed
 * sequence of steps that share instance fields. First a key pair is generated, either in software
 * or on a signing device. Then a certificate is built with the extensions the CA configuration
 * enables and signed with that key. The certificate is then written to a bundle file and a JKS
 * keystore, published through the issue manager, and recorded as a new root entry. Each step reads
 * fields that earlier steps filled in, so the order of calls in doInitRootCert must be kept.
 */
package cn.com.talvevo.pki.ca.initserver;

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
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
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
	private static final Logger log = LoggerFactory.getLogger(InitRootCert.class);
	/**
	 * Session used both to generate the key pair and to sign the certificate; doInitRootCert sets
	 * it and it is passed on to the certificate generator.
	 */
	Session session;
	/**
	 * Key pair of the new root. generateKey fills it, and every later step reads its public or
	 * private key, so it must be set before generateSelfSignCert runs.
	 */
	JKeyPair jKeyPair = null;
	/**
	 * Bundle produced by P7B.generateP7bData_B64 from the single new certificate;
	 * generateSelfSignCert sets it and saveRootCert writes it.
	 */
	byte[] rootCerts;
	/**
	 * Encoded self-signed certificate. genKeyStore parses it with the JDK X.509 factory, and
	 * pubCert publishes it.
	 */
	byte[] rootCert;
	/**
	 * Parsed form of rootCert, read by saveMutiRootCert for the expiry date and the subject.
	 */
	X509Cert x509Cert;
	KeyStore keyStore;
	char[] keyStorePassword;
	String caSubject;
	String deviceName;
	/**
	 * Key slot on the signing device; generateKey reads it only when the device is not the
	 * software library.
	 */
	private int keyID = 0;
	/**
	 * Serial number string generated in generateSelfSignCert and exposed through getSN.
	 */
	private String SN;
	private CAConfigBean caConfig = CAConfigBean.getInstance();
	private DistributeConfigBean distributeConfigBean = DistributeConfigBean.getInstance();
	private CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
	/**
	 * Comes from the same getInstance call as distributeConfigBean and is used only for the CRL
	 * distribution point settings.
	 */
	private DistributeConfigBean crlConfig = DistributeConfigBean.getInstance();
	private StringManager sm = StringManager.getManager("cn.com.talvevo.pki.ca");

	/**
	 * Sets the password, device and subject fields first, because generateKey, genKeyStore and the
	 * extension helpers read them. Any step that throws IDAException stops the sequence, and files
	 * written by earlier steps stay on disk.
	 */
	public void doInitRootCert(Session session, String subject) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Session session=" + session + ", String subject=" + subject);
		this.session = session;
		keyStorePassword = keyStoreConfig.getSigningKeyStorePassword().toCharArray();
		deviceName = keyStoreConfig.getCaSigningDevice();
		caSubject = subject;
		// The key pair must exist first: the certificate carries its public key and is signed with
		// its private key.
		this.generateKey();// 生成密钥
		this.generateSelfSignCert();// 自签名原根证书
		// The three output steps only read what generateSelfSignCert set: rootCerts, rootCert and
		// x509Cert.
		saveRootCert();
		genKeyStore();
		pubCert(rootCert);
		saveMutiRootCert();
		// Called last, only after genKeyStore has stored the keystore file at the configured path.
		RootCertConfig rootCertConfig = RootCertConfig.getInstance();
		rootCertConfig.readSigningCertKeyStore();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 生成密钥
	 * 
	 * @throws IDAException
	 */
	private void generateKey() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The configured key type picks the mechanism, matched without regard to case: RSA, ECC
		// (as ECDSA) or SM2.
		String keyMechanism = keyStoreConfig.getSigningKeyType();
		Mechanism mechanism = null;
		String signAlg = null;
		if (keyMechanism.equalsIgnoreCase("RSA")) {
			mechanism = new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		} else if (keyMechanism.equalsIgnoreCase("ECC")) {
			mechanism = new Mechanism("ECDSA");
			signAlg = "SHA1withECDSA";
		} else if (keyMechanism.equalsIgnoreCase("SM2")) {
			mechanism = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		}
		// 判断是使用软算法库，还是使用密码设备

		if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {
			int keyLen = 0;
			try {
				// A failure while reading the size is rethrown as a CA key length error that wraps
				// the cause.
				keyLen = keyStoreConfig.getSigningKeySize();
			} catch (Exception ex1) {
				log.error("",ex1);
				throw new IDAException("CA key length is error", ex1);
			}
			try {
				jKeyPair = session.generateKeyPair(mechanism, keyLen);// 生成密钥对
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("generateKeyPair error", ex);
			}
		} else {
			try {
				keyID = keyStoreConfig.getCaSigningKeyID();
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("get keyID is Error", ex);
			}
			// A slot number below zero is rejected with code 0164; zero is accepted.
			if (keyID < 0) {
				throw new IDAException("0164", "CaSigningKeyID < 0");
			}
			GenKeyAttribute attr = new GenKeyAttribute();
			// Marks the private key as non-exportable, which is why genKeyStore stores only the
			// certificate when a device is used.
			attr.setIsExport(false); // 设置私钥不可导出
			attr.setKeyNum(keyID);
			mechanism.setParam(attr);
			try {
				// Length 0 is passed here; the slot and export settings travel on the
				// GenKeyAttribute set on the mechanism.
				jKeyPair = session.generateKeyPair(mechanism, 0);// 生成密钥对
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("generateKeyPair error", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 自签名原根证书
	 * 
	 * @throws IDAException
	 */
	public void generateSelfSignCert() throws IDAException {
		// Must run after generateKey because it reads jKeyPair. Issuer and subject are both
		// caSubject, which makes the certificate self-issued.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		X509CertGenerator x509CertGenerator = new X509CertGenerator();
		try {
			x509CertGenerator.setIssuer(caSubject);
			x509CertGenerator.setSubject(caSubject);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("x509CertGenerator set subject error", ex);

		}
		try {
			// generateRefCode(0) supplies the serial, which is also kept in SN.
			SN = CodeGenerator.generateRefCode(0);
			x509CertGenerator.setSerialNumber(SN);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("x509CertGenerator setSerialNumber error ", ex);
		}
		int validity = 0;
		validity = keyStoreConfig.getSigningCertValidity();

		Date notBefore = new Date();
		// Converts the validity in days to milliseconds. The long literal keeps the product in
		// long arithmetic: 3650 days gives 86400000 × 3650 = 315,360,000,000 ms, far beyond the
		// int range.
		Date notAfter = new Date(notBefore.getTime() + 86400000L * validity);
		try {
			x509CertGenerator.setNotBefore(notBefore);
			x509CertGenerator.setNotAfter(notAfter);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("0163", sm.getString("init_rootcert_validity_err"), ex);
		}
		// The signature algorithm comes from its own configuration entry. It has to suit the
		// configured key type, because the same key pair signs.
		String caSignAlg = keyStoreConfig.getCaSigningAlg();
		try {
			x509CertGenerator.setSignatureAlg(caSignAlg);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("x509CertGenerator setSignatureAlg error", ex);
		}
		try {
			x509CertGenerator.setPublicKey(jKeyPair.getPublicKey());
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("x509CertGenerator setPublicKey error", ex);
		}
		// Extensions are added in this fixed order. Each helper returns without adding anything
		// when its _IsExist setting is off, and throws IDAException if building the extension
		// fails.
		addCRLDistPointExt(x509CertGenerator);
		addKeyUsageExt(x509CertGenerator);
		addBasicConstraints(x509CertGenerator);
		addCertificatePolicy(x509CertGenerator);
		addSubjectKeyIdentifier(x509CertGenerator);
		addAuthorityKeyIdentifier(x509CertGenerator);
		try {
			// Signs through the session with the new private key, so the certificate verifies
			// under its own public key. The result is then parsed and wrapped as the only member
			// of the bundle.
			rootCert = x509CertGenerator.generateX509Cert(jKeyPair.getPrivateKey(), session);// 自签名原根证书
			x509Cert = new X509Cert(rootCert);
			X509Cert[] Certs = { x509Cert };
			P7B p7b = new P7B();
			rootCerts = p7b.generateP7bData_B64(Certs);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("generate P7b error", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// 证书策略扩展项
	private void addCertificatePolicy(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isCertificatePolicy_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// Parses a semicolon-separated list whose entries are either an OID or OID=qualifier.
			// For "1.2.3=abc; ;1.2.4" the blank middle entry is skipped, giving policy 0 with
			// qualifier "abc" and policy 1 with none.
			String certPoli = caConfig.getCertificatePolicies();
			String[] certPoliValues = certPoli.split("[;]");
			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();
			// Holds the index of the policy just added, for use with getPolicy. It rises only for
			// non-blank entries, so it stays aligned with the addPolicy calls.
			int policyCount = 0;
			for (int i = 0; i < certPoliValues.length; i++) {
				String certPoliValue = certPoliValues[i];
				if (certPoliValue == null || certPoliValue.trim().equals("")) {
					continue;
				}
				int index = certPoliValue.indexOf("=");
				String policyID = "2.5.29.32";
				if (index != -1) {
					policyID = certPoliValue.substring(0, index);
					String policyValue = certPoliValue.substring(index + 1);
					certPolicies.addPolicy(policyID.trim());
					// A blank qualifier after "=" adds the policy OID alone.
					if (policyValue != null && !policyValue.trim().equals(""))
						certPolicies.getPolicy(policyCount).addPolicyQualifierinfo(policyValue.trim());
				} else {
					policyID = certPoliValue.substring(0);
					certPolicies.addPolicy(policyID.trim());
				}
				policyCount++;
			}

			if (caConfig.isCertificatePolicy_IsCritical())
				certPolicies.setCritical(true);
			x509CertGenerator.addExtensiond(certPolicies);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add CertificatePolicy error", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// 授权密钥标识扩展项
	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// For a self-signed root the authority key is the certificate's own key, so this
			// identifier is built from the same public key as the subject key identifier.
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(jKeyPair.getPublicKey());
			if (caConfig.isAuthorityKeyIdentifier_IsCritical())
				AuthKeyIDExt.setCritical(true);
			x509CertGenerator.addExtensiond(AuthKeyIDExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add Authority Key Identifier error ", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// 密钥标识符扩展项
	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// Derived from the new public key; this ext is marked critical only when the
			// configuration asks for it.
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
					jKeyPair.getPublicKey());
			if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
				subKeyExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(subKeyExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add SubjectKey Identifier error", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// 基本限制扩展项
	private void addBasicConstraints(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isBasicConstraints_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			int len = 0;
			try {
				// Path lengths that are empty or not integers fall back to -1: "" or "abc" gives
				// -1, while "0" gives 0.
				len = Integer.parseInt(caConfig.getBasicConstraints_PathLength());
			} catch (Exception ex1) {
				log.error("",ex1);
				len = -1;
			}
			BasicConstraintsExt basicCon = null;
			// Only a value of zero or more sets a path length. A negative or unparsable value
			// yields the constraint without a length. The CA flag is true in both cases.
			if (len >= 0) {

				basicCon = new BasicConstraintsExt(true, len);
			} else {
				basicCon = new BasicConstraintsExt(true);
			}
			if (caConfig.isBasicConstraints_IsCritical())
				basicCon.setCritical(true);
			x509CertGenerator.addExtensiond(basicCon);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add BasicConstraints error", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// CRL发布点扩展项
	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isCdp_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// Internal setting R37 supplies the number used in each CRL name. When R30 is "true",
			// reason flags and a CRL issuer are added to every point. If R37 is not an integer,
			// parseInt throws and the whole method fails.
			InternalConfig internalConfig = InternalConfig.getInstance();
			String flag = internalConfig.getValue("R30");
			int cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			DistributionPointExt disPointDN = null;
			DistributionPointExt disPointURI = null;
			DistributionPointExt disPointLDAPURI = null;
			List CDPExtList = new ArrayList();
			// Collects up to three points in this order: directory name, LDAP URI and plain URI.
			// DisPointCount counts them to size the array.
			int DisPointCount = 0;
			if (crlConfig.isCdpDNPublish()) {
				String DN = crlConfig.getCdpDNPath();
				if (DN == null)
					DN = "";
				String BaseDN = caConfig.getBaseDN();
				String CDPstr;
				// With cdpid_num 1, an empty DN path and base DN "O=Org,C=CN", the name is
				// "CN=CRL1,O=Org,C=CN". A DN path of "OU=crl" goes in between, giving
				// "CN=CRL1,OU=crl,O=Org,C=CN".
				if (DN.trim().equals(""))
					CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;
				else {
					CDPstr = "CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;
				}
				disPointDN = new DistributionPointExt();
				// The directory point uses name type 4, and both URI points use type 6.
				disPointDN.setDistributionPointName(4, CDPstr);
				// The same six reason flags and the caSubject issuer are set in each of the three
				// branches.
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
			String cdpLdapUri = crlConfig.getCdpLdapUri();
			if (crlConfig.isCdpLdapUriPublish()) {
				String ldapPath = null;
				String useLDAP = distributeConfigBean.getLDAPType();
				// An LDAPType of "true" takes the LDAP CRL path; any other value, null included,
				// takes the AD path.
				if ("true".equalsIgnoreCase(useLDAP)) {
					ldapPath = distributeConfigBean.getCrlLdapPath();
				} else {
					ldapPath = distributeConfigBean.getCrlADPath();
				}
				if (ldapPath == null)
					ldapPath = "";
				String BaseDN = caConfig.getBaseDN();
				String crlEnding = internalConfig.getValue("R12");
				String LDAPURIstr = null;
				// Makes sure the base ends in a slash before the entry name is appended. R12 is
				// appended after the base DN.
				if (!cdpLdapUri.endsWith("/"))
					cdpLdapUri += "/";
				if (ldapPath.equalsIgnoreCase("")) {
					LDAPURIstr = (new StringBuilder(String.valueOf(cdpLdapUri))).append("CN=CRL").append(cdpid_num).append(",").append(BaseDN).append(crlEnding).toString();
				} else {
					LDAPURIstr = (new StringBuilder(String.valueOf(cdpLdapUri))).append("CN=CRL").append(cdpid_num).append(",").append(ldapPath).append(",").append(BaseDN).append(crlEnding).toString();
				}
				disPointLDAPURI = new DistributionPointExt();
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
			String URI = crlConfig.getCdpUri();
			if (crlConfig.isCdpUriPublish()) {
				String URIstr;
				// The file name crl<num>.crl is joined with exactly one slash: a base of "x/" or
				// "x" both give "x/crl1.crl" for number 1.
				if (URI.endsWith("/"))
					URIstr = URI + "crl" + cdpid_num + ".crl";
				else
					URIstr = URI + "/crl" + cdpid_num + ".crl";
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
			// When no point is enabled, no distribution point extension is added at all.
			if (DisPointCount == 0)
				return;
			// The array is sized to the count, so toArray fills it in place.
			DistributionPointExt dispointArray[] = new DistributionPointExt[DisPointCount];
			CDPExtList.toArray(dispointArray);
			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical())
				CRLExt.setCritical(true);
			x509CertGenerator.addExtensiond(CRLExt);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add CRLDistPointExt error", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// 密钥用途扩展项
	private void addKeyUsageExt(X509CertGenerator x509CertGenerator) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509CertGenerator x509CertGenerator=" + x509CertGenerator);
		try {
			if (!caConfig.isKeyUsage_IsExist()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			// Each enabled flag adds its named usage. If none is enabled, the extension is still
			// added with no usages, because the _IsExist check has already passed.
			KeyUsageExt keyUsage = new KeyUsageExt();
			if (caConfig.isKeyUsage_DIGITAL_SIGNATURE())
				keyUsage.addKeyUsage("digitalSignature");
			if (caConfig.isKeyUsage_NON_REPUDIATION())
				keyUsage.addKeyUsage("nonRepudiation");
			if (caConfig.isKeyUsage_KEY_ENCIPHERMENT())
				keyUsage.addKeyUsage("keyEncipherment");
			if (caConfig.isKeyUsage_DATA_ENCIPHERMENT())
				keyUsage.addKeyUsage("dataEncipherment");
			if (caConfig.isKeyUsage_KEY_AGREEMENT())
				keyUsage.addKeyUsage("keyAgreement");
			if (caConfig.isKeyUsage_KEY_CERT_SIGN())
				keyUsage.addKeyUsage("keyCertSign");
			if (caConfig.isKeyUsage_CRL_SIGN())
				keyUsage.addKeyUsage("cRLSign");
			if (caConfig.isKeyUsage_IsCritical())
				keyUsage.setCritical(true);
			x509CertGenerator.addExtensiond(keyUsage);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("add KeyUsageExt error", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 生成并保存密钥库
	 * 
	 * @throws IDAException
	 */
	void genKeyStore() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Certificate cert = null;
		try {
			// Loading with a null stream and null password initialises a new, empty JKS keystore
			// instead of reading a file.
			keyStore = KeyStore.getInstance("JKS");
			keyStore.load(null, null);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(rootCert);
			CertificateFactory certFac = CertificateFactory.getInstance("X.509");
			// Parsed through the JDK certificate factory because KeyStore entries need
			// java.security.cert.Certificate objects.
			cert = certFac.generateCertificate(inputStream);
			Certificate[] CertList = { cert };
			/**
			 * 根据设备是否是软算法库，执行不同的保存证书和密钥操作
			 */
			if (!deviceName.equalsIgnoreCase("JSOFT_LIB")) {
				for (int i = 0; i < CertList.length; i++) {
					keyStore.setCertificateEntry(caSubject, CertList[i]);

				}
			} else {
				Key priKey = Parser.convertKey(jKeyPair.getPrivateKey());
				keyStore.setKeyEntry(caSubject, priKey, keyStorePassword, CertList);
			}
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(sm.getString("ca.console.init_gen_keystore_err"), ex);
		}
		FileOutputStream out = null;
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String fileName = keyStoreConfig.getSigningKeyStore();
		File file = null;
		try {
			file = new File(fileName);
			// mkdir creates only the last directory level. A keystore path with no parent makes
			// new File(null) throw, which is reported as a save error.
			File dir = new File(file.getParent());
			dir.mkdir();
		} catch (Exception ex1) {
			log.error("",ex1);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex1);
		}
		try {
			out = new FileOutputStream(file);
			// Overwrites any existing file at the signing keystore path. The same password
			// protects the file and, in the software case, the key entry.
			keyStore.store(out, keyStorePassword);
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException(sm.getString("ca.console.init_save_keystore_err"), ex);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex2) {
				log.error("",ex2);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 保存原根证书
	 * 
	 * @throws IDAException
	 */
	void saveRootCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Defaults to the current directory. A keystore path without a parent makes new File(null)
		// throw; that is logged and leaves dirPath as ".", so rootcert.p7b is written to the
		// working directory.
		String dirPath = ".";
		File file = new File(keyStoreConfig.getSigningKeyStore());
		try {
			File dir = new File(file.getParent());
			dir.mkdir();
			dirPath = file.getParent();
		} catch (Exception ex1) {
			log.error("",ex1);
		}
		// Written beside the keystore, replacing any existing rootcert.p7b.
		String filePath = dirPath + "/rootcert.p7b";
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(rootCerts);
			out.close();
		} catch (Exception ex) {
			log.error("",ex);
			throw new IDAException("save rootcert error", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 保存多根证书信息
	 * 
	 * @throws IDAException
	 */
	void saveMutiRootCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Records the new root through the rootCertManager bean. It needs x509Cert from
		// generateSelfSignCert.
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		RootCert rootCertInfo = new RootCert();
		/**
		 * 根据设备是否是软算法库，执行不同的内容
		 */
		rootCertInfo.setDeviceType(deviceName);
		// Only a device key has a slot number to record.
		if (!deviceName.equalsIgnoreCase("JSOFT_LIB")) {
			int tmp = keyStoreConfig.getCaSigningKeyID();
			String keyId = Integer.toString(tmp);
			rootCertInfo.setKeyId(keyId);
		}
		// 获取密钥文件路径
		String fileName = keyStoreConfig.getSigningKeyStore();
		rootCertInfo.setKeystorePath(fileName);
		rootCertInfo.setKeystorePassword(keyStoreConfig.getSigningKeyStorePassword());
		Date notAfter = x509Cert.getNotAfter();
		// 将证书过期时间转换为yyyyMMddHHmmssSSS格式的数字
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str = sdf.format(notAfter);
		long notAfterLong = Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);
		// The new root takes the CA id after the current one and is marked USING with type PRI.
		int currentCaId = rootCertManager.getCurrentCaId();
		rootCertInfo.setCaid(currentCaId + 1);
		rootCertInfo.setSubject(x509Cert.getSubject());
		rootCertInfo.setCertStatus("USING");
		rootCertInfo.setCaType("PRI");
		String keyMechanism = keyStoreConfig.getSigningKeyType();
		rootCertInfo.setKeyAlg(keyMechanism);
		rootCertManager.addRootCert(rootCertInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 发布证书
	 * 
	 * @param cert
	 * @throws IDAException
	 */
	public void pubCert(byte[] cert) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:byte[] cert=" + cert);
		// Publishing targets follow the distribution configuration. A certificate that cannot be
		// parsed throws, but publishing failures are only logged, so initialisation goes on when a
		// target fails.
		ApplicationContext context = CAApplicationContext.getInstance();
		IssueCertManager issueManager = (IssueCertManager) context.getBean("issueCertManager");
		CertInfo certInfo = new CertInfo();
		caConfig.getBaseDN();
		// One call covers both LDAP and AD publishing; issueCaCertToLdap gets the same CertInfo
		// either way.
		if (distributeConfigBean.isCaCertLdapPublish() || distributeConfigBean.isCaCertADPublish()) {
			X509Cert x509Cert = null;
			try {
				x509Cert = new X509Cert(cert);
			} catch (Exception ex) {
				log.error("",ex);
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
		// Parsed again on its own, so the file branch works even when the directory branch was
		// skipped; certInfo ends up with the same values.
		if (distributeConfigBean.isCaCertFilePublish()) {
			X509Cert x509Cert = null;
			try {
				x509Cert = new X509Cert(cert);
			} catch (Exception ex) {
				log.error("",ex);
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
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Returns the field itself, set by generateSelfSignCert or setRootCert; it is null before
	 * either has run.
	 */
	public byte[] getRootCert() {
		return rootCert;
	}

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
		SN = sn;
	}

	public JKeyPair getJKeyPair() {
		return jKeyPair;
	}

	/**
	 * Lets a caller supply the key pair, so generateSelfSignCert can run without generateKey.
	 */
	public void setJKeyPair(JKeyPair keyPair) {
		jKeyPair = keyPair;
	}
}
