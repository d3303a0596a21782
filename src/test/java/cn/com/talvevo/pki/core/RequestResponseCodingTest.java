package cn.com.talvevo.pki.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.ratk.StandardExtension;
import cn.com.talvevo.pki.ca.cert.ratk.request.CertReqRequest;
import cn.com.talvevo.pki.ca.cert.ratk.request.CertUPDRequest;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertRevokeApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.request.query.CertApplyQueryForUserRequest;
import cn.com.talvevo.pki.ra.cert.request.query.CertApplyQueryRequest;
import cn.com.talvevo.pki.ra.cert.request.query.CertQueryForUserRequest;
import cn.com.talvevo.pki.ra.cert.response.query.CertApplySingleQueryResponse;
import cn.com.talvevo.pki.ra.cert.response.query.CertSingleQueryResponse;
import cn.com.talvevo.pki.ra.cert.response.query.ExtendCertApplySingleQueryResponse;
import cn.com.talvevo.pki.ra.cert.response.query.RecoverKeyApplySingleQueryResponse;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;
import cn.com.talvevo.pki.ra.vo.RACertInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * Requests and responses of the parts (their own encodeBody/decodeBody) through the pki.core
 * head/body coding they are sent with.
 */
public class RequestResponseCodingTest {

	@Test
	public void raRevokeRequestSurvivesEncodeAndDecode() {
		CertRevokeApplyAddRequest sent = new CertRevokeApplyAddRequest();
		sent.setApplicant("管理员A");
		sent.setCertSN("3F2A01");
		sent.setRevokeReason(1);
		sent.setRevokeDesc("密钥泄露 <key> & more");
		sent.setNotNow(true);
		sent.setDays(7);

		CertRevokeApplyAddRequest got = new CertRevokeApplyAddRequest(sent.encode());

		assertEquals("CERTREVOKEAPPLYADD", got.getReqType());
		assertEquals("管理员A", got.getApplicant());
		assertEquals("3F2A01", got.getCertSN());
		assertEquals(1, got.getRevokeReason());
		assertEquals("密钥泄露 <key> & more", got.getRevokeDesc());
		assertTrue(got.isNotNow());
		assertEquals(7, got.getDays());
	}

	@Test
	public void raApplyRequestCarriesItsApplyInfo() {
		CertApplyAddRequest sent = new CertApplyAddRequest();
		sent.setSubject("CN=李四,O=测试,C=CN");
		sent.setCtmlName("userCtml");
		sent.setIsAdmin("1");

		CertApplyAddRequest got = new CertApplyAddRequest(sent.encode());

		assertEquals("CN=李四,O=测试,C=CN", got.getApplyInfo().getCertInfo().getSubject());
		assertEquals("userCtml", got.getApplyInfo().getCertInfo().getCtmlName());
		assertEquals("1", got.getApplyInfo().getIsAdmin());
	}

	@Test
	public void raApplyQueryWithoutTimeOrValidityFilter() {
		CertApplyQueryRequest sent = new CertApplyQueryRequest();
		sent.setSubject("CN=李四");

		CertApplyQueryRequest got = new CertApplyQueryRequest();
		got.decode(sent.encode());

		assertEquals("CN=李四", got.getSubject());
		assertNull(got.getOptTime());
		assertNull(got.getValidity());
	}

	@Test
	public void raQueryForUserRequestsCarryTheirUserInfo() {
		String[] userInfo = { "李四", null, "110101199001011234" };
		CertQueryForUserRequest certQuery = new CertQueryForUserRequest();
		certQuery.setUserInfoArr(userInfo);
		certQuery.setFirst("0");
		certQuery.setMax("20");
		CertApplyQueryForUserRequest applyQuery = new CertApplyQueryForUserRequest();
		applyQuery.setUserInfoArr(userInfo);

		CertQueryForUserRequest gotCertQuery = new CertQueryForUserRequest();
		gotCertQuery.decode(certQuery.encode());
		CertApplyQueryForUserRequest gotApplyQuery = new CertApplyQueryForUserRequest();
		gotApplyQuery.decode(applyQuery.encode());

		assertArrayEquals(userInfo, gotCertQuery.getUserInfoArr());
		assertEquals("0", gotCertQuery.getFirst());
		assertEquals("20", gotCertQuery.getMax());
		assertArrayEquals(userInfo, gotApplyQuery.getUserInfoArr());
	}

