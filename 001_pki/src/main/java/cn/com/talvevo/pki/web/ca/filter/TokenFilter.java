/*
 * Servlet filter that lets a request through only if its session has passed a check, except the
 * root path, which always passes. A request whose URI contains "indexAction" and whose
 * jitsessionid parameter matches the session id, ignoring case, sets the session flag isCheck to
 * "1". That request ends without reaching the chain. Other requests pass if that flag is set or
 * their own jitsessionid matches; the rest get an empty 404 and a short-lived cookie.
 */
package cn.com.talvevo.pki.web.ca.filter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenFilter implements Filter {
	private static final Logger logger = LoggerFactory.getLogger(TokenFilter.class);	
	private String excludes;
	
	public TokenFilter() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		try{
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			String jitsessionid =  request.getParameter("jitsessionid");
			// getSession() creates a session when none exists, so its id is always available for
			// the comparisons below.
			HttpSession sesion = httpRequest.getSession();
			
			if("/".equals(httpRequest.getRequestURI())){
				chain.doFilter(request, response);
				return;
			}
			
			if (httpRequest.getRequestURI().contains("indexAction")) {

				if (jitsessionid == null) {

					return;
				} else {
					if (jitsessionid.equalsIgnoreCase(sesion.getId())) {
						sesion.setAttribute("isCheck", "1");
						return;
					} else {
						return;
					}

				}
			} else {
				// Once set by an indexAction request, this flag lets every later request in the
				// same session through without the parameter.
				if ("1".equals((String) sesion.getAttribute("isCheck"))) {
					chain.doFilter(request, response);
					return;
				}
				if (jitsessionid != null) {
					if (jitsessionid.equalsIgnoreCase(sesion.getId())) {
						chain.doFilter(request, response);
						return;
					}
				}
				HttpServletResponse httpResponse = (HttpServletResponse) response;
				// Rejection path: the cookie holds the current time in milliseconds and expires
				// after one second; the body is empty and the status is 404.
				Cookie cookie = new Cookie("securityCookie",
						String.valueOf(System.currentTimeMillis()));
				cookie.setMaxAge(1);
				httpResponse.addCookie(cookie);

				response.getWriter().write("");
				httpResponse.setStatus(404);
				return;
			}
		}catch(Exception e){
			// Any exception is logged and the request ends without calling the chain.
			logger.error("TokenFilter error! ",e);
			return;
		}
	}

	/**
	 * 获取排除的页面配置
	 * 
	 * @return
	 */
	public String getExcludes() {
		return this.excludes;
	}
	public void sysoutInfo(String logContant) {
		FileWriter fw = null;
		try {
			// The relative path resolves against the process working directory and opens in append
			// mode; if opening fails, nothing is written.
			File f = new File("./log/info.log");
			fw = new FileWriter(f, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fw == null) {
			return;
		}
		PrintWriter pw = new PrintWriter(fw);
		pw.println(logContant);
		pw.flush();
		try {
			fw.flush();
			pw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		// Null when the filter configuration has no excludes parameter.
		this.excludes = config.getInitParameter("excludes");

	}

}
