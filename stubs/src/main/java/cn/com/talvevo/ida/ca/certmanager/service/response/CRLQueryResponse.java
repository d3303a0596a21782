// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CRLQueryResponse of the outside
// legacy "502" protocol library: the CRLQUERY reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.certmanager.reqinfo.CRLInfo;

/**
 * Body: &lt;result&gt; holding one &lt;CRLInfo&gt; per CRL.
 */
public class CRLQueryResponse extends Response {

	private CRLInfo[] result;

	public CRLQueryResponse() {
		setOperation("CRLQUERY");
	}

	public void setResult(CRLInfo[] result) {
		this.result = result;
	}

	protected void encodeBody(Element body) {
		if (result != null) {
			Element list = new Element("result");
			for (CRLInfo info : result) {
				list.addContent(info.toElement());
			}
			body.addContent(list);
		}
	}
}
