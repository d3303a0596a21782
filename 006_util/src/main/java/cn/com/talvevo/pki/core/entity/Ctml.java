package cn.com.talvevo.pki.core.entity;

import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书模板(CTML). 策略以XML形式保存在policyInfo中(见PolicySet), 首次访问策略时解码为PolicySet.
 * 模板文件(config/ca/ctmlinit/*.xml, 模板导入/导出的文件)形如
 * <pre>
 * &lt;ctml&gt;
 *   &lt;id&gt;1&lt;/id&gt;&lt;ca_id&gt;1&lt;/ca_id&gt;&lt;name&gt;...&lt;/name&gt;&lt;description&gt;...&lt;/description&gt;
 *   &lt;type&gt;X509&lt;/type&gt;&lt;kmKeyQty&gt;0&lt;/kmKeyQty&gt;&lt;status&gt;UNUSED&lt;/status&gt;
 *   &lt;createTime&gt;20240101000000000&lt;/createTime&gt;&lt;signServer&gt;...&lt;/signServer&gt;
 *   &lt;policySet&gt;&lt;policy name="KeyPolicy" class="KeyPolicy" category="basePolicy"&gt;
 *     &lt;attr name="keyType"&gt;RSA&lt;/attr&gt;...&lt;/policy&gt;...&lt;/policySet&gt;
 * &lt;/ctml&gt;
 * </pre>
 * 各字段元素均可省略.
 */
public class Ctml implements Cloneable {

	private static final String CTML = "ctml";

	private static final String CHARSET = "UTF-8";

	/**
	 * Compared ignoring case, so "revoked" also makes the template unavailable.
	 */
	private static final String STATUS_REVOKED = "REVOKED";

	private String id;

	private int ca_id;

	private String name;

	private String description;

	private String type;

	private int kmKeyQty;

	private String status;

	private Long createTime;

	private String signServer;

	private String policyInfo;

	/**
	 * Once set, this is the source of truth and policyInfo may be stale; getPolicyInfo re-encodes
	 * from it.
	 */
	private PolicySet policySet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCa_id() {
		return ca_id;
	}

	public void setCa_id(int ca_id) {
		this.ca_id = ca_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getKmKeyQty() {
		return kmKeyQty;
	}

	public void setKmKeyQty(int kmKeyQty) {
		this.kmKeyQty = kmKeyQty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * 策略XML; 策略集已解码时由策略集重新编码, 故反映对策略集的修改.
	 */
	public String getPolicyInfo() {
		if (policySet != null)
			return policySet.getStringPolicyInfo();
		return policyInfo;
	}

	public void setPolicyInfo(String policyInfo) {
		this.policyInfo = policyInfo;
		// Dropping the decoded set makes the next access decode the new XML.
		this.policySet = null;
	}

	/**
	 * 模板的策略集(不是副本); policyInfo为空时是空集.
	 */
	public PolicySet getPolicySet() {
		if (policySet == null) {
			PolicySet set = new PolicySet();
			// Blank XML gives an empty set, and that set is cached. From then on getPolicyInfo
			// returns the empty set's encoding instead of null.
			if (policyInfo != null && policyInfo.trim().length() > 0) {
				try {
					// Bad policy XML fails here, on first access, not when setPolicyInfo was
					// called.
					set.decode(policyInfo.getBytes(CHARSET));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			policySet = set;
		}
		return policySet;
	}

	public void setPolicySet(PolicySet policySet) {
		this.policySet = policySet;
		// A null set clears the XML as well.
		this.policyInfo = policySet == null ? null : policySet.getStringPolicyInfo();
	}

	/**
	 * @return 该名称的策略; 没有时返回null
	 */
	public IPolicy getPolicy(String name) {
		return getPolicySet().getPolicyMap().get(name);
	}

	public Set<String> getPolicyNameSet() {
		return getPolicySet().getPolicyMap().keySet();
	}

	/**
	 * 模板中的全部自定义扩展项策略(SelfDefPolicy); 没有时是空数组.
	 */
	public IPolicy[] getSelfExtenPolicy() {
		List<IPolicy> list = new ArrayList<IPolicy>();
		for (Iterator<IPolicy> it = getPolicySet().getPolicyMap().values().iterator(); it.hasNext();) {
			IPolicy policy = it.next();
			if (policy instanceof SelfDefPolicy)
				list.add(policy);
		}
		return list.toArray(new IPolicy[list.size()]);
	}

	/**
	 * 未注销的模板可用.
	 */
	public boolean isAvailable() {
		return !STATUS_REVOKED.equalsIgnoreCase(status);
	}

	/**
	 * 以模板XML替换全部字段. 数据有误时抛出IllegalArgumentException.
	 */
	public void decode(byte[] data) {
		Element root = BeanXml.parse(data).getDocumentElement();
		// The root element must be named ctml.
		if (!CTML.equals(root.getNodeName()))
			throw new IllegalArgumentException("not a ctml: " + root.getNodeName());
		// Fields are replaced one after another. If a later step throws, the earlier fields
		// already hold the new values.
		String text;
		this.id = BeanXml.childText(root, "id");
		text = BeanXml.childText(root, "ca_id");
		// Missing or empty gives 0; non-numeric text throws NumberFormatException, which is an
		// IllegalArgumentException.
		this.ca_id = text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
		this.name = BeanXml.childText(root, "name");
		this.description = BeanXml.childText(root, "description");
		this.type = BeanXml.childText(root, "type");
		text = BeanXml.childText(root, "kmKeyQty");
		this.kmKeyQty = text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
		this.status = BeanXml.childText(root, "status");
		text = BeanXml.childText(root, "createTime");
		// Missing or empty gives null, not 0.
		this.createTime = text == null || text.length() == 0 ? null : Long.valueOf(text);
		this.signServer = BeanXml.childText(root, "signServer");
		Element policies = BeanXml.child(root, PolicySet.POLICY_SET);
		String info = null;
		if (policies != null) {
			try {
				// Written without a declaration and read back as UTF-8, so the stored XML starts
				// at the policySet element.
				info = new String(BeanXml.toBytes(policies, CHARSET, false), CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		// Without a policySet element the XML is null, and the template gets an empty policy set.
		setPolicyInfo(info);
		// 解码一次, 策略有误时在此报错
		getPolicySet();
	}

	public byte[] encode() {
		Document doc = BeanXml.newDocument();
		Element root = doc.createElement(CTML);
		doc.appendChild(root);
		BeanXml.addChild(doc, root, "id", id);
		// ca_id and kmKeyQty are always written, including 0; null String and Long fields are left
		// out.
		BeanXml.addChild(doc, root, "ca_id", Integer.valueOf(ca_id));
		BeanXml.addChild(doc, root, "name", name);
		BeanXml.addChild(doc, root, "description", description);
		BeanXml.addChild(doc, root, "type", type);
		BeanXml.addChild(doc, root, "kmKeyQty", Integer.valueOf(kmKeyQty));
		BeanXml.addChild(doc, root, "status", status);
		BeanXml.addChild(doc, root, "createTime", createTime);
		BeanXml.addChild(doc, root, "signServer", signServer);
		// Goes through bytes because the policy set encodes itself as a separate document.
		Element policies = BeanXml.parse(getPolicySet().encode()).getDocumentElement();
		// importNode is needed, since appending a node owned by another document throws
		// WRONG_DOCUMENT_ERR.
		root.appendChild(doc.importNode(policies, true));
		return BeanXml.toBytes(doc, CHARSET, true);
	}

	/**
	 * 复制全部字段; 策略集按其XML重新解码, 与原模板互不影响.
	 */
	public Object clone() {
		Ctml ctml;
		try {
			// super.clone is shallow, so at this point the clone shares policySet with this
			// template.
			ctml = (Ctml) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		// Giving the clone the XML and a null set makes it decode its own set on first access.
		ctml.setPolicyInfo(getPolicyInfo());
		return ctml;
	}

	public String toString() {
		return "Ctml [id=" + id + ", ca_id=" + ca_id + ", name=" + name + ", type=" + type + ", status=" + status
				+ ", kmKeyQty=" + kmKeyQty + ", createTime=" + createTime + ", signServer=" + signServer
				+ ", description=" + description + "]";
	}
}
