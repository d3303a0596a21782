/*
 * Builds key envelopes: private key bytes are encrypted or wrapped, and the result is returned as
 * EnvelopData. makeEnvelope chooses one of three builders from the algorithm string and
 * keyStructType; the RSA builders take a session from SessionPool under "SOFT", the SM2 builder
 * under "SM2", and two builders read settings from InternalConfig and AlgorithmConfig. Each method
 * logs its inputs at the start and its elapsed milliseconds at the end.
 */
package cn.com.talvevo.pki.km.key.envelop;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.km.KMSM2EncKey;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.AlgorithmConfig;
import cn.com.talvevo.pki.km.config.InternalConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvelopMaker implements IEnvelopMaker {
	private static final Logger log = LoggerFactory.getLogger(EnvelopMaker.class);
	/**
	 * Checked in order: RSA/ECB/PKCS1PADDING (case ignored) with keyStructType "4" goes to the
	 * RSA_P builder in p1 form, with "5" in p8 form, with any other type to makeEnvelope_RSA;
	 * every other algorithm goes to the SM2 builder. algorithm must not be null, because
	 * equalsIgnoreCase is called on it.
	 */
	@Override
	public EnvelopData makeEnvelope(String algorithm, byte[] tmpPubKeyData, byte[] prvKeyData, byte[] pubKeyData, String keyStructType, JKey signPrv, X509Cert signCert, X509Cert encCert, String symmAlg) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String algorithm=").append(algorithm).append(", String keyStructType=").append(keyStructType).append(", String symmAlg=").append(symmAlg).toString());	
		EnvelopData envData = null;
		if (algorithm.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")
				&& "4".equals(keyStructType)) {
			envData = makeEnvelope_RSA_P(tmpPubKeyData, prvKeyData, "p1");

		} else if (algorithm.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")
				&& "5".equals(keyStructType)) {
			envData = makeEnvelope_RSA_P(tmpPubKeyData, prvKeyData, "p8");
		} else if (algorithm.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			envData = makeEnvelope_RSA(tmpPubKeyData, prvKeyData);
		} else if (algorithm.equalsIgnoreCase("ECDSA")) {			
			envData = makeEnvelope_SM2(tmpPubKeyData, prvKeyData, keyStructType, signPrv, signCert, encCert, symmAlg);
		} else {
			envData = makeEnvelope_SM2(tmpPubKeyData, prvKeyData, keyStructType, signPrv, signCert, encCert, symmAlg);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).toString());	
		return envData;
	}
	
	/**
	 * An MD5 digest of 64 random bytes gives a 16-byte RC4 key that encrypts prvKeyData; the raw
	 * key bytes are then RSA PKCS#1 encrypted under tmpPubKeyData. The recipient recovers the
	 * session key first, then the private key.
	 */
	private EnvelopData makeEnvelope_RSA(byte[] tmpPubKeyData, byte[] prvKeyData) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");	
		Session session = SessionPool.getInstance().getSession("SOFT");
		// Only this array's length, 64, is used; the assignment below replaces it with the array
		// generateRandom returns.
		byte[] random = new byte[64];
		random = session.generateRandom(new Mechanism("Random"), random.length);
		JKey sessionKey = new JKey("RC4", session
				.digest(new Mechanism("MD5"),
						random));
		byte[] encPrvKeyData = session.encrypt(new Mechanism("RC4"), sessionKey,
				prvKeyData);
		JKey encKey = null;
		Mechanism encM = null;

		encKey = new JKey("RSA_Public",
				tmpPubKeyData);
		encM = new Mechanism("RSA/ECB/PKCS1PADDING");

		byte[] encSessionKey = session.encrypt(encM, encKey, sessionKey
				.getKey());

		EnvelopData envData = new EnvelopData();
		envData.setEncPrvKey(encPrvKeyData);
		envData.setEncSessionKey(encSessionKey);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).toString());	
		return envData;

	}


	/**
	 * Works like makeEnvelope_RSA, but the symmetric key and cipher come from configuration rather
	 * than an MD5-derived RC4 key.
	 */
	private EnvelopData makeEnvelope_RSA_P(byte[] tmpPubKeyData,
			byte[] prvKeyData, String keyFormat) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");	
		Session session = SessionPool.getInstance().getSession("SOFT");
		InternalConfig internalConfig = InternalConfig.getInstance();
		String String = internalConfig.getValue("R91");
		// The InternalConfig value for R91 names an AlgorithmConfig entry, split on ';' into key
		// mechanism, key length and cipher mechanism. Example: "X;128;Y" generates a length-128
		// key with X and encrypts with Y; fewer than three fields or a non-integer second field
		// throws.
		String[] Algorithm = AlgorithmConfig.getInstance().getValue(String)
				.split(";");
		Integer keyLen = Integer.parseInt(Algorithm[1]);
		JKey sessionKey = session.generateKey(new Mechanism(Algorithm[0]),
				keyLen);
		// In p1 form the bytes are first converted by Parser.softKey2HardKey as RSA_Private; p8
		// input is encrypted as given.
		if ("p1".equals(keyFormat)) {
			prvKeyData = Parser.softKey2HardKey(
					"RSA_Private", prvKeyData);
		}
		byte[] encPrvKeyData = session.encrypt(new Mechanism(Algorithm[2]),
				sessionKey, prvKeyData);

		JKey encKey = null;
		Mechanism encM = null;

		encKey = new JKey("RSA_Public",
				tmpPubKeyData);
		encM = new Mechanism("RSA/ECB/PKCS1PADDING");

		byte[] encSessionKey = session.encrypt(encM, encKey, sessionKey
				.getKey());

		EnvelopData envData = new EnvelopData();
		envData.setEncPrvKey(encPrvKeyData);
		envData.setEncSessionKey(encSessionKey);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).toString());	
		return envData;
	}

	/**
	 * Fills a missing symmAlg from InternalConfig key R69, checks signing inputs, then wraps
	 * prvKeyData by keyStructType: "1" and "2" call the KMSM2EncKey gm wrappers with the signing
	 * key, both certificates and SM3withSM2Encryption; any other type, null included, uses
	 * session.WrapPriKey with the temporary public key.
	 */
	private EnvelopData makeEnvelope_SM2(byte[] tmpPubKeyData,
					byte[] prvKeyData, String keyStructType, JKey signPrv,
					X509Cert signCert, X509Cert encCert, String symmAlg)
					throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String keyStructType=").
				append(keyStructType).append(", String symmAlg=").append(symmAlg).toString());	
	
		// Null and empty both count as missing, so passing "" selects the configured default.
		if (symmAlg == null || "".equals(symmAlg)) {
			InternalConfig internalConfig = InternalConfig.getInstance();
			symmAlg = internalConfig.getValue("R69");
		}

		// Runs before the SM2 session is taken, so missing inputs for types "1" and "2" fail
		// first.
		checkParams(keyStructType, signPrv, signCert, encCert);

		Session session = SessionPool.getInstance().getSession("SM2");
		Mechanism pubEncMech = new Mechanism("SM2_RAW");
		Mechanism sysEncMech = new Mechanism(symmAlg);

		JKey prvJKey = null;
		JKey tmpPubJKey = null;

		prvJKey = new JKey("SM2_Private",
				prvKeyData);
		tmpPubJKey = new JKey("SM2_Public",
				tmpPubKeyData);

		byte[] enveData = null;
		if ("1".equals(keyStructType)) {
			enveData = KMSM2EncKey.genWrapPriKey_gm(signPrv, new Mechanism(
					"SM3withSM2Encryption"),
					null, sysEncMech, pubEncMech, signCert, encCert, prvJKey,
					session);
		} else if ("2".equals(keyStructType)) {
			enveData = KMSM2EncKey.genWrapPriKeyCnt_gm(signPrv, new Mechanism(
					"SM3withSM2Encryption"),
					null, sysEncMech, pubEncMech, signCert, encCert, prvJKey,
					session);
		} else {
			enveData = session.WrapPriKey(tmpPubJKey, null, pubEncMech,
					sysEncMech, prvJKey);
		}

		EnvelopData envelop = new EnvelopData();
		envelop.setEncPrvKey(enveData);
		// All wrapped output on this path goes in encPrvKey; encSessionKey is a one-element zero
		// array rather than null.
		envelop.setEncSessionKey(new byte[1]);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).toString());	
		return envelop;
	}

	/**
	 * Only types "1" and "2" need encCert, signPrv and signCert, checked in that order; the first
	 * null throws IDAException naming it.
	 */
	private void checkParams(String keyStructType, JKey signPrv, X509Cert signCert, X509Cert encCert) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String keyStructType=").append(keyStructType).toString());	
		if ("1".equals(keyStructType)
				|| "2".equals(keyStructType)) {
			if (encCert == null) {
				throw new IDAException("encCert is null");
			}
			if (signPrv == null) {
				throw new IDAException("signPrv is null");
			}
			if (signCert == null) {
				throw new IDAException("signCert is null");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}
