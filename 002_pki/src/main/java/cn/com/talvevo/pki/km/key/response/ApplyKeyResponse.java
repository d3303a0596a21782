/*
 * Carries the key material returned for a key application: public, private and symmetric key
 * bytes, plus algorithm, padding and key ID strings. decodeBody fills the fields from a coder's
 * body tags, turning the three key fields from Base64 text into bytes. encodeBody does the reverse
 * under the same tag names, so what one writes the other reads back. Both methods log when they
 * start and how many milliseconds they took.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplyKeyResponse extends Response {
	
	/** 日志 */
	private static final Logger    log = LoggerFactory
	.getLogger(ApplyKeyResponse.class);
	
	/**
	 * Body tag names shared by decodeBody and encodeBody; changing a value changes the name both
	 * methods read and write.
	 */
	private static final String TAG_PUBKEY = "pubKey";
	
	private static final String TAG_SYMMETRYKEY = "symmKey";
	
	private static final String TAG_KEYALG = "keyAlg";
	
	private static final String TAG_KEYPAD = "keyPad";
	
	private static final String TAG_PRIVATEKEY = "prvKey";
	
	private static final String TAG_KEYID = "keyID";
	
	
	/**
	 * Key bytes are held already decoded; they become Base64 text only inside encodeBody.
	 */
	private byte[] pubKey;
	
	private byte[] symmKey;
	
	private String keyAlg;
	
	private byte[] prvKey;
	
	private String keyPad;
	
	private String keyID;
	
	
	@Override
	protected void decodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();   //开始时间（毫秒数）
		log.info("BEGIN INPARAM:ICoder coder=" + coder);

		
		// A missing or whitespace-only value leaves pubKey as it was (null on a new object)
		// instead of passing blank text to Base64.decode; the same check guards symmKey and prvKey
		// below.
		String sPubkey = coder.getBody(TAG_PUBKEY);
		
		if (sPubkey!=null&&!sPubkey.trim().equals("")) {
			pubKey = Base64.decode(sPubkey.getBytes());
		}
		
		String sSymm = coder.getBody(TAG_SYMMETRYKEY);
		
		if (sSymm!=null&&!sSymm.trim().equals("")) {
			symmKey = Base64.decode(sSymm.getBytes());
		}
		String sPrvKey = coder.getBody(TAG_PRIVATEKEY);
		if (sPrvKey!=null&&!sPrvKey.trim().equals("")) {
			prvKey = Base64.decode(sPrvKey.getBytes());
		}
				
		// The string fields take whatever getBody returns, with no blank check, so they may end up
		// null or empty.
		keyAlg = coder.getBody(TAG_KEYALG);
		
		keyPad = coder.getBody(TAG_KEYPAD);
		
		keyID = coder.getBody(TAG_KEYID);
		
		
        long endTime = System.currentTimeMillis() - beginTime;   //计算方法用时
        log.info("END TOTALTIME:" + endTime + " ");	
	}

	@Override
	protected void encodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();   //开始时间（毫秒数）
		log.info("BEGIN INPARAM:ICoder coder=" + coder);
		
		
		// Each byte field is put only when non-null, so an unset key writes no tag, and decodeBody
		// then leaves that field unset.
		if (pubKey!=null) {
			coder.putBody(TAG_PUBKEY, new String(Base64.encode(pubKey)));
		}
		if (symmKey!=null) {
			coder.putBody(TAG_SYMMETRYKEY, new String(Base64.encode(symmKey)));
		}
		if (prvKey!=null) {
			coder.putBody(TAG_PRIVATEKEY, new String(Base64.encode(prvKey)));
		}
		// The string fields are put every time, so a null value is passed to putBody as is.
		coder.putBody(TAG_KEYALG, keyAlg);
		coder.putBody(TAG_KEYPAD, (keyPad));
		coder.putBody(TAG_KEYID, (keyID));
		
        long endTime = System.currentTimeMillis() - beginTime;   //计算方法用时
        log.info("END TOTALTIME:" + endTime + " ");		
	}

	public byte[] getPubKey() {
		return pubKey;
	}

	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	public byte[] getSymmKey() {
		return symmKey;
	}

	public void setSymmKey(byte[] symmKey) {
		this.symmKey = symmKey;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public byte[] getPrvKey() {
		return prvKey;
	}

	public void setPrvKey(byte[] prvKey) {
		this.prvKey = prvKey;
	}

	public String getKeyPad() {
		return keyPad;
	}

	public void setKeyPad(String keyPad) {
		this.keyPad = keyPad;
	}	
	
	
	
	/**
	 * Builds a response from fixed sample strings and logs the elapsed time.
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();   //开始时间（毫秒数）
		log.info("BEGIN INPARAM:String[] args=" + args);
		
		ApplyKeyResponse response = new ApplyKeyResponse();
		
		response.setPubKey(new String("1234567890").getBytes());
		response.setPrvKey(new String("0987654321").getBytes());
		response.setSymmKey(new String("asdfghjkl").getBytes());
		response.setKeyAlg("RSA");
		response.setKeyPad("CBC");
		
		
		
        long endTime = System.currentTimeMillis() - beginTime;   //计算方法用时
        log.info("END TOTALTIME:" + endTime + " ");			
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

}
