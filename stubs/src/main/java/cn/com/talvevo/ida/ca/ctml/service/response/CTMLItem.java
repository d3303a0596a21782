// Stands in for cn.com.talvevo.ida.ca.ctml.service.response.CTMLItem of the outside legacy "502"
// protocol library: one certificate template in a RACTMLUPDATE reply.
package cn.com.talvevo.ida.ca.ctml.service.response;

import java.util.Vector;

import org.jdom.Element;

import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;

/**
 * XML form: &lt;CTMLItem&gt; with one element per plain field, then &lt;baseDNs&gt; (&lt;baseDN&gt; each),
 * &lt;extentions&gt; (one &lt;extention&gt; of &lt;value&gt;s per custom extension) and &lt;standardExtentions&gt;
 * (&lt;standardExtension&gt; each).
 */
public class CTMLItem {

	private String id;

	private String name;

	private String type;

	private String status;

	private String description;

	private String keyGenLocation;

	private int keysize;

	private String keytype;

	private String keySpec;

	private int defaultValidate;

	private int maxValidate;

	private String notafterDate;

	private String updateTransPeriod;

	private String updateReplace;

	private Vector baseDN;

	private Vector extention;

	private Vector standardExtention;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeyGenLocation(String keyGenLocation) {
		this.keyGenLocation = keyGenLocation;
	}

	public void setKeysize(int keysize) {
		this.keysize = keysize;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public void setKeySpec(String keySpec) {
		this.keySpec = keySpec;
	}

	public void setDefaultValidate(int defaultValidate) {
		this.defaultValidate = defaultValidate;
	}

	public void setMaxValidate(int maxValidate) {
		this.maxValidate = maxValidate;
	}

	public void setNotafterDate(String notafterDate) {
		this.notafterDate = notafterDate;
	}

	public void setUpdateTransPeriod(String updateTransPeriod) {
		this.updateTransPeriod = updateTransPeriod;
	}

	public void setUpdateReplace(String updateReplace) {
		this.updateReplace = updateReplace;
	}

	public void setBaseDN(Vector baseDN) {
		this.baseDN = baseDN;
	}

	public void setExtention(Vector extention) {
		this.extention = extention;
	}

	public void setStandardExtention(Vector standardExtention) {
		this.standardExtention = standardExtention;
	}

	public Element toElement() {
		Element e = new Element("CTMLItem");
		add(e, "id", id);
		add(e, "name", name);
		add(e, "type", type);
		add(e, "status", status);
		add(e, "description", description);
		add(e, "keyGenLocation", keyGenLocation);
		add(e, "keysize", String.valueOf(keysize));
		add(e, "keytype", keytype);
		add(e, "keySpec", keySpec);
		add(e, "defaultValidate", String.valueOf(defaultValidate));
		add(e, "maxValidate", String.valueOf(maxValidate));
		add(e, "notafterDate", notafterDate);
		add(e, "updateTransPeriod", updateTransPeriod);
		add(e, "updateReplace", updateReplace);
		Element list = new Element("baseDNs");
		if (baseDN != null) {
			for (Object dn : baseDN) {
				add(list, "baseDN", String.valueOf(dn));
			}
		}
		e.addContent(list);
		list = new Element("extentions");
		if (extention != null) {
			for (Object ext : extention) {
				Element item = new Element("extention");
				for (Object value : (Vector) ext) {
					add(item, "value", value == null ? "" : String.valueOf(value));
				}
				list.addContent(item);
			}
		}
		e.addContent(list);
		list = new Element("standardExtentions");
		if (standardExtention != null) {
			for (Object ext : standardExtention) {
				list.addContent(((StandardExtension) ext).toElement());
			}
		}
		e.addContent(list);
		return e;
	}

	private static void add(Element parent, String name, String value) {
		if (value != null) {
			parent.addContent(new Element(name).setText(value));
		}
	}
}
