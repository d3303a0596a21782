/*
 * Carries the filter values of a console-log query: client IP, operation type with its view text,
 * result, begin and end times as strings, a hidden flag and two result maps. Setters store their
 * arguments as given and getters hand the same references back, with no parsing, trimming or
 * validation.
 */
package cn.com.talvevo.pki.audit.ca.domain;

import java.util.Map;

public class ConsoleLogParam {
	/**
	 * Compile-time constant, so classes that use it embed its value when compiled and must be
	 * recompiled if it changes.
	 */
	public static final String QUERY_PARAM = "CONSOLE_LOG_QUERY_PARAM";
	
	/**
	 * Int result codes, while optResult and auditResult are strings; nothing in this class
	 * converts between them.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILTURE = 0;
	
	private String clientIp;
	private String optType;
	private String optTypeview;
	private String optResult;
	/**
	 * No format or order check is made, so an end time earlier than the begin time is stored as
	 * given.
	 */
	private String optBeginTime;
	private String optEndTime;
	
	private String ifHidden;
	/**
	 * Maps are raw types stored by reference, so changes made to a map after it is set show
	 * through its getter.
	 */
	private Map auditResultSelection;
	private String auditResult;
	private Map resultSelection;
	
	/**
	 * Unset fields print as null; auditResult and auditResultSelection are left out of the text.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ConsoleLogParam [");
		buffer.append("clientIp=").append(clientIp).append(", ");
	     buffer.append("ifHidden=").append(ifHidden).append(", ");
	     buffer.append("optBeginTime=").append(optBeginTime).append(", ");
	     buffer.append("optEndTime=").append(optEndTime).append(", ");
	     buffer.append("optResult=").append(optResult).append(", ");
	     buffer.append("optType=").append(optType).append(", ");
	     buffer.append("optTypeview=").append(optTypeview).append(", ");
	     buffer.append("resultSelection=").append(resultSelection);
	     buffer.append("]");
        return(buffer.toString());
	}
	
	public Map getAuditResultSelection() {
		return auditResultSelection;
	}
	public void setAuditResultSelection(Map auditResultSelection) {
		this.auditResultSelection = auditResultSelection;
	}
	public String getAuditResult() {
		return auditResult;
	}
	public void setAuditResult(String auditResult) {
		this.auditResult = auditResult;
	}
	public Map getResultSelection() {
		return resultSelection;
	}
	public void setResultSelection(Map resultSelection) {
		this.resultSelection = resultSelection;
	}
	public String getOptBeginTime() {
		return optBeginTime;
	}
	public void setOptBeginTime(String optBeginTime) {
		this.optBeginTime = optBeginTime;
	}
	public String getOptEndTime() {
		return optEndTime;
	}
	public void setOptEndTime(String optEndTime) {
		this.optEndTime = optEndTime;
	}
	public String getOptResult() {
		return optResult;
	}
	public void setOptResult(String optResult) {
		this.optResult = optResult;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public String getOptTypeview() {
		return optTypeview;
	}
	public void setOptTypeview(String optTypeview) {
		this.optTypeview = optTypeview;
	}
	public String getIfHidden() {
		return ifHidden;
	}
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
}
