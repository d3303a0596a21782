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

/**
 * Turns a reply into up to four optional parts: an error head, the data text, the request type and
 * a path. Each part stays null when its element is absent from the root. Unlike the other
 * responses, the input bytes are not kept. The no-argument constructor allows the object to be
 * filled through its setters instead.
 */
public class UpdateResponse implements IResponse
{
	private String path;

	private String reqType;

	private ErrorHead error;

	private Object data;

	public UpdateResponse()
	{
		;
	}

	public UpdateResponse(byte[] bs) throws DocumentException
	{
		SAXReader sr = new SAXReader();
		// external entities in the response resolve to nothing
		sr.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		InputStream in = new ByteArrayInputStream(bs);
		if (in != null)
		{
			Document document = sr.read(in);
			if (document != null)
			{
				Element root = document.getRootElement();
				if (root != null)
				{
					// Only the first `error` child of the root is read.
					Element error = root.element("error");
					if (error != null)
					{
						String codeStr = null;
						String descStr = null;
						String historyStr = null;

						Element code = error.element("code");
						if (code != null)
						{
							codeStr = code.getText();
						}

						Element desc = error.element("desc");
						if (desc != null)
						{
							descStr = desc.getText();
						}

						Element history = error.element("history");
						if (history != null)
						{
							historyStr = history.getText();
						}
						// An `ErrorHead` is created only when at least one of `code`, `desc` or
						// `history` exists, so an empty `error` element leaves the error null, the
						// same as no error at all.
						if (codeStr != null || descStr != null
								|| historyStr != null)
						{
							this.error = new ErrorHead();
							this.error.setCode(codeStr);
							this.error.setDesc(descStr);
							this.error.setHistory(historyStr);
						}
					}

					Element data = root.element("data");
					if (data != null)
					{
						// The field is declared as `Object`, but parsing always stores the data
						// element's text as a String.
						this.data = data.getText();
					}

					Element reqType = root.element("reqType");
					if (reqType != null)
					{
						// The request type comes from the reply itself, not from the request that
						// was sent.
						this.reqType = reqType.getText();
					}

					Element path = root.element("path");
					if (path != null)
					{
						// `path` is read last, and like the other parts it is independent of
						// whether an error was present.
						this.path = path.getText();
					}
				}
			}
		}
	}

	@Override
	public byte[] getEncode()
	{
		return null;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getReqType()
	{
		return reqType;
	}

	public void setReqType(String reqType)
	{
		this.reqType = reqType;
	}

	public ErrorHead getError()
	{
		return error;
	}

	public void setError(ErrorHead error)
	{
		this.error = error;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

}
