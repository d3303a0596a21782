/*
 * Loads key/value settings once from enrollConfig.properties under ./config/km, resolved against
 * the process working directory, and serves them through one lazily created shared instance.
 * Lookups and updates act on the in-memory Properties only, and no method here writes them back to
 * the file. A missing file leaves the table empty, so every lookup returns null.
 */
package cn.com.talvevo.pki.web.mofn;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollConfig {
	private static final Logger log = LoggerFactory.getLogger(EnrollConfig.class);
	private static EnrollConfig instance;
	
	private Properties props = new Properties();

	private EnrollConfig() {
		File file = new File("./config/km/enrollConfig.properties");
		Properties props2;
		if (!file.exists()) {
			return;
		} else {
			props2 = new Properties();
			try {
				// A load failure is only logged, and whatever keys were read before it are still
				// copied below.
				props2.load(new FileInputStream(file));
			} catch (Exception ex) {
				log.error("",ex);
			}
			Enumeration keys = props2.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				props.setProperty(key, props2.getProperty(key));
			}
		}
	}

	public static EnrollConfig getInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			// With double-checked locking, the second null test inside the lock stops two threads
			// that both saw null from each building an instance.
			synchronized (EnrollConfig.class) {
				if (instance == null) {
					instance = new EnrollConfig();
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:EnrollConfig=" + instance);
		return instance;
	}

	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String[] args=" + args);
		EnrollConfig config = EnrollConfig.getInstance();
		System.out.println(config.getObject());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String getObject() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String jspobject = null;
		// Reads the key "object" and returns null when that key is absent.
		jspobject = getProps().getProperty("object");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + jspobject);
		return jspobject;
	}

	public Properties getProps() {
		
		return props;
	}

	public void setProps(Properties props) {
		
		// Replaces the whole table, so keys loaded from the file are dropped unless the new table
		// also holds them.
		this.props = props;
	}

	public String getValue(String name) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);
		String returnString = props.getProperty(name);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	public void setValue(String name, String value) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name + ", String value=" + value);
		// Changes only the in-memory table that every caller of getInstance shares.
		props.setProperty(name, value);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

}
