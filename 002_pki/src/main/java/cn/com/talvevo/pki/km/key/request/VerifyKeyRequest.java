/*
 * Carries a signature for a key verification request and moves it through the coder's body as
 * Base64 text. signData and random are kept only through their accessors; encodeBody and
 * decodeBody handle signature alone.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥验证交易请求消息
 * 
 */
public class VerifyKeyRequest extends Request {
	private static final Logger log = LoggerFactory.getLogger(VerifyKeyRequest.class);
	private static final String TAG_SIGNATURE = "signature";
	private byte[] signature;

	private byte[] signData;// 签名源文

	/**
	 * Like signData, held only through its accessors and not written to the body.
	 */
	private byte[] random;

	public VerifyKeyRequest() {
		super.setReqType("VERIFYKEY");
	}

	@Override
	protected void decodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		String str = coder.getBody(TAG_SIGNATURE);
		// Only a missing (null) tag is skipped; an empty string is still passed to Base64.decode.
		if (str != null) {
			signature = Base64.decode(str.getBytes());
		}
		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}


	@Override
	protected void encodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		// signature is encoded unconditionally here, with no null branch like the one in
		// decodeBody.
		String str = new String(Base64.encode(signature));
		coder.putBody(TAG_SIGNATURE, str);
		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}

	/**
	 * @return signature
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 设置
	 * 
	 * @param signature
	 */
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/**
	 * @return signData
	 */
	public byte[] getSignData() {
		return signData;
	}

	/**
	 * 设置
	 * 
	 * @param signData
	 */
	public void setSignData(byte[] signData) {
		this.signData = signData;
	}

	/**
	 * @return random
	 */
	public byte[] getRandom() {
		return random;
	}

	/**
	 * 设置
	 * 
	 * @param random
	 */
	public void setRandom(byte[] random) {
		this.random = random;
	}

}
