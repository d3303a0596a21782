/*
 * Records an exit event when an administrator or an operator leaves, then writes "OK" as the
 * text/xml response body. exitConsole logs through a console logger only when kmInit is "true",
 * using names held in the HTTP session. exitBusiness always builds an Operationlog from the
 * session's Operator and saves it through the commOptLogger bean.
 */
package cn.com.talvevo.pki.web.km;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.optlog.CommonOptLogger;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.IOException;

import org.springframework.context.ApplicationContext;

/** <p>Title:密钥管理系统</p>
 * <p>Description:实现退出管理系统时的日志</p>
 */
public class ExitAction extends BaseAction {

	/**
	 * 用于记录管理员退出系统管理页面的日志
	 */
	public void exitConsole() {
		// 获取配置文件对象
		KMConfigBean bean = KMConfigBean.getInstance();
		// 获取配置文件里面的kminit参数，为true时记录退出日志
		String status = bean.getKmInit();
		String adminName;
		String adminDNString;
		ConsoleOptLogger consoleOptLogger = null;
		// A null kmInit throws NullPointerException here. Any value other than "true", ignoring
		// case, skips logging but still answers "OK".
		if (status.equalsIgnoreCase("true")) {
			adminName = (String) servletRequest.getSession().getAttribute(
					"adminName");
			adminDNString = (String) servletRequest.getSession().getAttribute(
					"admindnstring");
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger
					.setReqType("EXITLOGINKM");
			consoleOptLogger.saveOptLog(adminDNString, null, servletRequest
					.getRemoteAddr());
		}
		getServletResponse().setCharacterEncoding("UTF-8");
		getServletResponse().setHeader("Charset", "UTF-8");
		getServletResponse().setContentType("text/xml"); 
		try {
			getServletResponse().getOutputStream().println("OK");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于记录操作员退出系统业务管理页面的日志
	 */
	public void exitBusiness() {
		ApplicationContext context = KMApplicationContext.getInstance();
		CommonOptLogger commOptLogger = (CommonOptLogger) context.getBean("commOptLogger");
		Operationlog operationlog = new Operationlog();
		// The session must hold an Operator under "operator". Without one, the next line throws
		// NullPointerException outside the try, so nothing is logged and no "OK" is sent.
		Operator operator = (Operator)servletRequest.getSession().getAttribute("operator");
		operationlog.setOperatorsn(operator.getOperatorSN());
		operationlog.setOperatorsubject(operator.getOperatorDN());
		// An upper-cased copy of the DN is stored beside the original, so "cn=Ab" is also saved as
		// "CN=AB".
		operationlog.setOperatorsubjectuppercase(operator.getOperatorDN().toUpperCase());
		operationlog.setOpttype("EXITLOGINKM");
		operationlog.setOptclientip(operator.getOptclientip());
		operationlog.setOpttime(DateTools.getNowDateLong());
		// The response is written only after the log is saved. A save failure leaves the body
		// empty and the error is only printed.
		try {
			commOptLogger.saveLoginLog(operationlog);
	        getServletResponse().setCharacterEncoding("UTF-8");
	        getServletResponse().setHeader("Charset", "UTF-8");
	        getServletResponse().setContentType("text/xml"); 
			getServletResponse().getOutputStream().println("OK");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
