/*
 * Carries a response status as an error code and message, plus an error object and a list of
 * detail entries. It can be written through a coder, where the superclass calls encodeHead and
 * decodeHead and this class adds only the code and message to the head. It can also be handled as
 * XML, where setData parses a protocol root and getData rebuilds one from the stored header and
 * body. Success is judged only by whether an error object is set, independent of the code string.
 */
package cn.com.talvevo.pki.toolkit;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.sf.control.IResponse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Response extends cn.com.talvevo.pki.core.Protocol implements IResponse {

	public static final String ERROR = "err";

	public static final String MESSAGE = "msg";

	public static final String SUCCESS = "success";

	public static final String DETAIL = "detail";

	/**
	 * With these defaults a new response reports code "0" and message "success" until they are
	 * set.
	 */
	protected String err = "0";

	protected String msg = SUCCESS;

	private static final String type = "response";

	private String operation;

	private Error error;

	/**
	 * Each entry is a String array of one element (message) or two (code, message).
	 */
	private ArrayList detail = new ArrayList();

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

	public Response() {
		// do nothing
	}

	public Response(Object object) {
		super.convertObject(object);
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

	protected void decodeHead(ICoder coder) {
		super.decodeHead(coder);
		err = coder.getHead(ERROR);
		msg = coder.getHead(MESSAGE);
	}

	protected void encodeHead(ICoder coder) {
		super.encodeHead(coder);
		coder.putHead(ERROR, err);
		coder.putHead(MESSAGE, msg);
	}

	protected void decodeBody(ICoder coder) {
		// do nothing
	}

	protected void encodeBody(ICoder coder) {
		// do nothing
	}

	public byte[] getEncode() {
		return encode();
	}

	public boolean isSuccess() {
		if (error == null)
			return true;
		else
			return false;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public void appendDetail(String msg) {
		String[] item = { msg };
		detail.add(item);
	}

	public void appendDetail(String err, String msg) {
		String[] item = { err, msg };
		detail.add(item);
	}

	/**
	 * Adds the exception's message as a one-element entry; nothing is added when the exception or
	 * its message is null.
	 */
	public void appendDetail(Exception ex) {
		if (ex == null) {
			return;
		}
		if (ex instanceof Exception) {
			if (ex.getMessage() != null)
				appendDetail(ex.getMessage());
		} else {
        	if(ex.getMessage()!=null)
			appendDetail(ex.getMessage());
		}
	}

	/**
	 * Returns null rather than an empty array when there are no entries; toArray throws
	 * ArrayStoreException if setDetail supplied a list holding anything that is not a String
	 * array.
	 */
	public String[][] getDetail() {
		if (detail.size() == 0)
			return null;
		else {
			return (String[][]) detail.toArray(new String[0][]);
		}
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Replaces the list wholesale, so entries added before are dropped and later appendDetail
	 * calls add to the caller's list.
	 */
	public void setDetail(ArrayList detail) {
		this.detail = detail;
	}

	public final void setData(byte[] xmlData) throws Exception {
		original_data = xmlData;
		doc = XMLTool.parseDocument(xmlData);
		protocol = (Element) doc.getFirstChild();
		header = XMLTool.getElementByTagName(protocol, HEAD);
		body = XMLTool.getElementByTagName(protocol, BODY);
		updateHeader(false);
		if (body != null)
			updateBody(false);
	}

	public final void setData(Document doc) throws Exception {
		this.doc = doc;
		protocol = (Element) this.doc.getFirstChild();
		header = XMLTool.getElementByTagName(protocol, HEAD);
		body = XMLTool.getElementByTagName(protocol, BODY);
		updateHeader(false);
		if (body != null)
			updateBody(false);
	}

	/**
	 * The header is not rebuilt here, so the element appended is whichever one the last setData
	 * found. It is deep-imported into the new document before being appended, if present.
	 */
	public final byte[] getData() throws Exception {
		// updateBody runs only after the new document exists, so the body is imported into it
		// rather than into the parsed one.
		doc = XMLTool.newDocument();
		updateHeader(true);
		updateBody(true);

		protocol = doc.createElement(PROTOCOL);
		doc.appendChild(protocol);
		// attach header & body
		if (header != null) {
			header = (Element) doc.importNode(header, true);
			protocol.appendChild(header);
		}
		if (body != null)
			protocol.appendChild(body);

		return XMLTool.xmlSerialize(doc);
	}

	public final byte[] getOriginalData() {
		return original_data;
	}

	/**
	 * Empty here, so setData leaves operation as it was instead of reading it from the header, and
	 * getData reuses the stored header.
	 */
	protected void updateHeader(boolean bSaveAndValidate) throws Exception {

	}

	protected void updateBody(boolean bSaveAndValidate) throws Exception {
		if (body != null)
			body = (Element) doc.importNode(body, true);
	}

	/**
	 * @return 返回 doc。
	 */
	public Document getDoc() {
		return doc;
	}
	/**
	 * @param doc 要设置的 doc。
	 */
	public void setDoc(Document doc) {
		this.doc = doc;
	}
}
