// Stands in for cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension of the outside legacy
// "502" protocol library: one standard-extension item (child of a parent extension) in 502 messages.
package cn.com.talvevo.ida.ca.ctml.x509v3.extension;

import org.jdom.Element;

/**
 * XML form: &lt;standardExtension parentName=".." parentOID=".." childName=".." childEncode=".."
 * allowNull=".." otherNameOid=".."&gt;value&lt;/standardExtension&gt;; absent attributes stay null.
 */
public class StandardExtension {

	public static final String TAG = "standardExtension";

	private String parentName;

	private String parentOID;

	private String childName;

	private String childEncode;

	private String allowNull;

	private String otherNameOid;

	private String standardValue;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setParentOID(String parentOID) {
		this.parentOID = parentOID;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public void setChildEncode(String childEncode) {
		this.childEncode = childEncode;
	}

	public void setAllowNull(String allowNull) {
		this.allowNull = allowNull;
	}

	public String getOtherNameOid() {
		return otherNameOid;
	}

	public String getStandardValue() {
		return standardValue;
	}

	public Element toElement() {
		Element e = new Element(TAG);
		attr(e, "parentName", parentName);
		attr(e, "parentOID", parentOID);
		attr(e, "childName", childName);
		attr(e, "childEncode", childEncode);
		attr(e, "allowNull", allowNull);
		attr(e, "otherNameOid", otherNameOid);
		if (standardValue != null) {
			e.setText(standardValue);
		}
		return e;
	}

	public static StandardExtension fromElement(Element e) {
		StandardExtension ext = new StandardExtension();
		ext.parentName = e.getAttributeValue("parentName");
		ext.parentOID = e.getAttributeValue("parentOID");
		ext.childName = e.getAttributeValue("childName");
		ext.childEncode = e.getAttributeValue("childEncode");
		ext.allowNull = e.getAttributeValue("allowNull");
		ext.otherNameOid = e.getAttributeValue("otherNameOid");
		ext.standardValue = e.getText();
		return ext;
	}

	private static void attr(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	public String toString() {
		return childName + "@" + parentName + "=" + standardValue;
	}
}
