package cn.com.talvevo.pki.core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.advice.ReqValidator;
import cn.com.talvevo.pki.ca.ctml.manager.CtmlOptTools;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/**
 * A certificate template file (the form of config/ca/ctmlinit and the template import) decoded
 * into a Ctml, read by the CA's own code.
 */
public class CtmlTemplateTest {

	private Ctml ctml;

	@Before
	public void decodeTemplateFile() throws Exception {
		ctml = new Ctml();
		// Decoded before each test, so the key length changed on the clone cannot leak into the
		// next test.
		ctml.decode(Files.readAllBytes(Paths.get(getClass().getResource("/ctml/userCtml.xml").toURI())));
	}

	@Test
	public void templateAnswersItsPolicies() throws Exception {
		assertEquals("userCtml", ctml.getName());
		assertEquals("用户证书模板", ctml.getDescription());
		// The creation time is the 17-digit yyyyMMddHHmmssSSS form held as a Long.
		assertEquals(Long.valueOf(20240101000000000L), ctml.getCreateTime());
		KeyPolicy sign = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		assertEquals("RSA", sign.getKeyType());
		assertEquals(2048, sign.getKeyLength());
		assertTrue(sign.isLocal());
		KeyPolicy enc = (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
		assertEquals(1024, enc.getKeyLength());
		assertFalse(enc.isLocal());
		// A policy the template lacks answers null.
		assertNull(ctml.getPolicy("CrlPolicy"));
		// The template's maximum validity is 730 days.
		assertEquals(730, ReqValidator.getCtmlOfMaxValidate(ctml));
	}

	@Test
	public void templateKeepsItsPoliciesThroughTheDatabaseModelAndClone() throws Exception {
		// Round trip through the database model and back.
		Ctml stored = CtmlOptTools.ctmlInfo2Ctml(CtmlOptTools.ctml2CtmlInfo(ctml));
		assertEquals("userCtml", stored.getName());
		assertEquals(2048, ((KeyPolicy) stored.getPolicy("KeyPolicy")).getKeyLength());
		assertEquals(730, ReqValidator.getCtmlOfMaxValidate(stored));

		// The clone copies its policies: a change to the copy leaves the original at 2048.
		Ctml copy = (Ctml) ctml.clone();
		((KeyPolicy) copy.getPolicy("KeyPolicy")).setKeyLength(4096);
		assertEquals(4096, ((KeyPolicy) copy.getPolicy("KeyPolicy")).getKeyLength());
		assertEquals(2048, ((KeyPolicy) ctml.getPolicy("KeyPolicy")).getKeyLength());
	}
}
