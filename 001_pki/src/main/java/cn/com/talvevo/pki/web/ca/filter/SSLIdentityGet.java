/*
 * Authenticates an operator by client certificate on the first request of a login and, after that,
 * requires a logged-in operator in the HTTP session. doFilter reads the session attributes
 * isFirst, commKeyType, adminName and operator. When isFirst is "true" it gets the certificate in
 * one of two ways: from posted signedCert and signedData, where a PKCS7 signature over the
 * session's random value must verify, or from the TLS client chain. It then checks the validity
 * dates with checkValidity and stores operator, operator_cn and day in the session. Each rejection
 * writes an HTML page through error and returns without calling the chain.
 */
package cn.com.talvevo.pki.web.ca.filter;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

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

/**
 * Holds no state of its own besides the logger; everything carried between requests lives in the
 * HttpSession, so one instance can serve all requests.
 */
public class SSLIdentityGet implements Filter {
	
	/** 日志输出器 */
	private static final Logger log = LoggerFactory
			.getLogger(SSLIdentityGet.class);
	
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		//接口开始执行时间
		long beginTime=System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:ServletRequest request=").append(request).append(", ServletResponse response=").append(response).append(", FilterChain chain=").append(chain).toString());
		HttpServletRequest req = (HttpServletRequest) request;
		HttpSession session = req.getSession();
		String isFirst = (String) session.getAttribute("isFirst");
		String commKeyType = (String) session.getAttribute("commKeyType");
		Operator operator = (Operator) session.getAttribute("operator");
		String adminName = (String) session.getAttribute("adminName");
		// For systemadmin, an M value of 0 in the MOFN configuration skips every certificate check
		// and passes the request straight down the chain.
		if ("systemadmin".equals(adminName)) {
			try {
				MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
				// A null or non-numeric M value makes parseInt throw; the catch below reports it
				// as a configuration failure instead of letting it escape.
				int mofnNumM = Integer.parseInt(mofnConfigMgr.getMofnNumM());

				if (mofnNumM == 0) {
					chain.doFilter(request, response);
					return;
				}
					
			} catch (Exception e) {
				log.error("", e);
				this.error(response, "获得MOFN配置失败");
				//接口结束执行时间
				long endTime=System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
				return;
			}

		}
		// A session without isFirst gets error with a null message, which sends the browser to "/"
		// instead of showing an alert.
		if (isFirst == null) {

			this.error(response, null);
			//接口结束执行时间
			long endTime=System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
			return;
		}

		
		// 判断客户端第一次登录用ssl获取证书
		if (isFirst.equals("true")) {
			X509Cert x509Cert=null;
			
			//SM2通信、非R68=2配置或系统管理员时通过签名数据验证身份，否则从SSL连接获取证书
			InternalConfig internalConfig=InternalConfig.getInstance();
			String commType=internalConfig.getValue("R68");
			// The signed-data path runs when the session key type is SM2, when R68 is anything but
			// "2" (null included, since the literal is the receiver), or for systemadmin; only R68
			// = "2" with another user reads the TLS certificate.
			if("SM2".equalsIgnoreCase(commKeyType)||!"2".equalsIgnoreCase(commType)||"systemadmin".equals(adminName)){
			
				String signedCert = request.getParameter("signedCert");
				String signedData = request.getParameter("signedData");
				// This session random is the challenge the client must have signed; verifyP7Sign
				// compares the signature against its bytes, so it has to be set before this
				// request arrives.
				String sourceRandom = (String) session.getAttribute("random");
				
				try {
					x509Cert = new X509Cert(signedCert.getBytes());
				} catch (Exception e) {
					log.error("", e);
					this.error(response, "获取客户端证书失败");
				}
				if(x509Cert==null){
					this.error(response, "获取客户端证书失败");
					//接口结束执行时间
					long endTime=System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
				String deviceName = caKeyStoreConfigBean.getCaCommDevice();
				String signType = caKeyStoreConfigBean.getSigningKeyType();
				try {
					Session enSession = null;
					SessionPool sessionPool = SessionPool.getInstance();
					CAConfigBean cAConfigBean =	CAConfigBean.getInstance();
					// The hardware session keyed by the signing key type is used only when the
					// device is JSJY05B_LIB and the CA is initialised; every other case verifies
					// with the SOFT session.
					if(deviceName.equalsIgnoreCase("JSJY05B_LIB") && cAConfigBean.isCaInit()){
						enSession = sessionPool.getSession(signType);
					}else{
						enSession = sessionPool.getSession("SOFT");
					}
					byte[] signedDataByte = signedData.getBytes();
					// Base64 input is passed through Parser.convertBase64 and then decoded; any
					// other input is handed to the PKCS7 loader as the raw bytes of the parameter.
					boolean b = Parser.isBase64Encode(signedData.getBytes());
					if(b){			
						signedDataByte = Parser.convertBase64(signedData.getBytes());
						signedDataByte = Base64.decode(signedDataByte);
					}
					boolean verify = this.verifyP7Sign(sourceRandom, enSession, signedDataByte);
					if (!verify) {
						this.error(response, "验证客户端证书实体失败");
						//接口结束执行时间
						long endTime=System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
						return;
					}

				} catch (Exception e) {
					log.error("", e);
					this.error(response, "验证客户端证书实体失败");
					//接口结束执行时间
					long endTime=System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
			}
			else{
				X509Certificate[] certs = (X509Certificate[]) null;

				// Always true here, because this whole branch is entered only when isFirst equals
				// "true".
				if (isFirst.equals("true")) {

					certs = (X509Certificate[]) req
							.getAttribute("javax.servlet.request.X509Certificate");

				}
				if(certs == null || certs.length == 0){	
					this.error(response, "获取客户端证书失败");
					//接口结束执行时间
					long endTime=System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
				// Under the servlet specification the client's own certificate comes first in this
				// chain, so index 0 is the one identified.
				X509Certificate cert = certs[0];
				try {
					x509Cert = new X509Cert(cert.getEncoded());
				} catch (Exception e) {
					log.error("", e);
					this.error(response, "获得客户端证书实体失败");
					//接口结束执行时间
					long endTime=System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
			}
			try {
				// Each of the two date failures is caught separately so the user sees either an
				// expired or a not-yet-valid message.
				this.checkValidity(x509Cert);
			} catch (CertificateExpiredException ex) {
				log.error("", ex);
				this.error(response, "证书已经过期");
				//接口结束执行时间
				long endTime=System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
				return;
			} catch (CertificateNotYetValidException ex) {
				log.error("", ex);
				this.error(response, "证书还未生效");
				//接口结束执行时间
				long endTime=System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
				return;
			}

			String cn = null;
			String sn = null;
			String subject = null;
			Date notafter = null;
			operator = new Operator();
			try {

				// The serial number becomes uppercase hex, for example 255 becomes "FF"; the
				// session-switch check further down compares these strings.
				sn = x509Cert.getSerialNumber().toString(16).toUpperCase();//转16进制形式
				subject = x509Cert.getSubject();
				notafter = x509Cert.getNotAfter();
				cn = X509NameParser.getCN(subject);
				
			} catch (Exception e) {
				log.error("", e);
				this.error(response, "获得客户端证书实体失败");
				//接口结束执行时间
				long endTime=System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
				return;
			}

			operator.setOperatorSN(sn);
			operator.setOperatorDN(subject);
			operator.setOptclientip(request.getRemoteAddr());
			Long dateNow = JITTime.getLongSysCurDateTime();
			// Both arguments must match the yyyyMMddHHmmssSSS pattern that getBetweenDayNumber
			// parses. If either does not, day ends up 0 rather than causing an error.
			int day = getBetweenDayNumber(dateNow.toString(),SCAUtil.formatNormalDate(notafter));
			// A non-systemadmin session that already holds an operator with a different serial
			// (compared ignoring case) is refused, so one browser session cannot switch to another
			// administrator.
			if(!"systemadmin".equals(adminName) &&req.getSession().getAttribute("operator")!=null){
				Operator oldOperator = (Operator) req.getSession().getAttribute("operator");
				String oldsn = oldOperator.getOperatorSN();
				if(!operator.getOperatorSN().equalsIgnoreCase(oldsn)){
					this.error(response, "登录失败,如果您要选择不同管理员进行登录,请使用[文件->新建会话]方式来进行登录");
					//接口结束执行时间
					long endTime=System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
					return;
				}
			}
			// The session is written only after every check has passed, so a failed login leaves
			// any earlier operator in place.
			req.getSession().setAttribute("operator", operator);
			req.getSession().setAttribute("operator_cn", cn);
			req.getSession().setAttribute("day", String.valueOf(day));
		} else {

			// Requests after the first need only an operator in the session; a missing one is
			// treated as a timed-out login.
			if (req.getSession().getAttribute("operator") == null) {
				this.error(response, "登录时间超时，请重新登录");
				//接口结束执行时间
				long endTime=System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
				return;
			}
		}

		chain.doFilter(request, response);

		//接口结束执行时间
		long endTime=System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Loads the PKCS7 blob with the given session, reads the signer certificates carried inside
	 * it, and checks that their signature covers the bytes of sourceRandom. A null sourceRandom
	 * throws, and the caller reports that as a failed verification.
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession,
			byte[] signedDataByte) throws PKIException {
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		P7Param p7Param = p7.GetP7Cnt();
		X509Cert[] reqCerts = p7Param.GetSignCerts();
		return p7.verifyP7Sign(sourceRandom.getBytes(), reqCerts);
	}

	/**
	 * Compares the current time with the certificate dates using strict inequalities, so the exact
	 * notAfter and notBefore instants still count as valid. Expiry is tested first.
	 */
	public  void checkValidity(X509Cert jitCert)
			throws CertificateExpiredException, CertificateNotYetValidException {
		//接口开始执行时间
		long beginTime=System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:X509Cert jitCert=").append(jitCert).toString());
		Date paramDate = new Date();
		if (paramDate.getTime() > jitCert.getNotAfter().getTime()) {
			throw new CertificateExpiredException("certificate expired on "
					+ jitCert.getNotAfter().getTime());
		} else if (paramDate.getTime() < jitCert.getNotBefore().getTime()) {
			throw new CertificateNotYetValidException(
					"certificate not valid till "
							+ jitCert.getNotBefore().getTime());
		}
		//接口结束执行时间
		long endTime=System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	/**
	 * Parses both strings with one pattern and divides the millisecond gap by a day, truncating
	 * toward zero. Any parse failure is logged and 0 is returned.
	 */
	protected Integer getBetweenDayNumber(String notbefore, String notafter) {
		//接口开始执行时间
		long beginTime=System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:String notbefore=").append(notbefore).append(", String notafter=").append(notafter).toString());
		long DAY = 24L * 60L * 60L * 1000L;
		// 日期格式
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Date d1 = df.parse(notbefore);
			Date d2 = df.parse(notafter);
			// 相差多少天
			long l = (d2.getTime() - d1.getTime()) / DAY;
			int days = (int) l;
			Integer returnInteger=days;
			//接口结束执行时间
			long endTime=System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:java.lang.Integer=").append(returnInteger).toString());
			return returnInteger;
		} catch (Exception e) {
			log.error("", e);

			e.printStackTrace();
		}
		Integer returnInteger2=0;
		//接口结束执行时间
		long endTime=System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:java.lang.Integer=").append(returnInteger2).toString());
		return returnInteger2;
	}

	// 错误提示
	private void error(ServletResponse response, String message)
			throws IOException {
		//接口开始执行时间
		long beginTime=System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:ServletResponse response=").append(response).append(", String message=").append(message).toString());
		// The encoding is set before getWriter is called, because a writer obtained earlier would
		// ignore it.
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
		if (message == null) {
			writer.println("window.location ='/';");

		} else {
			writer.println("alert(\"" + message + "\")");
			writer.println("window.opener=null;top.opener=null;");
			writer.println("window.close();top.close();");
		}
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
		writer.flush();
		//接口结束执行时间
		long endTime=System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void destroy() {
	}

}
