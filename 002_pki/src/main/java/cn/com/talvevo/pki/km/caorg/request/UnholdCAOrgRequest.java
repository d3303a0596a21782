/*
 * Carries one CA organisation certificate serial number for an UNHOLDCAORG request. encodeBody
 * puts it into the coder under the certSN entry, and decodeBody takes it back out of the same
 * entry.
 */
package cn.com.talvevo.pki.km.caorg.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UnholdCAOrg请求
 *
 */
public class UnholdCAOrgRequest extends Request{
	
    private static final Logger log = LoggerFactory.getLogger(UnholdCAOrgRequest.class);
	
	/**
	 * CA机构证书序列号
	 */
	private String XML_CERTSN = "certSN";
	private String certSN;

	/**
	 * 请求标识：UnholdCAOrg
	 */
	public UnholdCAOrgRequest() {
		super();
		// Sets the UNHOLDCAORG type on every instance, which is the only thing separating it from
		// the hold request's identical body.
		super.setReqType("UNHOLDCAORG");
	}
	
	/**
	 * 依次读取CA机构证书序列号
	 */
	@Override
	protected void decodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		// The certSN name used here must match the one in encodeBody, and the value is kept
		// exactly as returned.
		certSN = coder.getBody(XML_CERTSN);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+ endTime +" ");
	}
	
	/**
	 * 依次写入CA机构证书序列号
	 */
	@Override
	protected void encodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		coder.putBody(XML_CERTSN, certSN);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+ endTime +" ");
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

}
