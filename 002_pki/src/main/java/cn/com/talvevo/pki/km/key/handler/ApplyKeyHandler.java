/*
 * Serves key-application requests from CA operators. It validates the request and checks that the
 * operator's CA organisation may receive a key of the requested algorithm and size within its
 * quota. It then returns a key pair whose private half is wrapped in an envelope for the
 * requester's public key. doService runs checkValidate and checkCAOrgInfo, then runs
 * dealSM2P7Params and execute under a lock on the handler, and finally records the issued key with
 * the key-count manager. The envelope parameters live in instance fields that dealSM2P7Params
 * writes and that execute and dealwithInsertKeyExce read, so each request depends on that locked
 * order.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.key.IKeyProtect;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.dao.model.Storedkey;
import cn.com.talvevo.pki.km.key.envelop.EnvelopData;
import cn.com.talvevo.pki.km.key.envelop.EnvelopMakerFactory;
import cn.com.talvevo.pki.km.key.envelop.IEnvelopMaker;
import cn.com.talvevo.pki.km.key.envelop.ReadSignCertConfig;
import cn.com.talvevo.pki.km.key.handler.util.IKeyCatcher;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.key.manager.KeyCountManagerFactory;
import cn.com.talvevo.pki.km.key.request.ApplyKeyRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.km.util.KeyTools;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class ApplyKeyHandler implements IService {

	private static final Logger log = LoggerFactory
			.getLogger(ApplyKeyHandler.class);

	/**
	 * Stores and looks up Currentkey rows, whose id is a KeyId made of CA id and certificate
	 * serial.
	 */
	private ICurrentkeyDAO currentKeyDAO;

	/**
	 * Encrypts private keys before they are stored and decrypts stored ones, given the key
	 * algorithm.
	 */
	private IKeyProtect keyProtect;

	/**
	 * Injected envelope builder used only by dealwithInsertKeyExce; execute gets its own maker
	 * from EnvelopMakerFactory by operator serial.
	 */
	private IEnvelopMaker envelopMaker;

	/**
	 * Supplies pre-generated Storedkey entries by algorithm and size; a null result makes execute
	 * generate a fresh key pair instead.
	 */
	private IKeyCatcher keyCatcher;

	/**
	 * Key struct type passed to the envelope maker, copied from the request by dealSM2P7Params at
	 * the start of every locked section.
	 */
	private String keyStructType = null;

	/**
	 * Signing key and certificate plus the requester's encryption certificate; dealSM2P7Params
	 * clears them per request and sets them only for SM2_RAW requests with key struct type 1 or 2.
	 */
	private JKey signPrv = null;

	private X509Cert signCert = null;

	private X509Cert encCert = null;

	/**
	 * Symmetric algorithm for the envelope: the request's value, or the R69 config value when the
	 * request leaves it null or empty.
	 */
	String symmAlg = null;


	public IKeyCatcher getKeyCatcher() {
		return keyCatcher;
	}

	/**
	 * Injected; execute calls it for every onlyForCert request that has no reusable current key.
	 */
	public void setKeyCatcher(IKeyCatcher keyCatcher) {
		this.keyCatcher = keyCatcher;
	}

	/**
	 * The request must be an ApplyKeyRequest, because the cast below fails for any other type.
	 * Validation and the quota check run outside the lock, so rejected requests never wait for it.
	 */
	public Response doService(Request request, BSession session)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);

		ApplyKeyRequest keyRequest = (ApplyKeyRequest) request;

		checkValidate(keyRequest);
		checkCAOrgInfo(keyRequest, session);

		ApplyKeyResponse response;
		// Holding the lock keeps another request from overwriting the shared envelope fields
		// between dealSM2P7Params and execute.
		synchronized (this) {
			dealSM2P7Params(keyRequest);

			response = execute(keyRequest, session);
		}

		// Runs after the lock is released and only when nothing above threw; a validation or
		// execute exception skips the count update.
		changeKeyCount(keyRequest, session);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);

		return response;
	}

	/**
	 * Looks up the operator's CA organisation the same way checkCAOrgInfo does. It then tells the
	 * key-count manager that one more key of the requested algorithm and size went to that CA id.
	 */
	private void changeKeyCount(ApplyKeyRequest request, BSession session) {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:ApplyKeyRequest request=" + request
				+ ", BSession session=" + session);

		Operator operator = (Operator) session.getAttribute("operator");

		String certSN = operator.getOperatorSN();
		// CA organisations are looked up by the operator serial with leading zeros removed, e.g.
		// "00A1" becomes "A1"; an all-zero serial becomes empty.
		while (certSN.startsWith("0")) {
			certSN = certSN.substring(1);
		}

		ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();

		Caorg caOrg = caOrgManager.getCAOrg(certSN);

		IKeyCountManager keyCountManager = KeyCountManagerFactory.newInstance();

		keyCountManager.applyKey(caOrg.getCaid(), request.getKeyAlg(), request
				.getKeySize());

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Rejects a request that lacks a required field, and each field has its own error code. The
	 * first missing field, in the order below, decides the code. A key size of 0 counts as
	 * missing, while negative sizes pass this check.
	 */
	private void checkValidate(Request request) throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:Request request=" + request);

		ApplyKeyRequest kmRequest = (ApplyKeyRequest) request;

		if (kmRequest.getKeyAlg() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYALG_NULL);
		}

		if (0 == kmRequest.getKeySize()) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYSIZE_NULL);
		}

		if (kmRequest.getCertDN() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CERTDN_NULL);
		}

		if (kmRequest.getCertSN() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CERTSN_NULL);
		}

		if (kmRequest.getPubkey() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_PUBKEY_NULL);
		}

		if (kmRequest.getPubKeyAlgorithm() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_PUBKEYALG_NULL);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Confirms that the operator maps to a CA organisation that has key-info entries and is not on
	 * hold. The organisation must also list the requested key algorithm and size and must not have
	 * reached its quota for it.
	 */
	private void checkCAOrgInfo(ApplyKeyRequest request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:ApplyKeyRequest request=" + request
				+ ", BSession session=" + session);

		Operator operator = (Operator) session.getAttribute("operator");

		String certSN = operator.getOperatorSN();
		while (certSN.startsWith("0")) {
			certSN = certSN.substring(1);
		}

		ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();

		Caorg caOrg = caOrgManager.getCAOrg(certSN);

		if (null == caOrg) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_CAORG_NULL);
		}

		// A CA with a null or empty key-info set ends in the else branch below with code 2028.
		Set keyInfos = caOrg.getCakeyinfos();

		if (null != keyInfos && keyInfos.size() > 0) {
			// The hold check runs only once key-info entries exist, so a held CA with no entries
			// gets the 2028 error instead.
			if (caOrg.getStatus().equals("HOLD")) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_CAISHOLDED_NULL);
			}

			List<Cakeyinfo> caKeyInfoList = new ArrayList<Cakeyinfo>(caOrg
					.getCakeyinfos());

			String requestKeyAlg = request.getKeyAlg();

			int requestKeySize = request.getKeySize();

			String keyAlg;
			int keySize;
			boolean listed = false;

			// The loop does not stop at the first match. Every entry matching the algorithm
			// (case-insensitively) and the size is quota-checked, and any one over quota fails the
			// request.
			for (Iterator<Cakeyinfo> iter = caKeyInfoList.iterator(); iter
					.hasNext();) {
				Cakeyinfo caKeyInfo = iter.next();

				keyAlg = caKeyInfo.getKeytype();
				keySize = (int) caKeyInfo.getKeysize();

				if (keyAlg.equalsIgnoreCase(requestKeyAlg)
						&& keySize == requestKeySize) {
					listed = true;

					IKeyCountManager keyCountManager = KeyCountManagerFactory
							.newInstance();

					long maxCount = caKeyInfo.getMaxcount();

					// A maxcount of -1 means no limit. Otherwise the request fails once the issued
					// count reaches the limit: with maxcount 100, a count of 99 passes and 100
					// fails.
					if (maxCount != -1) {

						long nowCount = keyCountManager.getKeyCountByCAID(
								caOrg.getCaid(), keyAlg, keySize);

						if (nowCount >= maxCount) {
							throw new IDAException(KeyErrCodeConstant.VALIDATE_CAORG_OVER_MAXKEYCOUNT);
						}
					}
				}
			}
			// a key type and size the CA has no quota for
			if (!listed) {
				throw new IDAException(KeyErrCodeConstant.VALIDATE_CAORGINFO_NULL);
			}
		} else {
			throw new IDAException("2028");
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Builds a response only when the request is marked onlyForCert and returns null for any other
	 * request. Any exception inside is logged and rethrown as an IDAException with OPT_KEY_ERR,
	 * including one that dealwithInsertKeyExce rethrows.
	 */
	private ApplyKeyResponse execute(ApplyKeyRequest keyRequest,
			BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:ApplyKeyRequest keyRequest=" + keyRequest
				+ ", BSession session=" + session);

		ApplyKeyResponse keyResponse = null;

		try {


			if (keyRequest.isOnlyForCert()) {
				Operator operator = (Operator) session
						.getAttribute("operator");

				String certSN = operator.getOperatorSN();

				ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();

				String caOrgSN = certSN;
				while (caOrgSN.startsWith("0")) {
					caOrgSN = caOrgSN.substring(1);
				}

				Caorg caOrg = caOrgManager.getCAOrg(caOrgSN);

				String caID = caOrg.getCaid();

				String caAlias = caOrg.getCaalias();

				// The envelope maker is chosen by the operator's full serial with leading zeros
				// kept, unlike the CA lookup above.
				IEnvelopMaker envelopMaker = EnvelopMakerFactory
						.newInstance(certSN);

				String keyID = null;
				byte[] pubKeyData = null;
				byte[] prvKeyData = null;
				EnvelopData envelopData = null;

				// With retainKey, the key already stored under the old certificate serial is
				// reused when found. Otherwise the request is served like a new one, first from
				// the pool and then by generation.
				if (keyRequest.isRetainKey()) {
					String oldCertSN = keyRequest.getOldCertSN();


					KeyId keyIdBean = new KeyId();

					keyIdBean.setCaId(caID);
					keyIdBean.setCertSn(oldCertSN);

					Currentkey keyInfo = currentKeyDAO.findById(keyIdBean);

					if (keyInfo == null) {

						String keyAlg = keyRequest.getKeyAlg();
						int keySize = keyRequest.getKeySize();

						// Pool path: the pool key's stored strings are already protected, so they
						// go into the Currentkey unchanged. The private key is decrypted only to
						// build the envelope.
						Storedkey storedKey = keyCatcher.getRequireKey(keyAlg,
								keySize);

						if (storedKey != null) {
							keyID = storedKey.getId();
							pubKeyData = Base64.decode(storedKey.getPubKey());

							byte[] enPrvKeyData = Base64.decode(storedKey
									.getPriKey());

							prvKeyData = keyProtect.decrypt(enPrvKeyData,
									keyAlg);

							envelopData = envelopMaker.makeEnvelope(
									keyRequest.getPubKeyAlgorithm(),
									keyRequest.getPubkey(), prvKeyData,
									pubKeyData, keyStructType, signPrv,
									signCert, encCert, symmAlg);


							Currentkey currentKey = new Currentkey();

							KeyId tempKeyIdBean = new KeyId();

							tempKeyIdBean.setCaId(caID);
							tempKeyIdBean.setCertSn(keyRequest.getCertSN());

							currentKey.setId(tempKeyIdBean);
							currentKey.setKeyId(storedKey.getId());
							currentKey.setSubject(keyRequest.getCertDN());
							currentKey.setPubKey(storedKey.getPubKey());
							currentKey.setPriKey(storedKey.getPriKey());
							currentKey.setKeyAlg(storedKey.getKeyAlg());
							currentKey.setKeySize(storedKey.getKeySize());
							currentKey.setStatus("USING");
							currentKey.setApplicant(caAlias);
							currentKey.setGenTime(storedKey.getGenTime());

							// A failed insert goes to dealwithInsertKeyExce. On a recognised
							// duplicate key it returns a response built from the existing row;
							// anything else it rethrows.
							try {
								currentKeyDAO.persist(currentKey);
							} catch (Exception e) {
								log.error("", e);
								keyResponse = dealwithInsertKeyExce(keyRequest,
										e, tempKeyIdBean);
								long endTime = System.currentTimeMillis()
										- beginTime;

								log
										.info("END TOTALTIME:" + endTime
												+ " OUTPARAM:ApplyKeyResponse="
												+ keyResponse);

								return keyResponse;
							}

						} else {
							// No pool key, so a pair is generated. When the configured device
							// equals JSJY05B_LIB the session is taken by algorithm name; otherwise
							// the software session is used.
							KeyStoreConfigBean ksConfigBean = KeyStoreConfigBean
									.getInstance();

							String device = ksConfigBean.getCryptoDevice();

							Session cryptoSession = null;

							if (device.equalsIgnoreCase("JSJY05B_LIB")) {
								cryptoSession = SessionPool.getInstance()
										.getSession(keyAlg);
							} else {
								cryptoSession = SessionPool.getInstance()
										.getSession("SOFT");
							}

							Mechanism genKeyM = new Mechanism(keyAlg);

							JKeyPair keyPair = cryptoSession.generateKeyPair(
									genKeyM, keySize);

							pubKeyData = keyPair.getPublicKey().getKey();

							prvKeyData = keyPair.getPrivateKey().getKey();


							// The private key is encrypted with keyProtect for storage, while the
							// envelope below still uses the plain key bytes.
							byte[] encryptedPrvKeyData = null;
							try {
								encryptedPrvKeyData = keyProtect
										.encrypt(prvKeyData, keyAlg);
							} catch (Exception ex) {
								log.error("", ex);
								System.out
										.println("encrypted private key error: "
												+ ex.toString());
							}

							byte[] prvData = Base64.encode(encryptedPrvKeyData);
							byte[] pubData = Base64.encode(pubKeyData);

							envelopData = envelopMaker.makeEnvelope(
									keyRequest.getPubKeyAlgorithm(),
									keyRequest.getPubkey(), prvKeyData,
									pubKeyData, keyStructType, signPrv,
									signCert, encCert, symmAlg);

							Currentkey currentKey = new Currentkey();

							Session softSession = SessionPool.getInstance()
									.getSession("SOFT");

							// The key id is the Base64 form of a SHA1 subject public key
							// identifier of the new public key. It is always computed in the
							// software session, whichever device made the key.
							Mechanism digestAlg = new Mechanism("SHA1");

							byte[] spki = null;

							try {
								spki = KeyTools.getSubjectPublicKeyIdentifier(
										softSession, digestAlg, pubKeyData);
							} catch (Exception ex) {
								log.error("", ex);
								System.err
										.println("generate SubjectPublicKeyIdentifier error: "
												+ ex.toString());
							}

							byte[] b64spki = Base64.encode(spki);

							keyID = new String(b64spki);
							currentKey.setKeyId(keyID);

							KeyId tempKeyIdBean = new KeyId();

							tempKeyIdBean.setCaId(caID);
							tempKeyIdBean.setCertSn(keyRequest.getCertSN());

							currentKey.setId(tempKeyIdBean);
							currentKey.setSubject(keyRequest.getCertDN());
							currentKey.setPubKey(new String(pubData));
							currentKey.setPriKey(new String(prvData));
							currentKey.setKeyAlg(keyAlg);
							currentKey.setKeySize(keySize);
							currentKey.setStatus("USING");
							currentKey.setApplicant(caAlias);
							// Generated keys are stamped with the current time, while pool keys
							// keep their original generation time.
							currentKey.setGenTime(DateTools.getNowDateLong());

							try {
								currentKeyDAO.persist(currentKey);
							} catch (Exception e) {
								log.error("", e);
								keyResponse = dealwithInsertKeyExce(keyRequest,
										e, tempKeyIdBean);
								long endTime = System.currentTimeMillis()
										- beginTime;

								log
										.info("END TOTALTIME:" + endTime
												+ " OUTPARAM:ApplyKeyResponse="
												+ keyResponse);

								return keyResponse;
							}
						}
					} else {

						// Reuse path: the found row keeps its key id and key material, and only
						// its serial, subject and status move to the new certificate.
						keyID = keyInfo.getKeyId();

						pubKeyData = Base64.decode(keyInfo.getPubKey());

						byte[] enPrvKeyData = Base64
								.decode(keyInfo.getPriKey());

						prvKeyData = keyProtect.decrypt(enPrvKeyData, keyInfo
								.getKeyAlg());

						envelopData = envelopMaker.makeEnvelope(keyRequest
								.getPubKeyAlgorithm(), keyRequest.getPubkey(),
								prvKeyData, pubKeyData, keyStructType, signPrv,
								signCert, encCert, symmAlg);

						// This moves the loaded row's id to the new serial. persist is skipped
						// when the new serial equals the old one, so such a request only rebuilds
						// the envelope.
						keyInfo.getId().setCertSn(keyRequest.getCertSN());
						keyInfo.setSubject(keyRequest.getCertDN());
						keyInfo.setStatus("USING");

						try {
							if (!keyRequest.getCertSN().equals(
									keyRequest.getOldCertSN()))
								currentKeyDAO.persist(keyInfo);
						} catch (Exception e) {
							log.error("", e);
							keyResponse = dealwithInsertKeyExce(keyRequest, e,
									keyIdBean);
							long endTime = System.currentTimeMillis()
									- beginTime;

							log.info("END TOTALTIME:" + endTime
									+ " OUTPARAM:ApplyKeyResponse="
									+ keyResponse);

							return keyResponse;
						}
					}
				} else {

					// Non-retain requests take the same two paths as a retain request with no
					// stored key: pool key first, then generation.
					String keyAlg = keyRequest.getKeyAlg();
					int keySize = keyRequest.getKeySize();

					Storedkey storedKey = keyCatcher
							.getRequireKey(keyAlg, keySize);

					if (storedKey != null) {
						keyID = storedKey.getId();
						pubKeyData = Base64.decode(storedKey.getPubKey());

						byte[] enPrvKeyData = Base64.decode(storedKey
								.getPriKey());

						prvKeyData = keyProtect.decrypt(enPrvKeyData, keyAlg);

						envelopData = envelopMaker.makeEnvelope(keyRequest
								.getPubKeyAlgorithm(), keyRequest.getPubkey(),
								prvKeyData, pubKeyData, keyStructType, signPrv,
								signCert, encCert, symmAlg);


						Currentkey currentKey = new Currentkey();

						KeyId keyIdBean = new KeyId();

						keyIdBean.setCaId(caID);
						keyIdBean.setCertSn(keyRequest.getCertSN());

						currentKey.setId(keyIdBean);
						currentKey.setKeyId(storedKey.getId());
						currentKey.setSubject(keyRequest.getCertDN());
						currentKey.setPubKey(storedKey.getPubKey());
						currentKey.setPriKey(storedKey.getPriKey());
						currentKey.setKeyAlg(storedKey.getKeyAlg());
						currentKey.setKeySize(storedKey.getKeySize());
						currentKey.setStatus("USING");
						currentKey.setApplicant(caAlias);
						currentKey.setGenTime(storedKey.getGenTime());

						try {
							currentKeyDAO.persist(currentKey);
						} catch (Exception e) {
							log.error("", e);
							keyResponse = dealwithInsertKeyExce(keyRequest, e,
									keyIdBean);
							long endTime = System.currentTimeMillis()
									- beginTime;

							log
									.info("END TOTALTIME:" + endTime
											+ " OUTPARAM:ApplyKeyResponse="
											+ keyResponse);

							return keyResponse;
						}
					} else {
						KeyStoreConfigBean ksConfigBean = KeyStoreConfigBean
								.getInstance();

						String device = ksConfigBean.getCryptoDevice();

						Session cryptoSession = null;

						if (device.equalsIgnoreCase("JSJY05B_LIB")) {
							cryptoSession = SessionPool.getInstance()
									.getSession(keyAlg);
						} else {
							cryptoSession = SessionPool.getInstance()
									.getSession("SOFT");
						}

						Mechanism genKeyM = new Mechanism(keyAlg);

						JKeyPair keyPair = cryptoSession.generateKeyPair(
								genKeyM, keySize);

						pubKeyData = keyPair.getPublicKey().getKey();

						prvKeyData = keyPair.getPrivateKey().getKey();

						byte[] encryptedPrvKeyData = null;
						try {
							encryptedPrvKeyData = keyProtect.encrypt(
									prvKeyData, keyAlg);
						} catch (Exception ex) {
							log.error("", ex);
							System.out.println("encrypted private key error: "
									+ ex.toString());
						}

						byte[] prvData = Base64.encode(encryptedPrvKeyData);
						byte[] pubData = Base64.encode(pubKeyData);

						envelopData = envelopMaker.makeEnvelope(keyRequest
								.getPubKeyAlgorithm(), keyRequest.getPubkey(),
								prvKeyData, pubKeyData, keyStructType, signPrv,
								signCert, encCert, symmAlg);

						Currentkey currentKey = new Currentkey();

						Session softSession = SessionPool.getInstance()
								.getSession("SOFT");

						Mechanism digestAlg = new Mechanism("SHA1");

						byte[] spki = null;

						try {
							spki = KeyTools.getSubjectPublicKeyIdentifier(
									softSession, digestAlg, pubKeyData);
						} catch (Exception ex) {
							log.error("", ex);
							System.err
									.println("generate SubjectPublicKeyIdentifier error: "
											+ ex.toString());
						}

						byte[] b64spki = Base64.encode(spki);

						keyID = new String(b64spki);
						currentKey.setKeyId(keyID);

						KeyId keyIdBean = new KeyId();

						keyIdBean.setCaId(caID);
						keyIdBean.setCertSn(keyRequest.getCertSN());

						currentKey.setId(keyIdBean);
						currentKey.setSubject(keyRequest.getCertDN());
						currentKey.setPubKey(new String(pubData));
						currentKey.setPriKey(new String(prvData));
						currentKey.setKeyAlg(keyAlg);
						currentKey.setKeySize(keySize);
						currentKey.setStatus("USING");
						currentKey.setApplicant(caAlias);
						currentKey.setGenTime(DateTools.getNowDateLong());

						try {
							currentKeyDAO.persist(currentKey);
						} catch (Exception e) {
							log.error("", e);
							keyResponse = dealwithInsertKeyExce(keyRequest, e,
									keyIdBean);
							long endTime = System.currentTimeMillis()
									- beginTime;

							log
									.info("END TOTALTIME:" + endTime
											+ " OUTPARAM:ApplyKeyResponse="
											+ keyResponse);

							return keyResponse;
						}
					}
				}

				// The response carries the key id and the plain public key. It also carries the
				// wrapped private key and the wrapped session key taken from the envelope.
				keyResponse = new ApplyKeyResponse();
				keyResponse.setKeyID(keyID);
				// The algorithm tag is SCB2_ECB only for exactly "SM2" (case-sensitive) and RC4
				// otherwise; the padding tag starts as RC4 either way.
				if (keyRequest.getKeyAlg().equals("SM2")) {
					keyResponse.setKeyAlg("SCB2_ECB");
				} else {
					keyResponse.setKeyAlg("RC4");
				}

				keyResponse.setKeyPad("RC4");

				// For RSA/ECB/PKCS1PADDING requesters with key struct type 4 or 5, both tags are
				// replaced by the R91 config value.
				if ("RSA/ECB/PKCS1PADDING".equals(keyRequest
						.getPubKeyAlgorithm())
						&& ("4".equals(keyRequest.getKeyStructType()) || "5"
								.equals(keyRequest.getKeyStructType()))) {

					InternalConfig internalConfig = InternalConfig.getInstance();

					String config = internalConfig.getValue("R91");

					keyResponse.setKeyAlg(config);
					keyResponse.setKeyPad(config);
				}

				keyResponse.setPubKey(pubKeyData);

				keyResponse.setPrvKey(envelopData.getEncPrvKey());

				keyResponse.setSymmKey(envelopData.getEncSessionKey());

				long endTime = System.currentTimeMillis() - beginTime;

				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:ApplyKeyResponse=" + keyResponse);

				return keyResponse;

			}


		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}


		// Reached only for requests that are not onlyForCert.
		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ApplyKeyResponse="
				+ null);

		return null;
	}

	/**
	 * Sets the shared envelope fields for the current request and must run under the same lock as
	 * execute. The signing fields are cleared first, so values from a previous SM2 request cannot
	 * carry over.
	 */
	private void dealSM2P7Params(ApplyKeyRequest keyRequest)
	throws IDAException {
		InternalConfig internalConfig = InternalConfig.getInstance();

		String keyAlg_default = internalConfig.getValue("R69");

		symmAlg = keyRequest.getSymmAlg();
		if (symmAlg == null || "".equals(symmAlg)) {
			symmAlg = keyAlg_default;
		}

		keyStructType = keyRequest.getKeyStructType();
		signPrv = null;
		signCert = null;
		encCert = null;
		// Only SM2_RAW requests with key struct type 1 or 2 load the configured signing key and
		// certificate and check that certificate's validity period. They also require a parsable
		// encryption certificate from the request.
		if ("SM2_RAW".equals(keyRequest.getPubKeyAlgorithm())) {
			keyStructType = keyRequest.getKeyStructType();
			if ("1".equals(keyStructType) || "2".equals(keyStructType)) {
				try {
					ReadSignCertConfig readSignCertConfig = ReadSignCertConfig
					.getInstance();
					signPrv = readSignCertConfig.getSignPrv();
					signCert = readSignCertConfig.getSignCert();
				} catch (Exception ex) {
					throw new IDAException(KeyErrCodeConstant.READ_SIGN_CERT_FAILD, ex);
				}
				checkValidity(signCert);
				if (keyRequest.getEncCert() == null) {
					throw new IDAException(KeyErrCodeConstant.ENC_CERT_IS_NULL);
				}
				try {
					encCert = new X509Cert(keyRequest.getEncCert());
				} catch (Exception ex) {
					// A parse failure is reported as ENC_CERT_FORMAT_ERROR without attaching the
					// cause.
					throw new IDAException(KeyErrCodeConstant.ENC_CERT_FORMAT_ERROR);
				}
			}
		}
	}

	/**
	 * Compares the current time in milliseconds with the certificate's validity window; a time
	 * exactly equal to notBefore or notAfter passes.
	 */
	private void checkValidity(X509Cert jitCert) throws IDAException {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:X509Cert jitCert=" + jitCert);

		Date paramDate = new Date();

		if ((paramDate.getTime() > jitCert.getNotAfter().getTime())) {
			throw new IDAException(KeyErrCodeConstant.SING_CERT_IS_EXPIRED);
		}

		if ((paramDate.getTime() < jitCert.getNotBefore().getTime())) {
			throw new IDAException(KeyErrCodeConstant.SING_CERT_IS_NOT_VALID);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " ");
	}


	/**
	 * Handles an insert that failed because a row with the same CA id and serial already exists,
	 * answering with that row's key instead of failing. A failure is treated as a duplicate only
	 * when its cause chain matches the messages below. Any other exception is rethrown unchanged.
	 */
	private ApplyKeyResponse dealwithInsertKeyExce(ApplyKeyRequest keyRequest,
			Exception e, KeyId keyIdBean) throws Exception {
		long beginTime = System.currentTimeMillis();

		log
				.info("BEGIN INPARAM:ApplyKeyRequest keyRequest=" + keyRequest
						+ ", Exception e=" + e + ", KeyId keyIdBean="
						+ keyIdBean);

		boolean violationException = false;

		if (e instanceof DataIntegrityViolationException) {
			violationException = true;
		} else {
			throw e;
		}

		DataIntegrityViolationException ex = (DataIntegrityViolationException) e;
		String insertFailedMessage = "could not insert: [cn.com.talvevo.pki.km.key.dao.model.Currentkey]";
		String sqlServerDuplicateKeyMessage = "\u8fdd\u53cd\u4e86 PRIMARY KEY \u7ea6\u675f 'pk_currentkey'\u3002\u4e0d\u80fd\u5728\u5bf9\u8c61 'currentkey' \u4e2d\u63d2\u5165\u91cd\u590d\u952e\u3002";
		String db2DuplicateKeyPrefix = "DB2 SQL error: SQLCODE: -803, SQLSTATE: 23505, SQLERRMC: 1;";
		String db2CurrentkeySuffix = ".CURRENTKEY";

		// Recognition walks two levels of causes. The first cause must carry exactly
		// insertFailedMessage, and that cause's own cause must carry one of the duplicate-key
		// messages.
		Exception ex_cause = (Exception) ex.getCause();

		// The empty branch keeps the flag set on a match, and a mismatch clears it.
		if (violationException) {
			if (ex_cause.getMessage() != null
					&& ex_cause.getMessage().equals(insertFailedMessage)) {
			} else
				violationException = false;
		}

		// The second-level message must equal sqlServerDuplicateKeyMessage exactly, or start with
		// the DB2 SQLCODE -803 prefix and end with .CURRENTKEY. A null message counts as no match.
		if (violationException) {
			ex_cause = (Exception) ex_cause.getCause();

			if (ex_cause.getMessage() == null) {
				violationException = false;
			}
			else if (ex_cause.getMessage().equals(sqlServerDuplicateKeyMessage)) {
			}
			else if (ex_cause.getMessage().startsWith(db2DuplicateKeyPrefix)
					&& ex_cause.getMessage().endsWith(db2CurrentkeySuffix))
				;
			else
				violationException = false;
		}

		if (!violationException)
			throw e;

		ApplyKeyResponse keyResponse;

		// The row found by keyIdBean is taken as the one that blocked the insert. Its private key
		// is decrypted with its own stored algorithm and then wrapped by the injected envelopMaker
		// using the shared fields.
		Currentkey exist_key = currentKeyDAO.findById(keyIdBean);


		String exist_keyID = exist_key.getKeyId();

		byte[] pubKeyData = Base64.decode(exist_key.getPubKey());

		byte[] enPrvKeyData = Base64.decode(exist_key.getPriKey());

		byte[] prvKeyData = keyProtect.decrypt(enPrvKeyData, exist_key
				.getKeyAlg());

		EnvelopData envelopData = envelopMaker.makeEnvelope(keyRequest
				.getPubKeyAlgorithm(), keyRequest.getPubkey(), prvKeyData,
				pubKeyData, keyStructType, signPrv, signCert, encCert, symmAlg);

		keyResponse = new ApplyKeyResponse();
		keyResponse.setKeyID(exist_keyID);

		// The algorithm and padding tags follow the same rules as in execute.
		if (keyRequest.getKeyAlg().equals("SM2"))
			keyResponse.setKeyAlg("SCB2_ECB");
		else
			keyResponse.setKeyAlg("RC4");

		keyResponse.setKeyPad("RC4");

		if ("RSA/ECB/PKCS1PADDING".equals(keyRequest.getPubKeyAlgorithm())
				&& ("4".equals(keyRequest.getKeyStructType()) || "5"
						.equals(keyRequest.getKeyStructType()))) {

			InternalConfig internalConfig = InternalConfig.getInstance();

			String config = internalConfig.getValue("R91");

			keyResponse.setKeyAlg(config);
			keyResponse.setKeyPad(config);
		}

		keyResponse.setPubKey(pubKeyData);

		keyResponse.setPrvKey(envelopData.getEncPrvKey());

		keyResponse.setSymmKey(envelopData.getEncSessionKey());

		long endTime = System.currentTimeMillis() - beginTime;

		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ApplyKeyResponse="
				+ keyResponse);

		return keyResponse;
	}

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	public IKeyProtect getKeyProtect() {
		return keyProtect;
	}

	public void setKeyProtect(IKeyProtect keyProtect) {
		this.keyProtect = keyProtect;
	}

	public IEnvelopMaker getEnvelopMaker() {
		return envelopMaker;
	}

	public void setEnvelopMaker(IEnvelopMaker envelopMaker) {
		this.envelopMaker = envelopMaker;
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.APPLY_KEY;
	}
}
