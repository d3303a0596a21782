/*
 * Bundles the filter and display values of an audit log query into one mutable bean: operator and
 * client details, operation type and result, an object type among the OBJECTTYPE constants with
 * its cert, ctml and selfext fields, separate operation and archive time windows, year, month and
 * interval settings, CA and RA fields, and the maps behind selection lists. Each setter stores its
 * argument as given and each getter returns it unchanged, so maps are shared by reference and
 * strings are never trimmed or checked. Fields with a view partner keep the two strings
 * independent, so setting one never updates the other.
 */
package cn.com.talvevo.pki.audit.ca.domain;

import java.util.Map;

public class LogQueryParam {
	/**
	 * Compile-time constants for actionType; setActionType accepts any string, so matching these
	 * values is left to the caller.
	 */
	public static final String ACTION_TYPE_BUSINESS = "business";
	public static final String ACTION_TYPE_ARCHIVE = "archive";
	
	/**
	 * Like the other constants here it is inlined into classes that use it at compile time, so
	 * changing it means recompiling them.
	 */
	public static final String QUERY_PARAM = "LOG_QUERY_PARAM";
	/**
	 * Candidate values for objType; setObjType does not enforce them.
	 */
	public static final String OBJECTTYPE_CERT = "cert";
	public static final String OBJECTTYPE_CTML = "ctml";
	public static final String OBJECTTYPE_SELFEXT = "selfext";
	public static final String OBJECTTYPE_ADMIN = "admin";
	
	/**
	 * Int result codes, whereas operResult and auditResult are strings; nothing in this class
	 * converts between the two.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILTURE = 0;

	private String clientIp;
	
	/**
	 * Operation time window bounds are kept as strings with no format or ordering check, so an end
	 * before the begin is stored as given.
	 */
	private String optBeginTime;
	private String optEndTime;
	
	/**
	 * Archive window, set and read independently of the operation window above.
	 */
	private String arcBeginTime;
	private String arcEndTime;
	
	private String operSubject;
	private String operSubjectview;
	private String operDn;
	private String optType;
	private String optTypeview;
	private String operResult;
	private String actionType;
	/**
	 * Map fields are raw types stored by reference; a caller that mutates a map after setting it
	 * changes what the getter returns.
	 */
	private Map auditResultSelection;
	private Map resultSelection;

	private String objType;
	private Map objectTypeSelection;
	
	private String certSn;
	private String certDn;
	private String certCtml;
	private String certCtmlview;
	
	private String ctmlName;
	private String ctmlNameview;
	
	private String selfext;
	private String selfextview;
	
	private String optOperSubject;
	private String optOperSubjectview;
	
