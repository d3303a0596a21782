package cn.com.talvevo.pki.web.ca.console.system.communicate.entity;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.sf.control.IResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Builds a list of patch entries from a reply of the form `root/liveUpdateArray/liveUpdate`. Each
 * `liveUpdate` element becomes one `PatchEntity`, and its five child texts are copied into the
 * entity's id, version, name, content and size. The raw bytes are kept for `getEncode`, and bytes
 * that are not well-formed XML make the constructor throw `DocumentException`.
 */
public class QueryPatchResponse implements IResponse {

	/**
	 * Stays null, not empty, when there is no `liveUpdateArray` or it has no `liveUpdate`
	 * children, so callers must check for null.
	 */
	private List<PatchEntity> patchList;
	
	private byte[] byteArray;
	
	@SuppressWarnings("unchecked")
	public QueryPatchResponse(byte[] bs) throws DocumentException{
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
            Document document = sr.read(in);
            if(document != null){
                Element root = document.getRootElement();
                if(root != null){
                	Element liveUpdateArray = root.element("liveUpdateArray");
                	if(liveUpdateArray != null){
                		// Only direct children named `liveUpdate` are taken, in document order, so
                		// the list keeps the order of the reply.
                		List liveUpdates = liveUpdateArray.elements("liveUpdate");
                		if(liveUpdates != null && liveUpdates.size() > 0){
                			// Created only after at least one entry is found, which keeps the
                			// null-means-none rule above.
                			this.patchList = new ArrayList<PatchEntity>();
                			for(int i = 0; i < liveUpdates.size(); i ++){
                				PatchEntity p = new PatchEntity();
                				Element liveUpdate = (Element)liveUpdates.get(i);
                				// All five child elements are required: a missing one makes
                				// `element` return null and the `getText` call throw, which fails
                				// the whole constructor.
                				Element updateIdE = liveUpdate.element("updateId");
                				p.setId(updateIdE.getText());
                				Element updateVersionE = liveUpdate.element("updateVersion");
                				p.setVersion(updateVersionE.getText());
                				Element updateNameE = liveUpdate.element("updateName");
                				p.setName(updateNameE.getText());
                				Element updateFileE = liveUpdate.element("updateFile");
                				// The `updateFile` text is stored unchanged as the entity's
                				// content string.
                				p.setContent(updateFileE.getText());
                				Element productSizeE = liveUpdate.element("productSize");
                				// The size is kept as text and is not parsed as a number here.
                				p.setSize(productSizeE.getText());
                				this.patchList.add(p);
                			}
                		}
                	}
                }
            }
        }
	}
	public byte[] getEncode() {
		return this.byteArray;
	}
	public List<PatchEntity> getPatchList() {
		return patchList;
	}
	public void setPatchList(List<PatchEntity> patchList) {
		this.patchList = patchList;
	}

}
