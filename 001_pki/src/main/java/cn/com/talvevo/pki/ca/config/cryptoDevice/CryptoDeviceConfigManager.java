/*
 * Loads the crypto device configuration from an XML file into a CryptoDeviceConfig through an XML
 * mapping, and keeps it in a lazily created shared manager. The constructor reads the mapping
 * definition and the config file once. Callers then read or replace the object and call saveConfig
 * to write it back to the same path.
 */
package cn.com.talvevo.pki.ca.config.cryptoDevice;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.CryptoDeviceConfig;
import cn.com.talvevo.pki.web.ca.pmi.DefaultConfigManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码设备配置文件管理类
 */
public class CryptoDeviceConfigManager {
    private static final Logger log = LoggerFactory.getLogger(CryptoDeviceConfigManager.class);

    private static CryptoDeviceConfigManager instance;

    private IMapping iMapping = null;
    
    private CryptoDeviceConfig cryptoDeviceConfig = null;
    
    /**
     * Any open or mapping failure is rethrown to getInstance, which leaves instance null so the
     * next call tries again. The stream is closed in finally, and a failure to close is only
     * logged.
     */
    private CryptoDeviceConfigManager() throws Exception {
        FileInputStream fin = null;
        try {
            iMapping = XMLMappingFactory.createMapping(CryptoDeviceConstant.CONF_Map_PATH);
            fin = new FileInputStream(CryptoDeviceConstant.CONF_FILE_PATH);
            cryptoDeviceConfig = (CryptoDeviceConfig) iMapping.mapFromStream(CryptoDeviceConfig.class, fin);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
        	throw e;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

    public static CryptoDeviceConfigManager getInstance() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        if (instance == null) {
            // The lock is DefaultConfigManager.class, not this class. The second null check keeps
            // two threads that passed the first check from both constructing.
            synchronized (DefaultConfigManager.class) {
                if (instance == null) {
                    instance = new CryptoDeviceConfigManager();
                }
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:CryptoDeviceConfigManager=")
				.append(instance).toString());
        return instance;
    }

	/**
	 * Writes the current object, including any replacement from setCryptoDeviceConfig, over the
	 * file the constructor read.
	 */
	public void saveConfig() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		iMapping.mapToFile(cryptoDeviceConfig, CryptoDeviceConstant.CONF_FILE_PATH);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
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
