/*
 * Holds the filters that the archived-certificate search page submits, the option lists it
 * displays, and flags for which time ranges apply. ArchCertQueryAction reads and rewrites this
 * bean and keeps it in the session between requests. Whatever a search leaves in it is what later
 * page and back requests send again.
 */
package cn.com.talvevo.pki.web.ca.cert.archquery;

import java.util.List;

public class ArchQueryParam {
	/**
	 * Action type values; the constructor sets actionType to ACTION_TYPE_QUERY.
	 */
	public static final String ACTION_TYPE_QUERY = "query";
	public static final String ACTION_TYPE_HOLD = "hold";
	public static final String ACTION_TYPE_UNHOLD = "unhold";
	public static final String ACTION_TYPE_UPDATE = "update";
	public static final String ACTION_TYPE_REVOKE = "revoke";
    public static final String ACTION_TYPE_CODE_UPDATE = "codeupdate";
	public static final String ACTION_TYPE_DOWNLOAD = "download";
	
	/**
	 * Searched as a distinguished name; the action refuses more than 512 bytes and converts it
	 * with DNTool before sending.
	 */
	private String subject;
	private boolean exactQuery;
	private String sn;
	private String ctmlName;    
	/**
	 * One status or several joined by '|'; when the action builds the status list, an empty value
	 * is replaced with all five statuses.
	 */
	private String status;
    private String commonName;
	private List ctmlList;
	private List statusList;
	private String actionType;
	/**
	 * Range text as the page submits it; the action converts a range to request form only when its
	 * matching use flag below is true.
	 */
	private String createTimeBegin;
	private String createTimeEnd;
	private String arcTimeBegin;
	private String arcTimeEnd;
	private boolean useCreateOpttime;
	private boolean useArcOpttime;
	/**
	 * Kept as the text "true" or "false", because the action trims and compares it as a string; it
	 * defaults to "false".
	 */
	private String isQueryByBtn = "false";
	/**
	 * Defaults to the text "false", while the action's own ifHidden field uses "0" to mark an
	 * empty export.
	 */
	private String ifHidden = "false";
	
	
	public String getIfHidden() {
		return ifHidden;
	}
	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}
	public ArchQueryParam(){
		actionType = ACTION_TYPE_QUERY;
	}
	public String getCreateTimeBegin() {
		return createTimeBegin;
	}
	public void setCreateTimeBegin(String createTimeBegin) {
		this.createTimeBegin = createTimeBegin;
	}
	public String getCreateTimeEnd() {
		return createTimeEnd;
	}
	public void setCreateTimeEnd(String createTimeEnd) {
		this.createTimeEnd = createTimeEnd;
	}
	public String getArcTimeBegin() {
		return arcTimeBegin;
	}
	public void setArcTimeBegin(String arcTimeBegin) {
		this.arcTimeBegin = arcTimeBegin;
	}
	public String getArcTimeEnd() {
		return arcTimeEnd;
	}
	public void setArcTimeEnd(String arcTimeEnd) {
		this.arcTimeEnd = arcTimeEnd;
	}
	public boolean isUseCreateOpttime() {
		return useCreateOpttime;
	}
	public void setUseCreateOpttime(boolean useCreateOpttime) {
		this.useCreateOpttime = useCreateOpttime;
	}
	public boolean isUseArcOpttime() {
		return useArcOpttime;
	}
	public void setUseArcOpttime(boolean useArcOpttime) {
		this.useArcOpttime = useArcOpttime;
	}
	public String getIsQueryByBtn() {
		return isQueryByBtn;
	}
	public void setIsQueryByBtn(String isQueryByBtn) {
		this.isQueryByBtn = isQueryByBtn;
	}
    public String getCommonName() {
        return commonName;
    }
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
	public List getCtmlList() {
		return ctmlList;
	}
	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public boolean isExactQuery() {
		return exactQuery;
	}
	public void setExactQuery(boolean exactQuery) {
		this.exactQuery = exactQuery;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List getStatusList() {
		return statusList;
	}
	public void setStatusList(List statusList) {
		this.statusList = statusList;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
