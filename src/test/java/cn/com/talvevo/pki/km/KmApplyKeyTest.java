package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.config.SM2SignedDataBeanLoader;
import cn.com.talvevo.pki.km.key.envelop.ReadSignCertConfig;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.RecoverKeyRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.key.response.RecoverKeyResponse;
import cn.com.talvevo.pki.web.km.console.servercontrol.ImportSM2SignedDataCert;
import cn.com.talvevo.pki.web.km.console.servercontrol.SM2SignedDataCert;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.struts2.ServletActionContext;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

/**
 * APPLYKEY by a registered CA (RSA path), and the rules it rests on: the caller CA
 * found by its communication certificate, the CA's hold status, key types and key count limits.
 * An SM2 key, wrapped on the SM2 device KMConfig.xml names, and its RECOVERKEY. The SM2
 * signed-data key that signs SM2 envelopes, made and certified on the console's pages.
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

	/** The private value of an SM2 key wrapped by the device: SM2-encrypted SM4 key, then the value under it. */
	private static BigInteger unwrap(byte[] wrapped, JKeyPair temp) throws Exception {
		ASN1Sequence envelope = ASN1Sequence.getInstance(wrapped);
		ASN1Sequence c = ASN1Sequence.getInstance(envelope.getObjectAt(1));
		byte[] raw = Arrays.concatenate(new byte[] { 4 },
				BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(c.getObjectAt(0)).getValue()),
				BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(c.getObjectAt(1)).getValue()));
		raw = Arrays.concatenate(raw, ASN1OctetString.getInstance(c.getObjectAt(2)).getOctets(),
				ASN1OctetString.getInstance(c.getObjectAt(3)).getOctets());
		byte[] symKey = SessionPool.getInstance().getSession("SOFT").decrypt(new Mechanism("SM2"),
				temp.getPrivateKey(), raw);
		Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", "BC");
		sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(symKey, "SM4"));
		return new BigInteger(1, sm4.doFinal(DERBitString.getInstance(envelope.getObjectAt(3)).getBytes()));
	}

	@Test
	public void sm2KeyIsWrappedForTheTemporaryKeyAndRecovered() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party ca = home.registerCa("sm2" + home.suffix, "SM2", 256, -1);
		JKeyPair temp = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("SM2"), 256);

		ApplyKeyResponse response = home.applyKey(ca, "S2", temp, "SM2", 256);
		assertTrue(response.getErr(), response.isSuccess());
		assertEquals("SCB2_ECB", response.getKeyAlg());
		BigInteger d = unwrap(response.getPrvKey(), temp);
		JKey pub = new JKey("SM2_Public", response.getPubKey());
		ECPublicKey ecPub = (ECPublicKey) BCSupport.publicKey(pub);
		assertEquals(ecPub.getQ(), ecPub.getParameters().getG().multiply(d).normalize());

		X509Cert cert = home.init.issue("CN=sm2 holder" + home.suffix + ",O=PKI,C=CN", pub);
		RecoverKeyRequest recover = new RecoverKeyRequest();
		recover.setKeyId(response.getKeyID());
		recover.setKeyStoreType(RecoverKeyRequest.CSP);
		recover.setCertificate(cert.getEncoded());
		recover.setPubKeyAlg("SM2");
		recover.setPubKey(temp.getPublicKey().getKey());
		RecoverKeyResponse recovered = (RecoverKeyResponse) home.send(home.admin, recover);
		assertEquals(recovered.getMsg(), "0", recovered.getErr());
		assertEquals(d, unwrap(recovered.getPrivateKey(), temp));
	}

	/**
	 * The SM2 signed-data key on the software device: the console's request page makes the key and
	 * its request, the import page takes the certificate issued for it, and the KM reads both.
	 */
	@Test
	public void sm2SignedDataKeyOnTheSoftwareDeviceIsRequestedImportedAndRead() throws Exception {
		KmTestHome home = KmTestHome.get();
		File config = new File("./config/km/SM2SignedData.xml");
		byte[] saved = Files.readAllBytes(config.toPath());
		Map<String, Object> session = KmTestHome.console(home.superAdmin, null);
		try {
			SM2SignedDataCert page = new SM2SignedDataCert();
			page.setSession(session);
			page.setServletRequest(ServletActionContext.getRequest());
			page.setSm2SigndedDataKeyDevice("JSOFT_LIB");
			page.setKeyAlg("SM2");
			page.setKeyECCSize("256");
			page.setSm2SignedDataDN("CN=SM2 Signer" + home.suffix + ",O=PKI,C=CN");
			page.setKeyStorePath("./keystore/sm2SignedData" + home.suffix + ".jks");
			page.setKeyStorePassword("11111111");
			page.execute();
			assertEquals(Collections.emptyList(), new ArrayList<Object>(page.getActionErrors()));
			PKCS10 p10 = new PKCS10(SessionPool.getInstance().getSession("SOFT"));
			p10.load(page.getP10().getBytes());
			X509Cert cert = home.init.issue(p10.getSubject(), p10.getPubKey());

			File cer = File.createTempFile("sm2Signer", ".cer");
			cer.deleteOnExit();
			Files.write(cer.toPath(), cert.getEncoded());
			ImportSM2SignedDataCert importPage = new ImportSM2SignedDataCert();
			importPage.setSession(session);
			importPage.setServletRequest(ServletActionContext.getRequest());
			importPage.setFileType("cer");
			importPage.setP7bFile(cer);
			importPage.execute();
			assertEquals("importsm2Gingneddatasuccess", importPage.getResult());

			ReadSignCertConfig.reset();
			assertEquals(cert.getSerialNumber(), ReadSignCertConfig.getInstance().getSignCert().getSerialNumber());
		} finally {
			ReadSignCertConfig.reset();
			Files.write(config.toPath(), saved);
			new SM2SignedDataBeanLoader().loadConfig();
			ActionContext.setContext(null);
		}
	}
}
