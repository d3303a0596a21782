// Stands in for cn.com.talvevo.ida.Response of the outside legacy "502" protocol library:
// a reply written back on the CA's RA port in its XML byte form.
package cn.com.talvevo.ida;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Byte form of a 502 reply (UTF-8 XML):
 * <pre>
 * &lt;response&gt;
 *   &lt;operation&gt;CERTREQUST&lt;/operation&gt;
 *   &lt;err&gt;0&lt;/err&gt;
 *   &lt;msg&gt;success&lt;/msg&gt;
 *   &lt;detail&gt;...&lt;/detail&gt;  (one per appended detail)
 *   &lt;body&gt;...&lt;/body&gt;       (named fields written by the subclass)
 * &lt;/response&gt;
 * </pre>
 * err starts as "0": a reply that no step marked as failed is a success.
 */
public class Response {

	static final String TAG_RESPONSE = "response";
	static final String TAG_ERR = "err";
	static final String TAG_MSG = "msg";
	static final String TAG_DETAIL = "detail";

	private String operation;

	private String err = "0";

	private String msg;

	private List<String> details = new ArrayList<String>();

	private Element body;

	public Response() {
	}

	/**
	 * Reads a reply from its byte form; the subclass fields stay in getBody().
	 */
	public Response(byte[] data) throws IDAException {
		if (data == null) {
			throw new IDAException("response data is null");
		}
		Element root = Request.parse(data).getRootElement();
		if (!TAG_RESPONSE.equals(root.getName())) {
			throw new IDAException("not a 502 response: root element <" + root.getName() + ">");
		}
		operation = root.getChildText(Request.TAG_OPERATION);
		err = root.getChildText(TAG_ERR);
		msg = root.getChildText(TAG_MSG);
		for (Object o : root.getChildren(TAG_DETAIL)) {
			details.add(((Element) o).getText());
		}
		body = root.getChild(Request.TAG_BODY);
		if (body != null) {
			body.detach();
		}
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Adds the exception and its causes as one detail line; a null exception adds nothing.
	 */
	public void appendDetail(Exception e) {
		if (e == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(e.toString());
		for (Throwable t = e.getCause(); t != null && t != t.getCause(); t = t.getCause()) {
			sb.append("; caused by ").append(t.toString());
		}
		details.add(sb.toString());
	}

	public String[] getDetail() {
		return details.toArray(new String[details.size()]);
	}

	/**
	 * The body of a reply read from bytes, or null for one built here.
	 */
	public Element getBody() {
		return body;
	}

	/**
	 * The reply's byte form (byte[]).
	 */
	public Object getData() throws IDAException {
		Element root = new Element(TAG_RESPONSE);
		addField(root, Request.TAG_OPERATION, operation);
		addField(root, TAG_ERR, err);
		addField(root, TAG_MSG, msg);
		for (String d : details) {
			addField(root, TAG_DETAIL, d);
		}
		Element b = new Element(Request.TAG_BODY);
		encodeBody(b);
		root.addContent(b);
		return Request.serialize(new Document(root));
	}

	/**
	 * Writes the subclass fields into the body; the base reply has none.
	 */
	protected void encodeBody(Element body) {
	}

	/**
	 * Adds a named string field; a null value is left out.
	 */
	protected static void addField(Element parent, String name, String value) {
		if (value != null) {
			parent.addContent(new Element(name).setText(value));
		}
	}

	public String toString() {
		return getClass().getSimpleName() + "[operation=" + operation + ", err=" + err + ", msg=" + msg
				+ ", detail=" + details + "]";
	}
}
