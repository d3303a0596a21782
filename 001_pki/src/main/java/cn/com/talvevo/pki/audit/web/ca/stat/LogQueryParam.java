/*
 * Holds the criteria and view state for log queries and statistics: date and time bounds, operator
 * and result filters, key algorithm and size, view type, year and month inputs, and CA and RA
 * names. Callers fill it through the setters and read it back through the getters. No method
 * checks, parses or relates one field to another, so any format, range or consistency rules must
 * be enforced by the code that uses it. Four boolean flags default to true, and toString renders
 * every instance field for logging.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import java.util.Map;

/**
 * No constructor is declared, so the implicit no-arg constructor gives every String and Map field
 * a starting value of null. Callers must handle null for any field they did not set.
 */
public class LogQueryParam {

	/**
	 * These two values are offered for actionType. setActionType does not compare against them, so
	 * any string, including null, is stored.
	 */
	public static final String ACTION_TYPE_BUSINESS = "business";
	public static final String ACTION_TYPE_ARCHIVE = "archive";
	/**
	 * These are int codes, while operResult is held as a String, so a caller comparing the two
	 * must convert one side first. Nothing in this class reads either constant.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILTURE = 0;

	/**
	 * These are candidate values for objType. setObjType does not restrict its argument to these
	 * three.
	 */
	public static final String OBJECT_TYPE_CURRENTKEY = "CURRENTKEY";
	public static final String OBJECT_TYPE_ARCHIVEDKEY = "ARCHIVEDKEY";
	public static final String OBJECT_TYPE_STOREDKEY = "STOREDKEY";

	/**
	 * The begin and end values, with their Old, Flag, Date and hide variants, are held as raw
	 * strings with no parsing. Setting one does not update any other, so a caller that keeps pairs
	 * in step must set each one.
	 */
	private String optBeginTime;
	private String optBeginTimeOld;
	private String optEndTime;
	private String optEndTimeOld;
	private String optBeginDate;
	private String optEndDate;
	private String hideOptBeginDate;
	private String hideOptBeginTime;
	private String hideOptEndDate;
	private String hideOptEndTime;

	private String operSubject;
	private String operSubjectview;
	private String operDn;
	private String optType;
	private String operResult;
	private String optBeginTimeFlag;
	private String optEndTimeFlag;

	private String actionType;

	/**
	 * These are raw, untyped Maps. The setter stores the caller's reference and the getter returns
	 * that same reference, so later changes to the map by either side are seen by both.
	 */
	private Map resultSelection;

	private String objType;
	private Map objectTypeSelection;
	/**
	 * Defaults to true, as do checkKeySize, checkOptType and checkOperResult. A caller that wants
	 * a flag off must call its setter with false.
	 */
	private boolean checkKeyAlg = true;
	private boolean checkKeySize = true;
	/**
	 * keySize is kept as a String like every other criterion, so numeric comparison needs
	 * conversion by the caller.
	 */
	private String keyAlg;
	private String keySize;
	private String viewTypeSelect;
	private Map viewTypeSelection;
	/**
	 * startTime, endTime and the year and month inputs are separate from the opt* range fields. No
	 * method derives one group from the other.
	 */
	private String startTime;
	private String endTime;
	private String startYear;
	private String endYear;
	private String inputYear;
	private String inputMonth;
	private String interval;
	private String caId;
	private String caApplicant;
	private String raName;
	private String raNameview;

	
	
	public String getRaNameview() {
		return raNameview;
	}

	public void setRaNameview(String raNameview) {
		this.raNameview = raNameview;
	}

	public String getHideOptBeginDate() {
		return hideOptBeginDate;
	}

	public void setHideOptBeginDate(String hideOptBeginDate) {
		this.hideOptBeginDate = hideOptBeginDate;
	}

	public String getHideOptBeginTime() {
		return hideOptBeginTime;
	}

	public void setHideOptBeginTime(String hideOptBeginTime) {
		this.hideOptBeginTime = hideOptBeginTime;
	}

	public String getHideOptEndDate() {
		return hideOptEndDate;
	}

	public void setHideOptEndDate(String hideOptEndDate) {
		this.hideOptEndDate = hideOptEndDate;
	}

	public String getHideOptEndTime() {
		return hideOptEndTime;
	}

	public void setHideOptEndTime(String hideOptEndTime) {
		this.hideOptEndTime = hideOptEndTime;
	}

	public String getOptBeginTime() {
		return optBeginTime;
	}

	public void setOptBeginTime(String optBeginTime) {
		this.optBeginTime = optBeginTime;
	}

	public String getOptBeginTimeOld() {
		return optBeginTimeOld;
	}

	public void setOptBeginTimeOld(String optBeginTimeOld) {
		this.optBeginTimeOld = optBeginTimeOld;
	}

