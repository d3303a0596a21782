/*
 * Holds the filter, grouping and ordering settings for one operation log query and passes them on
 * through its IQueryParams interface. The class only stores and returns values. It does no
 * validation and no defaulting, and it never derives one field from another, so the code that
 * reads the object decides what each combination means. Single-value filters sit beside raw List
 * fields that match a set of values. The time bounds are Long numbers in yyyyMMddHHmmss form.
 * Callers set the fields they need and leave the rest at null, false or their declared defaults.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import cn.com.talvevo.pki.audit.ca.dao.IQueryParams;

import java.util.List;

/**
 * SUCCESS and FAILTURE are public static final int compile-time constants, so their values are
 * copied into callers when those callers compile. Changing either value takes effect only after
 * the callers are recompiled.
 */
public class OperationLogParams implements IQueryParams {
	// 操作结果成功
	public static final int SUCCESS = 0;
	// 操作结果失败
	public static final int FAILTURE = 1;
	/**
	 * 客户端ip地址
	 */
	private String clientIp;

	/**
	 * Primitive boolean, so it starts false and can never be null, unlike the boxed group flags
	 * declared further down.
	 */
	private boolean impExcel;

	/**
	 * 操作类型
	 */
	private String actionType;
	/**
	 * 日志ID
	 */
	private Long id;
	/**
	 * 签发者证书序列号
	 */
	private String operatorSn;
	/**
	 * 签发者签名证书主题，转大写
	 */
	private String operatorSubjectUpperCase;
	/**
	 * 操作者签名证书主题
	 */
	private String operatorSubject;
	/**
	 * 操作对象的id，一般为证书申请记录的id
	 */
	private String objectId;
	/**
	 * 审计状态 ： 已审计 ， 未审计
	 */
	private Long auditResult;

	/**
	 * 审计备注
	 */
	private String auditRemark;

	/**
	 * 操作对象的类型
	 */
	private String objectType;
	/**
	 * 操作类型
	 */
	private String optType;

	/**
	 * The setter assigns this field without this. because its parameter is spelled dBType, so the
	 * names do not clash. Bean introspection keeps the property name as DBType because its first
	 * two letters are capitals.
	 */
	private String DBType;

	/**
	 * 操作时间起始时间 格式：yyyyMMddHHmmss
	 */
	private Long optTimeBegin;
	/**
	 * 操作时间终止时间 格式：yyyyMMddHHmmss
	 */
	private Long optTimeEnd;
	/**
	 * 审计时间起始时间 格式：yyyyMMddHHmmss
	 */
	private Long arcTimeBegin;
	/**
	 * 审计时间终止时间 格式：yyyyMMddHHmmss
	 */
	private Long arcTimeEnd;
	/**
	 * 操作结果
	 */
	private Long optResult;
	/**
	 * 操作结果的详细描述
	 */
	private String optRemark;
	/**
	 * 使用的签名服务器
	 */
	private String sign_server;
	/**
	 * certSubject and certCtmlName start null and are independent of certSubjectList and
	 * certCtmlNameList. Setting a single value leaves the matching list untouched, and setting a
	 * list leaves the single value untouched.
	 */
	private String certSubject;
	private String certCtmlName;

	/**
	 * 签发者证书序列号 In
	 */
	private List operatorSnList;

	/**
	 * 业务类型 In
	 */
	private List raOperatorIdList;

	/**
	 * 签发者的证书主题 In
	 */
	private List operatorSubjectList;

	/**
	 * 操作类型 In
	 */
	private List optTypeList;

	/**
	 * 证书主题 In
	 */
	private List certSubjectList;

	/**
	 * 证书模板名字 In
	 */
	private List certCtmlNameList;
	/**
	 * 模板名字 In
	 */
	private List ctmlNameList;

	/**
	 * 子策略名字 selfextName In
	 */
	private List selfextNameList;
	/**
	 * 操作对象的id，一般为证书申请记录的id In
	 */
	private List objectIdList;

	/**
	 * Returns the stored boxed Long, which is null until set. Auto-unboxing that null into a long
	 * throws NullPointerException.
	 */
	public Long getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(Long auditResult) {
		this.auditResult = auditResult;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	};

