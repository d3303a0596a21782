/*
 * Request of type DELTASKSCHEDULE naming, by id, the key pre-generation template to delete. The id
 * travels in the body under the tag "id": encodeBody writes it and decodeBody reads it back. Both
 * methods log the coder and the elapsed milliseconds.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 *@ClassName	DelTaskscheduleRequest.java 
 *@Description	删除预生成密钥模板定义
 */
public class DelTaskscheduleRequest extends Request {

	private static final Logger log = LoggerFactory.getLogger(DelTaskscheduleRequest.class);

	/**
	 * <p>
	 * 模板ID
	 */
	public static final String TAG_ID = "id";

	private String id;

	/**
	 * The type code is set once, at construction.
	 */
	public DelTaskscheduleRequest() {
		super();
		this.setReqType("DELTASKSCHEDULE");
	}

	public String getID() {
		return id;
	}

	public void setID(String Id) {
		this.id = Id;
	}

	@Override
	protected void decodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		DelTaskscheduleRequest.log.info("BEGIN INPARAM:ICoder coder="
				+ req);

		// The id is kept as text, with no parsing or check on its form.
		this.id = req.getBody(DelTaskscheduleRequest.TAG_ID);
		long totalTime = System.currentTimeMillis() - startTime;
		DelTaskscheduleRequest.log.info("END TOTALTIME:" + totalTime + " ");

	}

	@Override
	protected void encodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		DelTaskscheduleRequest.log.info("BEGIN INPARAM:ICoder coder="
				+ req);

		req.putBody(DelTaskscheduleRequest.TAG_ID, this.id);
		long totalTime = System.currentTimeMillis() - startTime;
		DelTaskscheduleRequest.log.info("END TOTALTIME:" + totalTime + " ");

	}
}
