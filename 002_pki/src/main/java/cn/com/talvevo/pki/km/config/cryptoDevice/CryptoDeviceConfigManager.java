/*
 * Loads the crypto device settings from the XML file named in CryptoDeviceConstant, using a
 * mapping built from the matching map file, and keeps the mapped object in a single shared
 * manager. Callers get the manager from getInstance, then read or replace the object through the
 * getter and setter, and call saveConfig to write the current object back through the same mapping
 * to the same file. The file is read only once, when the manager is built, so later edits to it
 * are not picked up by this manager.
 */
package cn.com.talvevo.pki.km.config.cryptoDevice;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.CryptoDeviceConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoDeviceConfigManager {
	private static final Logger log = LoggerFactory.getLogger(CryptoDeviceConfigManager.class);
	
	private static CryptoDeviceConfigManager instance;

	private IMapping iMapping = null;

	private CryptoDeviceConfig cryptoDeviceConfig = null;

	/**
	 * Builds the mapping first because it is needed to turn the config stream into a
	 * CryptoDeviceConfig; a failure in either step is thrown on to getInstance, and the finally
	 * block tries to close the stream and only logs a failure there.
	 */
	private CryptoDeviceConfigManager() throws Exception {

		FileInputStream fin = null;
		try {
			iMapping = XMLMappingFactory.createMapping(CryptoDeviceConstant.CONF_Map_PATH);
			fin = new FileInputStream(CryptoDeviceConstant.CONF_FILE_PATH);
			cryptoDeviceConfig = (CryptoDeviceConfig) iMapping.mapFromStream(
					CryptoDeviceConfig.class, fin);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	public static CryptoDeviceConfigManager getInstance() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Checked twice: the outer test skips the lock once the manager exists, and the inner test
		// keeps a thread that waited on the lock from building a second one. If the constructor
		// throws, instance stays null and the next call tries again.
		if (instance == null) {
			synchronized (CryptoDeviceConfigManager.class) {
				if (instance == null)
					instance = new CryptoDeviceConfigManager();
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CryptoDeviceConfigManager="+ instance);
		return instance;
	}

	public void saveConfig() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Writes whatever object the setter last stored, so a replacement passed to
		// setCryptoDeviceConfig is saved here; nothing reaches the file until this method runs.
		iMapping.mapToFile(cryptoDeviceConfig, CryptoDeviceConstant.CONF_FILE_PATH);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public CryptoDeviceConfig getCryptoDeviceConfig() {
		return cryptoDeviceConfig;
	}

	public void setCryptoDeviceConfig(CryptoDeviceConfig cryptoDeviceConfig) {
		this.cryptoDeviceConfig = cryptoDeviceConfig;
	}

	public static void main(String[] args) {

	}
	
}
