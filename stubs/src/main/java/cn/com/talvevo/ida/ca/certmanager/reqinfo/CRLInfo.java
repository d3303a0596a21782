// Stands in for cn.com.talvevo.ida.ca.certmanager.reqinfo.CRLInfo of the outside legacy "502"
// protocol library: one CRL record in a 502 CRL query reply.
package cn.com.talvevo.ida.ca.certmanager.reqinfo;

import org.jdom.Element;

/**
 * XML form: &lt;CRLInfo&gt;&lt;CRLName/&gt;&lt;CRLEntity/&gt;&lt;/CRLInfo&gt;; CRLEntity is the Base64 text the caller gives.
 */
public class CRLInfo {

	private String CRLName;

	private String CRLEntity;

	public void setCRLName(String CRLName) {
		this.CRLName = CRLName;
	}

	public void setCRLEntity(String CRLEntity) {
		this.CRLEntity = CRLEntity;
	}

	public Element toElement() {
		Element e = new Element("CRLInfo");
		if (CRLName != null) {
			e.addContent(new Element("CRLName").setText(CRLName));
		}
		if (CRLEntity != null) {
			e.addContent(new Element("CRLEntity").setText(CRLEntity));
		}
		return e;
	}
}
