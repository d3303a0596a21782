// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertQueryResponse of the outside
// legacy "502" protocol library: the CERTQUERY reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.reqinfo.CertInfo;

/**
 * Body: totalRowCount and &lt;result&gt; holding one &lt;certInfo&gt; per certificate.
 */
public class CertQueryResponse extends Response {

	private CertInfo[] certInfo;

	private String totalRowCount;

	public CertQueryResponse() {
		setOperation("CERTQUERY");
	}

	public void setCertInfo(CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	protected void encodeBody(Element body) {
		addField(body, "totalRowCount", totalRowCount);
		if (certInfo != null) {
			Element list = new Element("result");
			for (CertInfo info : certInfo) {
				list.addContent(info.toElement());
			}
			body.addContent(list);
		}
	}
}
