package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;

import org.junit.Test;

/**
 * Issue 12 job 2: APPLYKEY by a registered CA (RSA path), and the rules it rests on: the caller CA
 * found by its communication certificate, the CA's hold status, key types and key count limits.
 */
public class KmApplyKeyTest {

	@Test
	public void keyIsEnvelopedToTheTemporaryKeyAndKeptAsCurrentKey() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party ca = home.registerCa("apply" + home.suffix, "RSA", 1024, -1);
		Session soft = SessionPool.getInstance().getSession("SOFT");
		JKeyPair temp = soft.generateKeyPair(new Mechanism("RSA"), 1024);

		ApplyKeyResponse response = home.applyKey(ca, "A1", temp, "RSA", 1024);
		assertTrue(response.getErr(), response.isSuccess());

		// the envelope: session key under the temporary public key, private key under the session key
		byte[] sessionKey = soft.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), temp.getPrivateKey(),
				response.getSymmKey());
		byte[] privateKey = soft.decrypt(new Mechanism(response.getKeyAlg()), new JKey("RC4", sessionKey),
				response.getPrvKey());
		byte[] data = "envelope round trip".getBytes();
		Mechanism sha1rsa = new Mechanism("SHA1withRSAEncryption");
		byte[] signature = soft.sign(sha1rsa, new JKey("RSA_Private", privateKey), data);
		assertTrue(soft.verifySign(sha1rsa, new JKey("RSA_Public", response.getPubKey()), data, signature));

		KeyId id = new KeyId();
		id.setCaId(CAOrgManagerFactory.newInstance().getCAOrg(ca.operator.getOperatorSN()).getCaid());
		id.setCertSn("A1");
		Currentkey stored = ((ICurrentkeyDAO) KMApplicationContext.getInstance().getBean("currentKeyDAO"))
				.findById(id);
		assertEquals("USING", stored.getStatus());
		assertEquals(response.getKeyID(), stored.getKeyId());
		assertEquals(new String(Base64.encode(response.getPubKey())), stored.getPubKey());
	}

	@Test
	public void refusesUnregisteredHeldOverLimitAndUnlistedKeyTypes() throws Exception {
		KmTestHome home = KmTestHome.get();
		Session soft = SessionPool.getInstance().getSession("SOFT");
		JKeyPair temp = soft.generateKeyPair(new Mechanism("RSA"), 1024);

		// a trusted certificate that is no CA organisation's communication certificate
		Party stranger = home.party("CN=stranger" + home.suffix + ",O=PKI,C=CN");
		assertEquals("83111001", home.applyKey(stranger, "S1", temp, "RSA", 1024).getErr());

		Party ca = home.registerCa("limit" + home.suffix, "RSA", 1024, 1);
		assertTrue(home.applyKey(ca, "L1", temp, "RSA", 1024).isSuccess());
		assertEquals("83112010", home.applyKey(ca, "L2", temp, "RSA", 1024).getErr());
		assertEquals("83112011", home.applyKey(ca, "L3", temp, "RSA", 2048).getErr());

		HoldCAOrgRequest hold = new HoldCAOrgRequest();
		hold.setCertSN(ca.operator.getOperatorSN());
		assertTrue(home.send(home.admin, hold).isSuccess());
		assertEquals("83112028", home.applyKey(ca, "L4", temp, "RSA", 1024).getErr());
	}
}
