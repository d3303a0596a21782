/*
 * Wraps a request as an XML document with a protocol root holding a header and an optional body.
 * setData parses bytes or takes a DOM document, locates header and body, and reads the operation
 * from the header. getData builds a fresh document from the fixed type, the current operation and
 * the body, then serializes it. getDocument returns any document already held instead of
 * rebuilding, so after setData it reflects the parsed input, not later setter calls.
 */
package cn.com.talvevo.pki.toolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Request extends cn.com.talvevo.pki.core.Request {

	private Operator operator;

	private String operation;

	private static final String type = "request";

	public static final String PROTOCOL = "protocol";

	public static final String HEAD = "header";

	public static final String TYPE = "type";

	public static final String OPERATION = "operation";

	public static final String BODY = "body";

	public static final String ENTRY = "entry";
	
	protected Document doc;
	
	protected Element protocol;
	
	protected Element body;
	
	protected Element header;
	
	protected byte[] original_data;
	
	
	public Request(){
		
	}
	
	public Request(byte[] xmlData) throws Exception{
		setData(xmlData);
	}
	
	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public Element getBody(){
		return body;
	}
	
    public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setBody(Element body){
		 this.body=body;
	 }
	
    

    /**
     * With true, builds a new header in doc from the fixed type "request" and the current
     * operation, so doc must already be the target document; with false, copies the operation text
     * out of the existing header.
     */
    protected final void updateHeader(boolean bSaveAndValidate)
            throws Exception {
        if (bSaveAndValidate) {
            // initialize head
            header = doc.createElement(HEAD);

            // The local variable declared here shadows the static field, so this.type is what
            // supplies the value "request".
            Element type = XMLTool.newElement(doc, TYPE, this.type);
            header.appendChild(type);

            Element operation = XMLTool.newElement(doc, OPERATION, this.operation);
            header.appendChild(operation);
        } else {
            this.operation = XMLTool.getValueByTagName(header, OPERATION);
        }
    }
    
    
    /**
     * Deep-imports the body into doc; getData needs this because a node from another document
     * cannot be appended to the new one.
     */
    protected  void updateBody(boolean bSaveAndValidate)
     throws Exception{
     	if(body!=null)
     		body = (Element)doc.importNode(body, true);
     }
    
	public final void setData(byte[] xmlData) throws Exception{
		original_data = xmlData;
		doc = XMLTool.parseDocument(xmlData);
		protocol = (Element) doc.getFirstChild();
		header = XMLTool.getElementByTagName(protocol, HEAD);
		body = XMLTool.getElementByTagName(protocol, BODY);
		 updateHeader(false);
		 if(body!=null)
		 updateBody(false);
	}
	
	public final void setData(Document doc) throws Exception{
		this.doc = doc;
		protocol = (Element) this.doc.getFirstChild();
		header = XMLTool.getElementByTagName(protocol, HEAD);
		body = XMLTool.getElementByTagName(protocol, BODY);
		updateHeader(false);
		 if(body!=null)
		updateBody(false);
	}
	
	public final byte[] getData()  throws Exception{
		// The new document is created first so that the header and body produced next belong to
		// it.
		doc = XMLTool.newDocument();
		updateHeader(true);
		updateBody(true);
		
		protocol = doc.createElement(PROTOCOL);
		doc.appendChild(protocol);
		//attach header & body
		protocol.appendChild(header);
		if(body!=null)
		protocol.appendChild(body);
		
		return XMLTool.xmlSerialize(doc);
	}

	public final Document getDocument() throws Exception{
		if(doc!=null) return doc;
		doc = XMLTool.newDocument();
		updateHeader(true);
		updateBody(true);
		
		protocol = doc.createElement(PROTOCOL);
		doc.appendChild(protocol);
		//attach header & body
		protocol.appendChild(header);
		if(body!=null)
		protocol.appendChild(body);
		
		return doc;
	}
	
	
	public final byte[] getOriginalData() {
		return original_data;
	}
}
