/*
 * Carries the criteria and choice lists for a console-log query: client IP, operation type and its
 * display text, result, begin and end times, a hidden flag, an audit-result value, and two maps of
 * choices. Every field is a String or a raw Map that starts null. Each setter stores its argument
 * without checking, so format and value rules belong to the callers. The class also exposes a
 * constant key name and two int result codes.
 */
package cn.com.talvevo.pki.audit.km.domain;

import java.util.Map;

/**
 * 查询控制台日志的参数bean
 */
public class ConsoleLogParam
{
    /**
     * Fixed name under which a caller can store or look up an instance; nothing in this class
     * reads it.
     */
    public static final String QUERY_PARAM = "CONSOLE_LOG_QUERY_PARAM";
    
    /**
     * 访问客户端IP
     */
    private String clientIp;
    /** 操作成功**/
    public static final int SUCCESS = 1;
    /** 操作失败**/
    public static final int FAILTURE = 0;
    /**
     * 操作类型
     */
    private String optType;
    /**
     * 操作类型描述，供显示
     */
    private String optTypeview;
    /**
     * 操作结果 0 失败 1 成功
     */
    private String optResult;
    /**
     * 操作起始时间，格式yyyy-MM-dd HH:mm:ss
     */
    private String optBeginTime;
    /**
     * 操作结束时间，格式yyyy-MM-dd HH:mm:ss
     */
    private String optEndTime;
    
    /**
     * Kept as free text with no restriction on content, so callers decide which values mean hidden
     * or shown.
     */
    private String ifHidden;
    
    
    /**
     * 操作成功与否供检索，Map的key是操作结果的汉字名称，value是 操作成功与否的的id
     */
    private Map resultSelection;
    
    /**
     * 审计的操作成功与否供检索，Map的key是操作结果的汉字名称，value是 操作成功与否的的id
     */
    private Map auditResultSelection;
    /**
     * 是否被审计过
     */
    private String auditResult;
    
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

    public Map getResultSelection()
    {
        return resultSelection;
    }

    /**
     * The raw Map is stored by reference, so changes the caller later makes to that map are seen
     * through getResultSelection.
     */
    public void setResultSelection(Map resultSelection)
    {
        this.resultSelection = resultSelection;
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

    public String getOptResult()
    {
        return optResult;
    }

    /**
     * optResult is a String while SUCCESS and FAILTURE are ints, so a caller comparing them must
     * convert; for example, String.valueOf(SUCCESS) gives "1".
     */
    public void setOptResult(String optResult)
    {
        this.optResult = optResult;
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
