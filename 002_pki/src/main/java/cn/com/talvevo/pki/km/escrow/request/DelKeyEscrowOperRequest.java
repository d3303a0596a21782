/*
 * Request of type DELKEYESCROWOPER naming the operator to remove by certificate serial number,
 * carried as plain text under the certSn body tag.
 */
package cn.com.talvevo.pki.km.escrow.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelKeyEscrowOperRequest extends Request {

    private static final Logger log = LoggerFactory.getLogger(DelKeyEscrowOperRequest.class);
	public static final String TAG_CERTSN = "certSn";

	private String certSN;

	public DelKeyEscrowOperRequest(){
		super();
		super.setReqType("DELKEYESCROWOPER");
	}

	/**
	 * @return Returns the certSN.
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN The certSN to set.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	protected void decodeBody(ICoder coder) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder="+coder);
		// The serial is kept exactly as received, with no case change;
		// KeyEscrowOperManager.delKeyEscrowOper upper-cases whatever it is given.
		this.certSN=coder.getBody(TAG_CERTSN);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");		  

	}

	protected void encodeBody(ICoder coder) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder="+coder);
		// Written under the same certSn tag that decodeBody reads, so encode and decode
		// round-trip.
		coder.putBody(TAG_CERTSN, certSN);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
		 
	}


}
