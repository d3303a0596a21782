/*
 * Request of type GENENOWKEY asking for keys to be generated now. It carries an execution time,
 * how many keys to make, and the key size and algorithm. encodeBody writes the four fields under
 * their tags and decodeBody reads them back, both logging the coder and the elapsed milliseconds.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName GeneKeyNowRequest.java
 * @Description 即时生成密钥对的请求
 */
public class GeneKeyNowRequest extends Request {

	private static final Logger log = LoggerFactory.getLogger(GeneKeyNowRequest.class);

	/**
	 * <p>
	 * 执行时间
	 */
	public static final String TAG_EXECUTETIME = "executeTime";
	private String executeTime;
	/**
	 * <p>
	 * 生成个数
	 */
	public static final String TAG_KEYCOUNT = "keyCount";
	/**
	 * keyCount stays text on both paths and is never parsed here, so its form is not checked.
	 */
	private String keyCount;
	/**
	 * <p>
	 * 密钥长度
	 */
	public static final String TAG_KEYSIZE = "keySize";
	private int keySize;
	/**
	 * <p>
	 * 密钥算法标识
	 */
	public static final String TAG_KEYTYPE = "keyAlg";
	private String keyAlg;

	public GeneKeyNowRequest() {
		super();
		this.setReqType("GENENOWKEY");
	}

	@Override
	protected void decodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		this.log.info("BEGIN INPARAM:ICoder coder=" + req);

		this.executeTime = req.getBody(GeneKeyNowRequest.TAG_EXECUTETIME);
		this.keyCount = req.getBody(GeneKeyNowRequest.TAG_KEYCOUNT);
		// keySize is the only field parsed: a missing or non-numeric value makes Integer.parseInt
		// throw NumberFormatException after executeTime and keyCount are already set.
		this.keySize = Integer.parseInt(req.getBody(GeneKeyNowRequest.TAG_KEYSIZE));
		this.keyAlg = req.getBody(GeneKeyNowRequest.TAG_KEYTYPE);
		long totalTime = System.currentTimeMillis() - startTime;
		this.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	@Override
	protected void encodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		this.log.info("BEGIN INPARAM:ICoder coder=" + req);

		req.putBody(GeneKeyNowRequest.TAG_EXECUTETIME, this.executeTime);
		req.putBody(GeneKeyNowRequest.TAG_KEYCOUNT, this.keyCount);
		// The int goes out as decimal text, 1024 as "1024", which decodeBody parses back.
		req.putBody(GeneKeyNowRequest.TAG_KEYSIZE, Integer.toString(this.keySize));
		req.putBody(GeneKeyNowRequest.TAG_KEYTYPE, this.keyAlg);
		long totalTime = System.currentTimeMillis() - startTime;
		this.log.info("END TOTALTIME:"+ totalTime+" ");

	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(String keyCount) {
		this.keyCount = keyCount;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

}
