/*
 * Records CA logins. For each request it passes, doFilter takes the Operator stored under the
 * session key "operator" and has loginBusiness write an operation-log entry of type "ADDLOGINCA"
 * through the "commOptLogger" bean. Only then does it continue the chain.
 */
package cn.com.talvevo.pki.web.ca.filter;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.optlog.CommonOptLogger;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.log.bean.Operationlog;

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

public class LoginLog implements Filter {
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		 HttpServletRequest req = ((HttpServletRequest)request);   
		 HttpSession session=req.getSession();
		 Operator admin=(Operator)session.getAttribute("operator");
		 loginBusiness(admin);
		 chain.doFilter(request, response);
	}

	public void init(FilterConfig arg0) throws ServletException {
	}
	/**
	 * Expects a non-null operator with a non-null DN, since both are dereferenced. The subject is
	 * stored both as given and upper-cased, and the time comes from DateTools.getNowDateLong.
	 */
	public void loginBusiness (Operator op){
		ApplicationContext context = CAApplicationContext.getInstance() ; 
      	CommonOptLogger commOptLogger = (CommonOptLogger) context.getBean("commOptLogger") ;
      	Operationlog operationlog = new Operationlog();
		operationlog.setOperatorsn(op.getOperatorSN());
		operationlog.setOperatorsubject(op.getOperatorDN());
		operationlog.setOperatorsubjectuppercase(op.getOperatorDN().toUpperCase());
		operationlog.setOpttype("ADDLOGINCA");
		operationlog.setOptclientip(op.getOptclientip());
		operationlog.setOpttime(DateTools.getNowDateLong());
	    // A failed save is only printed, so a logging error does not stop doFilter from passing
	    // the request on.
	    try{
			commOptLogger.saveLoginLog(operationlog);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
