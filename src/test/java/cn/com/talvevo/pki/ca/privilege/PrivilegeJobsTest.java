package cn.com.talvevo.pki.ca.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.CertJobs;
import cn.com.talvevo.pki.ca.privilege.dao.IPrivilegePointDAO;
import cn.com.talvevo.pki.ca.privilege.dao.impl.PersistentHelper;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;
import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RolePrivilegePointRelation;
import cn.com.talvevo.pki.ca.privilege.request.AddRAAdminRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminDeleteRequest;
import cn.com.talvevo.pki.ca.privilege.request.AdminModifyRequest;
import cn.com.talvevo.pki.ca.privilege.request.ImportAdminRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAllRoleListRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminInfoRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminInfoResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryAllRoleListResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryRAAdminListResponse;
import cn.com.talvevo.pki.core.Operator;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Administrators and privileges through the LOCAL connector to caController, sent by the super
 * administrator as the console sends them: the list, information and role queries
 * (PRIVILEGEADMINLISTQUERY, PRIVILEGEADMININFOQUERY, PRIVILEGEROLELISTQUERY,
 * PRIVILEGERAADMINLISTQUERY, PRIVILEGERAADMININFOQUERY) and the writes (PRIVILEGEIMPORTADMIN, PRIVILEGEADMINAUTHORIZE,
 * PRIVILEGEADMINMODIFY, PRIVILEGEADMINDELETE, PRIVILEGEADDRAADMIN).
 */
