package cn.com.talvevo.pki.ca.ctml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.CtmlAddRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlDelRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlRevokeRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtAddRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtDelRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtRevokeRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.ctml.SelfExtImportAction;
import cn.com.talvevo.pki.web.ca.pmi.CtmlDNConfigAction;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificate templates (CTMLCREATE, CTMLGET, CTMLMODIFY, CTMLREVOKE, CTMLDELETE) and custom
 * extensions (SELFEXTCREATE, SELFEXTGET, SELFEXTMODIFY, SELFEXTREVOKE, SELFEXTDELETE) sent by the
 * super administrator through the LOCAL connector to caController, as the console sends them; the
 * status rules of their handlers and the template role check of PolicyCheckAdvice.
 */
public class CtmlJobsTest {

	private static CaTestHome home;
	private static Ctml personal;
	private static int serial;

	@BeforeClass
	public static void init() throws Exception {
		home = CaTestHome.get();
		personal = template("个人证书模板", null).get(0);
	}

	private static Response send(Request request) throws Exception {
		return home.send(home.superAdmin, request);
	}

	private static Response ok(Request request) throws Exception {
		Response response = send(request);
		assertEquals(response.getMsg(), "0", response.getErr());
		return response;
	}

	private static List<Ctml> template(String name, String status) throws Exception {
		CtmlQueryRequest query = new CtmlQueryRequest();
		query.setName(name);
		query.setStatus(status);
		return ((CtmlQueryResponse) ok(query)).getCtmlList();
	}

	private static List<SelfExtInfo> selfExt(String name) throws Exception {
		SelfExtQueryRequest query = new SelfExtQueryRequest();
		query.setName(name);
		return ((SelfExtQueryResponse) ok(query)).getSelfExtList();
	}

	/** CTMLCREATE of a new template with the policies of the personal template; its name. */
	private static String created(String prefix) throws Exception {
		String name = prefix + " " + (++serial) + " " + System.nanoTime() % 100000;
		ok(add(name));
		return name;
	}

	private static CtmlAddRequest add(String name) {
		CtmlAddRequest add = new CtmlAddRequest();
		add.setName(name);
		add.setDescription("copy of the personal template");
		add.setPolicy(personal.getPolicyInfo());
		add.setCa_id(personal.getCa_id());
		return add;
	}

	private static String stored(String table, String column, String key, String name) throws Exception {
		Connection c = home.connection();
		try {
			PreparedStatement st = c.prepareStatement("SELECT " + column + " FROM " + table + " WHERE " + key + " = ?");
			st.setString(1, name);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void templateIsCreatedModifiedRevokedAndKeptWhileUsed() throws Exception {
		String name = created("template");
		Ctml ctml = template(name, null).get(0);
		assertEquals("UNUSED", ctml.getStatus());
		assertEquals(personal.getPolicySet().getPolicyMap().keySet(), ctml.getPolicySet().getPolicyMap().keySet());

		CtmlUpdateRequest modify = new CtmlUpdateRequest();
		modify.setName(name);
		modify.setDescription("in use");
		modify.setStatus("USING");
		ok(modify);
		assertEquals("USING", stored("ctml", "status", "name", name));
		assertEquals("in use", template(name, "USING").get(0).getDescription());
		CtmlDelRequest delete = new CtmlDelRequest();
		delete.setName(name);
		assertEquals("80220816", send(delete).getErr());

		CtmlRevokeRequest revoke = new CtmlRevokeRequest();
		revoke.setName(name);
		ok(revoke);
		assertEquals("REVOKED", stored("ctml", "status", "name", name));
		assertTrue(template(name, "UNUSED|USING").isEmpty());
		assertEquals("80220817", send(delete).getErr());
		assertEquals("80230810", send(modify).getErr());
	}

	@Test
	public void unusedTemplateIsDeleted() throws Exception {
		String name = created("unused");
		CtmlDelRequest delete = new CtmlDelRequest();
		delete.setName(name);
		ok(delete);
		assertTrue(template(name, null).isEmpty());
		assertNull(stored("ctml", "name", "name", name));
	}

	@Test
	public void templateRequestsOutsideTheRulesAreRefused() throws Exception {
		assertEquals("80210101", send(add(" ")).getErr());
		assertEquals("80210801", send(add("个人证书模板")).getErr());
		CtmlRevokeRequest revoke = new CtmlRevokeRequest();
		revoke.setName(created("never used"));
		assertEquals("80240815", send(revoke).getErr());
		revoke.setName("no such template");
		assertEquals("80240103", send(revoke).getErr());
	}

	@Test
	public void administratorWithoutTheTemplateRoleIsRefused() throws Exception {
		String name = "audit " + System.nanoTime();
		assertEquals("80210301", home.send(home.auditAdmin, add(name)).getErr());
		assertTrue(template(name, null).isEmpty());
	}

	@Test
	public void customExtensionIsCreatedModifiedRevokedAndKeptWhileUsed() throws Exception {
		String name = "extension " + System.nanoTime();
		SelfExtAddRequest add = new SelfExtAddRequest();
		add.setName(name);
		add.setOid("1.2.156.9999." + (++serial));
		add.setEncodeType("UTF8String");
		add.setDescription("created");
		ok(add);
		SelfExtInfo created = selfExt(name).get(0);
		assertEquals("UNUSED", created.getSelfextStatus());
		assertEquals(add.getOid(), created.getSelfextOid());

		SelfExtUpdateRequest modify = new SelfExtUpdateRequest();
		modify.setName(name);
		modify.setUpdType("1");
		modify.setEncodeType("IA5String");
		modify.setDescription("modified");
		modify.setStatus("USING");
		ok(modify);
		SelfExtInfo modified = selfExt(name).get(0);
		assertEquals("IA5String", modified.getSelfextEncodetype());
		assertEquals("modified", modified.getSelfextDescription());
		assertEquals("USING", stored("selfext", "selfextstatus", "selfextname", name));
		assertEquals("80280812", send(modify).getErr());
		SelfExtDelRequest delete = new SelfExtDelRequest();
		delete.setName(name);
		assertEquals("80270824", send(delete).getErr());

		SelfExtRevokeRequest revoke = new SelfExtRevokeRequest();
		revoke.setName(name);
		ok(revoke);
		assertEquals("REVOKED", selfExt(name).get(0).getSelfextStatus());
		assertEquals("80290813", send(revoke).getErr());
	}

	/** SelfExtImportAction imports a custom extension whose name is new. */
	@Test
	public void newCustomExtensionIsImported() throws Exception {
		String name = "imported " + System.nanoTime();
		File file = File.createTempFile("selfext", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<selfExtConfig><selfExtInfo><selfextName>" + name
				+ "</selfextName><selfextOid>1.2.156.9999.8" + (++serial) + "</selfextOid>"
				+ "<selfextEncodetype>UTF8String</selfextEncodetype></selfExtInfo></selfExtConfig>").getBytes("UTF-8"));
		CaTestHome.actionContext();
		try {
			SelfExtImportAction action = new SelfExtImportAction();
			action.setConnector((IConnector) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { IConnector.class },
					(p, m, a) -> m.getName().equals("doBusiness") ? send((Request) a[0]) : null));
			action.setSelfExtNameList(file);
			assertEquals("result", action.execute());
			assertEquals(1, action.getSuccessList().size());
			assertEquals(1, selfExt(name).size());
		} finally {
			ActionContext.setContext(null);
		}
	}

