/*
 * Request of type ARCHIVEDKEY that names one key by its id for archiving. encodeBody and
 * decodeBody carry only keyId, under the tag "keyId". Both log the input coder and the elapsed
 * milliseconds around that one step.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName ArchiveKeyRequest.java
 * @Description 归档密钥的请求
 */
public class ArchiveKeyRequest extends Request {

	private static final Logger log = LoggerFactory.getLogger(ArchiveKeyRequest.class);

	/**
	 * <p>
	 * 密钥Id
	 */
	public static final String TAG_KEYID = "keyId";

	private String keyId = null;

	/**
	 * <p>
	 * 归档人
	 */
	public static final String TAG_QUERYKEY_APPLICANT = "applicant";
	/**
	 * The applicant is held only on this object: encodeBody and decodeBody don't carry it,
	 * although a tag name is defined for it.
	 */
	private String applicant = null;

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public ArchiveKeyRequest() {
		super();
		this.setReqType("ARCHIVEDKEY");
	}

	@Override
	protected void decodeBody(ICoder req) {
		// The elapsed time logged at END spans only the getBody call and the logging between the
		// two clock reads.
		long startTime = System.currentTimeMillis();
		ArchiveKeyRequest.log.info("BEGIN INPARAM:ICoder coder=" + req);

		this.keyId = req.getBody(ArchiveKeyRequest.TAG_KEYID);
        long totalTime = System.currentTimeMillis() - startTime;
        ArchiveKeyRequest.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	@Override
	protected void encodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		ArchiveKeyRequest.log.info("BEGIN INPARAM:ICoder coder=" + req);

		req.putBody(ArchiveKeyRequest.TAG_KEYID, this.keyId);
        long totalTime = System.currentTimeMillis() - startTime;
        ArchiveKeyRequest.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	/**
	 * Builds one instance and logs the time taken; no body is encoded or decoded, so it exercises
	 * only the constructor.
	 */
	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		ArchiveKeyRequest.log.info("BEGIN INPARAM:String[] args=" + args);

		new ArchiveKeyRequest();
        long totalTime = System.currentTimeMillis() - startTime;
        ArchiveKeyRequest.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

}