public class PrivilegeJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	private static AdminInfo info(String sn) throws Exception {
		QueryAdminInfoRequest query = new QueryAdminInfoRequest();
		query.setAdminSn(sn);
		return ((QueryAdminInfoResponse) CertJobs.ok(jobs.send(query))).getAdminInfo();
	}

	private static Set<String> roles(AdminInfo info) {
		Set<String> ids = new TreeSet<String>();
		if (info.getRoles() != null)
			for (RoleInfo role : info.getRoles())
				ids.add(role.getRoleId());
		return ids;
	}

	@Test
	public void administratorIsImportedAuthorizedModifiedAndDeleted() throws Exception {
		Operator admin = AdminJobs.adminCert(jobs, CertJobs.subject("admin"));
		String sn = admin.getOperatorSN();
		boolean listed = false;
		for (Object o : ((QueryAdminListResponse) CertJobs.ok(jobs.send(new QueryAdminListRequest()))).getAdminInfoList())
			listed |= sn.equalsIgnoreCase(((AdminInfo) o).getSn());
		assertTrue(listed);

		ImportAdminRequest imp = new ImportAdminRequest();
		imp.setAdminSn(sn);
		CertJobs.ok(jobs.send(imp));
		CertJobs.ok(jobs.send(AdminJobs.authorize(sn, new String[] { "1001" }, new String[] { CertJobs.USER_CTML },
				new String[] { "O=Talvevo,C=CN" })));
		AdminInfo authorized = info(sn);
		assertEquals("[1001]", roles(authorized).toString());
		CertTemplateInfo right = authorized.getCertrights().get(0);
		assertEquals(CertJobs.USER_CTML, right.getCtmlname());
		assertEquals("O=Talvevo,C=CN", right.getBasedn());

		AdminModifyRequest modify = new AdminModifyRequest();
		modify.setAdminSn(sn);
		modify.setRoleIdArray(new String[] { "1001", "1002" });
		modify.setCtmlNameArray(new String[] { CertJobs.USER_CTML });
		modify.setCtmlDnArray(new String[] { "null" });
		CertJobs.ok(jobs.send(modify));
		assertEquals("[1001, 1002]", roles(info(sn)).toString());

		AdminDeleteRequest delete = new AdminDeleteRequest();
		delete.setAdminSn(sn);
		CertJobs.ok(jobs.send(delete));
		AdminInfo deleted = info(sn);
		assertTrue(roles(deleted).isEmpty());
		assertTrue(deleted.getCertrights() == null || deleted.getCertrights().isEmpty());
	}

	@Test
	public void rolesWithoutTemplatesAreAuthorizedWithNoTemplate() throws Exception {
		String sn = AdminJobs.adminCert(jobs, CertJobs.subject("no template")).getOperatorSN();
		ImportAdminRequest imp = new ImportAdminRequest();
		imp.setAdminSn(sn);
		CertJobs.ok(jobs.send(imp));
		CertJobs.ok(jobs.send(AdminJobs.authorize(sn, new String[] { "1002", "1004" }, null, null)));
		assertEquals("[1002, 1004]", roles(info(sn)).toString());
	}

	@Test
	public void roleListHoldsTheFourRoles() throws Exception {
		List<?> list = ((QueryAllRoleListResponse) CertJobs.ok(jobs.send(new QueryAllRoleListRequest()))).getRoleInfoList();
		Set<String> ids = new TreeSet<String>();
		for (Object o : list)
			ids.add(((RoleInfo) o).getRoleId());
		assertEquals("[1001, 1002, 1003, 1004]", ids.toString());
	}

	@Test
	public void raAdministratorIsAddedOnceAndListed() throws Exception {
		String name = "ra " + System.nanoTime();
		AddRAAdminRequest add = new AddRAAdminRequest();
		add.setRaName(name);
		add.setRaDescription("branch RA");
		add.setRaBaseDn("OU=Branch");
		add.setEndFlag("O=Talvevo,C=CN");
		CertJobs.ok(jobs.send(add));
		RAAdminInfo found = null;
		for (Object o : ((QueryRAAdminListResponse) CertJobs.ok(jobs.send(new QueryRAAdminListRequest()))).getAdminInfoList())
			if (name.equals(((RAAdminInfo) o).getRaName()))
				found = (RAAdminInfo) o;
		assertEquals("branch RA", found.getSignServer());
		Connection c = jobs.home.connection();
		try {
			PreparedStatement st = c.prepareStatement("SELECT ra_basedn FROM ra_basedn WHERE certsn = ?");
			st.setString(1, found.getSn());
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals("OU=Branch,O=Talvevo,C=CN", rs.getString(1));
		} finally {
			c.close();
		}

		assertEquals("80480832", jobs.send(add).getErr());
	}

	@Test
	public void raAdministratorInfoHoldsSubjectAndRoles() throws Exception {
		Operator admin = AdminJobs.authorized(jobs, "ra admin", "1001");
		QueryRAAdminInfoRequest query = new QueryRAAdminInfoRequest();
		query.setAdminSn(admin.getOperatorSN());
		AdminInfo info = ((QueryAdminInfoResponse) CertJobs.ok(jobs.send(query))).getAdminInfo();
		assertEquals(admin.getOperatorDN(), info.getSubject());
		assertEquals("[1001]", roles(info).toString());
	}

	@Test
	public void privilegeWritesOutsideTheRulesAreRefused() throws Exception {
		ImportAdminRequest imp = new ImportAdminRequest();
		imp.setAdminSn(jobs.issued(CertJobs.subject("not an admin")));
		assertEquals("80460808", jobs.send(imp).getErr());
		imp.setAdminSn("00AA");
		assertEquals("80460103", jobs.send(imp).getErr());

		Operator admin = AdminJobs.authorized(jobs, "self", "1001", "1004");
		AdminDeleteRequest delete = new AdminDeleteRequest();
		delete.setAdminSn(admin.getOperatorSN());
		assertEquals("80430802", jobs.home.send(admin, delete).getErr());
		assertEquals("[1001, 1004]", roles(info(admin.getOperatorSN())).toString());
	}

	/** InitializePrivilegeInfo saves every privilege point that it links to a role. */
	@Test
	public void seededRolePointsAreSavedPoints() {
		final Set<String> points = new TreeSet<String>();
		final Set<String> linked = new TreeSet<String>();
		InitializePrivilegeInfo init = new InitializePrivilegeInfo();
		init.setPrivilegePointDao((IPrivilegePointDAO) Proxy.newProxyInstance(IPrivilegePointDAO.class.getClassLoader(),
				new Class<?>[] { IPrivilegePointDAO.class }, (p, m, a) -> {
					points.add(((PrivilegePoint) a[0]).getPrivilegeId());
					return null;
				}));
		init.setPersistentHelper(new PersistentHelper() {
			public void save(RolePrivilegePointRelation relation) {
				linked.add(relation.getPrivilegeId());
			}
		});
		init.initialize();
		assertEquals(linked, points);
	}

	/** Twelve administrators, the second with eleven roles: each role comes back to its own administrator. */
	@Test
	public void adminListsOfTwelveWithElevenRolesDecodeAsEncoded() throws Exception {
		QueryAdminListResponse admins = new QueryAdminListResponse();
		QueryRAAdminListResponse raAdmins = new QueryRAAdminListResponse();
		for (int i = 0; i < 12; i++) {
			AdminInfo admin = new AdminInfo();
			RAAdminInfo raAdmin = new RAAdminInfo();
			for (int j = 0; j < (i == 1 ? 11 : 1); j++) {
				RoleInfo role = new RoleInfo();
				role.setRoleName("admin " + i + " role " + j);
				admin.getRoles().add(role);
				raAdmin.getRoles().add(role);
			}
			admins.getAdminInfoList().add(admin);
			raAdmins.getAdminInfoList().add(raAdmin);
		}
		QueryAdminListResponse decoded = new QueryAdminListResponse();
		decoded.decode(admins.encode());
		QueryRAAdminListResponse raDecoded = new QueryRAAdminListResponse();
		raDecoded.decode(raAdmins.encode());
		for (List<?> list : new List<?>[] { decoded.getAdminInfoList(), raDecoded.getAdminInfoList() }) {
			assertEquals("admin 1 role 10", ((AdminInfo) list.get(1)).getRoles().get(10).getRoleName());
			assertEquals("admin 11 role 0", ((AdminInfo) list.get(11)).getRoles().get(0).getRoleName());
		}
	}

	/**
	 * PrivilegeValidateAdvice: no administrator authorizes, modifies or deletes himself (0802), the
	 * super administrator (0804) or the audit administrator (0805).
	 */
	@Test
	public void superAndAuditAdministratorsAndOneselfAreNotAuthorizedModifiedOrDeleted() throws Exception {
		Operator admin = AdminJobs.authorized(jobs, "rights", "1001", "1004");
		String superSn = jobs.home.superAdmin.getOperatorSN();
		String auditSn = jobs.home.auditAdmin.getOperatorSN();
		String[] roles = { "1001" };
		String[] ctmls = { CertJobs.USER_CTML };
		String[] dns = { "O=Talvevo,C=CN" };
		assertEquals("80410804", jobs.home.send(admin, AdminJobs.authorize(superSn, roles, ctmls, dns)).getErr());
		assertEquals("80410805", jobs.home.send(admin, AdminJobs.authorize(auditSn, roles, ctmls, dns)).getErr());
		assertEquals("80410802", jobs.home.send(admin, AdminJobs.authorize(admin.getOperatorSN(), roles, ctmls, dns)).getErr());
		assertEquals("80410802", jobs.send(AdminJobs.authorize(superSn, roles, ctmls, dns)).getErr());
		assertTrue(roles(info(superSn)).isEmpty());
		assertTrue(roles(info(auditSn)).isEmpty());

		AdminModifyRequest modify = new AdminModifyRequest();
		modify.setAdminSn(auditSn);
		modify.setRoleIdArray(roles);
		modify.setCtmlNameArray(ctmls);
		modify.setCtmlDnArray(dns);
		assertEquals("80420805", jobs.send(modify).getErr());
		modify.setAdminSn(admin.getOperatorSN());
		modify.setRoleIdArray(new String[] { "1001", "1002", "1004" });
		assertEquals("80420802", jobs.home.send(admin, modify).getErr());
		assertEquals("[1001, 1004]", roles(info(admin.getOperatorSN())).toString());

		AdminDeleteRequest delete = new AdminDeleteRequest();
		delete.setAdminSn(superSn);
		assertEquals("80430804", jobs.home.send(admin, delete).getErr());
		delete.setAdminSn(auditSn);
		assertEquals("80430805", jobs.send(delete).getErr());
	}
}
