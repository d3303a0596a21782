/*
 * Reads the reply bytes as XML and takes the text of the root's first `data` child as the
 * registration result, leaving the result null when there is no such element. The original bytes
 * are kept for `getEncode`. Malformed input throws `DocumentException` from the constructor.
 */
package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

import cn.com.talvevo.sf.control.IResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RegisterServerResponse implements IResponse {

	private String result;
	
	private byte[] byteArray;
	
	public RegisterServerResponse(byte[] bs) throws DocumentException{
		this.byteArray = bs;
		SAXReader sr = new SAXReader();
		// external entities in the response resolve to nothing
		sr.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
        InputStream in = new ByteArrayInputStream(bs);
        if(in != null){
            // Any external entity in the reply is read as empty text because of the resolver
            // above.
            Document document = sr.read(in);
            if(document != null){
                Element root = document.getRootElement();
                if(root != null){
                	Element data = root.element("data");
                	if(data != null){
                		// `getText` gives this element's own text content, not any markup inside
                		// it.
                		result = data.getText();
                	}
                }
            }
        }
	}

	public byte[] getEncode() {
		return this.byteArray;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
