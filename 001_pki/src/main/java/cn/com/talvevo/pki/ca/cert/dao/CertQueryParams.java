/*
 * Mutable bean holding certificate search criteria, passed whole to the query methods of ICertDAO,
 * ICertArchDAO and ICertQueryDAO. Every setter stores its argument as given with no checks. Text
 * fields therefore stay null until set and booleans start false, and what a null or empty value
 * means is decided by the query code. Times, validity and paging values are all kept as strings,
 * leaving their format and parsing to whoever reads them.
 */
package cn.com.talvevo.pki.ca.cert.dao;

public class CertQueryParams {
  private String certSN = null;
  private String subject = null;
  private String ctmlName = null;
  private String certStatus = null;
  private String applicant = null;
  /**
   * These are kept as text, unlike the long validity fields of CertInfo, so callers must agree
   * with the query code on the string format.
   */
  private String notBefore = null;
  private String notAfter = null;
  private String validity = null;
  private String createTimeBegin = null;
  private String createTimeEnd = null;
  private String arcTimeBegin = null;
  private String arcTimeEnd = null;
  /**
   * Paging bounds are held as text here, while the DAO query overloads that page take fromIndex
   * and rowCount as separate int arguments.
   */
  private String fromIndex = null;
  private String rowCount = null;
  /**
   * Primitive flags default to false, so an unset exactQuery or time-source flag reads as off.
   */
  private boolean exactQuery;
  private String filterFlag = null;
  private String cpdid = null;
  private String isvalid=null;
  /**
   * The boolean field named isQuery is exposed as isQuery() and setQuery(), so bean tools see a
   * property called query rather than isQuery.
   */
  private boolean isQuery = false;
  private String commonname = null;
  private boolean useOpttime;
  private boolean useCreateOpttime;
  private boolean useArcOpttime;

  /*
   * 创建时间为手工的查询条件
   */
  public boolean isUseCreateOpttime() {
		return useCreateOpttime;
	}

	public void setUseCreateOpttime(boolean useCreateOpttime) {
		this.useCreateOpttime = useCreateOpttime;
	}

	/*
	 * 归档时间为手工的查询条件
	 */
	public boolean isUseArcOpttime() {
		return useArcOpttime;
	}

	public void setUseArcOpttime(boolean useArcOpttime) {
		this.useArcOpttime = useArcOpttime;
	}

	/*
	 * 是否为手工查询条件
	 */
	public boolean isUseOpttime() {
		return useOpttime;
	}

	public void setUseOpttime(boolean useOpttime) {
		this.useOpttime = useOpttime;
	}

	public String getCommonname() {
		return commonname;
	}

	public void setCommonname(String commonname) {
		this.commonname = commonname;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getCpdid() {
 	  return cpdid;
 	}

	public void setCpdid(String cpdid) {
 	  this.cpdid = cpdid;
 	}

	public String getFilterFlag() {
 	  return filterFlag;
 	}

	public void setFilterFlag(String filterFlag) {
 	  this.filterFlag = filterFlag;
 	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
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

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public boolean getExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(boolean exactQuery) {
		this.exactQuery = exactQuery;
	}

	public String getFromIndex() {
		return fromIndex;
	}

	public void setFromIndex(String fromIndex) {
		this.fromIndex = fromIndex;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

  public boolean isQuery() {
    return isQuery;
  }

  public void setQuery(boolean isQuery) {
    this.isQuery = isQuery;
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
  
	/**
	 * Fields are listed alphabetically. useCreateOpttime and useArcOpttime are not included, so
	 * log lines built from this string do not show those two flags.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("CertQueryParams [")
						.append("applicant=").append(applicant)
						.append(", arcTimeBegin=").append(arcTimeBegin)
						.append(", arcTimeEnd=").append(arcTimeEnd)
						.append(", certSN=").append(certSN)
						.append(", certStatus=").append(certStatus)
						.append(", commonname=").append(commonname)
						.append(", cpdid=").append(cpdid)
						.append(", createTimeBegin=").append(createTimeBegin)
						.append(", createTimeEnd=").append(createTimeEnd)
						.append(", ctmlName=").append(ctmlName)
						.append(", exactQuery=").append(exactQuery)
						.append(", filterFlag=").append(filterFlag)
						.append(", fromIndex=").append(fromIndex)
						.append(", isQuery=").append(isQuery)
						.append(", isvalid=").append(isvalid)
						.append(", notAfter=").append(notAfter)
						.append(", notBefore=").append(notBefore)
						.append(", rowCount=").append(rowCount)
						.append(", subject=").append(subject)
						.append(", useOpttime=").append(useOpttime)
						.append(", validity=").append(validity)
						.append("]").toString();
	}


  
}