	/**
	 * Builds the text by string concatenation, so null fields print as "null" and each List or
	 * DataTimeBean prints through its own toString. Fields appear in alphabetical order of name.
	 * auditResult, auditRemark, DBType and raOperatorIdList are left out, so they never show in
	 * this text.
	 */
	@Override
	public String toString() {
		return "OperationLogParams [actionType=" + actionType + ", arcTimeBegin=" + arcTimeBegin + ", arcTimeEnd="
				+ arcTimeEnd + ", certCtmlName=" + certCtmlName + ", certCtmlNameList=" + certCtmlNameList
				+ ", certSubject=" + certSubject + ", certSubjectList=" + certSubjectList + ", clientIp=" + clientIp
				+ ", ctmlNameList=" + ctmlNameList + ", groupCtmlName=" + groupCtmlName + ", groupDataTime="
				+ groupDataTime + ", groupOperator=" + groupOperator + ", id=" + id + ", impExcel=" + impExcel
				+ ", objectId=" + objectId + ", objectIdList=" + objectIdList + ", objectType=" + objectType
				+ ", operatorSn=" + operatorSn + ", operatorSnList=" + operatorSnList + ", operatorSubject="
				+ operatorSubject + ", operatorSubjectList=" + operatorSubjectList + ", operatorSubjectUpperCase="
				+ operatorSubjectUpperCase + ", optRemark=" + optRemark + ", optResult=" + optResult + ", optTimeBegin="
				+ optTimeBegin + ", optTimeEnd=" + optTimeEnd + ", optType=" + optType + ", optTypeList=" + optTypeList
				+ ", orderBy=" + orderBy + ", selfextNameList=" + selfextNameList + ", sign_server=" + sign_server
				+ "]";
	}

	/**
	 * Like the operation-time bounds, the audit-time bounds are 14-digit yyyyMMddHHmmss numbers.
	 * The units run from year down to second at fixed width, so plain numeric comparison matches
	 * time order: a value ending in 235959 is smaller than the next day's value ending in 000000,
	 * because the day digits have gone up.
	 */
	public Long getArcTimeBegin() {
		return arcTimeBegin;
	}

	public void setArcTimeBegin(Long arcTimeBegin) {
		this.arcTimeBegin = arcTimeBegin;
	}

	public Long getArcTimeEnd() {
		return arcTimeEnd;
	}

	public void setArcTimeEnd(Long arcTimeEnd) {
		this.arcTimeEnd = arcTimeEnd;
	}

	// 记录是否分组(0-false：模板不分组  ；  1-true：模板分组)
	private Boolean groupCtmlName = false;
	// 记录是否分组(0-false：操作人不分组  ；  1-true：操作人分组)
	private Boolean groupOperator = false;

	// 时间分组
	private DataTimeBean groupDataTime = null;
	// 是否按DN排序
	private boolean orderBy = false;

	/**
	 * Primitive flag that is false at declaration; the object only records the choice.
	 */
	public boolean isOrderBy() {
		return orderBy;
	}

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Starts null and stays null until a DataTimeBean is set.
	 */
	public DataTimeBean getGroupDataTime() {
		return groupDataTime;
	}

	public void setGroupDataTime(DataTimeBean groupDataTime) {
		this.groupDataTime = groupDataTime;
	}

	/**
	 * The boxed group flags are initialised to Boolean false, so on a fresh object the getters
	 * return false rather than null. They still return null if a caller passes null to the setter.
	 * The fields are declared after toString, which makes no difference because instance
	 * initialisers run before any method can be called.
	 */
	public Boolean getGroupCtmlName() {
		return groupCtmlName;
	}

	public void setGroupCtmlName(Boolean groupCtmlName) {
		this.groupCtmlName = groupCtmlName;
	}

	public Boolean getGroupOperator() {
		return groupOperator;
	}

