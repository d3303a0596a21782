import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.pki.ra.cert.CertConstant;
import cn.com.talvevo.pki.ra.cert.request.addapply.CertApplyAddRequest;
import cn.com.talvevo.pki.ra.cert.request.query.CertQueryRequest;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;
import cn.com.talvevo.pki.toolkit.impl.BeanMapping;

/**
 * Builds two RA requests, a certificate application (CertApplyAddRequest with its ApplyInfo) and a
 * certificate query (CertQueryRequest), maps each to bytes with the object mapping the toolkit's
 * connectors send a request with (BeanMapping over /protocol.xml), maps the bytes back and prints
 * the fields of the copy. Needs no server. Run from the repo root with the built classpath.
 */
public class RaRequests {
	public static void main(String[] args) throws Exception {
		IMapping mapping = BeanMapping.getInstance().getMapping();

		CertApplyAddRequest apply = new CertApplyAddRequest();
		ApplyInfo applyInfo = new ApplyInfo();
		applyInfo.setOptType(CertConstant.OPT_TYPE_CERT_APPLY);
		applyInfo.getUserInfo().put("email", "lisi@example.cn");
		apply.setApplyInfo(applyInfo);
		apply.setApplicant("admin");
		apply.setSubject("CN=Li Si,O=Test,C=CN");
		apply.setCtmlName("userCtml");
		apply.setValidity(365);
		apply.setIsAdmin("0");
		byte[] data = mapping.mapToArray(apply);
		// The returned copy is cast to the type that was mapped in.
		CertApplyAddRequest applyBack = (CertApplyAddRequest) mapping.mapFromArray(null, data);
		ApplyInfo info = applyBack.getApplyInfo();
		// Applicant, subject, ctmlName and validity were set on the request but are read back from
		// the copy's ApplyInfo certInfo. isAdmin is read from ApplyInfo.
		System.out.println(applyBack.getReqType() + " (" + data.length + " bytes) -> applicant="
				+ info.getCertInfo().getApplicant() + " subject=" + info.getCertInfo().getSubject() + " ctmlName="
				+ info.getCertInfo().getCtmlName() + " validity=" + info.getCertInfo().getValidity() + " optType="
				+ info.getOptType() + " isAdmin=" + info.getIsAdmin() + " userInfo=" + info.getUserInfo());

		CertQueryRequest query = new CertQueryRequest();
		query.setSubject("CN=Li Si");
		query.setCertType("1");
		query.setFirst("0");
		query.setMax("20");
		// data now holds the query bytes, so the printed length is the query's.
		data = mapping.mapToArray(query);
		CertQueryRequest queryBack = (CertQueryRequest) mapping.mapFromArray(null, data);
		// exactQuery is never set, so the copy prints its default value.
		System.out.println(queryBack.getReqType() + " (" + data.length + " bytes) -> subject="
				+ queryBack.getSubject() + " certType=" + queryBack.getCertType() + " first=" + queryBack.getFirst()
				+ " max=" + queryBack.getMax() + " exactQuery=" + queryBack.getExactQuery());
	}
}