	public String getOptEndTime() {
		return optEndTime;
	}

	public void setOptEndTime(String optEndTime) {
		this.optEndTime = optEndTime;
	}

	public String getOptEndTimeOld() {
		return optEndTimeOld;
	}

	public void setOptEndTimeOld(String optEndTimeOld) {
		this.optEndTimeOld = optEndTimeOld;
	}

	public String getOptBeginDate() {
		return optBeginDate;
	}

	public void setOptBeginDate(String optBeginDate) {
		this.optBeginDate = optBeginDate;
	}

	public String getOptEndDate() {
		return optEndDate;
	}

	public void setOptEndDate(String optEndDate) {
		this.optEndDate = optEndDate;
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

	public String getOptBeginTimeFlag() {
		return optBeginTimeFlag;
	}

	public void setOptBeginTimeFlag(String optBeginTimeFlag) {
		this.optBeginTimeFlag = optBeginTimeFlag;
	}

	public String getOptEndTimeFlag() {
		return optEndTimeFlag;
	}

	public void setOptEndTimeFlag(String optEndTimeFlag) {
		this.optEndTimeFlag = optEndTimeFlag;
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

	public boolean isCheckKeyAlg() {
		return checkKeyAlg;
	}

	public void setCheckKeyAlg(boolean checkKeyAlg) {
		this.checkKeyAlg = checkKeyAlg;
	}

	public boolean isCheckKeySize() {
		return checkKeySize;
	}

	public void setCheckKeySize(boolean checkKeySize) {
		this.checkKeySize = checkKeySize;
	}

	/**
	 * This reads a field declared further down. Java runs field initializers in textual order
	 * before the constructor body, wherever they sit among the methods, so the value is already
	 * true once the object is constructed.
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

	/**
	 * These two flags belong with checkKeyAlg and checkKeySize. Declaring them here rather than at
	 * the top changes neither their default of true nor their initialization.
	 */
	private boolean checkOptType =true;
	private boolean checkOperResult = true;

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getEndYear() {
		return endYear;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getInputMonth() {
		return inputMonth;
	}

	public void setInputMonth(String inputMonth) {
		this.inputMonth = inputMonth;
	}

	public String getInputYear() {
		return inputYear;
	}

	public void setInputYear(String inputYear) {
		this.inputYear = inputYear;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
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

	public String getOperSubjectview() {
		return operSubjectview;
	}

	public void setOperSubjectview(String operSubjectview) {
		this.operSubjectview = operSubjectview;
	}

	/**
	 * Every instance field appears here, but the three static constant groups do not. A field
	 * added to the class must also be added to this string by hand, or it will be missing from log
	 * output.
	 */
	@Override
	public String toString() {
		// Fields are listed alphabetically by name, not in declaration order. String concatenation
		// prints null fields as "null" and renders each Map through its own toString, so a large
		// selection map makes this string long.
		return "LogQueryParam [actionType=" + actionType + ", caApplicant="
				+ caApplicant + ", caId=" + caId + ", checkKeyAlg="
				+ checkKeyAlg + ", checkKeySize=" + checkKeySize
				+ ", checkOperResult=" + checkOperResult + ", checkOptType="
				+ checkOptType + ", endTime=" + endTime + ", endYear="
				+ endYear + ", hideOptBeginDate=" + hideOptBeginDate
				+ ", hideOptBeginTime=" + hideOptBeginTime
				+ ", hideOptEndDate=" + hideOptEndDate + ", hideOptEndTime="
				+ hideOptEndTime + ", inputMonth=" + inputMonth
				+ ", inputYear=" + inputYear + ", interval=" + interval
				+ ", keyAlg=" + keyAlg + ", keySize=" + keySize + ", objType="
				+ objType + ", objectTypeSelection=" + objectTypeSelection
				+ ", operDn=" + operDn + ", operResult=" + operResult
				+ ", operSubject=" + operSubject + ", operSubjectview="
				+ operSubjectview + ", optBeginDate=" + optBeginDate
				+ ", optBeginTime=" + optBeginTime + ", optBeginTimeFlag="
				+ optBeginTimeFlag + ", optBeginTimeOld=" + optBeginTimeOld
				+ ", optEndDate=" + optEndDate + ", optEndTime=" + optEndTime
				+ ", optEndTimeFlag=" + optEndTimeFlag + ", optEndTimeOld="
				+ optEndTimeOld + ", optType=" + optType + ", raName="
				+ raName + ", raNameview=" + raNameview + ", resultSelection="
				+ resultSelection + ", startTime=" + startTime
				+ ", startYear=" + startYear + ", viewTypeSelect="
				+ viewTypeSelect + ", viewTypeSelection=" + viewTypeSelection
				+ "]";
	}
	
	
}
