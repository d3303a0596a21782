/*
 * Serves key statistics from memory instead of the database: an overall stored-key total, stored
 * counts per algorithm and size, and per-CA counts that combine current and archived keys.
 * initialize must run first, because the getters and updaters read maps it creates; it pulls the
 * figures from three count DAOs and builds the per-CA maps only when some CA key info sets a max
 * count other than -1. addStoredKey raises the stored figures, and applyKey moves one key from the
 * stored figures to a CA's figure. Every per-type map key is keyAlg followed by keySize, e.g.
 * "RSA" and 2048 give "RSA2048".
 */
package cn.com.talvevo.pki.km.key.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.config.BusinessConfigLoader;
import cn.com.talvevo.pki.km.key.dao.IArchivedKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.IStoredKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds in-memory key counters loaded from the database at startup and kept current by
 * addStoredKey and applyKey; the updates are synchronized on this instance.
 */
public class KeyCountManager implements IKeyCountManager{

	private static final Logger log = LoggerFactory.getLogger(KeyCountManager.class);

	public final static String STOREDKEY = "SK";

	/**
	 * Inner maps use the algorithm-plus-size key; values start as current plus archived counts
	 * from initialize and grow through applyKey.
	 */
	private Map<String,Map<String,Long>> keyCounter;  //key值为CA ID
	
    private Map<String,Long> storedKeyInfo; //系统密钥，key值为密钥算法和密钥长度
    
    /**
     * Loaded in initialize, raised by addStoredKey and lowered by applyKey, which stops at zero.
     */
    private long storedKeyAllCount; //系统密钥总数
    
    private ICurrentKeyCountDAO cur_keyCountDAO;  //当前密钥总数持久层对象
    
    private IStoredKeyCountDAO sto_keyCountDAO;   //系统密钥总数持久层对象
     
    private IArchivedKeyCountDAO arc_keyCountDAO; //归档密钥总数持久层对象
    
    private ExceptionManager em = ExceptionManager.getInstance();  //异常错误码
    
	
	/**
	 * Returns 0 when the CA or the type is not in keyCounter; if initialize found no CA limit
	 * other than -1, keyCounter holds no CAs from the database, so this returns 0 unless a later
	 * applyKey found such a limit and counted for the CA.
	 */
	public long getKeyCountByCAID(String caID,String keyAlg,int keySize){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String caID=").append(caID)
				.append(", ").append("String keyAlg=").append(keyAlg).append(", ").append("int keySize=").append(keySize).toString());
		
//		CA下有密钥总数，进行查询，没有，返回零
		if(keyCounter.containsKey(caID)){
			
			Map<String, Long> keyInfo = keyCounter.get(caID);
			String id=keyAlg+ Integer.toString(keySize);
			
//			CA下有密钥总数，并有当前密钥算法和密钥长度下的密钥总数，返回该密钥总数，反之返回零
			if(keyInfo.containsKey(id)){
				
				long count=keyInfo.get(id);
				
				long endTime = System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:")
						.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(count).toString());
				
				return count;
			}
			else{
				long endTime = System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:")
						.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(0).toString());	

				return 0;
			}
		}
		else{
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:")
					.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(0).toString());	
		
			return 0;
		}
	}

	/**
	 * Only keyAlg null together with keySize 0 selects the overall total; any other pair is looked
	 * up by its concatenated key, and an absent type gives 0.
	 */
	public long getStoredKeyCount(String keyAlg,int keySize){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String keyAlg=").append(keyAlg)
				.append(", ").append("int keySize=").append(keySize).toString());
		
