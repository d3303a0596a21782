/*
 * Reads MOFNConfig.xml into one MOFNConfig object, using the field mapping in MOFNConfigMap.xml,
 * and keeps it in a lazily created shared instance. Callers edit the object from getMOFNConfig or
 * swap it with setMOFNConfig, then call saveConfig to write it back to the same file through the
 * same mapping.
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
	private static final Logger log = LoggerFactory.getLogger(MOFNConfigManager.class);
	private static String CONF_FILE_PATH = "./config/km/MOFNConfig.xml";
	private static String CONF_Map_PATH = "./config/km/MOFNConfigMap.xml";
	private static MOFNConfigManager instance;
	private MOFNConfig mofnConfig;
	private IMapping iMapping = null;
	
    private MOFNConfigManager() throws IDAException {
    	FileInputStream fin = null;
    	try{
    		iMapping = XMLMappingFactory.createMapping(CONF_Map_PATH);

	    	fin = new FileInputStream(CONF_FILE_PATH);
	    	mofnConfig = (MOFNConfig)iMapping.mapFromStream(MOFNConfig.class, fin);
    	} catch (FileNotFoundException e){    		
    		log.error("",e);
			throw new IDAException("MOFNConfigManager.MONFConfig.xmlnotfound",e);
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException("MOFNConfigManager.FileInputStreamclosefailed",e);
		}
		finally{
			try{
				// The close has its own catch, so a close failure, including fin still being null
				// when the mapping step threw, is only logged and the IDAException still
				// propagates.
				fin.close();
			}catch(Exception e){
				log.error("",e);
				}
		}
    }
    
    public static MOFNConfigManager getInstance()throws IDAException {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	if(instance==null){
    		synchronized(MOFNConfigManager.class){
    			if (instance == null) {
    				// If the constructor throws, instance stays null and the next call tries
    				// again.
    				instance = new MOFNConfigManager();
    			}
    		}
    	}
    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:MOFNConfigManager=" + instance);
    	return instance;
    }

    public MOFNConfig getMOFNConfig() {
    	
    	return mofnConfig;
    }

    public void setMOFNConfig(MOFNConfig mofnConfig) {
 
    	this.mofnConfig = mofnConfig;
    }

    public void saveConfig() throws IDAException {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	iMapping.mapToFile(mofnConfig, CONF_FILE_PATH);   	
    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:" + endTime + " ");
    }
}
