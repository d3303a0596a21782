/*
 * Request of type BATCHRECOVERKEY with no body fields of its own. decodeBody and encodeBody hand
 * the work to the base Request, and only log the input coder and the elapsed milliseconds around
 * that call.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
* <p>ClassName: BatchRecoverKeyRequest.java</p>
* <p>Description: 批量恢复密钥的请求</p>
 */
public class BatchRecoverKeyRequest extends Request {
	private static final Logger log = LoggerFactory.getLogger(BatchRecoverKeyRequest.class);
	
	public BatchRecoverKeyRequest() {
		super();
		this.setReqType("BATCHRECOVERKEY");
	}

	@Override
	protected void decodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder=" + req);
		// Whatever the base class reads or writes is the whole body; this class adds nothing to
		// it.
		super.decodeBody(req);
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:"+ totalTime+" ");
	}

	@Override
	protected void encodeBody(ICoder req) {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder=" + req);
		super.encodeBody(req);
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:"+ totalTime+" ");
	}

}
