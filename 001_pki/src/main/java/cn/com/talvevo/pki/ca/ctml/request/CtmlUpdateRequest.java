/*
 * Builds the request that modifies a certificate-policy template, typed CTMLMODIFY, with a
 * description and a policy added to the body after the base name. Here the policy travels as a
 * string, and getPolicySet and setPolicySet convert between that string and a PolicySet through
 * UTF-8 bytes. status, kmKeyQty, ca_id and selfExtInfo stay on the object only, since the body
 * methods skip them.
 */
package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 修改证书策略模板的CTML请求消息。
 */
public class CtmlUpdateRequest extends BaseCtmlRequest {

	private static final String XMLTAG_DESC = "description";
	private static final String XMLTAG_POLICY = "policy";
	private int kmKeyQty;
	private int ca_id;
	/*************************************************************************
	 * 请求消息体中的字段名称
	 ************************************************************************/
	// 描述
	private String description = null;
	// 证书策略信息
	private String policy = null;
	// 状态
	private String status = null;
	// 自扩展项信息
	private List selfExtInfo = null;

	/**
	 * 构造函数，请求消息类型默认为CTMLMODIFY。
	 */
	public CtmlUpdateRequest() {
		super.setReqType("CTMLMODIFY");
	}

	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 * 
	 * @param data
	 *            - 待解码的数据
	 */
	public CtmlUpdateRequest(byte[] data) {
		// The default type is set before decode(data) runs on the supplied bytes.
		this();
		this.decode(data);
	}

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		this.description = coder.getBody(XMLTAG_DESC);
		this.policy = coder.getBody(XMLTAG_POLICY);
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_DESC, this.description);
		coder.putBody(XMLTAG_POLICY, this.policy);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public PolicySet getPolicySet() {
		// Builds a fresh PolicySet on each call, so changes to the returned object do not reach
		// policy until it is passed to setPolicySet. policy must be non-null, or getBytes throws a
		// NullPointerException.
		PolicySet policySet = new PolicySet();
		// 与setPolicySet使用相同的UTF-8编码
		try {
			policySet.decode(policy.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this fallback to the default
			// charset is not expected to run.
			policySet.decode(policy.getBytes());
		}
		return policySet;
	}

	public void setPolicySet(PolicySet policySet) {
		try {
			// Replaces policy with the encoded set read as UTF-8 text, the same charset
			// getPolicySet decodes with. If the encoding were unsupported, policy would keep its
			// previous value.
			policy = new String(policySet.encode(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// XXX 不太可能出现这个异常
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List getSelfExtInfo() {
		return selfExtInfo;
	}

	public void setSelfExtInfo(List selfExtInfo) {
		this.selfExtInfo = selfExtInfo;
	}

	public int getKmKeyQty() {
		return kmKeyQty;
	}

	public void setKmKeyQty(int kmKeyQty) {
		this.kmKeyQty = kmKeyQty;
	}

	public int getCa_id() {
		return ca_id;
	}

	public void setCa_id(int ca_id) {
		this.ca_id = ca_id;
	}

	public String toString() {
		return "CtmlUpdateRequest [ca_id=" + ca_id + ", description="
				+ description + ", kmKeyQty=" + kmKeyQty + ", policy=" + policy
				+ ", selfExtInfo=" + selfExtInfo + ", status=" + status
				+ ", getName()=" + getName() + "]";
	}
}
