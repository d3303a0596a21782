/*
 * Servlet filter that, on each request it handles, writes a login entry of type "ADDLOGINKM" for
 * the session's operator and then always passes the request down the chain. loginBusiness builds
 * an Operationlog from the operator's serial, DN, upper-cased DN, client IP and the current time,
 * and saves it through the "commOptLogger" bean.
 */
package cn.com.talvevo.pki.web.km.filter;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.optlog.CommonOptLogger;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;
import cn.com.talvevo.pki.km.util.DateTools;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;

/**
 * @description: 记录登录日志过滤器
 * 
 */
public class LoginLog implements Filter {

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpSession session = req.getSession();
		// 从session中取出当前操作员信息
		Operator operator = (Operator) session.getAttribute("operator");
		// The log entry is written before the chain runs, so it is recorded whatever later filters
		// or the target decide.
		loginBusiness(operator);
		chain.doFilter(request, response);

	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * @description:登录业务实现
	 * @param operator
	 *            当前操作员信息
	 */
	public void loginBusiness(Operator operator) {

		// The application context and the logger bean are looked up again on every call.
		ApplicationContext context = KMApplicationContext.getInstance();
		CommonOptLogger commOptLogger = (CommonOptLogger) context
				.getBean("commOptLogger");
		
		// 封装登录日志，调用记录日志的接口
		Operationlog operationlog = new Operationlog();
		operationlog.setOperatorsn(operator.getOperatorSN());
		operationlog.setOperatorsubject(operator.getOperatorDN());
		// An upper-cased copy of the DN is stored next to the original value.
		operationlog.setOperatorsubjectuppercase(operator.getOperatorDN().toUpperCase());
		operationlog.setOpttype("ADDLOGINKM");
		operationlog.setOptclientip(operator.getOptclientip());
		operationlog.setOpttime(DateTools.getNowDateLong());

		// Save failures are printed and swallowed, so a logging error does not stop the request
		// from reaching the chain.
		try {
			commOptLogger.saveLoginLog(operationlog);//保存登录信息
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
