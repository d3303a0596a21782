package cn.com.talvevo.pki.web;

import cn.com.talvevo.pki.core.Error;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;

import com.opensymphony.xwork2.ActionSupport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Web层Action基类: request、response、session, 当前操作员的连接器, 错误历史与成功提示.
 */
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware, SessionAware {

	private static final long serialVersionUID = -3523380373582853287L;

	/**
	 * Injected by Struts through SessionAware, and may be null.
	 */
	protected Map session;

	protected HttpServletRequest servletRequest;

	protected HttpServletResponse servletResponse;

	/** 当前操作员, 取自会话 */
	protected Operator operator;

	/** 错误历史 */
	protected List errList;

	/** 由拦截器放入的连接器, 为空时按会话中的操作员新建 */
	protected IConnector connector;

	/** 当前路径供页面显示用 */
	protected String curPath;

	/** 成功提示 */
	protected String successMsg;

	/** 成功页面上的后续操作: 显示文字 -> 链接 */
	protected Map otherMsgMap = new LinkedHashMap();

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}

	public ServletContext getServletContext() {
		return ServletActionContext.getServletContext();
	}

	public Map getSession() {
		return session;
	}

	public void setSession(Map session) {
		this.session = session;
		// The operator is taken only when the entry really is an Operator. Otherwise the field
		// keeps its current value.
		if (session != null && session.get("operator") instanceof Operator)
			this.operator = (Operator) session.get("operator");
	}

	/**
	 * 会话中的当前操作员
	 */
	protected Operator getOperator() {
		// Read lazily when setSession found no operator. Unlike setSession, this casts without a
		// type check.
		if (operator == null && session != null)
			operator = (Operator) session.get("operator");
		return operator;
	}

	/**
	 * 当前操作员的CA连接器(controller "caController")
	 */
	protected IConnector getConnector() {
		// Built once per action and then reused. A connector set by the interceptor takes
		// precedence, and the operator is attached only at creation.
		if (connector == null) {
			Configuration configuration = new Configuration();
			configuration.setControllerName("caController");
			connector = ConnectorFactory.getConnector(configuration);
			connector.setOperator(getOperator());
		}
		return connector;
	}

	public void setConnector(IConnector connector) {
		this.connector = connector;
	}

	/**
	 * 响应中的错误转为错误历史列表
	 */
	public List getErr(Response response) {
		IDAException ida;
		// A structured error in the response wins over its err and msg fields.
		if (response.getError() != null)
			ida = response.getError().toException();
		else
			ida = new IDAException(response.getErr(), response.getMsg());
		return Error.getErrorList("错误历史:", ida, 0);
	}

	public List getErrList() {
		return errList;
	}

	public void setErrList(List errList) {
		this.errList = errList;
	}

	public String getCurPath() {
		return curPath;
	}

	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	public String getSuccessMsg() {
		return successMsg;
	}

	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	public Map getOtherMsgMap() {
		return otherMsgMap;
	}

	public void setOtherMsgMap(Map otherMsgMap) {
		this.otherMsgMap = otherMsgMap;
	}
}
