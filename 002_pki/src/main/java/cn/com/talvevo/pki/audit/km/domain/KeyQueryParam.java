/*
 * Gathers the criteria for a key query: applicant, certificate serial, subject, algorithm, status,
 * size, query type, several start and end time strings, choice maps, and boolean grouping
 * switches. String, Long and Map fields start null, while the primitive flags start with fixed
 * defaults, so a new instance groups by applicant and by nothing else. setSubject is the only
 * setter that alters its input; all others store the argument as given.
 */
package cn.com.talvevo.pki.audit.km.domain;

import java.util.Map;

/**
 * 查询用户密钥的参数bean
 * 
 */
public class KeyQueryParam
{
	/**
	 * Defaults to false, so a caller that never calls setImpExcel reads false rather than an unset
	 * value.
	 */
	private boolean impExcel;

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
    /**
     * Status codes a caller can put in status; setStatus does not restrict status to these four
     * values.
     */
    public static final String KEY_STATUS_USING = "USING";
    public static final String KEY_STATUS_HOLD = "HOLD";
    public static final String KEY_STATUS_REVOKED = "REVOKED";
    public static final String KEY_STATUS_STOPUSE="STOPUSE";
    /**
     * 申请人（证书主题）
     */
    private String applicant;
    /**
     * 证书申请人的汉语名称
     */
    private String applicantview;
    /**
     * 证书序列号
     */
    private String certSn;
    /**
     * 证书主题
     */
    private String subject;
    /**
     * 密钥算法
     */
    private String keyAlg;
    /**
     *  密钥的状态
     */
    private String status;
    /**
     * 密钥的密钥长度
     */
    private Long keySize;
    /**
     *  密钥的类型：当前密钥、已归档密钥、已恢复密钥
     */
    private String queryType;
    /**
     * 查询条件：密钥算法
     */
    private Map keyAlgSelection;
    /**
     * 查询条件：密钥长度
     */
    private Map keySizeSelection;
    /**
     * 查询条件：密钥状态
     */
    private Map keyStatusSelection;
    
    /**
     * 查询起始时间
     */
    private String optBeginTime;
    /**
     * 查询结束时间
     */
    private String optEndTime;

    /**
     * 查询结果归档时间
     */
    private String archiveTimeEnd;
    private String archiveTimeStart;
    
    /**
     * 使用时间
     */
    private String useTimeStart;
    private String useTimeEnd;
    
    /**
     * The only grouping switch that starts true; the four others start false, so a caller wanting
     * no grouping must clear this one explicitly.
     */
    private boolean groupApplicant = true;
    
    private boolean groupKeyAlg = false;
    private boolean groupKeySize = false;
    private boolean groupStatus = false;
    private boolean groupKeyID = false;
    private String ifHidden;
    
	public String getIfHidden() {
		return ifHidden;
	}

	public void setIfHidden(String ifHidden) {
		this.ifHidden = ifHidden;
	}
    

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

	public String getApplicantview() {
		return applicantview;
	}

	public void setApplicantview(String applicantview) {
		this.applicantview = applicantview;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

    /**
     * Named with get rather than is, unlike isGroupKeyAlg and the other flags; callers and bean
     * property lookups refer to it by this name, so renaming it changes the accessor they must
     * use.
     */
    public boolean getGroupApplicant() {
        return groupApplicant;
    }

    public void setGroupApplicant(boolean groupApplicant) {
        this.groupApplicant = groupApplicant;
    }

    public boolean getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(boolean groupStatus) {
        this.groupStatus = groupStatus;
    }

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public Map getKeyAlgSelection() {
		return keyAlgSelection;
	}

	public void setKeyAlgSelection(Map keyAlgSelection) {
		this.keyAlgSelection = keyAlgSelection;
	}

	/**
	 * Long rather than long, so null can mean no size criterion while zero is stored as a real
	 * value.
	 */
	public Long getKeySize() {
		return keySize;
	}

	public void setKeySize(Long keySize) {
		this.keySize = keySize;
	}

	public Map getKeySizeSelection() {
		return keySizeSelection;
	}

	public void setKeySizeSelection(Map keySizeSelection) {
		this.keySizeSelection = keySizeSelection;
	}

	public Map getKeyStatusSelection() {
		return keyStatusSelection;
	}

	public void setKeyStatusSelection(Map keyStatusSelection) {
		this.keyStatusSelection = keyStatusSelection;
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

	public String getQueryType() {
		return queryType;
	}

	/**
	 * Free text; nothing here checks it against the key categories, so unknown values pass
	 * through.
	 */
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}
	/**
	 * 证书主题去掉前后空格
	 * @param subject String
	 */
	public void setSubject(String subject){
		// Null stays null instead of throwing; otherwise leading and trailing whitespace is
		// removed, so "  CN=a " becomes "CN=a", and an all-blank string becomes empty rather than
		// null.
		this.subject=(subject==null?null:subject.trim());
	}
    
    public boolean isGroupKeyAlg() {
        return groupKeyAlg;
    }

    public void setGroupKeyAlg(boolean groupKeyAlg) {
        this.groupKeyAlg = groupKeyAlg;
    }

    public boolean isGroupKeySize() {
        return groupKeySize;
    }

    public void setGroupKeySize(boolean groupKeySize) {
        this.groupKeySize = groupKeySize;
    }

    public boolean isGroupKeyID() {
        return groupKeyID;
    }

    public void setGroupKeyID(boolean groupKeyID) {
        this.groupKeyID = groupKeyID;
    }

    public String getArchiveTimeEnd()
    {
        return archiveTimeEnd;
    }

    /**
     * No check ties archiveTimeEnd to archiveTimeStart or to any date format; both are kept as raw
     * strings.
     */
    public void setArchiveTimeEnd(String archiveTimeEnd)
    {
        this.archiveTimeEnd = archiveTimeEnd;
    }

    public String getArchiveTimeStart()
    {
        return archiveTimeStart;
    }

    public void setArchiveTimeStart(String archiveTimeStart)
    {
        this.archiveTimeStart = archiveTimeStart;
    }



    public String getUseTimeStart()
    {
        return useTimeStart;
    }

    /**
     * useTimeStart and useTimeEnd are set independently, so either end of the range may be left
     * null.
     */
    public void setUseTimeStart(String useTimeStart)
    {
        this.useTimeStart = useTimeStart;
    }

    public String getUseTimeEnd()
    {
        return useTimeEnd;
    }

    public void setUseTimeEnd(String useTimeEnd)
    {
        this.useTimeEnd = useTimeEnd;
    }

    
}
