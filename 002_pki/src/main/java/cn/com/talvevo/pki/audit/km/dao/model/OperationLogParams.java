/*
 * Carries the filter, grouping and export options for querying operation logs, as a plain bean
 * whose accessors store and return values unchanged. Unlike the log bean, no setter here maps null
 * to an empty string, so an unset text filter stays null. The criteria cover operator, operation
 * type and result, and separate time ranges for operations and for archiving. They also include
 * nested criteria objects for stored, current and archived keys, plus audit fields. Boxed Boolean
 * group flags and two primitive flags decide how results are grouped, ordered and exported.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

import java.util.List;

/**
 * Every object-typed field starts null. orderBy and impExcel are primitives and start false.
 */
public class OperationLogParams {

	/**
	 * 审核结果
	 */
	private Long auditResult;
	
	/**
	 * 审核备注信息
	 */
	private String auditRemark;
	
	/**
	 * 密钥恢复时和归档密钥查询使用
	 */
	private boolean orderBy;
	
	/**
	 * 页面操作的类型 <br/>
	 * 1.当密钥生成或秘钥备份恢复查询逻辑 之外的操作时,此参数不存在 为空
	 * 2.密钥生成查询时, 此处存在,且等于keygen
	 * 3.密钥备份/恢复查询时, 此处存在,且等于keybackup
	 */
	private String actionType = null;
	
	/**
	 * 归档密钥条件
	 */
	private ArchivedKeyParams archivedKeyParams;
	
	/**
	 * 当前密钥条件
	 */
	private CurrentKeyParams currentKeyParams;

	/**
	 * Log id filter. It starts null and stays null until setId is called.
	 */
	private Long id = null;

	/**
	 * 分组显示的时间段
	 */
	private DataTimeBean groupDataTime = null;

	/**
	 * 结果分组显示
	 */
	private Boolean groupOptResult = null;
	/**
	 * 类型分组显示 true选中false没选中
	 */
	private Boolean groupOptType = null;

	/**
	 * Stored without conversion, so null stays null. In the log bean, the same-named setter maps
	 * null to empty.
	 */
	private String objectId = null;
	/**
	 * 对象类型
	 */
	private String objectType = null;
	/**
	 * 操作人序列号
	 */
	private String operatorSn = null;
	/**
	 * 操作人DN
	 */
	private String operatorSubject = null;
	/**
	 * 大写转换
	 */
	private String operatorSubjectUpperCase = null;

	/**
	 * Remark filter, passed through unchanged and null until set.
	 */
	private String optRemark = null;
	/**
	 * 操作结果
	 */
	private Long optResult = null;

	/**
	 * 操作日志结束时间
	 */
	private Long optTimeEnd = null;
	/**
	 * 操作日志开始时间
	 */
	private Long optTimeStart = null;

	/**
	 * 归档操作日志开始时间
	 */
	private Long archiveTimeStart = null;
	/**
	 * 归档操作日志结束时间
	 */
	private Long archiveTimeEnd = null;
	
	/**
	 * 操作类型
	 */
	private String optType = null;

	/**
	 * 多选被选操作者[多选]
	 */
	private List operatorSubjectList = null;

	/**
	 * 多选被选操作类型[多选]
	 */
	private List optTypeList = null;

	/**
	 * 保存的密钥信息条件
	 */
	StoredKeyParams storedKeyParams;
	
	/**
	 * 客户端IP
	 */
	private String clientIp; 
	
	/**
	 * 是否导出excel
	 */
	private boolean impExcel;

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
	}

	/**
	 * A primitive, so it is only ever true or false, and false when never set.
	 */
	public boolean isOrderBy() {
		return orderBy;
	}

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public String getActionType() {
		return actionType;
	}

	/**
	 * Accepts any string, so values other than those listed on the field are stored as well.
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public ArchivedKeyParams getArchivedKeyParams() {
		return archivedKeyParams;
	}

	public void setArchivedKeyParams(ArchivedKeyParams archivedKeyParams) {
		this.archivedKeyParams = archivedKeyParams;
	}

	public CurrentKeyParams getCurrentKeyParams() {
		return currentKeyParams;
	}

	public void setCurrentKeyParams(CurrentKeyParams currentKeyParams) {
		this.currentKeyParams = currentKeyParams;
	}

	/**
	 * Returns the held object itself. Changes made through the returned reference affect this
	 * filter.
	 */
	public DataTimeBean getGroupDataTime() {
		return groupDataTime;
	}

	public void setGroupDataTime(DataTimeBean groupDataTime) {
		this.groupDataTime = groupDataTime;
	}

	/**
	 * A boxed Boolean with three states: null when never set, true, or false. Unboxing a null to
	 * boolean throws NullPointerException.
	 */
	public Boolean getGroupOptResult() {
		return groupOptResult;
	}

	public void setGroupOptResult(Boolean groupOptResult) {
		this.groupOptResult = groupOptResult;
	}

	/**
	 * Same three-state Boolean as getGroupOptResult, with null as the unset state.
	 */
	public Boolean getGroupOptType() {
		return groupOptType;
	}

	public void setGroupOptType(Boolean groupOptType) {
		this.groupOptType = groupOptType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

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

	public Long getOptResult() {
		return optResult;
	}

	public void setOptResult(Long optResult) {
		this.optResult = optResult;
	}

	public Long getOptTimeEnd() {
		return optTimeEnd;
	}

	/**
	 * Start and end bounds are independent Longs, each null until set. The setters accept any pair
	 * of values, including a start that is later than the end.
	 */
	public void setOptTimeEnd(Long optTimeEnd) {
		this.optTimeEnd = optTimeEnd;
	}

	public Long getOptTimeStart() {
		return optTimeStart;
	}

	public void setOptTimeStart(Long optTimeStart) {
		this.optTimeStart = optTimeStart;
	}

	public Long getArchiveTimeEnd() {
		return archiveTimeEnd;
	}

	/**
	 * Archive-time bounds follow the same rules as the operation-time bounds: independent and null
	 * until set.
	 */
	public void setArchiveTimeEnd(Long archiveTimeEnd) {
		this.archiveTimeEnd = archiveTimeEnd;
	}

	public Long getArchiveTimeStart() {
		return archiveTimeStart;
	}

	public void setArchiveTimeStart(Long archiveTimeStart) {
		this.archiveTimeStart = archiveTimeStart;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	/**
	 * A raw List, so elements come back as Object and callers must cast them. The list itself is
	 * returned, so edits made through it change this filter.
	 */
	public List getOperatorSubjectList() {
		return operatorSubjectList;
	}

	public void setOperatorSubjectList(List operatorSubjectList) {
		this.operatorSubjectList = operatorSubjectList;
	}

	/**
	 * Raw List like the operator list. Elements are untyped, and the same instance is handed back.
	 */
	public List getOptTypeList() {
		return optTypeList;
	}

	public void setOptTypeList(List optTypeList) {
		this.optTypeList = optTypeList;
	}

	/**
	 * The backing field has package-private access, so classes in this package can reach it
	 * without this getter.
	 */
	public StoredKeyParams getStoredKeyParams() {
		return storedKeyParams;
	}

	public void setStoredKeyParams(StoredKeyParams storedKeyParams) {
		this.storedKeyParams = storedKeyParams;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * A primitive flag that is false unless setImpExcel(true) was called.
	 */
	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
}