	/**
	 * Lists fields in alphabetical order of name separated by commas; unset strings and maps print
	 * as null, unset ints as 0 and the two check flags as true, while auditResult and
	 * auditResultSelection do not appear.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("LogQueryParam [");
		buffer.append("actionType=").append(actionType).append(", ");
	     buffer.append("arcBeginTime=").append(arcBeginTime).append(", ");
	     buffer.append("arcEndTime=").append(arcEndTime).append(", ");
	     buffer.append("caApplicant=").append(caApplicant).append(", ");
	     buffer.append("caId=").append(caId).append(", ");
	     buffer.append("certCtml=").append(certCtml).append(", ");
	     buffer.append("certCtmlview=").append(certCtmlview).append(", ");
	     buffer.append("certDn=").append(certDn).append(", ");
	     buffer.append("certSn=").append(certSn).append(", ");
	     buffer.append("checkOperResult=").append(checkOperResult).append(", ");
	     buffer.append("checkOptType=").append(checkOptType).append(", ");
	     buffer.append("clientIp=").append(clientIp).append(", ");
	     buffer.append("ctmlName=").append(ctmlName).append(", ");
	     buffer.append("ctmlNameview=").append(ctmlNameview).append(", ");
	     buffer.append("endYear=").append(endYear).append(", ");
	     buffer.append("ifHidden=").append(ifHidden).append(", ");
	     buffer.append("inputMonth=").append(inputMonth).append(", ");
	     buffer.append("inputYear=").append(inputYear).append(", ");
	     buffer.append("interval=").append(interval).append(", ");
	     buffer.append("objType=").append(objType).append(", ");
	     buffer.append("objectTypeSelection=").append(objectTypeSelection).append(", ");
	     buffer.append("operDn=").append(operDn).append(", ");
	     buffer.append("operResult=").append(operResult).append(", ");
	     buffer.append("operSubject=").append(operSubject).append(", ");
	     buffer.append("operSubjectview=").append(operSubjectview).append(", ");
	     buffer.append("optBeginTime=").append(optBeginTime).append(", ");
	     buffer.append("optEndTime=").append(optEndTime).append(", ");
	     buffer.append("optOperSubject=").append(optOperSubject).append(", ");
	     buffer.append("optOperSubjectview=").append(optOperSubjectview).append(", ");
	     buffer.append("optType=").append(optType).append(", ");
	     buffer.append("optTypeview=").append(optTypeview).append(", ");
	     buffer.append("raName=").append(raName).append(", ");
	     buffer.append("raNameview=").append(raNameview).append(", ");
	     buffer.append("resultSelection=").append(resultSelection).append(", ");
	     buffer.append("selfext=").append(selfext).append(", ");
	     buffer.append("selfextview=").append(selfextview).append(", ");
	     buffer.append("startYear=").append(startYear).append(", ");
	     buffer.append("viewTypeSelect=").append(viewTypeSelect).append(", ");
	     buffer.append("viewTypeSelection=").append(viewTypeSelection);
	     buffer.append("]");
        return(buffer.toString());
		
	}
	public String getArcBeginTime() {
		return arcBeginTime;
	}
	public void setArcBeginTime(String arcBeginTime) {
		this.arcBeginTime = arcBeginTime;
	}
	public String getArcEndTime() {
		return arcEndTime;
	}
	public void setArcEndTime(String arcEndTime) {
		this.arcEndTime = arcEndTime;
	}
	public Map getAuditResultSelection() {
		return auditResultSelection;
	}
	public void setAuditResultSelection(Map auditResultSelection) {
		this.auditResultSelection = auditResultSelection;
	}
	/**
	 * Both flags are true from construction, unlike every other field here, because field
	 * initialisers run when the object is built no matter where they sit among the methods.
	 */
	private boolean checkOptType = true;
	private boolean checkOperResult = true;
	
	/**
	 * Stored independently; the class does not check that viewTypeSelect appears in
	 * viewTypeSelection.
	 */
	private String viewTypeSelect;
	private Map viewTypeSelection;
	
	/**
	 * Primitive ints default to 0, so an unset year, month or interval reads back as 0 and cannot
	 * be told apart from an explicit 0; no range check is made, so month 13 or a negative interval
	 * is kept.
	 */
	private int startYear;
	private int endYear;
	private int inputYear;
	private int inputMonth;
	private int interval;
	
	private String caId;
	private String caApplicant;
	private String raName;
	private String raNameview;
	
	/**
	 * ifHidden is a string rather than a boolean, so any text can be stored and callers decide
	 * what counts as hidden.
	 */
	private String ifHidden;
	private String auditResult;
	
	public String getAuditResult() {
		return auditResult;
	}
	public void setAuditResult(String auditResult) {
		this.auditResult = auditResult;
	}
	
