/*
 * Carries the criteria of a certificate search and the operation that search serves, as a mutable
 * bean with no logic of its own. Callers fill it field by field through the setters and read it
 * back through the getters. actionType starts as ACTION_TYPE_QUERY and takes one of the string
 * constants declared here. CertRevokeAction, for example, sends queryParam.actionType=revoke in a
 * link to reopen the query page for revocation. Several flags are Strings that hold the text
 * "true" or "false" rather than booleans.
 */
package cn.com.talvevo.pki.web.ca.cert.query;

import java.util.List;

public class QueryParam
{
    /**
     * These constants are plain strings, so a link built with one of them, such as the revoke link
     * in CertRevokeAction, carries that exact text as the action type value.
     */
    public static final String ACTION_TYPE_QUERY = "query";
    public static final String ACTION_TYPE_HOLD = "hold";
    public static final String ACTION_TYPE_UNHOLD = "unhold";
    public static final String ACTION_TYPE_UPDATE = "update";
    public static final String ACTION_TYPE_REVOKE = "revoke";
    public static final String ACTION_TYPE_CODE_UPDATE = "codeupdate";
    public static final String ACTION_TYPE_DOWNLOAD = "download";
    public static final String ACTION_TYPE_CERTDELAY = "delayvalid";

    private String isfilterFlag;

    private String createTimeBegin;
    private String createTimeEnd;

    private String subject;
    /**
     * Primitive boolean, so it is false until set.
     */
    private boolean exactQuery;
    private String sn;
    private String ctmlName;
    private String status;
    private String commonName;
    /**
     * Raw List with no element type, so callers must cast whatever they read from it.
     */
    private List ctmlList;
    private List statusList;
    /**
     * Holds text, not a boolean, and starts as "false".
     */
    private String isQueryByBtn = "false";//是否是通过证书更新按钮查询
    /**
     * Also text rather than a boolean, starting as "true".
     */
    private String isInitCertHoldQuery = "true";
    /**
     * A new instance stands for a plain query until setActionType is called.
     */
    private String actionType = ACTION_TYPE_QUERY;
    /**
     * Primitive boolean, false until set.
     */
    private boolean useOpttime;

    public String getCommonName()
    {
        return commonName;
    }

    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    public List getCtmlList()
    {
        return ctmlList;
    }

    public void setCtmlList(List ctmlList)
    {
        this.ctmlList = ctmlList;
    }

    public String getCtmlName()
    {
        return ctmlName;
    }

    public void setCtmlName(String ctmlName)
    {
        this.ctmlName = ctmlName;
    }

    public boolean isExactQuery()
    {
        return exactQuery;
    }

    public void setExactQuery(boolean exactQuery)
    {
        this.exactQuery = exactQuery;
    }

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public List getStatusList()
    {
        return statusList;
    }

    public void setStatusList(List statusList)
    {
        this.statusList = statusList;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getActionType()
    {
        return actionType;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public String getIsfilterFlag()
    {
        return isfilterFlag;
    }

    public void setIsfilterFlag(String isfilterFlag)
    {
        this.isfilterFlag = isfilterFlag;
    }

    public String getCreateTimeBegin()
    {
        return createTimeBegin;
    }

    public void setCreateTimeBegin(String createTimeBegin)
    {
        this.createTimeBegin = createTimeBegin;
    }

    public String getCreateTimeEnd()
    {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(String createTimeEnd)
    {
        this.createTimeEnd = createTimeEnd;
    }

    public String getIsQueryByBtn()
    {
        return isQueryByBtn;
    }

    public void setIsQueryByBtn(String isQueryByBtn)
    {
        this.isQueryByBtn = isQueryByBtn;
    }

    public boolean isUseOpttime()
    {
        return useOpttime;
    }

    public void setUseOpttime(boolean useOpttime)
    {
        this.useOpttime = useOpttime;
    }

    public String getIsInitCertHoldQuery()
    {
        return isInitCertHoldQuery;
    }

    public void setIsInitCertHoldQuery(String isInitCertHoldQuery)
    {
        this.isInitCertHoldQuery = isInitCertHoldQuery;
    }

}
