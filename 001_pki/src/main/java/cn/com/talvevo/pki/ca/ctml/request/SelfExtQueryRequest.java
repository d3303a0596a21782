package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 自定义扩展项查询请求: 按名称与状态查询. 状态可用 "|" 连接多个, 如 "UNUSED|USING".
 */
public class SelfExtQueryRequest extends BaseSelfExtRequest {
	private static final String XMLTAG_STATUS = "status";

	// 状态
	private String status;

	/**
	 * Every instance carries "SELFEXTGET", including those built from bytes, because the byte
	 * constructor calls this one first.
	 */
	public SelfExtQueryRequest() {
		super.setReqType("SELFEXTGET");
	}

	public SelfExtQueryRequest(byte[] data) {
		this();
		this.decode(data);
	}

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// The status text is kept as sent; a joined value such as "UNUSED|USING" is not split
		// here.
		this.status = coder.getBody(XMLTAG_STATUS);
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		// Must use the same tag that decodeBody reads, or the status is lost on the round trip.
		coder.putBody(XMLTAG_STATUS, this.status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toString() {
		return "SelfExtQueryRequest [name=" + getName() + ", status=" + status + "]";
	}
}
