package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.request.ArchiveKeyRequest;
import cn.com.talvevo.pki.km.key.request.QueryArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.request.QueryCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.request.QuerySingleArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.request.QuerySingleCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.request.UpdKeyStatusRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.key.response.ArchiveKeyResponse;
import cn.com.talvevo.pki.km.key.response.QueryArchivedKeyResponse;
import cn.com.talvevo.pki.km.key.response.QueryCurrentKeyResponse;
import cn.com.talvevo.pki.km.key.response.QuerySingleArchivedKeyResponse;
import cn.com.talvevo.pki.km.key.response.QuerySingleCurrentKeyResponse;

import org.junit.Test;

/**
 * A CA's key status update (UPDKEYSTATUS), archiving of stopped keys (ARCHIVEDKEY)
 * and the current and archived key queries.
 */
public class KmCurrentKeyTest {

	private static void window(KeyQueryParams params, String applicant) {
		params.setProposer(applicant);
		params.setUseStartTime("20000101000000000");
		params.setUseEndTime("29991231235959999");
		params.setFromIndex("0");
	}

	/** QUERYARCHIVEDKEY decoded from its message, with generation and archive times from 2000 up to the ends given. */
	private static String archivedCount(KmTestHome home, String applicant, long genEnd, long archEnd) throws Exception {
		QueryArchivedKeyRequest sent = new QueryArchivedKeyRequest();
		sent.setApplicant(applicant);
		sent.setUseStartTime(20000101000000000L);
		sent.setUseEndTime(29991231235959999L);
		sent.setGenStartTime(20000101000000000L);
		sent.setGenEndTime(genEnd);
		sent.setArchStartTime(20000101000000000L);
		sent.setArchEndTime(archEnd);
		sent.setFromIndex("0");
		sent.setRowCount("10");
		QueryArchivedKeyRequest decoded = new QueryArchivedKeyRequest();
		decoded.decode(sent.encode());
		QueryArchivedKeyResponse response = (QueryArchivedKeyResponse) home.send(home.admin, decoded);
		assertTrue(response.getErr(), response.isSuccess());
		return response.getTotalRowCount();
	}

	@Test
	public void statusUpdateArchiveAndQueries() throws Exception {
		KmTestHome home = KmTestHome.get();
		String alias = "keys" + home.suffix;
		Party ca = home.registerCa(alias, "RSA", 1024, -1);
		String caId = CAOrgManagerFactory.newInstance().getCAOrg(ca.operator.getOperatorSN()).getCaid();
		JKeyPair temp = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("RSA"), 1024);
		ApplyKeyResponse k1 = home.applyKey(ca, "C1", temp, "RSA", 1024);
		ApplyKeyResponse k2 = home.applyKey(ca, "C2", temp, "RSA", 1024);
		assertTrue(k1.isSuccess() && k2.isSuccess());

		UpdKeyStatusRequest stop = new UpdKeyStatusRequest();
		stop.setKeyId(k1.getKeyID());
		stop.setCertSN("C1");
		stop.setKeyState("STOPUSE");
		assertTrue(home.send(ca, stop).isSuccess());
		stop.setCertSN("C9");
		assertEquals("83222012", home.send(ca, stop).getErr());

		QueryCurrentKeyRequest current = new QueryCurrentKeyRequest();
		window(current.getKey(), alias);
		current.setFromIndex("0");
		current.setRowCount("10");
		QueryCurrentKeyResponse currentKeys = (QueryCurrentKeyResponse) home.send(home.admin, current);
		assertTrue(currentKeys.getErr(), currentKeys.isSuccess());
		assertEquals("2", currentKeys.getTotalRowCount());

		QuerySingleCurrentKeyRequest single = new QuerySingleCurrentKeyRequest();
		single.setCaId(caId);
		single.setCertSn("C1");
		single.setKeyid(k1.getKeyID());
		QuerySingleCurrentKeyResponse one = (QuerySingleCurrentKeyResponse) home.send(home.admin, single);
		assertEquals("STOPUSE", one.getCurrentKeyinfo().getStatus());

		// only the stopped key is archived
		ArchiveKeyRequest archive = new ArchiveKeyRequest();
		archive.setApplicant(alias);
		ArchiveKeyResponse archived = (ArchiveKeyResponse) home.send(home.admin, archive);
		assertTrue(archived.getErr(), archived.isSuccess());
		assertEquals("1", archived.getArchiveKeyCount());
		Response gone = home.send(home.admin, single);
		assertEquals("83192015", gone.getErr());

		QueryArchivedKeyRequest archivedQuery = new QueryArchivedKeyRequest();
		window(archivedQuery.getKey(), alias);
		archivedQuery.setFromIndex("0");
		archivedQuery.setRowCount("10");
		QueryArchivedKeyResponse archivedKeys = (QueryArchivedKeyResponse) home.send(home.admin, archivedQuery);
		assertTrue(archivedKeys.getErr(), archivedKeys.isSuccess());
		assertEquals("1", archivedKeys.getTotalRowCount());
		assertEquals("C1", archivedKeys.getArchivedKeyList().get(0).getCertSn());
		// as sent by a client: the generation bounds filter on the generation time, the archive ones on the archive time
		assertEquals("0", archivedCount(home, alias, 20001231235959999L, 29991231235959999L));
		assertEquals("0", archivedCount(home, alias, 29991231235959999L, 20001231235959999L));
		assertEquals("1", archivedCount(home, alias, 29991231235959999L, 29991231235959999L));

		QuerySingleArchivedKeyRequest singleArchived = new QuerySingleArchivedKeyRequest();
		singleArchived.setCaId(caId);
		singleArchived.setCertSn("C1");
		singleArchived.setKeyid(k1.getKeyID());
		QuerySingleArchivedKeyResponse oneArchived = (QuerySingleArchivedKeyResponse) home.send(home.admin,
				singleArchived);
		assertTrue(oneArchived.getErr(), oneArchived.isSuccess());
		assertEquals(k1.getKeyID(), oneArchived.getArchivedKeyinfo().getKeyId());
	}
}
