/*
 * Keeps every task schedule record in an in-memory map so reads do not touch the database, while
 * writes go to the DAO before the map. initialize must run before any other method, because it
 * creates the map; until then container is null. Each record's map key is keyAlg, keySize and
 * startTime joined with no separator, and the add path and the load path build it the same way, so
 * duplicates are caught against loaded records.
 */
package cn.com.talvevo.pki.km.key.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.key.dao.ITaskscheduleDAO;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskscheduleManager implements ITaskscheduleManager {

	private static final Logger log = LoggerFactory.getLogger(TaskscheduleManager.class);

	/**
	 * Example key: keyAlg "RSA", keySize 1024 and startTime "T1" give "RSA1024T1".
	 */
	private Map<String, Taskschedule> container;  //key值为密钥算法、密钥长度和开始时间
	
	private ITaskscheduleDAO dao;  //持久层对象
	
    private ExceptionManager em = ExceptionManager.getInstance();   //异常错误码
	

	/**
	 * A duplicate key is rejected before anything is persisted. The computed key is written into
	 * the caller's object as its id; if persist then fails, the object keeps that id but the map
	 * is unchanged.
	 */
	public void addTaskschedule(Taskschedule Taskschedule)throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("Taskschedule Taskschedule=").append(Taskschedule).toString());
		
		String keyAlg = Taskschedule.getKeyAlg();
		String keySize = Taskschedule.getKeySize().toString();
		String startTime = Taskschedule.getStartTime();
		String Id = keyAlg+keySize+startTime;
		
		if(container.containsKey(Id)){
			throw new IDAException(em.getErrDesc(
            		"m.TaskscheduleManager.Taskscheduleexist"));
		}
		
		Taskschedule.setId(Id);
		try {
    		dao.persist(Taskschedule);
        }
        catch (Exception e) {
        	log.error("",e);
            throw new IDAException(em.getErrDesc(
            		"m.TaskscheduleManager.addTaskscheduleFailed"), e);
        }
		
		container.put(Id, Taskschedule);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());
	}

	/**
	 * An id not in the map is a silent no-op. The cached object is deleted through the DAO first
	 * and removed from the map only if that succeeds, so a DAO failure leaves the entry in place.
	 */
	public void delTaskschedule(String id)throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String id=").append(id).toString());
		
		if(!container.containsKey(id)){

			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:")
					.append(endTime).append(" ").toString());	
			
			return;
		}
		
		Taskschedule keo =container.get(id);
		
		try {
			dao.delete(keo);
			}  catch (Exception e) {
				log.error("",e);
				throw new IDAException(em.getErrDesc(
		            		"m.TaskscheduleManager.delTaskscheduleFailed"), e);
			}
			
		container.remove(id);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());	
	}

	/**
	 * Read from the map only; null for an unknown id.
	 */
	public Taskschedule getTaskschedule(String id){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM")
				.append(":").append("String id=").append(id).toString());
		
		Taskschedule returnTaskschedule = container.get(id);
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").append("OUTPARAM:").append("Taskschedule=").append(returnTaskschedule).toString());
		
		return returnTaskschedule;
	}

	/**
	 * Builds a new list each call, so adding or removing elements does not affect the map; order
	 * follows HashMap iteration, not insertion.
	 */
	public List<Taskschedule> getTaskscheduleList(){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		
		List<Taskschedule> list=new ArrayList<Taskschedule>();
		
		Set<String> keys = container.keySet();
		Taskschedule keo = null;
		for (String id : keys) {
			keo = container.get(id);
			list.add(keo);
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").append("OUTPARAM:").append("List<Taskschedule>=").append(list).toString());
		
		return list;
	}

	/**
	 * A fresh map replaces the old one before the query, and the DAO is queried with a blank
	 * Taskschedule as the example. Records that produce the same key overwrite earlier ones; on
	 * failure the error is rethrown as IDAException and the map keeps only the records put before
	 * it.
	 */
	public void initialize() throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:").toString());
		
		List<Taskschedule> TaskscheduleList = null;
		container = new HashMap<String, Taskschedule>();
		Taskschedule keo = null;
		String id = null;
		try {
			TaskscheduleList = dao.findByExample(new Taskschedule());
			for (Taskschedule elem : TaskscheduleList) {
				keo = elem;
				id=keo.getKeyAlg()+ keo.getKeySize()+ keo.getStartTime();
				container.put(id, keo);
			}
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc(
            		"m.TaskscheduleManager.queryTaskscheduleFailed"), e);
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder().append("END TOTALTIME:")
				.append(endTime).append(" ").toString());
	}
	public ITaskscheduleDAO getDao() {
		return dao;
	}

	public void setDao(ITaskscheduleDAO dao) {
		this.dao = dao;
	}

}
