/*
 * Servlet filter that gives every request the identity of the audit administrator. For each
 * request it loads that administrator's system certificate and builds an Operator from the
 * certificate's serial number and subject, plus the caller's remote address. It stores the
 * Operator in the HTTP session under "operator", with the fixed name "Mock-AuditAdmin" under
 * "operator_cn", and then passes the request down the chain. The identity is never taken from the
 * request itself.
 */
package cn.com.talvevo.pki.ca.mock;

import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.Operator;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class MockAuditIdentityGet implements Filter {

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		// 获取审计管理员证书
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// The certificate is looked up again on every request, so a change to the stored audit
		// certificate shows up on the next call.
		SystemCert auditAdminCert = systemCertManager.getAuditAdminCert();
		String sn = auditAdminCert.getCertSN();
		String subject = auditAdminCert.getSubject();

		// 构造虚拟测试用户(管理员证书）
		Operator operator = new Operator();
		operator.setOperatorSN(sn);
		operator.setOperatorDN(subject);
		operator.setOptclientip(request.getRemoteAddr());
		HttpServletRequest req = (HttpServletRequest) request;
		// getSession() creates a session if none exists, so later requests read this Operator from
		// the session, and each pass through the filter replaces it.
		req.getSession().setAttribute("operator", operator);
		req.getSession().setAttribute("operator_cn", "Mock-AuditAdmin");

		chain.doFilter(request, response);
	}

	public void init(FilterConfig arg0) throws ServletException {

	}

}