	/**
	 * PMI DN rules (console ctmlDNConfigAction): a rule saved from a page is kept for the template
	 * that page showed, though another page, loaded later, no longer lists a revoked template.
	 */
	@Test
	public void dnRuleIsSavedForTheTemplateItsPageShowed() throws Exception {
		String[] names = { created("dn rule"), created("dn rule") };
		for (String name : names) {
			CtmlUpdateRequest using = new CtmlUpdateRequest();
			using.setName(name);
			using.setStatus("USING");
			ok(using);
		}
		CaTestHome.actionContext();
		try {
			Map<String, Object> session = new HashMap<String, Object>();
			CtmlDNConfigAction page = new CtmlDNConfigAction();
			page.setSession(session);
			assertEquals("input", page.input());
			List<?> shown = page.getCtmlList();
			String first = shown.indexOf(names[0]) < shown.indexOf(names[1]) ? names[0] : names[1];
			String kept = first == names[0] ? names[1] : names[0];
			CtmlRevokeRequest revoke = new CtmlRevokeRequest();
			revoke.setName(first);
			ok(revoke);
			CtmlDNConfigAction other = new CtmlDNConfigAction();
			other.setSession(new HashMap<String, Object>());
			other.input();

			String[] rules = page.getCtmlDNMap().values().toArray(new String[0]);
			rules[shown.indexOf(kept)] = "CN=*,O=Talvevo,C=CN";
			CtmlDNConfigAction save = new CtmlDNConfigAction();
			save.setSession(session);
			save.setRules(rules);
			assertEquals("input", save.execute());
			assertEquals("CN=*,O=Talvevo,C=CN", save.getCtmlDNMap().get(kept));
		} finally {
			ActionContext.setContext(null);
		}
	}

	@Test
	public void customExtensionWithAStandardOrMalformedOidIsRefused() throws Exception {
		SelfExtAddRequest add = new SelfExtAddRequest();
		add.setName("bad oid " + System.nanoTime());
		add.setEncodeType("UTF8String");
		add.setOid("2.5.29.15");
		assertEquals("80260204", send(add).getErr());
		add.setOid("1.2.x");
		assertEquals("80260203", send(add).getErr());
		add.setOid("");
		assertEquals("80260201", send(add).getErr());
		assertTrue(selfExt(add.getName()).isEmpty());
	}
}
