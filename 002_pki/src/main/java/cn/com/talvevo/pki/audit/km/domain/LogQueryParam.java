/*
 * Holds every criterion a user-operation log query can take: time range, operator subject and DN,
 * operation type and result, action type, object type, key filters, CA identity, and year, month
 * and interval fields for period views, along with maps of choices to show. String and Map fields
 * start null, int fields start at 0, and the four check flags start true. The class defines string
 * codes for action and object types and int result codes. Its setters accept any value and perform
 * no conversion or validation.
 */
package cn.com.talvevo.pki.audit.km.domain;

import java.util.Map;

/**
 * 查询用户操作日志的参数bean
 */
public class LogQueryParam
{
    /** 业务操作**/
    public final static String ACTION_TYPE_BUSINESS = "business";
    /** 审计操作**/
    public final static String ACTION_TYPE_ARCHIVE = "archive";
    /** 操作成功**/
    public static final int SUCCESS = 1;
    /** 操作失败**/
    public static final int FAILTURE = 0;  
    /** 用户密钥**/
    public static final String OBJECT_TYPE_CURRENTKEY = "currentkey";
    /** 审计密钥**/
    public static final String OBJECT_TYPE_ARCHIVEDKEY = "archivedkey";
    /** 恢复密钥**/
    public static final String OBJECT_TYPE_STOREDKEY = "storedkey";
    /** 机构**/
    public static final String OBJECT_TYPE_CAORG = "caorg";
    /** 管理员**/
    public static final String OBJECT_TYPE_ADMIN = "admin";
    /** 密钥托管操作**/
    public static final String OBJECT_TYPE_ESCROWOPER = "keyescrowoper";
    
    /**客户端IP**/
    private String clientIp;
    /**
     * 操作时间的开始时间
     */
    private String optBeginTime;
    /**
     * 操作时间的结束时间
     */
    private String optEndTime;
    /**
     * 操作者名称（证书主题）
     */
    private String operSubject;
    /**
     * 操作者的DN
     */
    private String operDn;
    /**
     * 操作类型
     */
    private String optType;
    /**
     * 界面显示的操作类型
     */
    private String optTypeview;
    /**
     * 操作结果 0失败  1 成功
     */
    private String operResult;
    /**
     * 操作的类型：业务操作 审计操作
     */
    private String actionType;
    
    /**
     * 是否隐藏检索数据
     */
    private String ifHidden;
    
