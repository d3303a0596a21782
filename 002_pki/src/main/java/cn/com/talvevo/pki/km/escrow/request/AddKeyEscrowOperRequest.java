/*
 * Request of type ADDKEYESCROWOPER carrying a certificate's raw bytes and a remark. The
 * certificate travels in the coder body as Base64 text under the certEntity tag and the remark as
 * plain text under remark; decodeBody reverses exactly what encodeBody writes.
 */
package cn.com.talvevo.pki.km.escrow.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddKeyEscrowOperRequest extends Request {

	public static final String TAG_CERTENTITY = "certEntity";
	public static final String TAG_REMARK = "remark";
    private static final Logger log = LoggerFactory.getLogger(AddKeyEscrowOperRequest.class);
	
	private byte[] certEntity;
	
	private String remark;
	public AddKeyEscrowOperRequest(){
		super();
		super.setReqType("ADDKEYESCROWOPER");
	}

	protected void decodeBody(ICoder coder) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder="+coder);
		String b64Str=coder.getBody(TAG_CERTENTITY);
		// The Base64 text is turned into bytes with the platform default charset, then decoded
		// back to the raw certificate bytes.
		certEntity=Base64.decode(b64Str.getBytes());
		remark = coder.getBody(TAG_REMARK);	
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");      
	}

	protected void encodeBody(ICoder coder) {
			long beginTime=System.currentTimeMillis();
			log.info("BEGIN INPARAM:ICoder coder="+coder);
			// Encoding runs the other way: raw bytes to Base64 bytes, then to a String so it fits
			// the text body.
			String b64Str=new String(Base64.encode(certEntity));
			coder.putBody(TAG_CERTENTITY, b64Str);	
			coder.putBody(TAG_REMARK, remark);	
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
		
	
	}
	
	/**
	 * Manual check: builds a request with only the certificate set, leaving remark null, and
	 * prints the encoded form to standard output.
	 */
	public static void main(String[] args) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String[] args="+args);
		AddKeyEscrowOperRequest request = new AddKeyEscrowOperRequest();
		request.setCertEntity("certentity".getBytes());
		byte[] encoded=request.encode();
		System.out.println(new String(encoded));
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	
	
	public byte[] getCertEntity() {
		return certEntity;
	}
	
	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
