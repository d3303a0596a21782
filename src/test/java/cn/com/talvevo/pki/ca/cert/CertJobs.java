package cn.com.talvevo.pki.ca.cert;

import cn.com.talvevo.pki.ca.BaseBusinessHandler;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import org.aopalliance.aop.Advice;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AbstractAspectJAdvice;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.ApplicationContext;

/**
 * Requests of the certificate jobs as the CA gets them. Every request goes to the handler bean
 * named by its type, with a session holding the request type and the operator, as the LOCAL
 * connector's caController passes it. Issuance requests (those SRQ05LicenseCheckAdvice advises)
 * go to the same handler with its service joined to every advice of ca-beans-config.xml except
 * the licence advice, which refuses every request while there is no licence.
 */
public final class CertJobs {

	/** The personal template of ctmlinit/user.xml: signature only, RSA 2048, local keys. */
	public static final String USER_CTML = "个人证书模板";

	private static KeyPair keys;
	/**
	 * Counter behind subject(); guarded by that method's lock.
	 */
	private static int serial;

	public final CaTestHome home;

	public CertJobs() throws Exception {
		home = CaTestHome.get();
	}

	public Response send(Request request) throws Exception {
		return home.send(home.superAdmin, request);
	}

	/** The request through the handler bean of its type, its service without the licence advice. */
	public Response issue(Operator operator, Request request) throws Exception {
		ApplicationContext context = CAApplicationContext.getInstance();
		// The service bean is named after the request type plus "Service". It must be a Spring AOP
		// proxy, or this cast fails.
		Advised joined = (Advised) context.getBean(request.getReqType() + "Service");
		// A new proxy on the same target and interfaces. It differs from the bean only by the
		// advisors left out below.
		ProxyFactory proxy = new ProxyFactory();
		proxy.setTargetSource(joined.getTargetSource());
		proxy.setInterfaces(joined.getProxiedInterfaces());
		for (Advisor advisor : joined.getAdvisors()) {
			Advice advice = advisor.getAdvice();
			// Only AspectJ advice of the aspect named licenseCheckAdvice is dropped. Every other
			// advisor is kept, in its order.
			if (!(advice instanceof AbstractAspectJAdvice
					&& "licenseCheckAdvice".equals(((AbstractAspectJAdvice) advice).getAspectName())))
				proxy.addAdvisor(advisor);
		}
		BaseBusinessHandler handler = (BaseBusinessHandler) context.getBean(request.getReqType());
		// The handler calls the proxy without the licence advice from here on.
		handler.setService((IService) proxy.getProxy());
		BSession session = new BSession();
		// The two session attributes the handler reads, set as caController sets them.
		session.setAttribute("requestType", request.getReqType());
		session.setAttribute("operator", operator);
		return (Response) handler.dealRequest(request, session);
	}

	public Response issue(Request request) throws Exception {
		return issue(home.superAdmin, request);
	}

	/** A subject no other test uses. */
	public static synchronized String subject(String cn) {
		// The counter keeps subjects apart within one run, and the nanoTime remainder (0 to 99999)
		// keeps them apart across runs. An example is "CN=apply 3 41234,O=Talvevo,C=CN".
		return "CN=" + cn + " " + (++serial) + " " + System.nanoTime() % 100000 + ",O=Talvevo,C=CN";
	}

	public static CertApplyRequest applyRequest(String subject, String ctml, String validity) {
		CertApplyRequest apply = new CertApplyRequest();
		apply.setCertDN(subject);
		apply.setCtmlName(ctml);
		// "0" makes the certificate start when it is issued.
		apply.setNotBefore("0");
		apply.setValidity(validity);
		return apply;
	}

	/** CERTREQUST of the subject on the personal template for 365 days; fails unless it succeeds. */
	public CertApplyResponse apply(String subject) throws Exception {
		return (CertApplyResponse) ok(issue(applyRequest(subject, USER_CTML, "365")));
	}

	/** Base64 PKCS#10 of an RSA 2048 key for the subject. */
	public static synchronized String p10(String subject) throws Exception {
		// One RSA 2048 key pair is made at the first call and used for every P10. The lock keeps
		// two threads from both generating.
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
		}
		byte[] der = new JcaPKCS10CertificationRequestBuilder(new X500Name(subject), keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		return Base64.getEncoder().encodeToString(der);
	}

	public static CertMakeRequest downloadRequest(String refCode, String authCode, String subject) throws Exception {
		CertMakeRequest down = new CertMakeRequest();
		down.setRefCode(refCode);
		down.setAuthCode(authCode);
		down.setP10(p10(subject));
		return down;
	}

	/** CERTDOWNLOAD of an applied certificate; fails unless it succeeds. */
	public CertMakeResponse download(CertApplyResponse applied, String subject) throws Exception {
		return (CertMakeResponse) ok(send(downloadRequest(applied.getRefcode(), applied.getAuthcode(), subject)));
	}

	/** Applies for and downloads a certificate of the subject; returns its serial number. */
	public String issued(String subject) throws Exception {
		return download(apply(subject), subject).getCertSN();
	}

	/** The certificates of a Base64 P7B. */
	public static List<X509Certificate> p7b(String p7b) throws Exception {
		// The MIME decoder accepts line breaks inside the Base64.
		byte[] der = Base64.getMimeDecoder().decode(p7b);
		Collection<? extends java.security.cert.Certificate> certs = CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(der));
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		for (java.security.cert.Certificate c : certs)
			list.add((X509Certificate) c);
		return list;
	}

	public static Response ok(Response response) {
		// The error names the response type, the CA's code and message, so a failed step shows
		// which check refused it.
		if (!response.isSuccess())
			throw new AssertionError(response.getClass().getSimpleName() + " " + response.getErr() + " "
					+ response.getMsg());
		return response;
	}
}
