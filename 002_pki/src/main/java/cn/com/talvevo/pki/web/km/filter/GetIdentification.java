/*
 * Servlet filter that lets a request through only when the session's "operator" has a certificate
 * serial number that is accepted. A serial is accepted if it matches the super-admin certificate,
 * or if it belongs to a stored admin with a non-empty serial who is not barred by the R73 role
 * rule. doFilter reads the operator, hands the decision to isSystemAdmin, and either calls the
 * chain or writes an HTML alert page through error and stops. Every method logs its entry and its
 * elapsed time.
 */
package cn.com.talvevo.pki.web.km.filter;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.manager.impl.AdminManager;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 校验当前登录管理员身份的过滤器。
 * 功能描述：
 * 
 * 1.从session中取出当前操作员，若不存在，则输出获取管理员证书失败的提示并终止.
 * 2.若操作员证书序列号与系统超级管理员证书序列号一致，直接放过.
 * 3.否则根据证书序列号从数据库中读取管理员，不存在或证书序列号为空则终止.
 * 4.配置项R73为true时，拥有角色1005的管理员不允许登录.
 * 校验不通过时输出无登录权限的提示并终止，通过则由上层继续执行.
 * 
 */

public class GetIdentification implements Filter {
	private static final Logger log = LoggerFactory
			.getLogger(GetIdentification.class);

	/**
	 * Read from the "LoginInfo" init parameter in init and set to null in destroy.
	 */
	private String loginInfoForward;

	/**
	 * Read from the "RightInfo" init parameter in init and set to null in destroy.
	 */
	private String rightInfoForward;

	public void init(FilterConfig filterConfig) throws ServletException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "FilterConfig filterConfig="
				+ filterConfig);

		loginInfoForward = filterConfig.getInitParameter("LoginInfo");
		rightInfoForward = filterConfig.getInitParameter("RightInfo");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ServletRequest request=" + request
				+ ", ServletResponse response=" + response
				+ ", FilterChain chain=" + chain);
		HttpServletRequest req = (HttpServletRequest) request;
		// getSession() creates a session when none exists, so a brand-new session has no operator
		// and ends in the getAdminCertFailed branch.
		HttpSession session = req.getSession();
		boolean isSystemAdmin;
		Operator operator = (Operator) session.getAttribute("operator");
		ExceptionManager em = ExceptionManager.getInstance();
		if (operator != null) {
			isSystemAdmin = false;
			// A true result means the serial passed any of the acceptance paths, including the
			// stored-admin path, not only the super-admin match.
			isSystemAdmin = isSystemAdmin(operator.getOperatorSN());
			if (!isSystemAdmin) {
				String noLogonPrivilege = em
						.getErrDesc("noLogonPrivilege");
				error(response, noLogonPrivilege);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				// Returning without calling chain.doFilter ends the request here, and the alert
				// page is the whole response.
				return;
			}
		} else {
			String getAdminCertFailed = em.getErrDesc("getAdminCertFailed");
			error(response, getAdminCertFailed);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		// Reached only when an operator is present and its serial was accepted.
		chain.doFilter(request, response);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void destroy() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.loginInfoForward = null;
		this.rightInfoForward = null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private boolean isSystemAdmin(String certSn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String certSn=" + certSn);
		// A null serial is rejected before any lookup is made.
		if (certSn == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
		boolean isSystemAdmin = false;
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// A new manager is taken from the factory on each call, and the super-admin certificate is
		// read again each time.
		SystemCert systemcert = systemCertManager.getSuperAdminCert();

		// With no super-admin certificate, every serial is rejected, stored admins included,
		// because the admin lookup happens only in the else branch.
		if (systemcert == null) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
		// The match ignores case, so a stored "0A1B" matches an operator serial "0a1b".
		if (systemcert.getCertSN().equalsIgnoreCase(certSn)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ true);
			return true;
		} else {
			ApplicationContext context = KMApplicationContext.getInstance();
			AdminManager adminManagerImpl = (AdminManager) context
					.getBean("adminManager");
			// Admins are looked up by the operator's certificate serial.
			Admin admin = adminManagerImpl.getAdmin(certSn);
			if (admin == null) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
						+ false);
				return false;
			}
			// This check catches only the empty string; a null serial on the admin falls through
			// to the R73 check.
			if ("".equals(admin.getCertSN())) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
						+ false);
				return false;
			}
			InternalConfig internalConfig = InternalConfig.getInstance();
			// The value is compared to "true" ignoring case, so "TRUE" also enables the role rule;
			// any other value skips the role scan.
			String isanshen = internalConfig.getValue("R73");
			if (isanshen.equalsIgnoreCase("true")) {// 启用时拥有角色1005的管理员不允许登录
				Set<Role> roleSet = admin.getRole();
				// The loop scans the admin's roles, and a single role whose id is "1005" is enough
				// to reject the admin.
				for (Role r : roleSet) {
					if ("1005".equals(r.getRoleId())) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime
								+ " OUTPARAM:boolean=" + false);
						return false;
					}
				}
			}
		}
		// Reached by a stored admin who passed every check, or who was not subject to the role
		// rule.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true;
	}

	/**
	 * Writes a minimal HTML page whose script shows the message in an alert and then tries to
	 * close both the window and the top-level window.
	 */
	private void error(ServletResponse response, String message)
			throws IOException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ServletResponse response=" + response
				+ ", String message=" + message);
		// The content type and UTF-8 encoding are set before getWriter, so the writer encodes the
		// Chinese title and message as UTF-8.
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
		writer.println("alert(\"" + message + "\")");
		writer.println("window.opener=null");
		writer.println("window.close();top.opener=null;top.close();");
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
		// Flushing commits the response, so nothing later in the request can change its headers.
		writer.flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

}