	public String getIfHidden() {
		return ifHidden;
	}
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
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
	public String getOperDn() {
		return operDn;
	}
	public void setOperDn(String operDn) {
		this.operDn = operDn;
	}
	public String getOperResult() {
		return operResult;
	}
	public void setOperResult(String operResult) {
		this.operResult = operResult;
	}
	public String getOperSubject() {
		return operSubject;
	}
	public void setOperSubject(String operSubject) {
		this.operSubject = operSubject;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public Map getResultSelection() {
		return resultSelection;
	}
	public void setResultSelection(Map resultSelection) {
		this.resultSelection = resultSelection;
	}
	
	public String getObjType() {
		return objType;
	}
	public void setObjType(String objType) {
		this.objType = objType;
	}
	public Map getObjectTypeSelection() {
		return objectTypeSelection;
	}
	public void setObjectTypeSelection(Map objectTypeSelection) {
		this.objectTypeSelection = objectTypeSelection;
	}

	public String getCertCtml() {
		return certCtml;
	}
	public void setCertCtml(String certCtml) {
		this.certCtml = certCtml;
	}
	public String getCertDn() {
		return certDn;
	}
	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getSelfext() {
		return selfext;
	}
	public void setSelfext(String selfext) {
		this.selfext = selfext;
	}
	/**
	 * Boolean getters use the is prefix, so bean tools expose these as properties named
	 * checkOperResult and checkOptType.
	 */
	public boolean isCheckOperResult() {
		return checkOperResult;
	}
	public void setCheckOperResult(boolean checkOperResult) {
		this.checkOperResult = checkOperResult;
	}
	public boolean isCheckOptType() {
		return checkOptType;
	}
	public void setCheckOptType(boolean checkOptType) {
		this.checkOptType = checkOptType;
	}
	public String getCaId() {
		return caId;
	}
	public void setCaId(String caId) {
		this.caId = caId;
	}
	public int getEndYear() {
		return endYear;
	}
	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}
	public int getInputMonth() {
		return inputMonth;
	}
	public void setInputMonth(int inputMonth) {
		this.inputMonth = inputMonth;
	}
	public int getInputYear() {
		return inputYear;
	}
	public void setInputYear(int inputYear) {
		this.inputYear = inputYear;
	}
	public int getStartYear() {
		return startYear;
	}
	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public int getInterval() {
		return interval;
	}
	public String getViewTypeSelect() {
		return viewTypeSelect;
	}
	public void setViewTypeSelect(String viewTypeSelect) {
		this.viewTypeSelect = viewTypeSelect;
	}
	public Map getViewTypeSelection() {
		return viewTypeSelection;
	}
	public void setViewTypeSelection(Map viewTypeSelection) {
		this.viewTypeSelection = viewTypeSelection;
	}
	public String getCaApplicant() {
		return caApplicant;
	}
	public void setCaApplicant(String caApplicant) {
		this.caApplicant = caApplicant;
	}
	public String getRaName() {
		return raName;
	}
	public void setRaName(String raName) {
		this.raName = raName;
	}
	public String getRaNameview() {
		return raNameview;
	}
	public void setRaNameview(String raNameview) {
		this.raNameview = raNameview;
	}
	public String getOptTypeview() {
		return optTypeview;
	}
	public void setOptTypeview(String optTypeview) {
		this.optTypeview = optTypeview;
	}
	public String getOptOperSubject() {
		return optOperSubject;
	}
	public void setOptOperSubject(String optOperSubject) {
		this.optOperSubject = optOperSubject;
	}
	public String getCertCtmlview() {
		return certCtmlview;
	}
	public void setCertCtmlview(String certCtmlview) {
		this.certCtmlview = certCtmlview;
	}
	public String getCtmlNameview() {
		return ctmlNameview;
	}
	public void setCtmlNameview(String ctmlNameview) {
		this.ctmlNameview = ctmlNameview;
	}
	public String getSelfextview() {
		return selfextview;
	}
	public void setSelfextview(String selfextview) {
		this.selfextview = selfextview;
	}
	public String getOptOperSubjectview() {
		return optOperSubjectview;
	}
	public void setOptOperSubjectview(String optOperSubjectview) {
		this.optOperSubjectview = optOperSubjectview;
	}
	public String getOperSubjectview() {
		return operSubjectview;
	}
	public void setOperSubjectview(String operSubjectview) {
		this.operSubjectview = operSubjectview;
	}
	/**
	 * The address is kept as plain text, with no parsing.
	 */
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}
