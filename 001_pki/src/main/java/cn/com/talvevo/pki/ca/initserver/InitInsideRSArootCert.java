/*
 * Builds a self-signed RSA root certificate for an internal CA and saves it twice: as a base64
 * PKCS#7 bundle file, and as a JKS keystore that also holds the private key. createRsaRootCert is
 * the entry point. It either generates a fresh key pair through the supplied Session or reuses the
 * pair stored in InsideRSARootCertConfig. It then calls generateSelfSignCert, saveRootCert and
 * genKeyStore in that order, because each step reads fields (jKeyPair, rootCert, rootCerts) that
 * an earlier step set. Each add* helper checks CAConfigBean flags and either adds one extension to
 * the generator or returns. All this state lives on the shared singleton, so each run overwrites
 * the previous run's fields.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.config.InsideRSARootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.insideCertBeans.RSARootCertConfigBean;
import cn.com.talvevo.pki.config.res.StringManager;
import cn.com.talvevo.pki.core.IDAException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitInsideRSArootCert {
	private static final JITLogger log = JITLogManager.getDebugLogger("CA");
	/**
	 * Name of the PKCS#7 bundle that saveRootCert writes into the directory of the configured
	 * signing keystore.
	 */
	String rsaRootCertName = "rootcert_Inside.p7b";

	JKeyPair jKeyPair = null;
	/**
	 * Modulus length in bits passed to session.generateKeyPair; it has no effect when an existing
	 * key pair is reused.
	 */
	int keyLen = 2048;
	/**
	 * Default only: createRsaRootCert replaces it with the configured subject. The value then
	 * serves as issuer, as subject, as the CRL issuer in distribution points and as the keystore
	 * alias.
	 */
	String caSubject = "CN=INSIDERASROOT,O=JIT,C=CN";
	/**
	 * Certificate lifetime in days. generateSelfSignCert multiplies it by 86400000 ms, so a value
	 * of 0 gives notAfter equal to notBefore.
	 */
	int validity = 0;
	char[] keyStorePassword;

	private String SN;
	/**
	 * rootCerts holds the base64 P7B bundle written to disk; rootCert holds the single
	 * certificate's encoding, which genKeyStore parses back with CertificateFactory.
	 */
	byte[] rootCerts;
	byte[] rootCert;
	X509Cert x509Cert;
	KeyStore keyStore;
	Session session;
	Mechanism mechanism = new Mechanism("RSA");
	String signAlg = "SHA256withRSAEncryption";
	private CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
			.getInstance();
	private CAConfigBean caConfig = CAConfigBean.getInstance();
	private DistributeConfigBean crlConfig = DistributeConfigBean.getInstance();
	private DistributeConfigBean distributeConfigBean = DistributeConfigBean
			.getInstance();
	private RSARootCertConfigBean insideRSARootCertConfig = RSARootCertConfigBean
			.getInstance();

	/**
	 * Created lazily on the first getInstance call and shared afterwards, so fields such as
	 * jKeyPair and rootCert persist between runs.
	 */
	private static InitInsideRSArootCert bean = null;
	private StringManager sm = StringManager.getManager("cn.com.talvevo.pki.ca");

	private InitInsideRSArootCert() {
	}

	public static InitInsideRSArootCert getInstance() {
		if (bean == null)
			bean = new InitInsideRSArootCert();
		return bean;
	}

	public boolean createRsaRootCert(Session session, int validity,
			char[] keyStorePassword) throws IDAException {
		this.session = session;
		this.validity = validity;
		this.caSubject = insideRSARootCertConfig.getInsideRSASubject();
		this.keyStorePassword = keyStorePassword;
		// 由用户确认是否使用原来的密钥对更新自签名证书
		InsideRSARootCertConfig rootCertConfig = InsideRSARootCertConfig
				.getInstance();
		// The stored key pair is reused only when useOldKeyUpd is not "false" (case-insensitive)
		// and a stored public key exists. A null setting therefore also takes the reuse path if a
		// key is present.
		if ("false".equalsIgnoreCase(this.insideRSARootCertConfig
				.getUseOldKeyUpd())
				|| rootCertConfig.getPubKey() == null)
			generateKey();
		else
			jKeyPair = new JKeyPair(rootCertConfig.getPubKey(),
					rootCertConfig.getPrvKey());
		// The order is required: saveRootCert writes rootCerts and genKeyStore parses rootCert,
		// both produced here, and genKeyStore also needs jKeyPair set above.
		generateSelfSignCert();
		saveRootCert();
		genKeyStore();
		rootCertConfig.readSigningCertKeyStore();
		return true;
	}

	/**
	 * Builds an in-memory JKS holding one key entry, aliased by caSubject, whose chain is just the
	 * self-signed certificate. keyStorePassword protects both the entry and the file. The file is
	 * then written next to the signing keystore under a derived name.
	 */
	void genKeyStore() throws IDAException {
		Certificate cert = null;
		try {
			keyStore = KeyStore.getInstance("JKS"); // 生成密钥库文件
			// An empty load is needed to initialise a fresh KeyStore; setKeyEntry on an unloaded
			// store throws KeyStoreException.
			keyStore.load(null, null);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					rootCert);
			CertificateFactory certFac = CertificateFactory
					.getInstance("X.509");
			cert = certFac.generateCertificate(inputStream);
			Certificate[] CertList = { cert };
			// Converts the library's private key object into a java.security.Key, which
			// KeyStore.setKeyEntry requires.
			Key priKey = Parser.convertKey(jKeyPair.getPrivateKey());
			keyStore.setKeyEntry(caSubject, priKey, keyStorePassword, CertList);
		} catch (Exception e) {
			throw new IDAException(sm
					.getString("ca.console.init_gen_keystore_err"), e);
		}
		FileOutputStream out = null;
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
				.getInstance();
		// The file name is derived by cutting at the last dot: "/ca/keys/sign.jks" becomes
		// "/ca/keys/sign_Inside.jks". A path with no dot gives index -1, and substring then throws
		// outside any try block.
		int i = keyStoreConfig.getSigningKeyStore().lastIndexOf(".");
		String fileName = keyStoreConfig.getSigningKeyStore().substring(0, i) + "_Inside.jks";

		try {
			// 备份密钥库文件
			File file = new File(fileName);
			// An existing keystore is first copied to a timestamped name, e.g. sign_Inside.jks
			// becomes sign_Inside_<yyyyMMddHHmmssSSS>.jks. Stripping the last 4 characters works
			// because the name always ends in ".jks". A failed backup is ignored, so the new
			// keystore is still written.
			if (file.exists()) {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				String dateStr = dateFormat.format(date);
				String newFilePath = fileName.substring(0,
						(fileName.length() - 4))
						+ "_" + dateStr + ".jks";
				File newFile = new File(newFilePath);
				Tool tool = new Tool();
				tool.copy(file, newFile);
			}
		} catch (Exception e) {
		}

		// 保存密钥库文件
		File file = null;
		try {
			file = new File(fileName);
			// mkdir creates only the last directory level, not missing ancestors. A path with no
			// parent makes new File(null) throw, which is reported as a keystore error.
			new File(file.getParent()).mkdir();
		} catch (Exception ex) {
			throw new IDAException(sm
					.getString("ca.console.init_gen_keystore_err"), ex);
		}

		try {
			out = new FileOutputStream(file);
			keyStore.store(out, keyStorePassword);
		} catch (Exception e) {
			throw new IDAException(sm
					.getString("ca.console.init_gen_keystore_err"), e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
			}
		}

	}

	/**
	 * Writes rootCerts as rootcert_Inside.p7b beside the signing keystore, e.g.
	 * "/ca/keys/sign.jks" gives "/ca/keys/rootcert_Inside.p7b". If resolving the parent throws,
	 * dirPath stays "." and the file lands in the working directory.
	 */
	void saveRootCert() throws IDAException {
		String dirPath = ".";
		File file = new File(keyStoreConfig.getSigningKeyStore());
		try {
			File dir = new File(file.getParent());
			dir.mkdir();
			dirPath = file.getParent();
		} catch (Exception e) {
		}

		// 写入初始证书文件
		String filePath = dirPath + File.separator + rsaRootCertName;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(filePath));
			// rootCerts must already be set by generateSelfSignCert; otherwise the write fails and
			// surfaces as an IDAException.
			out.write(rootCerts);
			out.close();
		} catch (Exception ex) {
			throw new IDAException("save rsarootcert error", ex);
		}

	}

	/**
	 * generate KeyPair
	 */
	private void generateKey() throws IDAException {

		try {
			// Generation goes through the caller's Session with the RSA mechanism and keyLen, so
			// the key material comes from whatever device that Session wraps.
			jKeyPair = session.generateKeyPair(this.mechanism, this.keyLen);
		} catch (Exception ex) {
			throw new IDAException("generateKeyPair error", ex);
		}
	}

	/**
	 * generate self-signed certificate
	 */

	public void generateSelfSignCert() throws IDAException {
		// Issuer and subject are both caSubject, and the certificate is signed with the private
		// half of the very key pair it certifies, which makes it self-signed.
		X509CertGenerator x509CertGenerator = new X509CertGenerator();

		try {
			x509CertGenerator.setSignatureAlg(signAlg);
		} catch (Exception ex) {
			throw new IDAException("x509CertGenerator setSignatureAlg error",
					ex);
		}

		try {
			x509CertGenerator.setIssuer(caSubject);
			x509CertGenerator.setSubject(caSubject);
		} catch (Exception ex) {
			throw new IDAException("x509CertGenerator set subject error", ex);
		}

		try {
			// The serial number comes from CodeGenerator.generateRefCode(0) and is kept in SN.
			SN = CodeGenerator.generateRefCode(0);
			x509CertGenerator.setSerialNumber(SN);
		} catch (Exception ex) {
			throw new IDAException("x509CertGenerator setSerialNumber error ",
					ex);
		}

		Date notBefore = new Date();
		// The multiplier is a long literal, so the arithmetic cannot overflow int. For example,
		// validity 3650 gives 315,360,000,000 ms, about ten years after notBefore.
		Date notAfter = new Date((notBefore.getTime()) + 86400000L * validity);
		try {
			// Errors while setting the dates are swallowed; generation continues with whatever the
			// generator already holds.
			x509CertGenerator.setNotBefore(notBefore);
			x509CertGenerator.setNotAfter(notAfter);
		} catch (Exception ex1) {
		}

		// setPublicKey
		try {
			x509CertGenerator.setPublicKey(jKeyPair.getPublicKey());
		} catch (Exception ex) {
			throw new IDAException("x509CertGenerator setPublicKey error", ex);
		}

		// set extensions
		addCRLDistPointExt(x509CertGenerator);
		// Each helper may add nothing, depending on its *_IsExist flag in CAConfigBean. Extensions
		// are added in this call order.
		addKeyUsageExt(x509CertGenerator);
		addBasicConstraints(x509CertGenerator);
		addCertificatePolicy(x509CertGenerator);
		addSubjectKeyIdentifier(x509CertGenerator);
		addAuthorityKeyIdentifier(x509CertGenerator);

		try {

			rootCert = x509CertGenerator.generateX509Cert(jKeyPair
					.getPrivateKey(), session);
			x509Cert = new X509Cert(rootCert);

			X509Cert[] Certs = { x509Cert };
			P7B p7b = new P7B();
			// The single certificate is wrapped in a base64 P7B, which saveRootCert writes
			// unchanged.
			rootCerts = p7b.generateP7bData_B64(Certs);
		} catch (Exception ex) {
			throw new IDAException("generate P7b error", ex);
		}

	}

	private void addCRLDistPointExt(X509CertGenerator x509CertGenerator)
			throws IDAException {

		try {
			// Builds up to three distribution points, in this order: directory DN, LDAP URI and
			// plain URI. Each is enabled by its own publish flag. Internal setting R37 supplies
			// the CRL number used in every name, and any failure, such as a non-numeric R37,
			// becomes an IDAException.
			if (!caConfig.isCdp_IsExist()) {
				return;
			}

			InternalConfig internalConfig = InternalConfig.getInstance();
			// When R30 is "true", every enabled point also gets six reason flags and names
			// caSubject as its CRL issuer. If a point is enabled and R30 is missing, the call on
			// flag throws.
			String flag = internalConfig.getValue("R30");

			// get crl distribution point ID Number
			int cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));

			DistributionPointExt disPointDN = null;
			DistributionPointExt disPointURI = null;
			DistributionPointExt disPointLDAPURI = null;

			List CDPExtList = new ArrayList();
			int DisPointCount = 0;
			if (this.crlConfig.isCdpDNPublish()) {
				// 考虑CRL发布点DN的配置情况
				String DN = crlConfig.getCdpDNPath();
				if (DN == null)
					DN = "";
				String CDPstr;
				String BaseDN = caConfig.getBaseDN();
				// Example: with cdpid_num 1 and BaseDN "O=Org,C=CN", an empty DN gives
				// "CN=CRL1,O=Org,C=CN". DN "OU=crl" gives "CN=CRL1,OU=crl,O=Org,C=CN".
				if (DN.trim().equals(""))
					CDPstr = "CN=CRL" + cdpid_num + "," + BaseDN;
				else
					CDPstr = "CN=CRL" + cdpid_num + "," + DN + "," + BaseDN;

				disPointDN = new DistributionPointExt();

				// 4: directoryName
				disPointDN
						.setDistributionPointName(4, CDPstr);

				if (flag.equalsIgnoreCase("true")) {
					disPointDN.addReasonFlags("unUsed");
					disPointDN.addReasonFlags("keyCompromise");
					disPointDN.addReasonFlags("caCompromise");
					disPointDN.addReasonFlags("superSeded");
					disPointDN.addReasonFlags("cessationOfOperation");
					disPointDN.addReasonFlags("certificateHold");
					disPointDN.setCRLIssuer(caSubject);
				}

				CDPExtList.add(disPointDN); // add DN Extension
				DisPointCount = DisPointCount + 1;
			}

			// 处理只有生成LDAPURI的CDP的情况
			String cdpLdapUri = crlConfig.getCdpLdapUri();
			if (crlConfig.isCdpLdapUriPublish()) {
				String ldapPath = null; // LDAP path
				// judge it is used in LDAP or AD
				String useLDAP = this.distributeConfigBean.getLDAPType();
				// The LDAP type setting chooses the LDAP path or the AD path; any value other than
				// "true" selects the AD path.
				if ("true".equalsIgnoreCase(useLDAP))
					ldapPath = this.distributeConfigBean.getCrlLdapPath();
				else
					ldapPath = this.distributeConfigBean.getCrlADPath();
				if (ldapPath == null)
					ldapPath = "";
				String BaseDN = caConfig.getBaseDN();
				String crlEnding = internalConfig.getValue("R12");;
				String LDAPURIstr = null;
				// 考虑CDP LDAP PAth是否以“/”结尾的情况
				if (!cdpLdapUri.endsWith("/"))
					cdpLdapUri = cdpLdapUri + "/";
				if (ldapPath.equalsIgnoreCase(""))
					LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + ","
							+ BaseDN + crlEnding;
				else
					LDAPURIstr = cdpLdapUri + "CN=CRL" + cdpid_num + ","
							+ ldapPath + "," + BaseDN + crlEnding;

				disPointLDAPURI = new DistributionPointExt();
				// 6: uniformResourceIdentifier
				disPointLDAPURI.setDistributionPointName(
						6, LDAPURIstr);

				if (flag.equalsIgnoreCase("true")) {
					disPointLDAPURI.addReasonFlags("unUsed");
					disPointLDAPURI.addReasonFlags("keyCompromise");
					disPointLDAPURI.addReasonFlags("caCompromise");
					disPointLDAPURI.addReasonFlags("superSeded");
					disPointLDAPURI.addReasonFlags("cessationOfOperation");
					disPointLDAPURI.addReasonFlags("certificateHold");
					disPointLDAPURI.setCRLIssuer(caSubject);
				}

				CDPExtList.add(disPointLDAPURI); // add LDAP URI Extension
				DisPointCount = DisPointCount + 1;
			}

			String URI = crlConfig.getCdpUri();
			if (crlConfig.isCdpUriPublish()) {
				String URIstr;

				if (URI.endsWith("/"))
					URIstr = URI + "crl" + cdpid_num + ".crl";
				else
					URIstr = URI + "/crl" + cdpid_num + ".crl";

				disPointURI = new DistributionPointExt();
				// 6: uniformResourceIdentifier
				disPointURI.setDistributionPointName(
						6, URIstr);

				if (flag.equalsIgnoreCase("true")) {
					disPointURI.addReasonFlags("unUsed");
					disPointURI.addReasonFlags("keyCompromise");
					disPointURI.addReasonFlags("caCompromise");
					disPointURI.addReasonFlags("superSeded");
					disPointURI.addReasonFlags("cessationOfOperation");
					disPointURI.addReasonFlags("certificateHold");
					disPointURI.setCRLIssuer(caSubject);
				}

				CDPExtList.add(disPointURI); // add URI Extension
				DisPointCount = DisPointCount + 1;
			}

			// With no point enabled, no CRL distribution point extension is added at all.
			if (DisPointCount == 0) {
				return;
			}

			// The array is sized to the exact count, so toArray fills it in insertion order.
			DistributionPointExt[] dispointArray = new DistributionPointExt[DisPointCount];
			CDPExtList.toArray(dispointArray);

			CRLDistPointExt CRLExt = new CRLDistPointExt();
			CRLExt.setDistributionPointExts(dispointArray);
			if (caConfig.isCdp_IsCritical()) {
				CRLExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(CRLExt);

		} catch (Exception ex) {
			throw new IDAException("add CRLDistPointExt error", ex);
		}

	}

	private void addKeyUsageExt(X509CertGenerator x509CertGenerator)
			throws IDAException {
		try {
			// Each enabled configuration flag adds one named usage bit. If the extension is
			// enabled but every bit flag is off, an empty key usage extension is still added.
			if (!caConfig.isKeyUsage_IsExist()) {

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
			throw new IDAException("add KeyUsageExt error", ex);
		}

	}

	private void addBasicConstraints(X509CertGenerator x509CertGenerator)
			throws IDAException {
		try {
			if (!caConfig.isBasicConstraints_IsExist()) {

				return;
			}
			int len = 0;
			try {
				// A missing or non-numeric path length becomes -1, which builds the constraint
				// without a path length limit; the same happens for any negative number. The cA
				// flag is always true.
				len = Integer.parseInt(caConfig.getBasicConstraints_PathLength());
			} catch (Exception ex2) {
				len = -1;
			}

			BasicConstraintsExt basicCon = null;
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
			throw new IDAException("add BasicConstraints error", ex);
		}

	}

	private void addCertificatePolicy(X509CertGenerator x509CertGenerator)
			throws IDAException {
		try {
			if (!caConfig.isCertificatePolicy_IsExist()) {

				return;
			}
			String certPoli = caConfig.getCertificatePolicies();

			// The expected format is "oid=qualifier;oid;...". Example: "1.2.3=cps-text;1.2.4" adds
			// policy 1.2.3 with qualifier "cps-text" and policy 1.2.4 with none. Blank segments
			// are skipped, and a null setting throws and is reported as an IDAException.
			String[] certPoliValues = certPoli.split("[;]");

			CertificatePoliciesExt certPolicies = new CertificatePoliciesExt();

			int policyCount = 0;
			for (int i = 0; i < certPoliValues.length; i++) {
				String certPoliValue = certPoliValues[i];
				if ((certPoliValue == null) || certPoliValue.trim().equals("")) {

					continue;
				}

				int index = certPoliValue.indexOf("=");

				// This default is overwritten in both branches below before it is used.
				String policyID = "2.5.29.32";

				if (index != -1) {
					policyID = certPoliValue.substring(0, index);
					String policyValue = certPoliValue.substring(index + 1);
					certPolicies.addPolicy(policyID.trim());
					policyCount++;
					if ((policyValue == null) || policyValue.trim().equals("")) {

						continue;
					}

					// policyCount equals the number of policies added so far, so policyCount - 1
					// is the index of the one just added, and the qualifier attaches to it.
					certPolicies.getPolicy(policyCount - 1).addPolicyQualifierinfo(
							policyValue.trim());
				} else {

					policyID = certPoliValue.substring(0);
					certPolicies.addPolicy(policyID.trim());
					policyCount++;
				}

			}// for
			if (caConfig.isCertificatePolicy_IsCritical()) {

				certPolicies.setCritical(true);
			}
			// The extension is added even when every segment was blank and no policy was added.
			x509CertGenerator.addExtensiond(certPolicies);

		} catch (Exception ex) {
			throw new IDAException("add CertificatePolicy error", ex);
		}

	}

	private void addSubjectKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		try {
			if (!caConfig.isSubjectKeyIdentifier_IsExist()) {
				return;
			}

			// Built from the same public key that the certificate carries.
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(
					jKeyPair.getPublicKey());
			if (caConfig.isSubjectKeyIdentifier_IsCritical()) {
				subKeyExt.setCritical(true);
			}
			x509CertGenerator.addExtensiond(subKeyExt);

		} catch (Exception ex) {
			throw new IDAException("add SubjectKey Identifier error", ex);
		}
	}

	private void addAuthorityKeyIdentifier(X509CertGenerator x509CertGenerator)
			throws IDAException {
		try {
			if (!caConfig.isAuthorityKeyIdentifier_IsExist()) {
				return;
			}
			// Also built from jKeyPair's public key: the certificate signs itself, so the
			// authority key and the subject key are the same.
			AuthorityKeyIdentifierExt AuthKeyIDExt = new AuthorityKeyIdentifierExt(
					jKeyPair.getPublicKey());

			if (caConfig.isAuthorityKeyIdentifier_IsCritical()) {
				AuthKeyIDExt.setCritical(true);

			}
			x509CertGenerator.addExtensiond(AuthKeyIDExt);

		} catch (Exception ex) {
			throw new IDAException("add Authority Key Identifier error ", ex);
		}

	}

	private void dealCopyFile() {
	}

	/**
	 * 将证书编码转换成base64
	 * 
	 */

	public String getCertBase64Code(X509Cert cert)
			throws CertificateException, NoSuchProviderException, PKIException {

		// Re-parses the certificate through the "BC" provider and base64-encodes its DER form.
		// That provider must be registered, or NoSuchProviderException is thrown. A null parse
		// result yields "".
		CertificateFactory factory = CertificateFactory.getInstance("X.509",
				"BC");
		factory = CertificateFactory.getInstance("X.509", "BC");
		X509Certificate x509Cert = (X509Certificate) factory
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		byte[] certCode = x509Cert != null ? x509Cert.getEncoded() : null;
		if (certCode != null) {
			return new String(Base64.encode(certCode));
		} else {
			return "";
		}
	}

}
