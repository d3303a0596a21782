// Stands in for cn.com.talvevo.ida.ca.ctml.service.response.RACTMLUpdateResponse of the outside
// legacy "502" protocol library: the RACTMLUPDATE reply.
package cn.com.talvevo.ida.ca.ctml.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body: &lt;result&gt; holding one &lt;CTMLItem&gt; per template.
 */
public class RACTMLUpdateResponse extends Response {

	private Object[] result;

	public RACTMLUpdateResponse() {
		setOperation("RACTMLUPDATE");
	}

	public void setResult(Object[] result) {
		this.result = result;
	}

	protected void encodeBody(Element body) {
		if (result != null) {
			Element list = new Element("result");
			for (Object item : result) {
				list.addContent(((CTMLItem) item).toElement());
			}
			body.addContent(list);
		}
	}
}
