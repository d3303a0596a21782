/*
 * Request of type QUERYARCHIVEDKEY that carries optional filters for a search of archived keys.
 * The filters are key id, CA scope, applicant, certificate serial, subject, algorithm, size and
 * status, plus bounds for use, generation and archive times, paging, exactQuery and action.
 * decodeBody reads each filter and parses the numeric ones. It then copies each non-null key
 * filter into the KeyQueryParams held in key, turning numbers back into text. encodeBody writes
 * only the plain fields, never key, so key is filled only by decoding or by direct changes through
 * getKey.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName QueryArchivedKeyRequest.java
 * @Description 查询归档密钥的请求类
 */
public class QueryArchivedKeyRequest extends Request {

	private static final Logger log = LoggerFactory.getLogger(QueryArchivedKeyRequest.class);
	/**
	 * Created once with the object; decodeBody sets fields on it but never clears any, so a filter
	 * decoded earlier stays when a later decode lacks that tag.
	 */
	private KeyQueryParams key = new KeyQueryParams();

	public QueryArchivedKeyRequest() {
		super();
		this.setReqType("QUERYARCHIVEDKEY");
	}

	@Override
	protected void decodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		this.log.info("BEGIN INPARAM:ICoder coder=" + req);

		// caId and keyId are kept only on this object and are not copied into key.
		this.caId = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_CAID);
		this.keyId = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYID);
		this.applicant = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_APPLICANT);
		// applicant is stored in key as the proposer, certSn as sn and keyAlg as keytype; the
		// other filters keep the same name.
		if (this.applicant != null) {
			this.key.setProposer(this.applicant);
		}
		this.certSn = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_CERTSN);
		if (this.certSn != null) {
			this.key.setSn(this.certSn);
		}
		this.subject = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_SUBJECT);
		if (this.subject != null) {
			this.key.setSubject(this.subject);
		}
		this.keyAlg = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYALG);
		if (this.keyAlg != null) {
			this.key.setKeytype(this.keyAlg);
		}
		// Parsing and then calling toString normalizes the text: "0042" becomes 42 and is set on
		// key as "42". An empty or non-numeric value throws NumberFormatException and stops
		// decoding, with the earlier fields already set.
		this.keySize = toInteger(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYSIZE));
		if (this.keySize != null) {
			this.key.setKeysize(this.keySize.toString());
		}
		// status is copied as given; no set of allowed values is checked here.
		this.status = req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_STATUS);
		if (this.status != null) {
			this.key.setStatus(this.status);
		}
		// Each time bound is parsed as a Long in the same way, so values beyond the int range,
		// such as 12345678901, are kept whole.
		this.useStartTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_USESTARTTIME));
		if (this.useStartTime != null) {
			this.key.setUseStartTime(this.useStartTime.toString());
		}
		this.useEndTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_USEENDTIME));
		if (this.useEndTime != null) {
			this.key.setUseEndTime(this.useEndTime.toString());
		}
		this.genStartTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_GENSTARTTIME));
		if (this.genStartTime != null) {
			this.key.setGenStartTime(this.genStartTime.toString());
		}
		this.genEndTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_GENENDTIME));
		if (this.genEndTime != null) {
			this.key.setGenEndTime(this.genEndTime.toString());
		}

		this.archStartTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_ARCHSTARTTIME));
		if (this.archStartTime != null) {
			this.key.setArchStartTime(this.archStartTime.toString());
		}
		this.archEndTime = toLong(req.getBody(QueryArchivedKeyRequest.TAG_QUERYKEY_ARCHENDTIME));
		if (this.archEndTime != null) {
			this.key.setArchEndTime(this.archEndTime.toString());
		}
		// Paging, exactQuery and action stay raw text on this object; they are neither parsed nor
		// copied into key.
		this.fromIndex = req.getBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_FROMINDEX);
		this.rowCount = req.getBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_ROWCOUNT);
		this.exactQuery = req.getBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_EXACTQUERY);
		this.action = req.getBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_ACTION);
		long totalTime = System.currentTimeMillis() - startTime;
		this.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	/**
	 * Passes every tag to putBody, nulls included, and numeric fields go through toStr so an unset
	 * one is passed as null rather than the text "null". Values come from the plain fields, so
	 * filters set only through getKey() are not written.
	 */
	@Override
	protected void encodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		this.log.info("BEGIN INPARAM:ICoder coder=" + req);

		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_CAID, this.caId);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_APPLICANT, this.applicant);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYID, this.keyId);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_CERTSN, this.certSn);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_SUBJECT, this.subject);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYALG, this.keyAlg);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_KEYSIZE, toStr(this.keySize));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_STATUS, this.status);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_USESTARTTIME, toStr(this.useStartTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_USEENDTIME, toStr(this.useEndTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_GENSTARTTIME, toStr(this.genStartTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_GENENDTIME, toStr(this.genEndTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_ARCHSTARTTIME, toStr(this.archStartTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYKEY_ARCHENDTIME, toStr(this.archEndTime));
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_FROMINDEX, this.fromIndex);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_ROWCOUNT, this.rowCount);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_EXACTQUERY,this.exactQuery);
		req.putBody(QueryArchivedKeyRequest.TAG_QUERYCURRENTKEY_ACTION, this.action);
		long totalTime = System.currentTimeMillis() - startTime;
		this.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	// 可选的查询条件为空时返回null
	private static Integer toInteger(String value) {
		// Only null counts as absent; "" or "12a" reaches Integer.valueOf and throws
		// NumberFormatException.
		return value == null ? null : Integer.valueOf(value);
	}

	private static Long toLong(String value) {
		// Follows the same rule with Long.valueOf: "12345" gives 12345L and null gives null.
		return value == null ? null : Long.valueOf(value);
	}

	private static String toStr(Object value) {
		// Unlike String.valueOf, this keeps null as null; 2048 gives "2048".
		return value == null ? null : value.toString();
	}

	// 范围
	public static final String TAG_QUERYKEY_CAID = "caId";

	private String caId = null;

	public static final String TAG_QUERYKEY_APPLICANT = "applicant";

	private String applicant = null;

	/**
	 * <p>
	 * 密钥Id
	 */
	public static final String TAG_QUERYKEY_KEYID = "keyId";

	private String keyId = null;

	/**
	 * <p>
	 * 证书序号
	 */
	public static final String TAG_QUERYKEY_CERTSN = "certSn";

	private String certSn = null;

	/**
	 * <p>
	 * 密钥所有者
	 */
	public static final String TAG_QUERYKEY_SUBJECT = "subject";

	private String subject = null;

	/**
	 * <p>
	 * 密钥算法标识
	 */
	public static final String TAG_QUERYKEY_KEYALG = "keyAlg";

	private String keyAlg = null;

	/**
	 * <p>
	 * 密钥长度
	 */
	public static final String TAG_QUERYKEY_KEYSIZE = "keySize";

	private Integer keySize = null;

	/**
	 * <p>
	 * 密钥状态
	 */
	public static final String TAG_QUERYKEY_STATUS = "status";
	private String status = null;

	/**
	 * <p>
	 * 使用时间起始
	 */
	public static final String TAG_QUERYKEY_USESTARTTIME = "useStartTime";
	/**
	 * The six time bounds are Long so that an unset bound can be null, which both encodeBody and
	 * decodeBody pass through unchanged.
	 */
	private Long useStartTime = null;

	/**
	 * <p>
	 * 使用时间截止
	 */
	public static final String TAG_QUERYKEY_USEENDTIME = "useEndTime";

	private Long useEndTime = null;

	/**
	 * <p>
	 * 生成时间起始
	 */
	public static final String TAG_QUERYKEY_GENSTARTTIME = "genStartTime";

	private Long genStartTime = null;

	/**
	 * <p>
	 * 生成时间截止
	 */
	public static final String TAG_QUERYKEY_GENENDTIME = "genEndTime";

	private Long genEndTime = null;

	/**
	 * <p>
	 * 归档时间起始
	 */
	public static final String TAG_QUERYKEY_ARCHSTARTTIME = "archStartTime";
	private Long archStartTime = null;

	/**
	 * <p>
	 * 归档时间截止
	 */
	public static final String TAG_QUERYKEY_ARCHENDTIME = "archEndTime";

	private Long archEndTime = null;

	/**
	 * <p>
	 * 查询起始下标
	 */
	public static final String TAG_QUERYCURRENTKEY_FROMINDEX = "fromIndex";

	/**
	 * fromIndex and rowCount are kept as text, so their numeric form is not checked here.
	 */
	private String fromIndex = null;

	/**
	 * <p>
	 * 期望返回记录条数
	 */
	public static final String TAG_QUERYCURRENTKEY_ROWCOUNT = "rowCount";

	private String rowCount = null;

	/**
	 * <p>
	 * 精确查询
	 */
	public static final String TAG_QUERYCURRENTKEY_EXACTQUERY = "exactQuery";

	private String exactQuery = null;

	// 操作
	public static final String TAG_QUERYCURRENTKEY_ACTION = "action";

	private String action = null;

	public String getCaId() {
		return caId;
	}

	public void setCaId(String caId) {
		this.caId = caId;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public Integer getKeySize() {
		return keySize;
	}

	/**
	 * Setting fields here does not update key; only decodeBody copies them across.
	 */
	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getGenStartTime() {
		return genStartTime;
	}

	public void setGenStartTime(Long genStartTime) {
		this.genStartTime = genStartTime;
	}

	public Long getGenEndTime() {
		return genEndTime;
	}

	public void setGenEndTime(Long genEndTime) {
		this.genEndTime = genEndTime;
	}

	public Long getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(Long useEndTime) {
		this.useEndTime = useEndTime;
	}

	public Long getUseStartTime() {
		return useStartTime;
	}

	public void setUseStartTime(Long useStartTime) {
		this.useStartTime = useStartTime;
	}

	public Long getArchEndTime() {
		return archEndTime;
	}

	public void setArchEndTime(Long archEndTime) {
		this.archEndTime = archEndTime;
	}

	public Long getArchStartTime() {
		return archStartTime;
	}

	public void setArchStartTime(Long archStartTime) {
		this.archStartTime = archStartTime;
	}

	/**
	 * Returns the live KeyQueryParams, not a copy; changes made through it alter this request's
	 * filters, and decodeBody writes into it.
	 */
	public KeyQueryParams getKey() {
		return key;
	}

	/**
	 * Replacing key means later decodes write into the new object; a null here makes decodeBody
	 * throw NullPointerException at the first present filter it copies.
	 */
	public void setKey(KeyQueryParams key) {
		this.key = key;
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