//		未指定密钥算法和长度时，获取整个系统的密钥总数
		if(keyAlg==null && keySize==0){
			
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:")
					.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(storedKeyAllCount).toString());	
			
			return storedKeyAllCount;
		}
		else{
//			获取系统密钥算法和长度的密钥总数
			String id = keyAlg + Integer.toString(keySize);
			
			if(storedKeyInfo.containsKey(id)){
				
				long count=storedKeyInfo.get(id);
				
				long endTime = System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:")
						.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(count).toString());	
				
				return count;
			}
			else{
				long endTime = System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder().append("END TOTALTIME:")
						.append(endTime).append(" ").append("OUTPARAM:").append("long=").append(0).toString());	

				return 0;
			}
		}
	}
	
	/**
	 * Order: overall total, then per-type stored counts, then the per-CA scan, then the ready
	 * flag. Each DAO failure is logged and rethrown as IDAException with a message from the
	 * error-code table; because keyCounter is replaced by a new map before the first query, a
	 * failure leaves it holding at most the CAs loaded before the error, and keyCountFlag is not
	 * set.
	 */
	public void initialize() throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		keyCounter = new ConcurrentHashMap<String, Map<String,Long>>();
		try {
        	
        	 storedKeyAllCount = sto_keyCountDAO.getStoredKeyAllCount();
        } catch (Exception e) {
        	log.error("",e);
            throw new IDAException(em.getErrDesc(
            		"m.KeyCountManager.getstoredKeyAllCountfailed"), e);
        }
		
		storedKeyInfo = new HashMap<String, Long>();
		List<StatisticKey> storedKeyList = null ;
        try {
        	 storedKeyList = sto_keyCountDAO.getStoredKeyCountBySizeAndAlg();
        } catch (Exception e) {
        	log.error("",e);
            throw new IDAException(em.getErrDesc(
            		"m.KeyCountManager.getstoredKeyCountBySizeAndAlgfailed"), e);
        }
        
        for (StatisticKey sk : storedKeyList) {
            String id = sk.getKeyAlgo()+ sk.getKeySize().toString();
            storedKeyInfo.put(id, sk.getKeyCount());
        }

		
		// Per-CA counts are loaded only if at least one key info of any CA has a max count other
		// than -1; the break leaves only the inner loop, which does not change the outcome.
		boolean loadFlag = false;
		ICAOrgManager CAOrgManager = CAOrgManagerFactory.newInstance();

		List<Caorg> caOrgList = CAOrgManager.getCAOrgList(null);
		if(caOrgList!=null && caOrgList.size()!=0){
			for(Caorg caOrg : caOrgList){

				List<Cakeyinfo> caKeyInfoList =new ArrayList<Cakeyinfo>(caOrg.getCakeyinfos());
				for(Cakeyinfo caKeyInfo : caKeyInfoList){
					long maxCount = caKeyInfo.getMaxcount();
					if(maxCount!=-1){
						loadFlag=true;
						break;
					}
				}
			}
		}
		if(loadFlag){
			for(Caorg caOrg : caOrgList){
				
				String caID = caOrg.getCaid();
				
				Map<String, Long> keyInfo = new HashMap<String, Long>();
		 		List<StatisticKey> currentKeyList = null ;
		        try {
		        	 currentKeyList = cur_keyCountDAO.getCurrentKeyCountByCAID(caID);
		        } catch (Exception e) {
		        	log.error("",e);
		            throw new IDAException(em.getErrDesc(
		            		"m.KeyCountManager.getCurrentKeyCountByCAIDfailed"), e);
		        }
		        
		        for (StatisticKey sk : currentKeyList) {
		            String id = sk.getKeyAlgo()+ sk.getKeySize().toString();
		            keyInfo.put(id, sk.getKeyCount());
		        }
		        
		 		List<StatisticKey> archivedKeyList = null ;
		        try {
		        	archivedKeyList = arc_keyCountDAO.getArchivedKeyCountByCAID(caID);
		        } catch (Exception e) {
		        	log.error("",e);
		            throw new IDAException(em.getErrDesc(
		            		"m.KeyCountManager.getArchivedKeyCounByCAIDfailed"), e);
		        }
		        
		        // Archived counts are added onto current ones of the same type, e.g. current
		        // RSA2048 = 5 and archived RSA2048 = 3 give 8; types found only in the archive are
		        // stored as they are.
		        for (StatisticKey sk : archivedKeyList) {
		            String id = sk.getKeyAlgo()+ sk.getKeySize().toString();
		            if(keyInfo.containsKey(id)){
		            	long tmp = keyInfo.get(id);
		            	long count = tmp+sk.getKeyCount();
		            	keyInfo.put(id, count);
		            }
		            else{
		            	keyInfo.put(id, sk.getKeyCount());
		            }
		            	
		        }
		        // A CA without any keys still gets an empty map, so getKeyInfoByCAID returns an
		        // empty map for it rather than null.
		        keyCounter.put(caID, keyInfo);
			}
		}


		// Raised only after every load above succeeded, since any exception leaves the method
		// first.
		BusinessConfigLoader.keyCountFlag=true;
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());	
	}

	/**
	 * Counts one newly stored key: the total goes up by one and the type's count by one, starting
	 * at 1 for a type not seen before, e.g. no "RSA2048" entry becomes 1, then 2 on the next call.
	 */
	public synchronized void addStoredKey(String keyAlg,int keySize){

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String keyAlg=").append(keyAlg)
				.append(", ").append("int keySize=").append(keySize).toString());
		
		++storedKeyAllCount;
		
		String id = keyAlg + Integer.toString(keySize);
		
		if(storedKeyInfo.containsKey(id)){
			long counter = storedKeyInfo.get(id);
			counter++;
			storedKeyInfo.put(id, new Long(counter));
		}
		else{
			storedKeyInfo.put(id, 1l);
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());
	}
	/**
	 * Moves one key from storage to the CA: stored figures drop by one, per-CA figures rise by
	 * one.
	 */
	public synchronized void applyKey(String caID,String keyAlg,int keySize){

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String caID=").append(caID)
				.append(", ").append("String keyAlg=").append(keyAlg)
				.append(", ").append("int keySize=").append(keySize).toString());
		
		// The total and the type count are floored at zero; a type absent from storedKeyInfo is
		// left absent rather than added.
		if(storedKeyAllCount>0){
			--storedKeyAllCount;
		}
		
		String storedId = keyAlg + Integer.toString(keySize);
		
		if(storedKeyInfo.containsKey(storedId)){
			
			long counter = storedKeyInfo.get(storedId);
			if (counter > 0) {
				counter--;
				storedKeyInfo.put(storedId, new Long(counter));
			}
				
		}
		
		// The CA list is requested again on each call, and the same max-count test as in
		// initialize decides whether the per-CA figure is updated.
		boolean loadFlag = false;
		ICAOrgManager CAOrgManager = CAOrgManagerFactory.newInstance();

		List<Caorg> caOrgList = CAOrgManager.getCAOrgList(null);
		if(caOrgList!=null && caOrgList.size()!=0){
			for(Caorg caOrg : caOrgList){

				List<Cakeyinfo> caKeyInfoList =new ArrayList<Cakeyinfo>(caOrg.getCakeyinfos());
				for(Cakeyinfo caKeyInfo : caKeyInfoList){
					long maxCount = caKeyInfo.getMaxcount();
					if(maxCount!=-1){
						loadFlag=true;
					}
				}
			}
		}
		// Example: with stored RSA2048 = 1 and CA c1 at RSA2048 = 4, one call leaves 0 and 5; a
		// second call leaves the stored count at 0 and c1 at 6. An unseen CA gets a new map
		// holding 1.
		if(loadFlag){
			String id = keyAlg + Integer.toString(keySize);
			
			if(keyCounter.containsKey(caID)){
				
				Map<String, Long> keyInfo = keyCounter.get(caID);
				
				if(keyInfo.containsKey(id)){
					long counter = keyInfo.get(id);
					
					counter++;
					keyInfo.put(id, new Long(counter));
				}
				else{
					keyInfo.put(id, new Long(1));
				}
			}
			else{

				Map<String, Long> keyInfo =new HashMap<String, Long>();
				keyInfo.put(id, new Long(1));
				keyCounter.put(caID, keyInfo);
			}
		}

		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());
	}
	
	/**
	 * Returns the same inner map that applyKey updates, not a copy, or null for a CA not in
	 * keyCounter.
	 */
	public Map<String, Long> getKeyInfoByCAID(String caID){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String caID=").append(caID).toString());

		Map<String, Long> returnMap = keyCounter.get(caID);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").append("OUTPARAM:").append("Map<String,Long>=").append(returnMap).toString());
		
		return returnMap;
	}
	public ICurrentKeyCountDAO getCur_keyCountDAO() {
		return cur_keyCountDAO;
	}

	public void setCur_keyCountDAO(ICurrentKeyCountDAO cur_keyCountDAO) {
		this.cur_keyCountDAO = cur_keyCountDAO;
	}

	public IStoredKeyCountDAO getSto_keyCountDAO() {
		return sto_keyCountDAO;
	}

	public void setSto_keyCountDAO(IStoredKeyCountDAO sto_keyCountDAO) {
		this.sto_keyCountDAO = sto_keyCountDAO;
	}

	public IArchivedKeyCountDAO getArc_keyCountDAO() {
		return arc_keyCountDAO;
	}

	public void setArc_keyCountDAO(IArchivedKeyCountDAO arc_keyCountDAO) {
		this.arc_keyCountDAO = arc_keyCountDAO;
	}
}