	@Test
	public void raSingleQueryResponsesCarryTheirRecord() {
		ApplyInfo applyInfo = new ApplyInfo();
		applyInfo.setReqSN("R0001");
		applyInfo.setReqStatus("2");
		applyInfo.setOptType("1");
		applyInfo.setIsAdmin("0");
		applyInfo.setUserInfoId("U7");
		applyInfo.setCertType("1");
		applyInfo.setOrganId("测试机构");
		CertApplySingleQueryResponse apply = new CertApplySingleQueryResponse();
		apply.setApplyInfo(applyInfo);
		ExtendCertApplySingleQueryResponse extend = new ExtendCertApplySingleQueryResponse();
		extend.setApplyInfo(applyInfo);
		RecoverKeyApplySingleQueryResponse recover = new RecoverKeyApplySingleQueryResponse();
		recover.setApplyInfo(applyInfo);
		RACertInfo certInfo = new RACertInfo();
		certInfo.setOptTime(1700000000000L);
		certInfo.setStoreType("1");
		certInfo.setCertType("2");
		CertSingleQueryResponse cert = new CertSingleQueryResponse();
		cert.setRaCertInfo(certInfo);

		assertApplyInfo(new CertApplySingleQueryResponse(apply.encode()).getApplyInfo());
		assertApplyInfo(new ExtendCertApplySingleQueryResponse(extend.encode()).getApplyInfo());
		assertApplyInfo(new RecoverKeyApplySingleQueryResponse(recover.encode()).getApplyInfo());
		RACertInfo gotCertInfo = new CertSingleQueryResponse(cert.encode()).getRaCertInfo();
		assertEquals(Long.valueOf(1700000000000L), gotCertInfo.getOptTime());
		assertEquals("1", gotCertInfo.getStoreType());
		assertEquals("2", gotCertInfo.getCertType());
	}

	private static void assertApplyInfo(ApplyInfo got) {
		assertEquals("R0001", got.getReqSN());
		assertEquals("2", got.getReqStatus());
		assertEquals("1", got.getOptType());
		assertEquals("0", got.getIsAdmin());
		assertEquals("U7", got.getUserInfoId());
		assertEquals("1", got.getCertType());
		assertEquals("测试机构", got.getOrganId());
	}

	@Test
	public void caCertApplyRequestKeepsItsExtensionSet() {
		SubjectAltNameExtImpl altName = new SubjectAltNameExtImpl();
		altName.setEmail("zhang@example.cn");
		altName.setDnName("CN=张三,O=测试");
		ExtenSet extens = new ExtenSet();
		extens.addExten(altName);
		CertApplyRequest sent = new CertApplyRequest();
		sent.setCertDN("CN=张三,O=测试,C=CN");
		sent.setCtmlName(" userCtml ");
		sent.setNotBefore("20240101000000000");
		sent.setValidity("365");
		sent.setSigExtenSet(extens);

		CertApplyRequest got = new CertApplyRequest();
		got.decode(sent.encode());

		assertEquals("CERTREQUST", got.getReqType());
		assertEquals("CN=张三,O=测试,C=CN", got.getCertDN());
		assertEquals("userCtml", got.getCtmlName());
		assertEquals("20240101000000000", got.getNotBefore());
		assertEquals("365", got.getValidity());
		SubjectAltNameExtImpl gotAltName = (SubjectAltNameExtImpl) got.getSigExtenSet().getExten(SubjectAltNameExtImpl.OID);
		assertEquals("zhang@example.cn", gotAltName.getEmail());
		assertEquals("CN=张三,O=测试", gotAltName.getDnName());
		assertEquals(1, got.getSigExtenSet().getStandardExtens().length);
	}

	/** The subject alternative name of the RA toolkit's requests keeps its other name. */
	@Test
	public void raToolkitRequestsKeepTheOtherNameOfTheSubjectAltName() {
		Vector altNames = new Vector();
		altNames.add(new StandardExtension("SubjectAltNameExt", "email", "zhang@example.cn", true));
		altNames.add(new StandardExtension("SubjectAltNameExt", "otherName", "zhang@corp.example.cn", true));
		Hashtable standard = new Hashtable();
		standard.put("SubjectAltNameExt", altNames);
		CertReqRequest sent = new CertReqRequest();
		sent.setStandardExtensions(standard);
		CertUPDRequest update = new CertUPDRequest();
		update.setStandardExtensions(standard);

		CertApplyRequest got = new CertApplyRequest();
		got.decode(sent.encode());

		SubjectAltNameExtImpl gotAltName = (SubjectAltNameExtImpl) got.getSigExtenSet().getExten(SubjectAltNameExtImpl.OID);
		assertEquals("zhang@example.cn", gotAltName.getEmail());
		assertEquals("zhang@corp.example.cn", gotAltName.getOtherName());
		SubjectAltNameExtImpl updateAltName = (SubjectAltNameExtImpl) update.getSigExtenSet().getExten(SubjectAltNameExtImpl.OID);
		assertEquals("zhang@corp.example.cn", updateAltName.getOtherName());
	}

	@Test
	public void kmApplyKeyResponseSurvivesEncodeAndDecode() {
		ApplyKeyResponse sent = new ApplyKeyResponse();
		sent.setErr("83011001");
		sent.setMsg("无权限");
		sent.setPubKey(new byte[] { 0, 1, (byte) 0xfe, (byte) 0xff, 0x3c });
		sent.setPrvKey(new byte[] { 9, 8, 7 });
		sent.setKeyAlg("SM2");
		sent.setKeyID("K0001");

		ApplyKeyResponse got = new ApplyKeyResponse();
		got.decode(sent.getEncode());

		assertEquals("83011001", got.getErr());
		assertEquals("无权限", got.getMsg());
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xfe, (byte) 0xff, 0x3c }, got.getPubKey());
		assertArrayEquals(new byte[] { 9, 8, 7 }, got.getPrvKey());
		assertNull(got.getSymmKey());
		assertEquals("SM2", got.getKeyAlg());
		assertEquals("K0001", got.getKeyID());
	}
}
