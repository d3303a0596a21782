/*
 * Builds ordered maps of the additional CA subjects held in AddCASubjectPool, split by whether
 * each ADDn CA is initialised. An index counts only when ExtCAConfigBean reports the matching init
 * state and its add<n>/add<n>.xml exists under the folder below. Both methods probe keys "ADD1" up
 * to "ADD"+size of the pool map and log their elapsed time. Each returns a new LinkedHashMap,
 * empty when nothing qualifies, and never null.
 */
package cn.com.talvevo.pki.web.ca.console.util;

import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CASubjectTool {
	private final static Logger log = LoggerFactory.getLogger(CASubjectTool.class);
	/**
	 * Relative path, resolved against the process working directory each time a File is checked.
	 */
	private final static String addCAconfigPath = "./config/ca/addCAconfigs/";
	
	/**
	 * The loop bound is the pool map's size, which also counts the PRI entry. For example, a pool
	 * of {PRI, ADD1, ADD2} gives size 3, so ADD1, ADD2 and ADD3 are probed.
	 */
	public static Map<String,String> getInitedSubjectMap(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map<String,String> subjectMap = AddCASubjectPool.getInstance().getSubjectMap();
		Map<String,String> tempSubjectMap = null;
		int size = subjectMap.size();
		if(size > 0){
			tempSubjectMap = new LinkedHashMap<String, String>();
			// PRI goes in first and unconditionally, so it heads the insertion-ordered result; if
			// the pool has no PRI key, its value is null.
			tempSubjectMap.put("PRI",subjectMap.get("PRI"));
			for(int i=1;i<=size;i++){
				String newFilePath = addCAconfigPath + "add" + i + "/add"+i+".xml";
				File newFile = new File(newFilePath);
				ExtCAConfigBean config = ExtCAConfigBean.getInstance("ADD" + i);
				// Both conditions are needed: an initialised CA whose XML file is gone is left
				// out.
				if(config.isExtCAinit() && newFile.exists()){
					tempSubjectMap.put("ADD" + i, subjectMap.get("ADD" + i));
				}
			}
			if(tempSubjectMap.size() <= 0){
				Map<String,String> returnMap = new LinkedHashMap<String, String>();
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + returnMap);
				return returnMap;
			}
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + tempSubjectMap);
			return tempSubjectMap;
		}
		Map<String,String> returnMap = new LinkedHashMap<String, String>();
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + returnMap);
		return returnMap;
	}
	
	/**
	 * The counterpart of getInitedSubjectMap: it collects ADD entries that have a config file but
	 * are not yet initialised, and it never includes PRI.
	 */
	public static Map<String,String> getUnInitedSubjectMap(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Map<String,String> subjectMap = AddCASubjectPool.getInstance().getSubjectMap();
		Map<String,String> tempSubjectMap = null;
		int size = subjectMap.size();
		if(size > 0){
			tempSubjectMap = new LinkedHashMap<String, String>();
			
			for(int i=1;i<=size;i++){
				String newFilePath = addCAconfigPath + "add" + i + "/add"+i+".xml";
				File newFile = new File(newFilePath);
				ExtCAConfigBean config = ExtCAConfigBean.getInstance("ADD" + i);
				if(!config.isExtCAinit() && newFile.exists()){
					tempSubjectMap.put("ADD" + i, subjectMap.get("ADD" + i));
				}
			}
			
			if(tempSubjectMap.size() <= 0){
				Map<String,String> returnMap = new LinkedHashMap<String, String>();
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + returnMap);
				return returnMap;
			}
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + tempSubjectMap);
			return tempSubjectMap;
		}
		Map<String,String> returnMap = new LinkedHashMap<String, String>();
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + returnMap);
		return returnMap;
	}
	
	public static void main(String[] args) {
		
	}
}
