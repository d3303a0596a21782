/*
 * Request of type "RACERTSYNC" that holds one certificate serial number. Its byte-array
 * constructor sets the type through the no-argument constructor, then passes the bytes to the
 * inherited decode.
 */
package cn.com.talvevo.pki.ca.sync.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class RACertSyncRequest extends Request {

	private String certSn;

	private static final String CERTSYNC_CERTSN = "certSn";

	public RACertSyncRequest() {
		super.setReqType("RACERTSYNC");
	}

	public RACertSyncRequest(byte[] data) {
		this();
		this.decode(data);
	}

	protected void decodeBody(ICoder coder) {
	}

	protected void encodeBody(ICoder coder) {
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSN) {
		this.certSn = certSN;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RACertSyncRequest [");
		builder.append("certSn=").append(this.certSn).append("]");
		return builder.toString();
	}
}
