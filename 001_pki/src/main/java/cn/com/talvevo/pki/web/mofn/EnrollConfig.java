/*
 * Holds key-value settings read once from a properties file and serves them through one lazily
 * created instance. The private constructor copies every loaded entry into the instance's
 * Properties. getValue, getObject and setValue then read or change only that in-memory set and
 * never write back to the file. A missing file leaves the set empty, so every lookup returns null.
 * A load error is logged and leaves whatever was read before it.
 */
package cn.com.talvevo.pki.web.mofn;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollConfig {
	private static final Logger log = LoggerFactory
			.getLogger(EnrollConfig.class);

	/**
	 * Created on the first getInstance call; the second null check inside the lock stops two
	 * threads from each building one.
	 */
	private static EnrollConfig instance;

	private Properties props = new Properties();

	private EnrollConfig() {
		// The relative path resolves against the process working directory, not the classpath, so
		// the file is found only when the process starts in the right folder.
		File file = new File("./config/ca/enrollConfig.properties");
		if (file.exists()) {
			Properties props1 = new Properties();
			try {
				props1.load(new FileInputStream(file));
			} catch (Exception ex) {
				log.error("", ex);
			}
			// Entries are copied from the temporary set, so keys read before a load error still
			// become visible.
			Enumeration e = props1.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				this.props.setProperty(key, props1.getProperty(key));
			}
		}
	}

	public static EnrollConfig getInstance() {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			synchronized (EnrollConfig.class) {
				if (instance == null) {
					instance = new EnrollConfig();
				}
			}
		}
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:EnrollConfig=").append(instance).toString());
		return instance;
	}

	/**
	 * Prints the "object" setting as a quick manual check that the file was found and read.
	 */
	public static void main(String[] args) {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder().append(
				"BEGIN INPARAM:String[] args=").append(args).toString());
		EnrollConfig pc = getInstance();
		System.out.println(pc.getObject());
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	/**
	 * Returns the "object" property, or null when the key is absent or the file was not loaded.
	 */
	public String getObject() {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String jspobject = null;
		jspobject = getProps().getProperty("object");
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(jspobject).toString());
		return jspobject;
	}

	public Properties getProps() {
		return this.props;
	}

	/**
	 * Replacing the Properties changes what every caller of the shared instance sees.
	 */
	public void setProps(Properties props) {
		this.props = props;
	}

	public String getValue(String name) {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder().append(
				"BEGIN INPARAM:String name=").append(name).toString());
		String returnString = this.props.getProperty(name);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * Only the in-memory set changes; the properties file on disk keeps its old value.
	 */
	public void setValue(String name, String value) {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder().append(
				"BEGIN INPARAM:String name=").append(name)
				.append(", String value=").append(value).toString());
		this.props.setProperty(name, value);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

}
