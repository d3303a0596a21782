/*
 * Loads an MOFNConfig object from an XML file using a separate XML mapping description, and keeps
 * it in one lazily created instance. saveConfig writes the object back. The constructor builds the
 * mapping from the map file, then maps the config file's stream into MOFNConfig. Any failure
 * becomes an IDAException, so getInstance throws and leaves the instance unset, and a later call
 * tries again. Callers change the config object in memory and must call saveConfig for those
 * changes to reach the file.
 */
package cn.com.talvevo.pki.web.mofn;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;
import cn.com.talvevo.pki.core.IDAException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOFNConfigManager {
	private static final Logger log = LoggerFactory
			.getLogger(MOFNConfigManager.class);

	private static String CONF_FILE_PATH = "./config/ca/MOFNConfig.xml";
	private static String CONF_Map_PATH = "./config/ca/MOFNConfigMap.xml";

	private static MOFNConfigManager instance = null;

	/**
	 * Shared by every caller; MOFNConfigMgr reads and mutates this same object.
	 */
	private MOFNConfig mofnConfig;
	/**
	 * Kept after loading so saveConfig can write with the same mapping that was used to read.
	 */
	private IMapping iMapping = null;

	private MOFNConfigManager() throws IDAException {
		FileInputStream fin = null;
		try {
			iMapping = XMLMappingFactory.createMapping(CONF_Map_PATH);
			fin = new FileInputStream(CONF_FILE_PATH);
			mofnConfig = (MOFNConfig) iMapping.mapFromStream(MOFNConfig.class,
					fin);
		} catch (FileNotFoundException e) {
			log.error("", e);
			// A missing config file or map file both land here, since either open can raise
			// FileNotFoundException.
			throw new IDAException("MOFNConfigManager.MONFConfig.xmlnotfound",
					e);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("MOFNConfigManager.FileInputStreamclosefailed", e);

		} finally {
			try {
				fin.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	public static MOFNConfigManager getInstance() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			synchronized (MOFNConfigManager.class) {
				if (instance == null) {
					instance = new MOFNConfigManager();
				}
			}
		}
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:MOFNConfigManager=").append(instance)
				.toString());
		return instance;
	}

	public MOFNConfig getMOFNConfig() {
		return mofnConfig;
	}

	public void setMOFNConfig(MOFNConfig mofnConfig) {
		this.mofnConfig = mofnConfig;
	}

	/**
	 * 保存配置文件
	 * 
	 * @throws IDAException
	 */
	public void saveConfig() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Writes the whole current in-memory config, including any object set through
		// setMOFNConfig, over the config file. The map file is not rewritten.
		iMapping.mapToFile(mofnConfig, CONF_FILE_PATH);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}
}