	public void setGroupOperator(Boolean groupOperator) {
		this.groupOperator = groupOperator;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getOperatorSn() {
		return operatorSn;
	}

	public void setOperatorSn(String operatorSn) {
		this.operatorSn = operatorSn;
	}

	public String getOperatorSubject() {
		return operatorSubject;
	}

	public void setOperatorSubject(String operatorSubject) {
		this.operatorSubject = operatorSubject;
	}

	/**
	 * The setter stores the value exactly as passed. Nothing here upper-cases it or copies it from
	 * operatorSubject, so a caller that wants both must set each one.
	 */
	public String getOperatorSubjectUpperCase() {
		return operatorSubjectUpperCase;
	}

	public void setOperatorSubjectUpperCase(String operatorSubjectUpperCase) {
		this.operatorSubjectUpperCase = operatorSubjectUpperCase;
	}

	public String getOptRemark() {
		return optRemark;
	}

	public void setOptRemark(String optRemark) {
		this.optRemark = optRemark;
	}

	/**
	 * optResult is a Long while SUCCESS and FAILTURE are int, so comparing them unboxes the Long,
	 * and that throws NullPointerException if optResult was never set.
	 */
	public Long getOptResult() {
		return optResult;
	}

	public void setOptResult(Long optResult) {
		this.optResult = optResult;
	}

	/**
	 * Lower bound of the operation-time range as a yyyyMMddHHmmss number. This class does not
	 * check that begin comes before end or that the digits form a real time.
	 */
	public Long getOptTimeBegin() {
		return optTimeBegin;
	}

	public void setOptTimeBegin(Long optTimeBegin) {
		this.optTimeBegin = optTimeBegin;
	}

	public Long getOptTimeEnd() {
		return optTimeEnd;
	}

	public void setOptTimeEnd(Long optTimeEnd) {
		this.optTimeEnd = optTimeEnd;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	/**
	 * The underscore is kept in the accessor pair, so the bean property name is sign_server.
	 */
	public String getSign_server() {
		return sign_server;
	}

	public void setSign_server(String sign_server) {
		this.sign_server = sign_server;
	}

	public String getCertCtmlName() {
		return certCtmlName;
	}

	public void setCertCtmlName(String certCtmlName) {
		this.certCtmlName = certCtmlName;
	}

	/**
	 * The list fields are raw List, so the compiler checks nothing about their element types. Each
	 * setter keeps the reference it is given, so later changes the caller makes to that list show
	 * up here.
	 */
	public List getCertCtmlNameList() {
		return certCtmlNameList;
	}

	public void setCertCtmlNameList(List certCtmlNameList) {
		this.certCtmlNameList = certCtmlNameList;
	}

	public List getObjectIdList() {
		return objectIdList;
	}

	public void setObjectIdList(List objectIdList) {
		this.objectIdList = objectIdList;
	}

	public String getCertSubject() {
		return certSubject;
	}

	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}

	public List getCtmlNameList() {
		return ctmlNameList;
	}

	public void setCtmlNameList(List ctmlNameList) {
		this.ctmlNameList = ctmlNameList;
	}

	public List getSelfextNameList() {
		return selfextNameList;
	}

	public void setSelfextNameList(List selfextNameList) {
		this.selfextNameList = selfextNameList;
	}

	public List getOperatorSubjectList() {
		return operatorSubjectList;
	}

	public void setOperatorSubjectList(List operatorSubjectList) {
		this.operatorSubjectList = operatorSubjectList;
	}

	public List getOptTypeList() {
		return optTypeList;
	}

	public void setOptTypeList(List optTypeList) {
		this.optTypeList = optTypeList;
	}

	public List getCertSubjectList() {
		return certSubjectList;
	}

	public void setCertSubjectList(List certSubjectList) {
		this.certSubjectList = certSubjectList;
	}

	public List getOperatorSnList() {
		return operatorSnList;
	}

	public void setOperatorSnList(List operatorSnList) {
		this.operatorSnList = operatorSnList;
	}

	/**
	 * Uses an is-prefixed accessor because the field is a primitive boolean; it starts false.
	 */
	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getDBType() {
		return DBType;
	}

	public void setDBType(String dBType) {
		DBType = dBType;
	}

	/**
	 * Stored like the other lists, but it is one of the fields toString does not print.
	 */
	public List getRaOperatorIdList() {
		return raOperatorIdList;
	}

	public void setRaOperatorIdList(List raOperatorIdList) {
		this.raOperatorIdList = raOperatorIdList;
	}

}
