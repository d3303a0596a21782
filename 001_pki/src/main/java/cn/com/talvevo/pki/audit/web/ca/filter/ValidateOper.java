/*
 * A servlet filter that checks the operator's SM2 client signature before the request may
 * continue. doFilter reads the logged-in operator and the key type from the HTTP session.
 * getAdminCertEntity finds that operator's certificate through a privilege check, then the audit
 * administrator system certificate, then the administrator store. The four-argument verifyP7Sign
 * checks the PKCS#7 signature of the session's random text against that certificate. Any failure
 * writes an HTML alert page through error and returns without calling the chain; the filter keeps
 * no state of its own between requests.
 */
package cn.com.talvevo.pki.audit.web.ca.filter;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.privilege.manager.PrivilegeManager;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;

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
 *@Desc 验证操作员客户端证书 ，如果验证不通过，过滤此次请求
 */
public class ValidateOper implements Filter{
	/**
	 * Shared by all methods to log BEGIN/END lines with elapsed milliseconds.
	 */
	private static final Logger log = LoggerFactory.getLogger(ValidateOper.class);

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain)
			throws IOException, ServletException {
		// Start time for the END TOTALTIME entry written on each exit path of doFilter.
		long beginTime = System.currentTimeMillis();
		log
				.info(new StringBuilder("BEGIN INPARAM:ServletRequest request=").append(
						request).append(", ServletResponse response=").append(response)
						.append(", FilterChain chain=").append(chain).toString());
		HttpServletRequest req = (HttpServletRequest) request;
		/**
		 * 获取当前session
		 */
		HttpSession session=req.getSession();
		/**
		 * 获取session中放入的密码设备密钥类型及登录后存放的操作员
		 */
		String commKeyType=(String)session.getAttribute("commKeyType");
		// Both values come from the HTTP session, so they hold for every request of the same login
		// until the session changes.
		Operator operator=(Operator)session.getAttribute("operator");
	
		
		// With no operator in the session the request gets the error page and never reaches the
		// chain.
		if(operator != null){
			//采用sm2算法验证客户端实体证书是否正确
			if(commKeyType.equals("SM2")){
			// signedData is the client's PKCS#7 signature; the session's "random" value is the
			// original text it must sign.
			String signedData = request.getParameter("signedData");
			// 验签需要的原文
			String sourceRandom = (String) session.getAttribute("random");
				
			try {
				// A pooled SM2 cipher session, used by PKCS7 for the verification.
				Session enSession = SessionPool.getInstance().getSession("SM2");
				// 从证书库里面获取证书实体
				byte[] certEntity = getAdminCertEntity(operator.getOperatorSN());
				// A null entity covers several cases: no serial number, privilege check refused,
				// no audit admin certificate, or no admin subject. All of them get the same "no
				// login permission" page.
				if (null == certEntity) {			
					error(response, "没有登录权限");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
							.toString());
					return;
				}
                // 解析证书实体，格式不正确时抛出异常
                X509Cert adminCert = new X509Cert(certEntity);
               
    			// The signature is accepted raw or Base64-encoded. When Parser detects Base64, the
    			// bytes pass through Parser.convertBase64 and are then decoded.
    			byte[] signedDataByte = signedData.getBytes();
    			boolean isB64 = Parser.isBase64Encode(signedData.getBytes());
    			if (isB64) {
    				signedDataByte = Parser.convertBase64(signedData.getBytes());
    				signedDataByte = Base64.decode(signedDataByte);
    			}
                
			  // The certificate comes from the server's store, not from the signature, so a
			  // signature made with another key fails here.
			  boolean verifySign=verifyP7Sign(sourceRandom, enSession,
                    signedDataByte, adminCert);
				
				
				// A failed check returns before the chain, ending the request with the error page.
				if (!verifySign) {
					error(response, "验证客户端证书实体失败");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
							.toString());
					return;
				}
				
			} catch (Exception e) {
				// Any exception here, including a malformed certificate or signature, is logged
				// and answered like a failed verification.
				log.error("", e);
				error(response, "验证客户端证书实体失败");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
						.toString());
				return;
			}
			// The request is passed on only after the signature checks out.
			chain.doFilter(request, response);
			}else{
				// Key types other than SM2 are passed on without a signature check.
				chain.doFilter(request,response);
			}
		}else{
			error(response,"获取证书失败");
		}
		// Only paths that reach this point log their time here; the early returns log their own.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	/**
	 * 验证P7签名
	 * @param sourceRandom
	 * @param enSession
	 * @param signedDataByte
	 *@return boolean
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession,
            byte[] signedDataByte) throws PKIException {
		// Checks the signature against the signing certificates carried inside the PKCS#7 data
		// itself, not against a stored certificate.
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		P7Param p7Param = p7.GetP7Cnt();
		X509Cert[] reqCerts = p7Param.GetSignCerts();
		return p7.verifyP7Sign(sourceRandom.getBytes(), reqCerts);
	}

	/**
	 * 使用证书库中的操作员证书验证P7签名
	 * @param sourceRandom
	 * @param enSession
	 * @param signedDataByte
	 * @param adminCert
	 *@return boolean
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession,
            byte[] signedDataByte, X509Cert adminCert) throws PKIException {
		// The signer must match adminCert, the only certificate passed to the check.
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		return p7.verifyP7Sign(sourceRandom.getBytes(), new X509Cert[] { adminCert });
	}

	/**
	 * 获取管理员证书实体
	 * @param certSN
	 * @throws Exception
	 * @return byte[]
	 */
	private byte[] getAdminCertEntity(String certSN) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certSN=").append(certSN)
				.toString());
		// 管理员信息
		AdminInfo adminInfo = null;
		// With no serial number nothing is looked up and null is returned.
		if (certSN == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
					" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		}
		
		ApplicationContext context = CAAuditApplicationContext.getInstance();
		PrivilegeManager privilegeManager = (PrivilegeManager)context.getBean("privilegeManager");
		//判断此证书SN是否授权通过
		boolean isPass = privilegeManager.isPass(certSN);
		// An operator refused by the privilege manager gets null before any certificate lookup.
		if (!isPass) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
					" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		}
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// 获取审计管理员证书
		SystemCert systemcert = systemCertManager.getAuditAdminCert();
		// Without an audit admin system certificate, null is returned even for a serial number
		// that the administrator store knows.
		if (systemcert == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
					" OUTPARAM:byte[]=").append((Object) null).toString());
			return null;
		} else if (systemcert.getCertSN().equalsIgnoreCase(
				certSN)) {
			// Serial numbers are compared case-insensitively, so "1A2F" matches "1a2f" and the
			// system certificate's entity is returned.
			byte[] certEntity = systemcert.getCertEntity();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
					" OUTPARAM:byte[]=").append(certEntity).toString());
			return certEntity;
		} else {		
			// Other operators are looked up in the CA application context, which is separate from
			// the audit context used for the privilege check.
			ApplicationContext context1 = CAApplicationContext.getInstance();
			AdminManager adminManagerImpl = (AdminManager)context1.getBean("adminManager");
			
			adminInfo = adminManagerImpl.getAdminInfo(certSN);
			// A null subject is taken as no matching administrator.
			if (adminInfo.getSubject() == null) {

				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
						" OUTPARAM:byte[]=").append((Object) null).toString());
				return null;
			} else {
				// The certificate entity is loaded from the certificate store under the same
				// serial number.
				ICertManager certManager = (ICertManager)context1.getBean("certManager");
				// 从证书库里面获取证书实体
				CertInfo certInfo = certManager.load(certSN);
				byte[] certEntity = certInfo.getCertEntity();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
						" OUTPARAM:byte[]=").append(certEntity).toString());
				return certEntity;
			}
		}
	}
	
	/**
	 * 输出错误信息
	 * @param response
	 * @param message
	 * @throws IOException
	 * @return void
	 */
	private void error(ServletResponse response, String message) throws IOException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ServletResponse response=").append(
				response).append(", String message=").append(message).toString());
		// Content type and encoding are set before getWriter so the writer encodes the page in
		// UTF-8.
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter writer = response.getWriter();
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>提示信息</title>");
		writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		writer.println("<link href=\"css/layout.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer.println("<link href=\"css/style.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer.println("<script language=\"javascript\">");
		// The message is placed inside the alert script; the page then tries to close the window
		// and its top window.
		writer.println("alert(\"" + message + "\")"); 
		writer.println("window.opener=null");
		writer.println("window.close();top.opener=null;top.close();");
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
        // Flushing commits the page to the client before doFilter returns.
        writer.flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	/**
	 * No resources to release.
	 */
	@Override
	public void destroy() {
		
	}

	/**
	 * No init parameters are read; the filter needs no configuration.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
	}
}
