/*
 * Keeps key escrow operators in an in-memory map keyed by certificate serial number, mirroring
 * what the DAO stores. initialize must run first: it builds the map and fills it from the DAO, and
 * every other method reads or writes that map. Adds and deletes write through the DAO first and
 * touch the map only when the DAO call succeeds, so a failed write leaves the cache as it was.
 * Lookups and listing never call the DAO.
 */
package cn.com.talvevo.pki.km.escrow.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.escrow.dao.IKeyEscrowOperDAO;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyEscrowOperManager implements  IKeyEscrowOperManager {
	
	private static final Logger log = LoggerFactory.getLogger(KeyEscrowOperManager.class);
	
	/**
	 * Null until initialize runs; being a LinkedHashMap, listing returns operators in
	 * load-then-add order.
	 */
	private Map<String, KeyEscrowOper> container; //key为证书序列号
	private IKeyEscrowOperDAO dao;
	private ExceptionManager em=ExceptionManager.getInstance();

	/**
	 * 添加密钥托管操作员
	 * @param keyEscrowOper 操作员（公钥证书，备注信息）
	 * @throws IDAException
	 */
	public void addKeyEscrowOper(KeyEscrowOper keyEscrowOper)throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:KeyEscrowOper keyEscrowOper="+keyEscrowOper);
		// Serial numbers are upper-cased before the duplicate check, so adding "ab12" when "AB12"
		// is present is rejected; the operator object itself is rewritten to the upper-cased
		// serial.
		String sn=keyEscrowOper.getCertSN().toUpperCase();
		if(container.containsKey(sn)){
			throw new IDAException(em.getErrDesc("m.KeyEscrowOperManager.KeyEscrowOperexist"));
		}
		keyEscrowOper.setCertSN(sn);
		try {
			dao.persist(keyEscrowOper);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.KeyEscrowOperManager.addkeyEscrowOperfailed"),e);
		}
		// Reached only after persist succeeds; a DAO failure throws above and leaves the map
		// unchanged.
		container.put(sn, keyEscrowOper);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}


	/**
	 * 删除密钥恢复操作员
	 * @param sn 删除的操作员公钥证书序列号
	 * @throws IDAException
	 */
	public void delKeyEscrowOper(String sn)throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String sn="+sn);
		sn=sn.toUpperCase();
		// An unknown serial is not an error: the method logs and returns without calling the DAO.
		if(!container.containsKey(sn)){
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");	
			return;
		}

		KeyEscrowOper keo=container.get(sn);

		try {
			dao.delete(keo);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.KeyEscrowOperManager.delkeyEscrowOperfailed"),e);
		}
		// Removed from the map only after the DAO delete succeeds, so a failed delete keeps the
		// entry.
		container.remove(sn);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");	
	}

	/**
	 * 通过序列号获取密钥托管操作员
	 * @param sn 密钥托管操作员公钥证书序列号
	 * @return 密钥托管操作员（包含证书，备注等信息）
	 */
	public KeyEscrowOper getKeyEscrowOper(String sn){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String sn="+sn);
		sn=sn.toUpperCase();
		KeyEscrowOper returnKeyEscrowOper= container.get(sn);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:KeyEscrowOper="+returnKeyEscrowOper);	
		return returnKeyEscrowOper;

	}


	public List<KeyEscrowOper>getKeyEscrowOperList(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Copied into a new list so a caller adding to or clearing it does not alter the map.
		List<KeyEscrowOper> returnList= new ArrayList<KeyEscrowOper>(container.values());
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:List<KeyEscrowOper>="+returnList);	
		return returnList;
	}




	public void initialize() throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Replaces any previous map, so calling initialize again reloads from the DAO and drops
		// entries not returned there.
		container = new LinkedHashMap<String, KeyEscrowOper>();
		try {

			List<KeyEscrowOper> keyEscrowOperList = dao.findByExample(new KeyEscrowOper());

			for(int i=0;i<keyEscrowOperList.size();i++){
				KeyEscrowOper keo=keyEscrowOperList.get(i);
				container.put(keo.getCertSN(), keo);
			}

		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.KeyEscrowOperManager.querykeyEscrowOperlistfailed"),e);
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");	
	}


	public IKeyEscrowOperDAO getDao() {
		return dao;
	}


	public void setDao(IKeyEscrowOperDAO dao) {
		this.dao = dao;
	}



}
