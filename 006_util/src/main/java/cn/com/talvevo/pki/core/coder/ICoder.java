package cn.com.talvevo.pki.core.coder;

/**
 * 报文编解码器: 报文头与报文体各是一组 标签->字符串值.
 */
public interface ICoder {

	String getHead(String tag);

	/**
	 * Handling of a null value is up to the implementation; XmlCoderImpl removes the tag.
	 */
	void putHead(String tag, String value);

	String getBody(String tag);

	void putBody(String tag, String value);

	/** 清空报文头与报文体. */
	void clear();

	/** 把报文头与报文体编码为字节. */
	byte[] encode();

	/** 用字节内容替换报文头与报文体. */
	void decode(byte[] data);
}
