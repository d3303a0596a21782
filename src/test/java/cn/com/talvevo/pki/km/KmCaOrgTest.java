package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UnholdCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UpdateCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.QueryCAOrgResponse;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** CA organisations (ADDCAORG, HOLDCAORG, UNHOLDCAORG, UPDATECAORG, QUERYCAORG). */
public class KmCaOrgTest {

	private static CaorgBean query(KmTestHome home, String alias) throws Exception {
		QueryCAOrgRequest query = new QueryCAOrgRequest();
		query.setCaAlias(alias);
		QueryCAOrgResponse response = (QueryCAOrgResponse) home.send(home.admin, query);
		assertTrue(response.getErr(), response.isSuccess());
		assertEquals(1, response.getCaorgBeans().size());
		return response.getCaorgBeans().get(0);
	}

	private static CakeyinfoBean keyInfo(String type, int size, long max) {
		CakeyinfoBean info = new CakeyinfoBean();
		info.setKeytype(type);
		info.setKeysize(size);
		info.setMaxcount(max);
		info.setUsedcount(0L);
		return info;
	}

	@Test
	public void addHoldUnholdUpdateAndQuery() throws Exception {
		KmTestHome home = KmTestHome.get();
		String alias = "caorg" + home.suffix;
		Party ca = home.registerCa(alias, "RSA", 1024, 10);
		String sn = ca.operator.getOperatorSN();

		CaorgBean added = query(home, alias);
		assertEquals(sn, added.getCertsn());
		assertEquals(ca.cert.getSubject(), added.getCertdn());
		assertEquals("USING", added.getStatus());
		CakeyinfoBean quota = added.getCakeyinfoBeans().get(0);
		assertEquals("RSA", quota.getKeytype());
		assertEquals(1024, quota.getKeysize());
		assertEquals(Long.valueOf(10), quota.getMaxcount());

		HoldCAOrgRequest hold = new HoldCAOrgRequest();
		hold.setCertSN(sn);
		assertTrue(home.send(home.admin, hold).isSuccess());
		assertEquals("HOLD", query(home, alias).getStatus());
		assertEquals("83612010", home.send(home.admin, hold).getErr()); // only a CA in use is held
		UnholdCAOrgRequest unhold = new UnholdCAOrgRequest();
		unhold.setCertSN(sn);
		assertTrue(home.send(home.admin, unhold).isSuccess());
		assertEquals("USING", query(home, alias).getStatus());

		UpdateCAOrgRequest update = new UpdateCAOrgRequest();
		update.setIsUpdateOrg("false");
		update.setCaAlias(alias);
		update.setStatus("USING");
		update.setCaKeyRecover("false");
		update.setDescription("updated");
		update.setCakeyinfos(Arrays.asList(keyInfo("RSA", 2048, -1), keyInfo("SM2", 256, 5)));
		Response updated = home.send(home.admin, update);
		assertTrue(updated.getErr(), updated.isSuccess());
		CaorgBean bean = query(home, alias);
		assertEquals("updated", bean.getRemark());
		assertEquals("false", bean.getCakeyrecover());
		Set<String> quotas = new TreeSet<String>();
		for (CakeyinfoBean info : bean.getCakeyinfoBeans())
			quotas.add(info.getKeytype() + info.getKeysize() + "/" + info.getMaxcount());
		assertEquals(new TreeSet<String>(Arrays.asList("RSA2048/-1", "SM2256/5")), quotas);
	}

	@Test
	public void addRefusesAnUntrustedCertificateAndATakenAlias() throws Exception {
		KmTestHome home = KmTestHome.get();
		String alias = "caorg2" + home.suffix;
		home.registerCa(alias, "RSA", 1024, -1);

		// a self-signed certificate: no root of the KM's keystore issued it
		File store = File.createTempFile("untrusted", ".jks");
		store.delete();
		store.deleteOnExit();
		KeyStoreManager keyStores = new KeyStoreManager();
		keyStores.genP10Request4UpdateWithSoftLib(store.getPath(), "11111111", "CN=Untrusted CA,O=PKI,C=CN", "RSA",
				1024);
		AddCAOrgRequest add = new AddCAOrgRequest();
		add.setCommCertEntity(keyStores.getKeyEntry(store.getPath(), "11111111").getCert().getEncoded());
		add.setCaAlias("untrusted" + home.suffix);
		add.setStatus("USING");
		add.setCaKeyRecover("true");
		add.setCakeyinfos(Arrays.asList(keyInfo("RSA", 1024, -1)));
		assertEquals("83602007", home.send(home.admin, add).getErr());

		add.setCommCertEntity(home.party("CN=other,O=PKI,C=CN").cert.getEncoded());
		add.setCaAlias(alias);
		assertEquals("83602006", home.send(home.admin, add).getErr());
	}

	/** UPDATECAORG naming an alias that no CA has, with or without a new certificate: no such CA (2015). */
	@Test
	public void updateOfAnAliasNoCaHasIsRefused() throws Exception {
		KmTestHome home = KmTestHome.get();
		home.registerCa("caorg3" + home.suffix, "RSA", 1024, -1);
		UpdateCAOrgRequest update = new UpdateCAOrgRequest();
		update.setIsUpdateOrg("false");
		update.setCaAlias("nosuchca" + home.suffix);
		update.setStatus("USING");
		update.setCaKeyRecover("true");
		update.setCakeyinfos(Arrays.asList(keyInfo("RSA", 1024, -1)));
		assertEquals("83632015", home.send(home.admin, update).getErr());
		update.setIsUpdateOrg("true");
		update.setCommCertEntity(home.party("CN=nosuchca" + home.suffix + ",O=PKI,C=CN").cert.getEncoded());
		assertEquals("83632015", home.send(home.admin, update).getErr());
	}

	/** A QUERYCAORG answer of twelve CAs, the second with eleven key quotas, keeps each CA's quotas apart. */
	@Test
	public void queryAnswerKeepsTheQuotasOfManyCas() throws Exception {
		List<CaorgBean> cas = new ArrayList<CaorgBean>();
		for (int i = 0; i < 12; i++) {
			CaorgBean ca = new CaorgBean();
			ca.setCaid("ca" + i);
			ca.setCacertentity(new byte[] { 1 });
			ca.setCertentity(new byte[] { 2 });
			List<CakeyinfoBean> quotas = new ArrayList<CakeyinfoBean>();
			for (int j = 0; j < (i == 1 ? 11 : 3); j++)
				quotas.add(keyInfo("RSA", 1024, i * 100 + j));
			ca.setCakeyinfoBeans(quotas);
			cas.add(ca);
		}
		QueryCAOrgResponse sent = new QueryCAOrgResponse();
		sent.setCaorgBeans(cas);
		QueryCAOrgResponse got = new QueryCAOrgResponse();
		got.decode(sent.encode());
		assertEquals(Long.valueOf(110), got.getCaorgBeans().get(1).getCakeyinfoBeans().get(10).getMaxcount());
		assertEquals(Long.valueOf(1100), got.getCaorgBeans().get(11).getCakeyinfoBeans().get(0).getMaxcount());
	}
}
