package cn.com.talvevo.pki.ca.system.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * Request of type RASYSTEMINFOUPDATE. Its body has no fields beyond the base request.
 */
public class RASystemInfoUpdateRequest extends Request{
	
	/**
	 * Constructor of RASystemInfoUpdateRequest.
	 */
	public RASystemInfoUpdateRequest(){
	   	// The type string is what identifies this request to the service dispatcher.
	   	super.setReqType("RASYSTEMINFOUPDATE");
	   }
	
	/**
	 * Constructor of RASystemInfoUpdateRequest by byte array.
	 */
	public RASystemInfoUpdateRequest(byte[]  data){
		// The no-argument constructor runs first, so the request type is set before the bytes are
		// decoded.
		this();
		decode( data);
	 }
	/**
	 * Decodes the body.
	 * @param  coder - where  decodes
	 */
  	protected void decodeBody(ICoder coder){
    	super.decodeBody( coder);
  	}

	/**
	 * Encodes the body.
	 * @param  coder - Which coder to encode
	 */	
    protected void encodeBody(ICoder coder){
		super.encodeBody( coder);
  	}
  	

    
}
