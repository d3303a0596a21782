/*
 * Holds one operation log entry for display and export: who acted (operatorSn, operatorSubject),
 * on which object, the optType, the result and times, plus flattened certificate, Ctml and selfext
 * columns and an audit status. Setters for the core log fields turn null into "" or 0L, while the
 * cert, ctml and selfext setters store values as given. Some getters compute their value rather
 * than return the field: getOptResultDisp and getAuditRestltDes derive text from numeric results,
 * and getOperatorSn and getCertSn upper-case on read. setOperatorSn shortens long serials through
 * splitStr before storing them.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class OperationLogBean{
	
	/**
	 * id 
	 */
	private Long id;
	/**
	 * 操作对象id 
	 */
	private String objectId;
	/**
	 * 操作对象类别
	 */
	private String objectType;
	/**
	 * 操作员sn
	 */
	private String operatorSn;
	/**
	 * 操作员主题名
	 */
	private String operatorSubject;
	/**
	 * 大写的操作员主题名
	 */
	private String operatorSubjectUpperCase;
	/**
	 * 操作备注
	 */
	private String optRemark;
	/**
	 * 操作结果
	 */
	private Long optResult;
	/**
	 * 操作时间
	 */
	private Long optTime;
	/**
	 * 操作类型
	 */
	private String optType;
	/**
	 * 签名服务器
	 */
	private String sign_server;
	/**
	 * 归档时间
	 */
	private Long archiveTime;
	/**
	 * 操作结果显示
	 */
	private String optResultDisp;
	
	/**
	 * Nested Cert object kept next to the flattened cert* fields below; nothing here copies values
	 * between them, so each is set separately.
	 */
	private Cert cert;
	
	private CtmlInfo ctmlInfo;
	
	/**
	 * logCount and totalCount are set from outside; no method here computes them, and only
	 * toString reads them besides their getters.
	 */
	private Long logCount;
	
	private Long totalCount;
	
	/**
	 * Flattened certificate columns; their setters store values as given, including null, unlike
	 * setters such as setObjectId that substitute "" or 0L.
	 */
	private String certSn;
	private String certSubject;
	private String certCommonname;
	private Long certNotBefore;
	private Long certNotAfter;
	private Integer certValidity;
	
	private String certAuthcode;
	
	private Integer certCdpid;
	private String certCtmlName;
	private String certStatus;
	private Long certCreatetime;
	private String certApplicant;
	private String certSignServer;
	private String certOldSn;
	private String certDoubleCertSn;
	private String certOldDoubleCertSn;
	
	/**
	 * Flattened Ctml columns, separate from the nested ctmlInfo object; setters store values as
	 * given.
	 */
	private String ctmlName;
	private String ctmlId;
	private String ctmlType;
	private String ctmlStatus;
	private String ctmlDescription;
	private String ctmlPolicyinfo;
	private Long ctmlCreatetime;
	private String ctmlSignServer;
	
	/**
	 * selfextCreatetime is a String, while certCreatetime and ctmlCreatetime are Long.
	 */
	private String selfextName;
	private String selfextOid;
	private String selfextStatus;
	private String selfextEncodeType;
	private String selfextDescription;
	private String selfextCreatetime;
	private String selfextSignServer;
	
	private String clientIp;
	
	/**
	 * Package-private with no modifier, so classes in this package can read or assign it without
	 * the accessor.
	 */
	DataTimeBean dataTimeBean;
	
	private Long auditResult;//审核结果
	private String auditRestltDes;
	private String auditRemark;//审核备注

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
	 * Derives the text from auditResult on every call: null or any value other than 1 yields
	 * "未审核", and only 1 yields "已审核"; e.g. auditResult 2 gives "未审核". The null check has to come
	 * first, because comparing a null Long with 1 unboxes it and throws NullPointerException.
	 */
	public String getAuditRestltDes(){
		if(this.getAuditResult()==null){
			return "未审核";
		}
		if(this.getAuditResult()==1){
			return "已审核";
		}else{
			return "未审核";
		}
	}

	public void setAuditRestltDes(String auditRestltDes) {
		this.auditRestltDes = auditRestltDes;
	}

	/**
	 * Reads fields directly, so certSn and operatorSn appear in their stored case and
	 * optResultDisp as its stored field, not the text the getters derive; the audit fields are not
	 * printed.
	 */
	public String toString(){
        return new StringBuilder("OperationLogBean [archiveTime=").append(archiveTime)
          .append(", cert=").append(cert).append(", certApplicant=")
          .append(certApplicant).append(", certAuthcode=")
          .append(certAuthcode).append(", certCdpid=").append(certCdpid)
          .append(", certCommonname=").append(certCommonname)
          .append(", certCreatetime=").append(certCreatetime)
          .append(", certCtmlName=").append(certCtmlName)
          .append(", certDoubleCertSn=").append(certDoubleCertSn)
          .append(", certNotAfter=").append(certNotAfter)
          .append(", certNotBefore=").append(certNotBefore)
          .append(", certOldDoubleCertSn=").append(certOldDoubleCertSn)
          .append(", certOldSn=").append(certOldSn).append(", certSignServer=")
          .append(certSignServer).append(", certSn=").append(certSn)
          .append(", certStatus=").append(certStatus).append(", certSubject=")
          .append(certSubject).append(", certValidity=").append(certValidity)
          .append(", clientIp=").append(clientIp).append(", ctmlCreatetime=")
          .append(ctmlCreatetime).append(", ctmlDescription=")
          .append(ctmlDescription).append(", ctmlId=").append(ctmlId)
          .append(", ctmlInfo=").append(ctmlInfo).append(", ctmlName=")
          .append(ctmlName).append(", ctmlPolicyinfo=").append(ctmlPolicyinfo)
          .append(", ctmlSignServer=").append(ctmlSignServer)
          .append(", ctmlStatus=").append(ctmlStatus).append(", ctmlType=")
          .append(ctmlType).append(", dataTimeBean=").append(dataTimeBean)
          .append(", id=").append(id).append(", logCount=").append(logCount)
          .append(", objectCtmlName=").append(objectCtmlName)
          .append(", objectId=").append(objectId).append(", objectType=")
          .append(objectType).append(", operatorSn=").append(operatorSn)
          .append(", operatorSubject=").append(operatorSubject)
          .append(", operatorSubjectUpperCase=")
          .append(operatorSubjectUpperCase).append(", optRemark=")
          .append(optRemark).append(", optResult=").append(optResult)
          .append(", optResultDisp=").append(optResultDisp)
          .append(", optTime=").append(optTime).append(", optType=")
          .append(optType).append(", selfextCreatetime=")
          .append(selfextCreatetime).append(", selfextDescription=")
          .append(selfextDescription).append(", selfextEncodeType=")
          .append(selfextEncodeType).append(", selfextName=")
          .append(selfextName).append(", selfextOid=").append(selfextOid)
          .append(", selfextSignServer=").append(selfextSignServer)
          .append(", selfextStatus=").append(selfextStatus)
          .append(", sign_server=").append(sign_server).append(", totalCount=")
          .append(totalCount).append("]").toString();
    }
	
	private String objectCtmlName;
	
	/**
	 * Marker appended by setOperatorSn after cutting an over-long serial, so a shortened value can
	 * be told apart from one that was kept whole.
	 */
	private static final String OVERLEN = "#*#";
	
	// 按字节长度截断字符串，直到不超过 size 字节
	private String splitStr(String s, final int size) {  
        // Byte length comes from String.getBytes() with the platform default charset, so a string
        // of multi-byte characters can exceed size even when its char count does not.
        while (s.getBytes().length > size) {  
            int bLength = s.getBytes().length;  
            int sLength = s.length();  
            // Removes half of the byte excess, counted in chars, per pass. Example with 45 ASCII
            // bytes and size 37: an excess of 8 cuts 4 chars to 41, then 2 to 39, then 1 to 38,
            // then an excess of 1 halves to 0 and the branch below finishes at 37.
            int length = (bLength - size) / 2;  
            // Integer halving of an excess of 1 gives 0, so one last char is dropped and the loop
            // ends; a char is at least one byte, so the result fits within size.
            if (length == 0) {  
                s = s.substring(0, sLength - 1);  
                break;  
            }  
            s = s.substring(0, sLength - length);  
        }  
        return s;  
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
		// Null becomes "", so getObjectId returns null only when this setter was never called.
		this.objectId = objectId==null?"":objectId;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType==null?"":objectType;
	}
	
	public String getOperatorSn() {
		// The field can still be null if setOperatorSn was never called, hence the check; the
		// stored value keeps its original case and is upper-cased on each read.
		if(this.operatorSn!=null){
			return this.operatorSn.toUpperCase();
		}else{
			return null;
		}		
	}
	public void setOperatorSn(String operatorSn) {
		// Only values over 40 bytes are cut: splitStr keeps at most 37 bytes and OVERLEN adds 3.
		// For example, a 50-byte ASCII serial becomes its first 37 chars plus "#*#", 40 bytes in
		// all, while one of exactly 40 bytes is kept whole.
		if(operatorSn!=null&&operatorSn.getBytes().length>40){
			operatorSn = splitStr(operatorSn,37)+OVERLEN;
		}
		this.operatorSn = operatorSn==null?"":operatorSn;
	}
	public String getOperatorSubject() {
		return operatorSubject;
	}
	public void setOperatorSubject(String operatorSubject) {
		this.operatorSubject = operatorSubject==null?"":operatorSubject;
	}
	public String getOperatorSubjectUpperCase() {
		return operatorSubjectUpperCase;
	}
	public void setOperatorSubjectUpperCase(String operatorSubjectUpperCase) {
		// Stored as given, with null becoming ""; this class does not derive it from
		// operatorSubject.
		this.operatorSubjectUpperCase = operatorSubjectUpperCase==null?"":operatorSubjectUpperCase;
	}
	public String getOptRemark() {
		return optRemark;
	}
	public void setOptRemark(String optRemark) {
		this.optRemark = optRemark==null?"":optRemark;
	}
	public Long getOptResult() {
		return optResult;
	}
	public void setOptResult(Long optResult) {
		// Null becomes 0L, so once this setter has run, getOptResultDisp can unbox optResult
		// without a null and reports the non-1 text.
		this.optResult = optResult==null?0L:optResult;
	}
	public Long getOptTime() {
		return optTime;
	}
	public void setOptTime(Long optTime) {
		// Missing times are stored as 0L rather than null; setArchiveTime does the same.
		this.optTime = optTime==null?0L:optTime;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType==null?"":optType;
	}
	public String getSign_server() {
		return sign_server;
	}
	public void setSign_server(String signServer) {
		// The field keeps its underscore name while the parameter is signServer; the getter and
		// setter names follow the field.
		sign_server = signServer==null?"":signServer;
	}
	public Long getArchiveTime() {
		return archiveTime;
	}
	public void setArchiveTime(Long archiveTime) {
		this.archiveTime = archiveTime==null?0L:archiveTime;
	}
	public String getOptResultDisp() {
		// Computed on each call from optResult, never from the optResultDisp field: 1 gives the
		// first fixed string and any other value gives the second. optResult is unboxed here, so
		// it must be set first; setOptResult ensures this by storing 0L for null.
		if(this.getOptResult()==1){
			return "\u6210\u529f";
		}
		return "\u5931\u8d25";
	}
	public Cert getCert() {
		return cert;
	}
	public void setCert(Cert cert) {
		this.cert = cert;
	}
	public CtmlInfo getCtmlInfo() {
		return ctmlInfo;
	}
	public void setCtmlInfo(CtmlInfo ctmlInfo) {
		this.ctmlInfo = ctmlInfo;
	}
	public String getCertApplicant() {
		return certApplicant;
	}
	public void setCertApplicant(String certApplicant) {
		this.certApplicant = certApplicant;
	}
	public String getCertAuthcode() {
		return certAuthcode;
	}
	public void setCertAuthcode(String certAuthcode) {
		this.certAuthcode = certAuthcode;
	}
	public Integer getCertCdpid() {
		return certCdpid;
	}
	public void setCertCdpid(Integer certCdpid) {
		this.certCdpid = certCdpid;
	}
	public String getCertCommonname() {
		return certCommonname;
	}
	public void setCertCommonname(String certCommonname) {
		this.certCommonname = certCommonname;
	}
	public Long getCertCreatetime() {
		return certCreatetime;
	}
	public void setCertCreatetime(Long certCreatetime) {
		this.certCreatetime = certCreatetime;
	}
	public String getCertCtmlName() {
		return certCtmlName;
	}
	public void setCertCtmlName(String certCtmlName) {
		this.certCtmlName = certCtmlName;
	}
	public String getCertDoubleCertSn() {
		return certDoubleCertSn;
	}
	public void setCertDoubleCertSn(String certDoubleCertSn) {
		this.certDoubleCertSn = certDoubleCertSn;
	}
	public Long getCertNotAfter() {
		return certNotAfter;
	}
	public void setCertNotAfter(Long certNotAfter) {
		this.certNotAfter = certNotAfter;
	}
	public Long getCertNotBefore() {
		return certNotBefore;
	}
	public void setCertNotBefore(Long certNotBefore) {
		this.certNotBefore = certNotBefore;
	}
	public String getCertOldDoubleCertSn() {
		return certOldDoubleCertSn;
	}
	public void setCertOldDoubleCertSn(String certOldDoubleCertSn) {
		this.certOldDoubleCertSn = certOldDoubleCertSn;
	}
	public String getCertOldSn() {
		return certOldSn;
	}
	public void setCertOldSn(String certOldSn) {
		this.certOldSn = certOldSn;
	}
	public String getCertSignServer() {
		return certSignServer;
	}
	public void setCertSignServer(String certSignServer) {
		this.certSignServer = certSignServer;
	}
	public String getCertSn() {
		// Returns null when certSn is null, because setCertSn stores null as given.
		if(this.certSn!=null){
			return this.certSn.toUpperCase();
		}else{
			return null;
		}
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	public String getCertSubject() {
		return certSubject;
	}
	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}
	public Integer getCertValidity() {
		return certValidity;
	}
	public void setCertValidity(Integer certValidity) {
		this.certValidity = certValidity;
	}
	public Long getCtmlCreatetime() {
		return ctmlCreatetime;
	}
	public void setCtmlCreatetime(Long ctmlCreatetime) {
		this.ctmlCreatetime = ctmlCreatetime;
	}
	public String getCtmlDescription() {
		return ctmlDescription;
	}
	public void setCtmlDescription(String ctmlDescription) {
		this.ctmlDescription = ctmlDescription;
	}
	public String getCtmlId() {
		return ctmlId;
	}
	public void setCtmlId(String ctmlId) {
		this.ctmlId = ctmlId;
	}
	public String getCtmlName() {
		return ctmlName;
	}
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
	public String getCtmlPolicyinfo() {
		return ctmlPolicyinfo;
	}
	public void setCtmlPolicyinfo(String ctmlPolicyinfo) {
		this.ctmlPolicyinfo = ctmlPolicyinfo;
	}
	public String getCtmlSignServer() {
		return ctmlSignServer;
	}
	public void setCtmlSignServer(String ctmlSignServer) {
		this.ctmlSignServer = ctmlSignServer;
	}
	public String getCtmlStatus() {
		return ctmlStatus;
	}
	public void setCtmlStatus(String ctmlStatus) {
		this.ctmlStatus = ctmlStatus;
	}
	public String getCtmlType() {
		return ctmlType;
	}
	public void setCtmlType(String ctmlType) {
		this.ctmlType = ctmlType;
	}
	public DataTimeBean getDataTimeBean() {
		return dataTimeBean;
	}
	public void setDataTimeBean(DataTimeBean dataTimeBean) {
		this.dataTimeBean = dataTimeBean;
	}
	public Long getLogCount() {
		return logCount;
	}
	public void setLogCount(Long logCount) {
		this.logCount = logCount;
	}
	public Long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
	public String getSelfextCreatetime() {
		return selfextCreatetime;
	}
	public void setSelfextCreatetime(String selfextCreatetime) {
		this.selfextCreatetime = selfextCreatetime;
	}
	public String getSelfextDescription() {
		return selfextDescription;
	}
	public void setSelfextDescription(String selfextDescription) {
		this.selfextDescription = selfextDescription;
	}
	public String getSelfextEncodeType() {
		return selfextEncodeType;
	}
	public void setSelfextEncodeType(String selfextEncodeType) {
		this.selfextEncodeType = selfextEncodeType;
	}
	public String getSelfextName() {
		return selfextName;
	}
	public void setSelfextName(String selfextName) {
		this.selfextName = selfextName;
	}
	public String getSelfextOid() {
		return selfextOid;
	}
	public void setSelfextOid(String selfextOid) {
		this.selfextOid = selfextOid;
	}
	public String getSelfextSignServer() {
		return selfextSignServer;
	}
	public void setSelfextSignServer(String selfextSignServer) {
		this.selfextSignServer = selfextSignServer;
	}
	public String getSelfextStatus() {
		return selfextStatus;
	}
	public void setSelfextStatus(String selfextStatus) {
		this.selfextStatus = selfextStatus;
	}

	public String getObjectCtmlName() {
		// Returns "" for null, though setObjectCtmlName stores null as given, so callers reading
		// through the getter never see null.
		if(this.objectCtmlName==null)
			return "";
		return objectCtmlName;
	}

	public void setObjectCtmlName(String objectCtmlName) {
		this.objectCtmlName = objectCtmlName;
	}
	
	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	
}
