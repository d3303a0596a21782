package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.escrow.request.AddKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.request.DelKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.request.GetEscrowOperMofNRequest;
import cn.com.talvevo.pki.km.escrow.request.QueryKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.response.GetEscrowOperMofNResponse;
import cn.com.talvevo.pki.km.escrow.response.QueryKeyEscrowOperResponse;
import cn.com.talvevo.pki.km.escrow.vo.KeyEscrowOperBean;
import cn.com.talvevo.pki.km.key.request.VerifyKeyRequest;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.web.km.key.VerifyKeyAction;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.After;
import org.junit.Test;

/**
 * Escrow officers (ADDKEYESCROWOPER, QUERYKEYESCROWOPER, DELKEYESCROWOPER,
 * GETESCROWOPERMOFN) and officer verification (VERIFYKEY, also through the console's officer
 * page), sent by a business administrator through the LOCAL connector to kmController.
 */
public class EscrowOfficerJobsTest {

	private final List<String> added = new ArrayList<String>();

	private Response add(KmTestHome home, Party officer) throws Exception {
		AddKeyEscrowOperRequest request = new AddKeyEscrowOperRequest();
		request.setCertEntity(officer.cert.getEncoded());
		request.setRemark("officer");
		Response response = home.send(home.admin, request);
		if (response.isSuccess())
			added.add(officer.operator.getOperatorSN());
		return response;
	}

	private List<String> officerSNs(KmTestHome home) throws Exception {
		QueryKeyEscrowOperResponse response = (QueryKeyEscrowOperResponse) home.send(home.admin,
				new QueryKeyEscrowOperRequest());
		assertEquals("0", response.getErr());
		List<String> sns = new ArrayList<String>();
		for (Object bean : response.getKeyEscrowOpers())
			sns.add(((KeyEscrowOperBean) bean).getCertSN());
		return sns;
	}

	@After
	public void removeOfficers() throws Exception {
		for (String sn : added) {
			DelKeyEscrowOperRequest del = new DelKeyEscrowOperRequest();
			del.setCertSN(sn);
			KmTestHome.get().send(KmTestHome.get().admin, del);
		}
	}

	@Test
	public void officersAreAddedListedAndDeleted() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party officer = home.party("CN=Officer A" + home.suffix + ",O=PKI,C=CN");

		assertEquals("0", add(home, officer).getErr());
		assertTrue(officerSNs(home).contains(officer.operator.getOperatorSN()));
		// the same certificate twice: the code's "serial exists" error
		assertEquals("83502005", add(home, officer).getErr());

		DelKeyEscrowOperRequest del = new DelKeyEscrowOperRequest();
		del.setCertSN(officer.operator.getOperatorSN());
		assertEquals("0", home.send(home.admin, del).getErr());
		assertFalse(officerSNs(home).contains(officer.operator.getOperatorSN()));
	}

	/** GETESCROWOPERMOFN gives KMConfig.xml's M and N; the N+1th officer is refused. */
	@Test
	public void officerCountStopsAtN() throws Exception {
		KmTestHome home = KmTestHome.get();
		GetEscrowOperMofNResponse mofn = (GetEscrowOperMofNResponse) home.send(home.admin,
				new GetEscrowOperMofNRequest());
		assertEquals("2", mofn.getM());
		assertEquals("3", mofn.getN());

		int n = Integer.parseInt(mofn.getN());
		for (int i = officerSNs(home).size(); i < n; i++)
			assertEquals("0", add(home, home.party("CN=Officer " + i + home.suffix + ",O=PKI,C=CN")).getErr());
		assertEquals("83502001", add(home, home.party("CN=Officer X" + home.suffix + ",O=PKI,C=CN")).getErr());
		assertEquals(n, officerSNs(home).size());
	}

	/** The officer's PKCS#7 signature of the challenge (Base64 text, as VerifyKeyAction forwards it). */
	private static byte[] p7Signature(Party signer, Party certOf, String challenge) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		X509CertificateHolder holder = new X509CertificateHolder(certOf.cert.getEncoded());
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(BCSupport.privateKey(signer.keys.getPrivateKey())),
						holder));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(holder)));
		byte[] der = gen.generate(new CMSProcessableByteArray(challenge.getBytes()), true).getEncoded();
		return Base64.encode(der);
	}

	private static byte[] p7Signature(Party signer, Party certOf) throws Exception {
		return p7Signature(signer, certOf, "random challenge");
	}

	/** VERIFYKEY with the challenge issued, "random challenge". */
	private static String verify(KmTestHome home, byte[] signature) throws Exception {
		VerifyKeyRequest request = new VerifyKeyRequest();
		request.setSignature(signature);
		request.setRandom("random challenge".getBytes());
		return home.send(home.admin, request).getErr();
	}

	@Test
	public void verifyKeyAcceptsOnlyARegisteredOfficersOwnSignature() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party officer = home.party("CN=Officer V" + home.suffix + ",O=PKI,C=CN");
		Party stranger = home.party("CN=Stranger" + home.suffix + ",O=PKI,C=CN");
		assertEquals("0", add(home, officer).getErr());

		assertEquals("0", verify(home, p7Signature(officer, officer)));
		// a certificate that is no officer's: 2021; the officer's certificate with another key's signature: 2022
		assertEquals("83232021", verify(home, p7Signature(stranger, stranger)));
		assertEquals("83232022", verify(home, p7Signature(stranger, officer)));
		// the officer's own signature of another challenge (an earlier round's): 2022
		assertEquals("83232022", verify(home, p7Signature(officer, officer, "earlier challenge")));
	}

	/** The console's officer page for a current key (verifyKeyInput, verifyKey) in the session. */
	private static VerifyKeyAction verifyKeyPage(KmTestHome home, Map<String, Object> session) {
		VerifyKeyAction page = new VerifyKeyAction();
		page.setSession(session);
		page.setConnector(home.connector(home.admin));
		page.setActiontype("cunrrent");
		CurrentKeyBean key = new CurrentKeyBean();
		key.setSubject("CN=Key Holder,O=PKI,C=CN");
		key.setCertSn("01");
		key.setKeyAlg("RSA");
		page.setCurrentkey(key);
		return page;
	}

	/** An officer counts toward the round only with a signature of the challenge the page issued. */
	@Test
	public void verifyKeyPageCountsOnlyTheIssuedChallenge() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party officer = home.party("CN=Officer P" + home.suffix + ",O=PKI,C=CN");
		assertEquals("0", add(home, officer).getErr());
		Map<String, Object> session = KmTestHome.console(home.admin, null);
		try {
			VerifyKeyAction input = verifyKeyPage(home, session);
			assertEquals("csuccess", input.input());
			VerifyKeyAction earlier = verifyKeyPage(home, session);
			earlier.setSignature(new String(p7Signature(officer, officer, "earlier challenge")));
			assertEquals("cinput", earlier.verifyKey());
			VerifyKeyAction signed = verifyKeyPage(home, session);
			signed.setSignature(new String(p7Signature(officer, officer, input.getRandom())));
			assertEquals("csuccess", signed.verifyKey());
		} finally {
			ActionContext.setContext(null);
		}
	}
}
