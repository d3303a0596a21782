/*
 * Builds the request that creates a certificate-policy template, typed CTMLCREATE, and adds a
 * description and a policy to the body after the base name. The outgoing policy text is taken from
 * policySet. An incoming policy is stored as the plain string in policy, and policySet stays as
 * constructed. kmKeyQty, ca_id and selfExtInfo are kept on the object only, because neither body
 * method reads or writes them.
 */
package cn.com.talvevo.pki.ca.ctml.request;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;

import java.util.List;

/**
 * 添加证书策略模板的CTML请求消息。
 */
public class CtmlAddRequest extends BaseCtmlRequest {

	private static final String XMLTAG_DESC = "description";
	private static final String XMLTAG_POLICY = "policy";
	private static final String XMLTAG_SELFEXTINFO = "selfExtInfo";
	private int kmKeyQty;
	private int ca_id;
	/*************************************************************************
	 * 请求消息体中的字段名称
	 ************************************************************************/
	// 描述
	private String description = null;
	/**
	 * Starts as an empty PolicySet so encodeBody can call getStringPolicyInfo without a prior
	 * setPolicySet. Passing null to setPolicySet would make encodeBody throw a
	 * NullPointerException.
	 */
	private PolicySet policySet = new PolicySet();
	// 证书策略信息
	private String policy = null;
	// 自扩展项信息
	private List selfExtInfo = null;

	/**
	 * 构造函数，请求消息类型默认为CTMLCREATE。
	 */
	public CtmlAddRequest() {
		super.setReqType("CTMLCREATE");
	}

	/**
	 * 根据编码后的数据构造一个请求消息对象。
	 * 
	 * @param data
	 *            - 待解码的数据
	 */
	public CtmlAddRequest(byte[] data) {
		// this() runs first so the CTMLCREATE type is set before decode(data) processes the bytes.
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
		// The policy field itself is not written here, so a policy must be supplied through
		// policySet to reach the body.
		coder.putBody(XMLTAG_POLICY, this.policySet.getStringPolicyInfo());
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
		return policySet;
	}

	public void setPolicySet(PolicySet policySet) {
		this.policySet = policySet;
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
		return "CtmlAddRequest [ca_id=" + ca_id + ", description="
				+ description + ", kmKeyQty=" + kmKeyQty + ", policy=" + policy
				+ ", policySet=" + policySet + ", selfExtInfo=" + selfExtInfo
				+ ", getName()=" + getName() + "]";
	}

}
