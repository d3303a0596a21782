/*
 * Servlet filter that guards requests from a logged-in administrator. It reads the operator and
 * the communication key type from the HTTP session. When the key type is SM2, it loads the
 * administrator's certificate by serial number and checks a PKCS7 signature sent by the client
 * over the random value stored in the session. Only a verified request goes on down the filter
 * chain. Every failure writes a small HTML page whose script shows an alert and closes the window.
 */
package cn.com.talvevo.pki.audit.web.km.filter;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.manager.impl.AdminManager;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * 功能描述：校验已登录管理员的身份，SM2通信时验证其对随机数的签名
 * 
 * 
 */
public class ValidateOper implements Filter {

	private static final Logger log = LoggerFactory.getLogger(
			ValidateOper.class);

	public ValidateOper() {

	}

	public void destroy() {
	}

	/**
	 * 未登录时提示获取证书失败；SM2通信时用管理员证书校验请求中的签名数据，通过后放行
	 * 
	 * @param request
	 * @param response
	 * @param chain
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// The start time is kept so each exit path can log the elapsed time before returning.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").append("ServletRequest request=").append(request).append(", ServletResponse response=").append(response).append(", FilterChain chain=").append(chain).toString());
		HttpServletRequest req = (HttpServletRequest) request;
		// getSession() creates a session if none exists, so a new visitor has no operator
		// attribute and falls into the error branch below.
		HttpSession session = req.getSession();
		String commKeyType = (String) session.getAttribute("commKeyType");
		Operator operator = (Operator) session.getAttribute("operator");
		if (operator != null) {
			// Only SM2 requests are signature-checked; any other key type is passed straight to
			// the chain once an operator is present.
			if (commKeyType.equals("SM2")) {
				String signedData = request.getParameter("signedData");
				// index.jsp向本会话下发的随机数，而非客户端提交的值
				String sourceRandom = (String) session.getAttribute("sourceRandom");
				try {
					// A pooled crypto session for the same key type is used to parse and verify
					// the PKCS7 data.
					Session enSession = SessionPool.getInstance().getSession(commKeyType);
					// A null entity means the serial number matched neither the audit admin system
					// certificate nor an admin record, so the request is refused without verifying
					// anything.
					byte[] certEntity = getAdminCertEntity(operator.getOperatorSN());
					if (certEntity == null){
						error(response, "没有登录权限");
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
						return;
					}	
					X509Cert adminCert = new X509Cert(certEntity);
					byte[] signedDataByte = signedData.getBytes();
					// The parameter may arrive raw or Base64 encoded; only when Parser reports
					// Base64 is it normalised with Parser.convertBase64 and then decoded with
					// Bouncy Castle.
					boolean isB64 = Parser.isBase64Encode(signedData.getBytes());
					if (isB64) {
						signedDataByte = Parser.convertBase64(signedData.getBytes());
						signedDataByte = Base64.decode(signedDataByte);
					}
					// The four-argument overload checks against the stored administrator
					// certificate rather than any certificate carried inside the signed message.
					boolean verifySign = verifyP7Sign(sourceRandom, enSession, signedDataByte, adminCert);
					if (!verifySign){
						error(response, "验证客户端证书实体失败");
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
						return;
					}	
					
				} catch (Exception e) {
					log.error("", e);
					error(response, "验证客户端证书实体失败");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
				// The chain is reached only after the signature has been verified.
				chain.doFilter(request, response);
			} else {
				chain.doFilter(request, response);
			}
			// This timing is logged after the chain returns, so it includes the time spent by the
			// downstream processing.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
			return;
		} else {
			// With no operator in the session, the chain is not called at all.
			error(response, "获取证书失败");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
			return;
		}

	}

	/**
	 * This overload trusts the signer certificates embedded in the PKCS7 content itself.
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession,
			byte[] signedDataByte) throws PKIException {
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		P7Param p7Param = p7.GetP7Cnt();
		X509Cert reqCerts[] = p7Param.GetSignCerts();
		boolean verifySign = true;
		verifySign = p7.verifyP7Sign(sourceRandom.getBytes(), reqCerts);
		return verifySign;
	}

	/**
	 * Wraps the single supplied certificate in an array so that verification succeeds only for a
	 * signature made with that certificate.
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession,
			byte[] signedDataByte, X509Cert signCert) throws PKIException {
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		X509Cert signCerts[] = new X509Cert[] { signCert };
		// The signature is checked over the bytes of sourceRandom in the platform default charset,
		// so the client must sign the same byte sequence.
		return p7.verifyP7Sign(sourceRandom.getBytes(), signCerts);
	}

	/**
	 * 功能：根据证书序列号查找数据库，获取证书实体
	 * 
	 * @param certSN
	 * @return
	 */
	private byte[] getAdminCertEntity(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").append("String certSN=").append(certSN).toString());
		Admin admin = null;
		// A null serial number yields null, which doFilter treats as no login permission.
		if (certSN == null){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		}
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// The audit admin system certificate is checked first; if it is absent, the lookup stops
		// and returns null without consulting the admin table.
		SystemCert systemcert = systemCertManager.getAuditAdminCert();
		if (systemcert == null){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		}
		// Serial numbers are compared case-insensitively, so hex serials in either case match.
		if (systemcert.getCertSN().equalsIgnoreCase(certSN)) {
			byte[] certEntity = systemcert.getCertEntity();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append(certEntity).toString());
			return certEntity;
		}

		// Otherwise the admin is looked up through the "adminManager" bean from the KM Spring
		// context.
		ApplicationContext context = KMApplicationContext.getInstance();
		AdminManager adminManagerImpl = (AdminManager) context.getBean("adminManager");	
		
		admin = adminManagerImpl.getAdmin(certSN);
		if (admin == null){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		}
		byte[] certEntity = admin.getCertEntity();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append(certEntity).toString());
		return certEntity;
	}

	/**
	 * 功能：显示错误或提示信息
	 * 
	 * @param response
	 * @param message
	 * @throws IOException
	 */
	private void error(ServletResponse response, String message)
			throws IOException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").append("ServletResponse response=").append(response).append(", String message=").append(message).toString());
		// Content type and encoding are set before getWriter() so that the writer encodes the
		// Chinese text as UTF-8.
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter writer = response.getWriter();
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>提示信息</title>");
		writer
				.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		writer
				.println("<link href=\"css/layout.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer
				.println("<link href=\"css/style.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer.println("<script language=\"javascript\">");
		// The message is placed directly inside the script's alert call, after which the script
		// clears the opener and tries to close both the window and its top frame.
		writer.println("alert(\"" + message + "\")");
		writer.println("window.opener=null");
		writer.println("window.close();top.opener=null;top.close();");
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
		// Flushing commits the response, so the filter must not forward the request after calling
		// this method.
		writer.flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * No filter init parameters are read; all state comes from the session on each request.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {

	}
}
