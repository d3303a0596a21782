package cn.com.talvevo.pki.ca.config.selfExtConfig;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义扩展项导入导出文件的读写. 文件格式:
 * &lt;selfExtConfig&gt;&lt;selfExtInfo&gt;&lt;selfextName/&gt;&lt;selfextOid/&gt;&lt;selfextEncodetype/&gt;
 * &lt;selfextDescription/&gt;&lt;/selfExtInfo&gt;...&lt;/selfExtConfig&gt;
 */
public class SelfExtConfigManager {
	private static final Logger log = LoggerFactory.getLogger(SelfExtConfigManager.class);

	private static final String ROOT = "selfExtConfig";
	private static final String ITEM = "selfExtInfo";
	private static final String NAME = "selfextName";
	private static final String OID = "selfextOid";
	private static final String ENCODETYPE = "selfextEncodetype";
	private static final String DESCRIPTION = "selfextDescription";

	private static SelfExtConfigManager instance;

	private SelfExtConfigManager() {
	}

	public static synchronized SelfExtConfigManager getInstance() {
		if (instance == null) {
			instance = new SelfExtConfigManager();
		}
		return instance;
	}

	/**
	 * 读取导入文件.
	 */
	public SelfExtConfig getConfig(File file) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:File file=" + file);
		SAXReader reader = new SAXReader();
		// Any DOCTYPE makes the read fail, so no DTD or external entity in an imported file is
		// processed.
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = reader.read(file);
		Element root = document.getRootElement();
		// A well-formed file with another root element is rejected instead of yielding an empty
		// list.
		if (!ROOT.equals(root.getName())) {
			throw new Exception("not a self extension file: root element " + root.getName());
		}
		List<SelfExtInfo> infos = new ArrayList<SelfExtInfo>();
		// Only direct selfExtInfo children are read and other elements are ignored. A file without
		// items gives an empty list.
		for (Iterator it = root.elementIterator(ITEM); it.hasNext();) {
			Element item = (Element) it.next();
			SelfExtInfo info = new SelfExtInfo();
			// elementText returns null for a missing child, so each of these fields may be null.
			info.setSelfextName(item.elementText(NAME));
			info.setSelfextOid(item.elementText(OID));
			info.setSelfextEncodetype(item.elementText(ENCODETYPE));
			info.setSelfextDescription(item.elementText(DESCRIPTION));
			infos.add(info);
		}
		SelfExtConfig config = new SelfExtConfig();
		config.setSelfExtInfos(infos);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:size=" + infos.size());
		return config;
	}

	/**
	 * 生成导出文件内容(UTF-8).
	 */
	public byte[] getXmlData(SelfExtConfig config) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SelfExtConfig config=" + config);
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement(ROOT);
		// A null list writes just the root element, while a null config throws
		// NullPointerException.
		if (config.getSelfExtInfos() != null) {
			for (SelfExtInfo info : config.getSelfExtInfos()) {
				Element item = root.addElement(ITEM);
				item.addElement(NAME).setText(nvl(info.getSelfextName()));
				item.addElement(OID).setText(nvl(info.getSelfextOid()));
				item.addElement(ENCODETYPE).setText(nvl(info.getSelfextEncodetype()));
				item.addElement(DESCRIPTION).setText(nvl(info.getSelfextDescription()));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		XMLWriter writer = new XMLWriter(out, format);
		writer.write(document);
		// Closing flushes the writer. Calling toByteArray before this could miss buffered output.
		writer.close();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		return out.toByteArray();
	}

	/**
	 * Missing values become empty elements, so a null field that is exported and read back returns
	 * as an empty string.
	 */
	private static String nvl(String value) {
		return value == null ? "" : value;
	}
}