    /**
     * ifHidden is a String, not a boolean, so callers decide which text means hidden; it is null
     * until set.
     */
    public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}

	/**
     * 界面供选择的操作结果，Map的key是操作结果的汉字名称，value是 操作成功与否的的id
     */
    private Map resultSelection;
    
    /**
     * Raw Map like resultSelection; it starts null and is only replaced through
     * setAuditResultSelection, never filled here.
     */
    private Map auditResultSelection;
    /**
     * 是否被审计过
     */
    private String auditResult;
    
    public String getActionType()
    {
        return actionType;
    }

    /**
     * Any text is accepted; nothing ties actionType to ACTION_TYPE_BUSINESS or
     * ACTION_TYPE_ARCHIVE.
     */
    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public Map getAuditResultSelection()
    {
        return auditResultSelection;
    }

    public void setAuditResultSelection(Map auditResultSelection)
    {
        this.auditResultSelection = auditResultSelection;
    }

    public String getAuditResult()
    {
        return auditResult;
    }

    public void setAuditResult(String auditResult)
    {
        this.auditResult = auditResult;
    }

    /**
     * 是否选择 操作类型
     */
    private boolean checkOptType = true;
    /**
     * 是否选择 操作结果
     */
    private boolean checkOperResult = true;
    /**
     * 是否选择 密钥算法
     */
    private boolean checkKeyAlg = true;
    /**
     * 是否选择 密钥长度
     */
    private boolean checkKeySize = true;
    /**
     * 密钥见证的类型选项
     */
    private Map keyTypeSelection;
    /**
     * 密钥见证的类型
     */
    private String keyType;
    /**
     * 密钥的算法
     */
    private String keyAlg;
    /**
     * 密钥的长度
     */
    private String keySize;
    
    /**
     * 日志查看的方式
     */
    private String viewTypeSelect;
    
    /**
     * 供选择的日志查看的方式 
     */
    private Map viewTypeSelection;
    /**
     * 查看日志的开始年份
     */
    private int startYear;    
    /**
     * 查看日志的结束年份
     */
    private int endYear;
    /**
     * 查看日志输入的月份的年份
     */
    private int inputYear;    

    /**
     * 查看日志输入的月份
     */
    private int inputMonth;
    /**
     * 查看日志间隔的月份
     */
    private int interval;
    /**
     * 查看的日志是哪个CA机构的
     */
    private String caId;
    /**
     * 查看的CA机构的名称
     */
    private String caApplicant;   

    /**
     * 查询对象的类型
     */
    private String objType;
    /**
     * 查询对象类型的选项
     */
    private Map objectTypeSelection;
    
    /**
     * Plain int, so an unset year reads 0 rather than null; startYear, inputYear, inputMonth and
     * interval behave the same, and no check orders startYear before endYear.
     */
    public int getEndYear()
    {
        return endYear;
    }

    public void setEndYear(int endYear)
    {
        this.endYear = endYear;
    }

    public int getInputMonth()
    {
        return inputMonth;
    }

    /**
     * Stored without a range check, so values outside 1 to 12, or 0 when never set, reach callers
     * as they are.
     */
    public void setInputMonth(int inputMonth)
    {
        this.inputMonth = inputMonth;
    }

    public int getInputYear() {
        return inputYear;
    }

    public void setInputYear(int inputYear) {
        this.inputYear = inputYear;
    }

    public int getInterval()
    {
        return interval;
    }

    /**
     * The interval is unchecked, so zero or a negative value is kept as given.
     */
    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public String getKeyAlg()
    {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg)
    {
        this.keyAlg = keyAlg;
    }

    public String getKeySize()
    {
        return keySize;
    }

    /**
     * keySize is a String here, unlike the Long key size in KeyQueryParam, so a caller moving a
     * size between the two beans must parse or format it, for example "2048" to 2048L.
     */
    public void setKeySize(String keySize)
    {
        this.keySize = keySize;
    }

    public String getKeyType()
    {
        return keyType;
    }

    public void setKeyType(String keyType)
    {
        this.keyType = keyType;
    }

    public Map getKeyTypeSelection()
    {
        return keyTypeSelection;
    }

    public void setKeyTypeSelection(Map keyTypeSelection)
    {
        this.keyTypeSelection = keyTypeSelection;
    }

    public Map getObjectTypeSelection() {
        return objectTypeSelection;
    }

    public void setObjectTypeSelection(Map objectTypeSelection) {
        this.objectTypeSelection = objectTypeSelection;
    }

    public String getObjType() {
        return objType;
    }

    /**
     * objType takes any string; the OBJECT_TYPE constants are the values defined alongside it, but
     * setObjType does not enforce them.
     */
    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getOperDn() {
        return operDn;
    }

    public void setOperDn(String operDn) {
        this.operDn = operDn;
    }

    public String getOperResult()
    {
        return operResult;
    }

    /**
     * operResult is text while SUCCESS and FAILTURE are ints, so matching needs a conversion such
     * as Integer.parseInt("1") == SUCCESS; a null or non-numeric value would make that parse
     * throw.
     */
    public void setOperResult(String operResult)
    {
        this.operResult = operResult;
    }

    public String getOperSubject()
    {
        return operSubject;
    }

    public void setOperSubject(String operSubject)
    {
        this.operSubject = operSubject;
    }

    public String getOptBeginTime()
    {
        return optBeginTime;
    }

    public void setOptBeginTime(String optBeginTime)
    {
        this.optBeginTime = optBeginTime;
    }

    public String getOptEndTime()
    {
        return optEndTime;
    }

    public void setOptEndTime(String optEndTime)
    {
        this.optEndTime = optEndTime;
    }

    public String getOptType()
    {
        return optType;
    }

    public void setOptType(String optType)
    {
        this.optType = optType;
    }

    public String getOptTypeview()
    {
        return optTypeview;
    }

    public void setOptTypeview(String optTypeview)
    {
        this.optTypeview = optTypeview;
    }

    public Map getResultSelection()
    {
        return resultSelection;
    }

    /**
     * Stores the caller's Map reference, so entries the caller changes afterwards show through
     * getResultSelection.
     */
    public void setResultSelection(Map resultSelection)
    {
        this.resultSelection = resultSelection;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public String getViewTypeSelect()
    {
        return viewTypeSelect;
    }

    /**
     * viewTypeSelect holds the chosen entry and viewTypeSelection the map of choices; neither
     * setter checks that the choice is a key of the map.
     */
    public void setViewTypeSelect(String viewTypeSelect)
    {
        this.viewTypeSelect = viewTypeSelect;
    }

    public Map getViewTypeSelection()
    {
        return viewTypeSelection;
    }

    public void setViewTypeSelection(Map viewTypeSelection)
    {
        this.viewTypeSelection = viewTypeSelection;
    }

    public String getCaApplicant()
    {
        return caApplicant;
    }

    public void setCaApplicant(String caApplicant)
    {
        this.caApplicant = caApplicant;
    }

    public String getCaId()
    {
        return caId;
    }

    /**
     * caId and caApplicant are set separately, and nothing keeps them referring to the same CA.
     */
    public void setCaId(String caId)
    {
        this.caId = caId;
    }

    /**
     * The four check flags default to true, so a new instance has every one of them switched on
     * until a caller clears it.
     */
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

	public String getClientIp() {
		return clientIp;
	}

	/**
	 * Stored as given; no format check is made on the address text.
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

    
}
