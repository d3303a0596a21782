// Stand-in for the outside object-mapping library (cn.com.talvevo.common.om): maps beans to XML
// and back, for the protocol objects on the wire and for config beans kept in XML files.
package cn.com.talvevo.common.om;

import java.io.InputStream;

public interface IMapping {

	byte[] mapToArray(Object object);

	/** Reads a bean from XML bytes; a non-null root is filled instead of a new object. */
	Object mapFromArray(Object root, byte[] data);

	/** Reads a bean of the given class from an XML stream whose root element stands for it. */
	Object mapFromStream(Class type, InputStream in);

	void mapToFile(Object object, String path);
}
