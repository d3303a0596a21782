package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.key.EscrowBean;
import cn.com.talvevo.pki.km.key.IKeyProtect;
import cn.com.talvevo.pki.km.key.dao.ICertEntityDAO;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.CertEntity;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.BatchRecoverKeyRequest;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.response.BatchRecoverKeyResponse;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.web.km.key.RecoverKeyAction;

import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.junit.Test;

/**
 * Key recovery (RECOVERKEY to PKCS#12, PKCS#8 or an envelope for the client's
 * key) and the batch recovery check (BATCHRECOVERKEY), sent by a business administrator (role
 * 1004 / 1001) through the LOCAL connector to kmController. Keys are stored the way ApplyKeyHandler
 * stores them: private key protected by the keyProtect bean, Base64 in the row.
 */
public class KeyRecoveryJobsTest {

	/** An RSA key held by the KM and a certificate of the KM's root for it. */
	private static final class HeldKey {
		final String keyId = UUID.randomUUID().toString();
		JKeyPair keys;
		X509Cert cert;
		String certSN;
	}

	private static HeldKey newKey(KmTestHome home) throws Exception {
		HeldKey held = new HeldKey();
		held.keys = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("RSA"), 1024);
		held.cert = home.init.issue("CN=Key Holder " + held.keyId + ",O=PKI,C=CN", held.keys.getPublicKey());
		held.certSN = held.cert.getSerialNumber().toString(16).toUpperCase();
		return held;
	}

	private static Object bean(String name) {
		return KMApplicationContext.getInstance().getBean(name);
	}

	private static String protectedPrivateKey(HeldKey held) throws Exception {
		IKeyProtect keyProtect = (IKeyProtect) bean("keyProtect");
		return new String(Base64.encode(keyProtect.encrypt(held.keys.getPrivateKey().getKey(), "RSA")));
	}

	private static KeyId id(HeldKey held) {
		KeyId id = new KeyId();
		id.setCaId("recovery-test-ca");
		id.setCertSn(held.certSN);
		return id;
	}

	private static HeldKey storeCurrent(KmTestHome home) throws Exception {
		HeldKey held = newKey(home);
		Currentkey key = new Currentkey();
		key.setId(id(held));
		key.setKeyId(held.keyId);
		key.setSubject(held.cert.getSubject());
		key.setKeyAlg("RSA");
		key.setKeySize(1024);
		key.setPubKey(new String(Base64.encode(held.keys.getPublicKey().getKey())));
		key.setPriKey(protectedPrivateKey(held));
		key.setStatus("USING");
		((ICurrentkeyDAO) bean("currentKeyDAO")).persist(key);
		return held;
	}

	private static HeldKey storeArchived(KmTestHome home) throws Exception {
		HeldKey held = newKey(home);
		Archivedkey key = new Archivedkey();
		key.setId(id(held));
		key.setKeyId(held.keyId);
		key.setSubject(held.cert.getSubject());
		key.setKeyAlg("RSA");
		key.setKeySize(1024);
		key.setPubKey(new String(Base64.encode(held.keys.getPublicKey().getKey())));
		key.setPriKey(protectedPrivateKey(held));
		key.setStatus("STOPUSE");
		((IArchivedkeyDAO) bean("archivedKeyDAO")).persist(key);
		return held;
	}

	private static RecoverKeyRequest recover(HeldKey held, String keyStoreType, X509Cert cert, String password)
			throws Exception {
		RecoverKeyRequest request = new RecoverKeyRequest();
		request.setKeyId(held.keyId);
		request.setKeyStoreType(keyStoreType);
		if (cert != null)
			request.setCertificate(cert.getEncoded());
		request.setPassWord(password);
		return request;
	}

	private static BigInteger exponent(PrivateKey key) {
		return ((RSAPrivateKey) key).getPrivateExponent();
	}

	@Test
	public void recoversACurrentKeyAsPkcs12AndAsPkcs8() throws Exception {
		KmTestHome home = KmTestHome.get();
		HeldKey held = storeCurrent(home);
		BigInteger expected = exponent(BCSupport.privateKey(held.keys.getPrivateKey()));

		RecoverKeyResponse p12 = (RecoverKeyResponse) home.send(home.admin,
				recover(held, RecoverKeyRequest.PKCS12, held.cert, "p12pass"));
		assertEquals(p12.getMsg(), "0", p12.getErr());
		assertEquals("currentkey", p12.getKeyStoreDB());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(p12.getCertificate()), "p12pass".toCharArray());
		String alias = store.aliases().nextElement();
		assertEquals(expected, exponent((PrivateKey) store.getKey(alias, "p12pass".toCharArray())));

		RecoverKeyResponse p8 = (RecoverKeyResponse) home.send(home.admin,
				recover(held, RecoverKeyRequest.PKCS8, null, "p8pass"));
		assertEquals(p8.getMsg(), "0", p8.getErr());
		PrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(p8.getCertificate()).decryptPrivateKeyInfo(
				new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC").build("p8pass".toCharArray()));
		assertEquals(expected, exponent(new JcaPEMKeyConverter().getPrivateKey(info)));
	}

	/** The store type is checked regardless of case, so "pkcs#8" recovers the key as "PKCS#8" does. */
	@Test
	public void recoversWithALowerCaseStoreType() throws Exception {
		KmTestHome home = KmTestHome.get();
		HeldKey held = storeCurrent(home);
		RecoverKeyResponse p8 = (RecoverKeyResponse) home.send(home.admin, recover(held, "pkcs#8", null, "p8pass"));
		assertEquals(p8.getMsg(), "0", p8.getErr());
		PrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(p8.getCertificate()).decryptPrivateKeyInfo(
				new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC").build("p8pass".toCharArray()));
		assertEquals(exponent(BCSupport.privateKey(held.keys.getPrivateKey())),
				exponent(new JcaPEMKeyConverter().getPrivateKey(info)));
	}

	/** CSP: the private key under an RC4 session key that is encrypted to the client's public key. */
	@Test
	public void recoversAnArchivedKeyAsAnEnvelopeForTheClientKey() throws Exception {
		KmTestHome home = KmTestHome.get();
		HeldKey held = storeArchived(home);
		Session soft = SessionPool.getInstance().getSession("SOFT");
		JKeyPair client = soft.generateKeyPair(new Mechanism("RSA"), 1024);

		RecoverKeyRequest request = recover(held, RecoverKeyRequest.CSP, held.cert, null);
		request.setPubKeyAlg("RSA");
		request.setPubKey(client.getPublicKey().getKey());
		RecoverKeyResponse response = (RecoverKeyResponse) home.send(home.admin, request);
		assertEquals(response.getMsg(), "0", response.getErr());
		assertEquals("archivedkey", response.getKeyStoreDB());
		assertEquals("RC4", response.getSessionKeyAlg());

		byte[] sessionKey = soft.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), client.getPrivateKey(),
				response.getEncryptedSessionKey());
		byte[] privateKey = soft.decrypt(new Mechanism("RC4"), new JKey("RC4", sessionKey), response.getPrivateKey());
		assertArrayEquals(held.keys.getPrivateKey().getKey(), privateKey);
	}

	/**
	 * The console's CSP recovery by makeCert (recoverKeyMakeCert) as the administrator, after the
	 * officers' round, with the console's uploads in the folder.
	 */
	private static RecoverKeyAction makeCert(KmTestHome home, HeldKey held, File uploads, String filePath)
			throws Exception {
		Map<String, Object> session = KmTestHome.console(home.admin, uploads);
		session.put(RecoverKeyAction.SUCCESS_ESCROW_LIST, new ArrayList<EscrowBean>());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair client = generator.generateKeyPair();

		RecoverKeyAction action = new RecoverKeyAction();
		action.setSession(session);
		action.setKeyId(held.keyId);
		action.setRecoverType("CSP");
		CurrentKeyBean key = new CurrentKeyBean();
		key.setKeyAlg("RSA");
		action.setCurrentkey(key);
		action.setPubKey(new String(Base64.encode(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=Client"),
				client.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(client.getPrivate()))
				.getEncoded())));
		action.setFilePath(filePath);
		assertEquals("makeresult", action.makeCert());
		return action;
	}

	/** makeCert reads the certificate file it is given from the console's upload folder only. */
	@Test
	public void makeCertReadsTheCertificateFromTheUploadFolder() throws Exception {
		KmTestHome home = KmTestHome.get();
		HeldKey held = storeCurrent(home);
		File uploads = Files.createTempDirectory("uploads").toFile();
		File elsewhere = Files.createTempDirectory("elsewhere").toFile();
		Files.write(new File(uploads, "user.cer").toPath(), held.cert.getEncoded());
		Files.write(new File(elsewhere, "other.cer").toPath(), held.cert.getEncoded());
		try {
			// a certificate file outside that folder is not read: 8399997, as for a file not found
			RecoverKeyAction refused = makeCert(home, held, uploads, new File(elsewhere, "other.cer").getPath());
			assertEquals("false", refused.getResultFlag());
			assertTrue(refused.getErrorMsg(), refused.getErrorMsg().startsWith("8399997"));
			RecoverKeyAction recovered = makeCert(home, held, uploads, "user.cer");
			assertEquals(recovered.getErrorMsg(), "true", recovered.getResultFlag());
			assertEquals("true", recovered.getCspSuccess());
		} finally {
			ActionContext.setContext(null);
			for (File dir : new File[] { uploads, elsewhere }) {
				for (File file : dir.listFiles())
					file.delete();
				dir.delete();
			}
		}
	}

	@Test
	public void refusesRecoveryWithTheCodesOwnErrors() throws Exception {
		KmTestHome home = KmTestHome.get();
		HeldKey held = storeCurrent(home);
		HeldKey other = newKey(home);

		// no store type 2027, PKCS#8 without password 2023, unknown key 3004, certificate of another key 3005
		assertEquals("83202027", home.send(home.admin, recover(held, null, null, "pw")).getErr());
		assertEquals("83202023", home.send(home.admin, recover(held, RecoverKeyRequest.PKCS8, null, "")).getErr());
		assertEquals("83203004", home.send(home.admin, recover(other, RecoverKeyRequest.PKCS8, null, "pw")).getErr());
		assertEquals("83203005",
				home.send(home.admin, recover(held, RecoverKeyRequest.PKCS12, other.cert, "pw")).getErr());
	}

	private static BatchRecoverKeyResponse batch(KmTestHome home) throws Exception {
		BatchRecoverKeyResponse response = (BatchRecoverKeyResponse) home.send(home.admin, new BatchRecoverKeyRequest());
		assertEquals("0", response.getErr());
		return response;
	}

	/** Every current key is checked against its certificate in certentity: a pair counts as success. */
	@Test
	public void batchRecoveryCountsKeysThatMatchTheirCertificate() throws Exception {
		KmTestHome home = KmTestHome.get();
		BatchRecoverKeyResponse before = batch(home);

		ICertEntityDAO certs = (ICertEntityDAO) bean("certEntityDAO");
		HeldKey matching = storeCurrent(home);
		HeldKey mismatched = storeCurrent(home);
		CertEntity entity = new CertEntity();
		entity.setCertSN(matching.certSN);
		entity.setEntity(matching.cert.getEncoded());
		certs.persist(entity);
		entity = new CertEntity();
		entity.setCertSN(mismatched.certSN);
		entity.setEntity(matching.cert.getEncoded());
		certs.persist(entity);

		BatchRecoverKeyResponse after = batch(home);
		assertEquals(before.getSuccessTotalCount() + 1, after.getSuccessTotalCount());
		assertEquals(before.getFaileTotalCount() + 1, after.getFaileTotalCount());
	}
}
