// Stands in for cn.com.talvevo.ida.Request of the outside legacy "502" protocol library:
// a request as it arrives on the CA's RA port, parsed from its XML byte form.
package cn.com.talvevo.ida;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Byte form of a 502 request (UTF-8 XML):
 * <pre>
 * &lt;request&gt;
 *   &lt;operation&gt;CERTREQUST&lt;/operation&gt;
 *   &lt;body&gt;
 *     &lt;certDN&gt;CN=...&lt;/certDN&gt;  (one element per named string field)
 *     ...
 *   &lt;/body&gt;
 * &lt;/request&gt;
 * </pre>
 * The request classes of ida.ca.* read their fields out of the body. The operator is not part of
 * the bytes: the receiving port sets it from its session.
 */
public class Request {

	static final String TAG_REQUEST = "request";
	static final String TAG_OPERATION = "operation";
	static final String TAG_BODY = "body";

	private String operation;

	private Element body;

	private Operator operator;

	public Request(String operation) {
		this.operation = operation;
		this.body = new Element(TAG_BODY);
	}

	public Request(byte[] data) throws IDAException {
		if (data == null) {
			throw new IDAException("request data is null");
		}
		Element root = parse(data).getRootElement();
		if (!TAG_REQUEST.equals(root.getName())) {
			throw new IDAException("not a 502 request: root element <" + root.getName() + ">");
		}
		operation = root.getChildTextTrim(TAG_OPERATION);
		if (operation == null || operation.length() == 0) {
			throw new IDAException("502 request has no operation");
		}
		body = root.getChild(TAG_BODY);
		if (body == null) {
			body = new Element(TAG_BODY);
		} else {
			body.detach();
		}
	}

	public String getOperation() {
		return operation;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	/**
	 * The body element; nested parts (extension lists) are read from here.
	 */
	public Element getBody() {
		return body;
	}

	/**
	 * Text of the named body field, or null when the request does not carry it.
	 */
	public String getField(String name) {
		return body.getChildText(name);
	}

	public void setField(String name, String value) {
		body.removeChildren(name);
		if (value != null) {
			body.addContent(new Element(name).setText(value));
		}
	}

	public byte[] getData() throws IDAException {
		Element root = new Element(TAG_REQUEST);
		root.addContent(new Element(TAG_OPERATION).setText(operation));
		root.addContent((Element) body.clone());
		return serialize(new Document(root));
	}

	static Document parse(byte[] data) throws IDAException {
		try {
			return new SAXBuilder().build(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new IDAException("cannot parse 502 XML data", e);
		}
	}

	static byte[] serialize(Document doc) throws IDAException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new XMLOutputter(Format.getCompactFormat().setEncoding("UTF-8")).output(doc, out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IDAException("cannot write 502 XML data", e);
		}
	}

	public String toString() {
		return "Request[operation=" + operation + ", operator=" + operator + "]";
	}
}
