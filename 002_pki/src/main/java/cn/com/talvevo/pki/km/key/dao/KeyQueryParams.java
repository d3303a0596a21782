/*
 * Carries the filter and paging values for a key query and is the parameter type of the query
 * methods on the current-key and archived-key DAOs. Every criterion is a String that starts as
 * null, including number-like ones such as key size, start index and row count. The Excel flag is
 * the only boolean and starts as false. Because nothing is parsed or checked here, any conversion
 * of text to numbers or dates, and any reading of null as no filter, happens in the code that
 * consumes this object.
 */
package cn.com.talvevo.pki.km.key.dao;

/**
 * <p>Title: 密钥查询参数类</p>
 */
public class KeyQueryParams {
	/**
	 * Has no initializer, so it is false until setImpExcel(true) is called.
	 */
	private boolean impExcel;

	public boolean isImpExcel() {
		return impExcel;
	}
	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
	
	private String subject = null;
	private String proposer = null;
	private String status = null;
	private String sn = null;
	private String keytype = null;
	/**
	 * Stored as text, so a non-numeric size is accepted here without complaint.
	 */
	private String keysize = null;
	/**
	 * The use, generation and archive periods are each a start/end pair of strings. No format is
	 * fixed here, and no check is made that the start comes before the end.
	 */
	private String useStartTime = null;
	private String useEndTime = null;
	private String genStartTime = null;
	private String genEndTime = null;
	private String archStartTime = null; //归档开始时间
	private String archEndTime = null;   //归档结束时间
	/**
	 * Both paging values are strings with no check for being numeric or non-negative.
	 */
	private String fromIndex = null;
	private String rowCount = null;
	/**
	 * Held as strings rather than booleans, so any text value is accepted.
	 */
	private String exactQuery = null;
	private String filterFlag = null;
	private String priKey = null;
 
	public String getSubject() {
		return subject;
	}
	/**
	 * Like every setter here, it assigns the value as given, with no trimming or validation.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getProposer() {
		return proposer;
	}
	public void setProposer(String proposer) {
		this.proposer = proposer;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getKeytype() {
		return keytype;
	}
	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}
	public String getKeysize() {
		return keysize;
	}
	public void setKeysize(String keysize) {
		this.keysize = keysize;
	}
	public String getUseStartTime() {
		return useStartTime;
	}
	public void setUseStartTime(String useStartTime) {
		this.useStartTime = useStartTime;
	}
	public String getUseEndTime() {
		return useEndTime;
	}
	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}
	public String getGenStartTime() {
		return genStartTime;
	}
	public void setGenStartTime(String genStartTime) {
		this.genStartTime = genStartTime;
	}
	public String getGenEndTime() {
		return genEndTime;
	}
	public void setGenEndTime(String genEndTime) {
		this.genEndTime = genEndTime;
	}
	public String getFromIndex() {
		return fromIndex;
	}
	public void setFromIndex(String fromIndex) {
		this.fromIndex = fromIndex;
	}
	public String getRowCount() {
		return rowCount;
	}
	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}
	
	public String getExactQuery() {
		return exactQuery;
	}
	public void setExactQuery(String exactQuery) {
		this.exactQuery = exactQuery;
	}
	public String getFilterFlag() {
		return filterFlag;
	}
	public void setFilterFlag(String filterFlag) {
		this.filterFlag = filterFlag;
	}
	public String getArchStartTime() {
		return archStartTime;
	}
	public void setArchStartTime(String archStartTime) {
		this.archStartTime = archStartTime;
	}
	public String getArchEndTime() {
		return archEndTime;
	}
	public void setArchEndTime(String archEndTime) {
		this.archEndTime = archEndTime;
	} 
	public String getPriKey() {
		return priKey;
	}
	public void setPriKey(String priKey) {
		this.priKey = priKey;
	}
}
