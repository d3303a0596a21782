/*
 * Recovers a stored private key and returns it in the key-store format the request names.
 * doService validates the request, then execute looks the key id up in the current-key table,
 * falls back to the archived table, Base64-decodes the stored key and decrypts it with the
 * injected IKeyProtect. For CSP the key is sealed in a digital envelope under the caller's public
 * key. For PKCS#12 it is packed with the certificate into a password-protected PFX, and for PKCS#8
 * into an encrypted private-key blob.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS8;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.BaseBusinessHandler;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.key.IKeyProtect;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.envelop.EnvelopData;
import cn.com.talvevo.pki.km.key.envelop.IEnvelopMaker;
import cn.com.talvevo.pki.km.key.envelop.ReadSignCertConfig;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.sf.control.BSession;

import java.io.FileInputStream;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class RecoverKeyHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(RecoverKeyHandler.class);
	private ICurrentkeyDAO currentKeyDAO;
	private IKeyProtect keyProtect;
	private IEnvelopMaker envelopMaker;
	private IArchivedkeyDAO archivedKeyDAO;
	/**
	 * Per-request envelope parameters that dealSM2P7Params fills and makeEnvelope reads. They live
	 * on the shared handler instance, so both steps must run inside the same synchronized block.
	 */
	private String keyStructType = null;
	private JKey signPrv = null;
	private X509Cert signCert = null;
	private X509Cert encCert = null;
	String symmAlg = null;

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(", BSession session=")
				.append(session).toString());
		checkValidate(request);
		Response response = execute(request);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=")
				.append(response).toString());
		return response;
	}

	/**
	 * The key id must be non-blank and the key-store type non-null. CSP also needs a certificate,
	 * a non-blank public-key algorithm and a public key. PKCS#12 needs a non-blank password and a
	 * certificate, and PKCS#8 only a non-blank password. Type names match case-insensitively, and
	 * any other type passes with no further checks.
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).toString());
		RecoverKeyRequest recoverKeyReq = (RecoverKeyRequest) request;
		String keyID = recoverKeyReq.getKeyId();
		if ((keyID == null) || (keyID.trim().equals(""))) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYID_NULL);
		}
		byte[] certificate = recoverKeyReq.getCertificate();
		String pubKeyAlg = recoverKeyReq.getPubKeyAlg();
		byte[] pubKey = recoverKeyReq.getPubKey();
		String password = recoverKeyReq.getPassWord();
		String keyStoreType = recoverKeyReq.getKeyStoreType();
		if (keyStoreType == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYSTORETYPE_NULL);
		}
		if (keyStoreType.equalsIgnoreCase("CSP")) {
			if (certificate == null) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_REQUIRE_CERT_NULL);
			}
			if ((pubKeyAlg == null) || (pubKeyAlg.trim().equals(""))) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_REQUIRE_PUBKEYALG_NULL);
			}
			if (pubKey == null) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_REQUIRE_PUBKEY_NULL);
			}
		} else if (keyStoreType.equalsIgnoreCase("PKCS#12")) {
			if ((password == null) || (password.trim().equals(""))) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_PASSWORD_NULL);
			}
			if (certificate == null) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_REQUIRE_CERT_NULL);
			}
		} else if ((keyStoreType.equalsIgnoreCase("PKCS#8")) &&
				((password == null) || (password.trim().equals("")))) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_PASSWORD_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public String getErrCode() {
		return KeyErrCodeConstant.RECOVER_KEY;
	}

	private Response execute(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).toString());
		try {
			RecoverKeyRequest rcvRequest = (RecoverKeyRequest) request;
			Currentkey recoverCKey = null;
			Archivedkey recoverAKey = null;
			String encPrvKeyStr = null;
			String keyAlg = null;
			String keySize = null;
			boolean isCurrentKey = true;
			String keyID = rcvRequest.getKeyId();
			Currentkey keyExampl = new Currentkey();
			keyExampl.setKeyId(keyID);
			// Current keys are searched first, and the archive is consulted only when no row
			// matches, so an id present in both tables resolves to the current record. When
			// several rows match, the first list element is used.
			List<Currentkey> keyList = this.currentKeyDAO.findByExample(keyExampl);
			String pubKey = null;
			if (keyList.size() == 0) {
				Archivedkey arcKeyExampl = new Archivedkey();
				arcKeyExampl.setKeyId(keyID);
				List<Archivedkey> arcKeyList = this.archivedKeyDAO.findByExample(arcKeyExampl);
				// Neither table holds the id, so the request fails with QRY_KEY_ERR.
				if (arcKeyList.size() == 0) {
					throw new IDAException(KeyErrCodeConstant.QRY_KEY_ERR);
				}
				recoverAKey = arcKeyList.get(0);
				isCurrentKey = false;
				encPrvKeyStr = recoverAKey.getPriKey();
				keyAlg = recoverAKey.getKeyAlg();
				keySize = recoverAKey.getKeySize().toString();
				pubKey = recoverAKey.getPubKey();
			} else {
				recoverCKey = keyList.get(0);
				encPrvKeyStr = recoverCKey.getPriKey();
				keyAlg = recoverCKey.getKeyAlg();
				keySize = recoverCKey.getKeySize().toString();
				pubKey = recoverCKey.getPubKey();
			}
			// Stored private keys are Base64 text of ciphertext. Surrounding whitespace is trimmed
			// before decoding, then keyProtect decrypts the bytes, given the key algorithm.
			byte[] encPrvKeyData = Base64.decode(encPrvKeyStr.trim().getBytes());
			byte[] prvKeyData = this.keyProtect.decrypt(encPrvKeyData, keyAlg);
			JKey prvKey = null;
			String algorithm = null;
			// Maps the stored algorithm, case-insensitively, to the JKey type and the envelope
			// cipher: RSA uses PKCS#1 padding, ECC uses ECIES and SM2 uses raw SM2. For any other
			// value both stay null.
			if (keyAlg.equalsIgnoreCase("RSA")) {
				prvKey = new JKey("RSA_Private", prvKeyData);
				algorithm = "RSA/ECB/PKCS1PADDING";
			} else if (keyAlg.equalsIgnoreCase("ECC")) {
				prvKey = new JKey("ECDSA_Private", prvKeyData);
				algorithm = "ECIES";
			} else if (keyAlg.equalsIgnoreCase("SM2")) {
				prvKey = new JKey("SM2_Private", prvKeyData);
				algorithm = "SM2_RAW";
			}
			String keyStoreType = rcvRequest.getKeyStoreType();
			RecoverKeyResponse response = new RecoverKeyResponse();
			// Tells the caller which table the key came from.
			if (isCurrentKey) {
				response.setKeyStoreDB("currentkey");
			} else {
				response.setKeyStoreDB("archivedkey");
			}
			// CSP path: the recovered private key must match the request certificate before it is
			// enveloped.
			if (keyStoreType.equalsIgnoreCase("CSP")) {
				boolean f = verifyCert(keyAlg, rcvRequest.getCertificate(), prvKey);
				if (!f) {
					throw new IDAException(KeyErrCodeConstant.VERIFY_CERT_ERR);
				}
				EnvelopData envelopData;
				// dealSM2P7Params writes the shared fields that makeEnvelope reads straight after.
				// Holding the handler's lock across both calls stops a concurrent request from
				// swapping in its own SM2 settings between them.
				synchronized (this) {
					dealSM2P7Params(request, algorithm);
					envelopData = this.envelopMaker.makeEnvelope(algorithm, rcvRequest.getPubKey(),
							prvKeyData, Base64.decode(pubKey), this.keyStructType, this.signPrv, this.signCert,
							this.encCert, this.symmAlg);
				}
				X509Cert cert = new X509Cert(rcvRequest.getCertificate());
				P7B p7b = new P7B();
				// The request certificate is returned on its own as a DER-encoded P7B chain.
				byte[] certChainData = p7b.generateP7bData_DER(new X509Cert[] { cert });
				response.setCertificate(certChainData);
				// SM2 keys get SCB2_ECB as the session-key algorithm and all others get RC4. The
				// pad field is RC4 in both cases.
				if (keyAlg.equals("SM2")) {
					response.setSessionKeyAlg("SCB2_ECB");
				} else {
					response.setSessionKeyAlg("RC4");
				}
				response.setSessionKeyPad("RC4");
				response.setPrivateKey(envelopData.getEncPrvKey());
				response.setEncryptedSessionKey(envelopData.getEncSessionKey());
				response.setKeySize(keySize);
			} else if (keyStoreType.equalsIgnoreCase("PKCS#12")) {
				boolean f = verifyCert(keyAlg, rcvRequest.getCertificate(), prvKey);
				if (!f) {
					throw new IDAException(KeyErrCodeConstant.VERIFY_CERT_ERR);
				}
				X509Cert cert = new X509Cert(rcvRequest.getCertificate());
				PKCS12 p12 = new PKCS12();
				// The PFX bundles the key and certificate under the request password, which
				// checkValidate has already required to be non-blank.
				byte[] pfx = p12.generatePfxData(prvKey, cert, rcvRequest.getPassWord().toCharArray());
				response.setCertificate(pfx);
			} else if (keyStoreType.equalsIgnoreCase("PKCS#8")) {
				PKCS8 pkcs8 = new PKCS8();
				byte[] p8Data = pkcs8.generateEPKI(prvKey, rcvRequest.getPassWord().toCharArray());
				response.setCertificate(p8Data);
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=")
					.append(response).toString());
			return response;
		} catch (Exception ex) {
			log.error("", ex);
			// An IDAException is rebuilt from its error code alone. Any other failure becomes
			// OPT_KEY_ERR with the cause attached.
			if ((ex instanceof IDAException)) {
				throw new IDAException(((IDAException) ex).getErrCode());
			}
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
	}

	/**
	 * Shows that the private key belongs to the certificate by signing a fixed sample with it and
	 * verifying with the certificate's public key. RSA and ECC use SHA1 on the SOFT session, and
	 * SM2 uses SM3 on the SM2 session. Returns false when the certificate key type does not fit
	 * keyAlg, when verification fails, or when anything throws.
	 */
	private boolean verifyCert(String keyAlg, byte[] certificate, JKey prvKey) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String keyAlg=").append(keyAlg)
				.append(", byte[] certificate=").append(certificate).append(", JKey prvKey=").append(prvKey)
				.toString());
		try {
			X509Cert cert = new X509Cert(certificate);
			JKey pubKey = cert.getPublicKey();
			byte[] data = "JIT".getBytes();
			Session session = SessionPool.getInstance().getSession("SOFT");
			Mechanism signM = null;
			if (keyAlg.equalsIgnoreCase("RSA")) {
				if (!pubKey.getKeyType().equals("RSA_Public")) {
					boolean returnboolean = false;
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=")
							.append(returnboolean).toString());
					return returnboolean;
				}
				signM = new Mechanism("SHA1withRSAEncryption");
			} else if (keyAlg.equalsIgnoreCase("ECC")) {
				if (!pubKey.getKeyType().equals("ECDSA_Public")) {
					boolean returnboolean = false;
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=")
							.append(returnboolean).toString());
					return returnboolean;
				}
				signM = new Mechanism("SHA1withECDSA");
			} else if (keyAlg.equalsIgnoreCase("SM2")) {
				if (!pubKey.getKeyType().equals("SM2_Public")) {
					boolean returnboolean = false;
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=")
							.append(returnboolean).toString());
					return returnboolean;
				}
				// SM2 signing uses its own session instead of the SOFT one fetched above.
				session = SessionPool.getInstance().getSession("SM2");
				signM = new Mechanism("SM3withSM2Encryption");
			}
			byte[] signData = session.sign(signM, prvKey, data);
			boolean returnboolean = session.verifySign(signM, pubKey, data, signData);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=")
					.append(returnboolean).toString());
			return returnboolean;
		} catch (Exception ex) {
			log.error("", ex);
		}
		boolean returnboolean = false;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=")
				.append(returnboolean).toString());
		return returnboolean;
	}

	/**
	 * Resets every envelope field on each call so nothing carries over from the previous request,
	 * and always takes symmAlg from internal config entry R69. Only for SM2_RAW with key-structure
	 * type "1" or "2" does it load the signing key and certificate and check the signing
	 * certificate's validity. In that case it also requires and parses the request's encryption
	 * certificate.
	 */
	private void dealSM2P7Params(Request request, String algorithm) throws IDAException {
		RecoverKeyRequest keyRequest = (RecoverKeyRequest) request;
		InternalConfig internalConfig = InternalConfig.getInstance();
		String keyAlg_default = internalConfig.getValue("R69");
		this.symmAlg = keyAlg_default;
		this.keyStructType = null;
		this.signPrv = null;
		this.signCert = null;
		this.encCert = null;
		if ("SM2_RAW".equals(algorithm)) {
			this.keyStructType = keyRequest.getKeyStructType();
			if (("1".equals(this.keyStructType)) || ("2".equals(this.keyStructType))) {
				try {
					ReadSignCertConfig readSignCertConfig = ReadSignCertConfig.getInstance();
					this.signPrv = readSignCertConfig.getSignPrv();
					this.signCert = readSignCertConfig.getSignCert();
				} catch (Exception ex) {
					throw new IDAException(KeyErrCodeConstant.READ_SIGN_CERT_FAILD, ex);
				}
				checkValidity(this.signCert);
				// A missing encryption certificate and an unparsable one are reported with
				// separate codes.
				if (keyRequest.getEncCert() == null) {
					throw new IDAException(KeyErrCodeConstant.ENC_CERT_IS_NULL);
				}
				try {
					this.encCert = new X509Cert(keyRequest.getEncCert());
				} catch (Exception ex) {
					throw new IDAException(KeyErrCodeConstant.ENC_CERT_FORMAT_ERROR);
				}
			}
		}
	}

	/**
	 * Accepts the certificate when the current time, compared in milliseconds, lies within
	 * notBefore to notAfter, both ends included. After notAfter gives SING_CERT_IS_EXPIRED, and
	 * before notBefore gives SING_CERT_IS_NOT_VALID.
	 */
	private void checkValidity(X509Cert jitCert) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:X509Cert jitCert=").append(jitCert).toString());
		Date paramDate = new Date();
		if (paramDate.getTime() > jitCert.getNotAfter().getTime()) {
			throw new IDAException(KeyErrCodeConstant.SING_CERT_IS_EXPIRED);
		}
		if (paramDate.getTime() < jitCert.getNotBefore().getTime()) {
			throw new IDAException(KeyErrCodeConstant.SING_CERT_IS_NOT_VALID);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return this.currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	public IKeyProtect getKeyProtect() {
		return this.keyProtect;
	}

	public void setKeyProtect(IKeyProtect keyProtect) {
		this.keyProtect = keyProtect;
	}

	public IEnvelopMaker getEnvelopMaker() {
		return this.envelopMaker;
	}

	public void setEnvelopMaker(IEnvelopMaker envelopMaker) {
		this.envelopMaker = envelopMaker;
	}

	public IArchivedkeyDAO getArchivedKeyDAO() {
		return this.archivedKeyDAO;
	}

	public void setArchivedKeyDAO(IArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}

	/**
	 * Manual run that initializes the crypto library and builds a CSP recovery request from a
	 * certificate file and its public key. It sends the request through the recoverKey bean's
	 * dealRequest, so the surrounding request pipeline is exercised, not only this class. Any
	 * exception is only logged.
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String[] args=").append(args).toString());
		try {
			JCrypto.getInstance().initialize("JSOFT_LIB", null);
			FileInputStream fin = new FileInputStream("c:/T001.cer");
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			RecoverKeyRequest req2 = new RecoverKeyRequest();
			req2.setKeyId("8naJzvm2rVu6uzgDROfRygH0jRE=");
			req2.setKeyStoreType("CSP");
			X509Cert cert = new X509Cert(data);
			req2.setCertificate(data);
			req2.setPubKey(cert.getPublicKey().getKey());
			req2.setPubKeyAlg("RSA");
			BSession session = new BSession();
			session.setAttribute("requestType", req2.getReqType());
			BaseBusinessHandler bh = (BaseBusinessHandler) KMApplicationContext.getInstance()
					.getBean("recoverKey");
			RecoverKeyResponse response = (RecoverKeyResponse) bh.dealRequest(req2, session);
			System.out.println("finish.");
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}
