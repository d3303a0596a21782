/*
 * Carries the filters for a query over current keys. decodeBody reads each filter from the coder's
 * body into its own field. For the descriptive filters it also copies the value into a
 * KeyQueryParams object. encodeBody writes every field back under the same tag names, and numeric
 * tags are parsed to Integer or Long on decode and turned back into decimal strings on encode. The
 * key object is filled only during decodeBody; the setters change only the plain fields, so a
 * request built by hand shows none of those values through getKey().
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryCurrentKeyRequest extends Request {
	private static final Logger log = LoggerFactory.getLogger(QueryCurrentKeyRequest.class);
	/**
	 * Query-parameter object that decodeBody fills. Only non-null decoded values are written into
	 * it, so an absent tag leaves that property of key untouched.
	 */
	private KeyQueryParams key=new KeyQueryParams();
	
	/**
	 * Tag names used as keys in the coder body. decodeBody and encodeBody share them, so renaming
	 * one changes the wire format in both directions.
	 */
	public static final String TAG_QUERYCURRENTKEY_CAID = "caId"; 
	public static final String TAG_QUERYCURRENTKEY_APPLICANT = "applicant"; 
	public static final String TAG_QUERYCURRENTKEY_KEYID = "keyId"; 
	public static final String TAG_QUERYCURRENTKEY_CERTSN = "certSn"; 
	public static final String TAG_QUERYCURRENTKEY_SUBJECT = "subject"; 
	public static final String TAG_QUERYCURRENTKEY_KEYALG = "keyAlg"; 
	public static final String TAG_QUERYCURRENTKEY_KEYSIZE = "keySize"; 
	public static final String TAG_QUERYCURRENTKEY_STATUS = "status"; 
	public static final String TAG_QUERYCURRENTKEY_USESTARTTIME = "useStartTime"; 
	public static final String TAG_QUERYCURRENTKEY_USEENDTIME = "useEndTime"; 
	public static final String TAG_QUERYCURRENTKEY_GENSTARTTIME = "genStartTime"; 
	public static final String TAG_QUERYCURRENTKEY_GENENDTIME = "genEndTime"; 
	
	/**
	 * Paging and query-mode tags. Their values stay as raw strings and are never copied into key.
	 */
	public static final String TAG_QUERYCURRENTKEY_FROMINDEX = "fromIndex";
	public static final String TAG_QUERYCURRENTKEY_ROWCOUNT = "rowCount";
	public static final String TAG_QUERYCURRENTKEY_EXACTQUERY = "exactQuery";
	public static final String TAG_QUERYCURRENTKEY_ACTION = "action";

	

	
	/**
	 * Raw decoded or caller-set values. Null means the tag was absent or the value was never set,
	 * and encodeBody passes that null straight to putBody.
	 */
	private String caId=null;
	private String applicant=null;
	private String keyId=null;
	private String certSn=null;
	private String subject=null;
	private String keyAlg=null;
	private Integer keySize=null;
	private String status=null;
	private Long useStartTime=null;
	private Long useEndTime=null;
	private Long genStartTime=null;
	private Long genEndTime=null;
	private String fromIndex=null;
	private String rowCount=null;
	private String exactQuery=null;
	private String action=null;
	
	
	public QueryCurrentKeyRequest() {
		key=new KeyQueryParams();
		// Sets the request type string held by the base Request.
		super.setReqType("QUERYCURRENTKEY");
	}


	@Override
	protected void decodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
			// caId and keyId are kept only in their fields and are not mirrored into key.
			caId = coder.getBody(TAG_QUERYCURRENTKEY_CAID);
			keyId = coder.getBody(TAG_QUERYCURRENTKEY_KEYID);
			applicant = coder.getBody(TAG_QUERYCURRENTKEY_APPLICANT);
			// applicant is stored in key as the proposer. Each filter after this follows the same
			// pattern: copy into key only when non-null.
			if(applicant!=null){
				key.setProposer(applicant);
			}
			certSn = coder.getBody(TAG_QUERYCURRENTKEY_CERTSN);
			if(certSn!=null){
			key.setSn(certSn);
			}
			subject = coder.getBody(TAG_QUERYCURRENTKEY_SUBJECT);
			if(subject!=null){
			key.setSubject(subject);
			}
			keyAlg = coder.getBody(TAG_QUERYCURRENTKEY_KEYALG);
			if(keyAlg!=null){
			key.setKeytype(keyAlg);
			}
			String keySizeStr = coder.getBody(TAG_QUERYCURRENTKEY_KEYSIZE);
			// A present but empty or non-numeric value makes Integer.valueOf throw
			// NumberFormatException, which ends decoding with the later tags unread. A valid value
			// is normalised: "+2048" parses to 2048, and key receives "2048".
			keySize = keySizeStr == null ? null : Integer.valueOf(keySizeStr);
			if(keySize!=null){
			key.setKeysize(keySize.toString());
			}
			status = coder.getBody(TAG_QUERYCURRENTKEY_STATUS);
			if(status!=null){
			key.setStatus(status);
			}
			String useStartTimeStr = coder.getBody(TAG_QUERYCURRENTKEY_USESTARTTIME);
			// Times must be plain decimal integers that fit a long. key receives the re-rendered
			// string, so "01700" reaches it as "1700".
			useStartTime = useStartTimeStr == null ? null : Long.valueOf(useStartTimeStr);
			if(useStartTime!=null){
			key.setUseStartTime(useStartTime.toString());
			}
			String useEndTimeStr = coder.getBody(TAG_QUERYCURRENTKEY_USEENDTIME);
			useEndTime = useEndTimeStr == null ? null : Long.valueOf(useEndTimeStr);
			if(useEndTime!=null){
			key.setUseEndTime(useEndTime.toString());
			}
			String genStartTimeStr = coder.getBody(TAG_QUERYCURRENTKEY_GENSTARTTIME);
			genStartTime = genStartTimeStr == null ? null : Long.valueOf(genStartTimeStr);
			if(genStartTime!=null){
			key.setGenStartTime(genStartTime.toString());
			}
			String genEndTimeStr = coder.getBody(TAG_QUERYCURRENTKEY_GENENDTIME);
			genEndTime = genEndTimeStr == null ? null : Long.valueOf(genEndTimeStr);
			if(genEndTime!=null){
			key.setGenEndTime(genEndTime.toString());
			}
			// Paging and mode values are taken verbatim, with no parsing or range check.
			fromIndex = coder.getBody(TAG_QUERYCURRENTKEY_FROMINDEX);
			rowCount = coder.getBody(TAG_QUERYCURRENTKEY_ROWCOUNT);
			exactQuery = coder.getBody(TAG_QUERYCURRENTKEY_EXACTQUERY);
			action = coder.getBody(TAG_QUERYCURRENTKEY_ACTION);
			// Elapsed milliseconds for the closing log line.
			long totalTime=System.currentTimeMillis()-currentTimeMillis;
			log.info("END TOTALTIME:"+totalTime+" ");
	}


	@Override
	protected void encodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		coder.putBody(TAG_QUERYCURRENTKEY_CAID, caId);
		coder.putBody(TAG_QUERYCURRENTKEY_APPLICANT, applicant);
		coder.putBody(TAG_QUERYCURRENTKEY_KEYID, keyId);
		coder.putBody(TAG_QUERYCURRENTKEY_CERTSN, certSn);
		coder.putBody(TAG_QUERYCURRENTKEY_SUBJECT, subject);
		coder.putBody(TAG_QUERYCURRENTKEY_KEYALG, keyAlg);
		// Numeric fields are written as decimal strings, or as null when unset, mirroring the
		// parsing in decodeBody.
		coder.putBody(TAG_QUERYCURRENTKEY_KEYSIZE, keySize == null ? null : keySize.toString());
		coder.putBody(TAG_QUERYCURRENTKEY_STATUS, status);
		coder.putBody(TAG_QUERYCURRENTKEY_USESTARTTIME, useStartTime == null ? null : useStartTime.toString());
		coder.putBody(TAG_QUERYCURRENTKEY_USEENDTIME, useEndTime == null ? null : useEndTime.toString());
		coder.putBody(TAG_QUERYCURRENTKEY_GENSTARTTIME, genStartTime == null ? null : genStartTime.toString());
		coder.putBody(TAG_QUERYCURRENTKEY_GENENDTIME, genEndTime == null ? null : genEndTime.toString());
		coder.putBody(TAG_QUERYCURRENTKEY_FROMINDEX, fromIndex);
		coder.putBody(TAG_QUERYCURRENTKEY_ROWCOUNT, rowCount);
		coder.putBody(TAG_QUERYCURRENTKEY_EXACTQUERY, exactQuery);
		coder.putBody(TAG_QUERYCURRENTKEY_ACTION, action);
		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}

	/**
	 * @return applicant
	 */
	public String getApplicant() {
		return applicant;
	}

	/**
	 * 设置
	 * 
	 * @param applicant
	 */
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	/**
	 * @return caId
	 */
	public String getCaId() {
		return caId;
	}

	/**
	 * 设置
	 * 
	 * @param caId
	 */
	public void setCaId(String caId) {
		this.caId = caId;
	}

	/**
	 * @return certSn
	 */
	public String getCertSn() {
		return certSn;
	}

	/**
	 * 设置
	 * 
	 * @param certSn
	 */
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	/**
	 * @return genEndTime
	 */
	public Long getGenEndTime() {
		return genEndTime;
	}

	/**
	 * 设置
	 * 
	 * @param genEndTime
	 */
	public void setGenEndTime(Long genEndTime) {
		this.genEndTime = genEndTime;
	}

	/**
	 * @return genStartTime
	 */
	public Long getGenStartTime() {
		return genStartTime;
	}

	/**
	 * 设置
	 * 
	 * @param genStartTime
	 */
	public void setGenStartTime(Long genStartTime) {
		this.genStartTime = genStartTime;
	}

	/**
	 * @return keyAlg
	 */
	public String getKeyAlg() {
		return keyAlg;
	}

	/**
	 * 设置
	 * 
	 * @param keyAlg
	 */
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	/**
	 * @return keyId
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * 设置
	 * 
	 * @param keyId
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * @return keySize
	 */
	public Integer getKeySize() {
		return keySize;
	}

	/**
	 * 设置
	 * 
	 * @param keySize
	 */
	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	/**
	 * @return status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置
	 * 
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 设置
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return useEndTime
	 */
	public Long getUseEndTime() {
		return useEndTime;
	}

	/**
	 * 设置
	 * 
	 * @param useEndTime
	 */
	public void setUseEndTime(Long useEndTime) {
		this.useEndTime = useEndTime;
	}

	/**
	 * @return useStartTime
	 */
	public Long getUseStartTime() {
		return useStartTime;
	}

	/**
	 * 设置
	 * 
	 * @param useStartTime
	 */
	public void setUseStartTime(Long useStartTime) {
		this.useStartTime = useStartTime;
	}


	/**
	 * @return key
	 */
	public KeyQueryParams getKey() {
		// Returns the held object itself, so changes made through it affect this request.
		return key;
	}


	/**
	 * 设置
	 * @param key 
	 */
	public void setKey(KeyQueryParams key) {
		// Replaces the query object; a later decodeBody writes into the new one.
		this.key = key;
	}


	/**
	 * @return fromIndex
	 */
	public String getFromIndex() {
		return fromIndex;
	}


	/**
	 * 设置
	 * @param fromIndex 
	 */
	public void setFromIndex(String fromIndex) {
		this.fromIndex = fromIndex;
	}


	/**
	 * @return rowCount
	 */
	public String getRowCount() {
		return rowCount;
	}


	/**
	 * 设置
	 * @param rowCount 
	 */
	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}


	/**
	 * @return exactQuery
	 */
	public String getExactQuery() {
		return exactQuery;
	}


	/**
	 * 设置
	 * @param exactQuery 
	 */
	public void setExactQuery(String exactQuery) {
		this.exactQuery = exactQuery;
	}


	/**
	 * @return action
	 */
	public String getAction() {
		return action;
	}


	/**
	 * 设置
	 * @param action 
	 */
	public void setAction(String action) {
		this.action = action;
	}





}
