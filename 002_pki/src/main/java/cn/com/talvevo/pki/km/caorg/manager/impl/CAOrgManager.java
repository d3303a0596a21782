/*
 * Keeps an in-memory map of Caorg records keyed by certsn and sends each add, update and delete to
 * the ICAOrgDAO before changing that map. initialize must run first, because it is the only place
 * the map is created; until then the add, update, delete and get methods fail on a null map. Reads
 * are served from the map alone and never query the DAO. A successful update also reinitializes
 * the key count manager obtained from KeyCountManagerFactory.
 */
package cn.com.talvevo.pki.km.caorg.manager.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.caorg.dao.ICAOrgDAO;
import cn.com.talvevo.pki.km.caorg.dao.IKeyInfoDAO;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.key.manager.KeyCountManagerFactory;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CAOrgManager implements ICAOrgManager {
	
	private static final Logger log= LoggerFactory.getLogger(CAOrgManager.class);
	/** <code>Caorg</code>对象列表container */
	private Map<String,Caorg> container;
	/** CAOrgDAO扩展类 */
	private ICAOrgDAO caorgdao;
	
	private IKeyInfoDAO keyinfodao;
	/** 异常处理类 */
	private ExceptionManager em = ExceptionManager.getInstance();
	/**
	 * @return Returns the caorgdao.
	 */
	public ICAOrgDAO getCaorgdao() {
		return caorgdao;
	}

	/**
	 * @param caorgdao
	 *            The caorgdao to set.
	 */
	public void setCaorgdao(ICAOrgDAO caorgdao) {
		// This must be set before initialize, which calls findByExample on it.
		this.caorgdao = caorgdao;
	}

	/**
	 * @return Returns the keyinfodao.
	 */
	public IKeyInfoDAO getKeyinfodao() {
		return keyinfodao;
	}

	/**
	 * @param keyinfodao The keyinfodao to set.
	 */
	public void setKeyinfodao(IKeyInfoDAO keyinfodao) {
		this.keyinfodao = keyinfodao;
	}
	
	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#addCAOrg(cn.com.talvevo.pki.km.caorg.dao.model.Caorg)
	 */
	public void addCAOrg(Caorg caOrg) throws IDAException {		
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg caOrg="+caOrg);

		// The key is upper-cased and written back onto caOrg. So "ab12" is rejected as a duplicate
		// when "AB12" is already cached, and the caller's object and the stored record both carry
		// "AB12".
		String certSN = caOrg.getCertsn().toUpperCase();
		if(container.containsKey(certSN))
			throw new IDAException(em.getErrDesc("m.CAOrgManager.caorgexist"));			

		caOrg.setCertsn(certSN);			
		try{
			// Persist runs before the map changes, so a DAO failure leaves the cache as it was and
			// is rethrown as IDAException with the original cause.
			caorgdao.persist(caOrg);
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.addcaorgfailed"), e);
		}
		
		container.put(certSN, caOrg);			
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#updateCAOrg(cn.com.talvevo.pki.km.caorg.dao.model.Caorg)
	 */
	public void updateCAOrg(Caorg caOrg) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg caOrg="+caOrg);
		String certSN = caOrg.getCertsn().toUpperCase();
		caOrg.setCertsn(certSN);
		try{
			caorgdao.merge(caOrg);
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.updatecaorgfailed"), e);
		}
		
		// A certsn that is not yet cached triggers a full reload through initialize instead of a
		// single put, so the map is rebuilt from the DAO after the merge.
		if(!container.containsKey(certSN))
			this.initialize();
		else
			container.put(certSN, caOrg);
		
		//向密钥总数中更新记录总数
		IKeyCountManager keyCountManager = KeyCountManagerFactory.newInstance();
		// This runs after every successful merge, whether the map was reloaded or only updated.
		keyCountManager.initialize();

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

		return ;		
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#delCAOrg(java.lang.String)
	 */
	public void delCAOrg(String certSN) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN="+certSN);
		certSN = certSN.toUpperCase();
		// An unknown serial does nothing: nothing is sent to the DAO and no exception is thrown.
		if(!container.containsKey(certSN)){
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
				
		// The cached instance, not one built by the caller, is passed to delete.
		Caorg caOrg = container.get(certSN);
		
		try{
			caorgdao.delete(caOrg);
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.delcaorgfailed"), e);
		}

		// The entry is removed from the map only after the DAO delete succeeds, so a failed delete
		// keeps it cached.
		container.remove(certSN);			
				
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#delCAOrg(cn.com.talvevo.pki.km.caorg.dao.model.Caorg)
	 */
	public void delCAOrg(Caorg caOrg) throws IDAException {		
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg caOrg="+caOrg);
		// Only the lookup key is upper-cased here. caOrg itself goes to delete unchanged, unlike
		// in addCAOrg and updateCAOrg.
		String certSN = caOrg.getCertsn().toUpperCase();
		if(!container.containsKey(certSN)){
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" ");
			return;
		}
				
		try{
			caorgdao.delete(caOrg);
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.delcaorgfailed"), e);
		}

		container.remove(certSN);
			
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

		return ;
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#getCAOrg(java.lang.String)
	 */
	public Caorg getCAOrg(String certSN) {		
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN="+certSN);
		
		// A null certSN throws NullPointerException here. An unknown one returns null.
		certSN = certSN.toUpperCase();
		Caorg returnCaorg=container.get(certSN);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Caorg="+returnCaorg);
		
		return returnCaorg;
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#getCAOrgList(cn.com.talvevo.pki.km.caorg.dao.model.Caorg)
	 */
	public List<Caorg> getCAOrgList(Caorg org) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg org="+org);
		List<Caorg> list = new ArrayList<Caorg>();
		Set<String> keys = container.keySet();
		Caorg caorg = null;
		// Iteration follows LinkedHashMap insertion order: the load order from initialize, then
		// later adds. A put on an existing key in updateCAOrg keeps that key's position.
		for(String certSN : keys){
			caorg = container.get(certSN);
			// A null org matches every record, so getCAOrgList(null) returns the whole cache.
			if (isEquals(org, caorg)){
				list.add(caorg);
			}
		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:List<Caorg>="+list);

		return list;
	}

	/**
	 * 判断两个<code>Caorg</code>是否相等
	 * @param o1 第一个<code>Caorg</code>
	 * @param o2 第二个<code>Caorg</code>
	 * @return 相等时，返回<code>true</code>；否则，返回<code>false</code>
	 */
	private boolean isEquals(Caorg o1, Caorg o2) {		
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg o1="+o1+", Caorg o2="+o2);

		// A null pattern matches any record.
		if(o1==null){
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+new Boolean(true));

			return true;
		}
		// Each non-null field of o1 must equal the same field of o2, ignoring case, and null
		// fields in o1 are not checked. For example, o1 with only status "a" matches an o2 with
		// status "A" whatever its other fields are. It does not match an o2 whose status is null,
		// because equalsIgnoreCase(null) returns false.
		if((o1.getCertsn() != null && !o1.getCertsn().equalsIgnoreCase(o2.getCertsn()))
				|| (o1.getStatus() != null && !o1.getStatus().equalsIgnoreCase(o2.getStatus()))
				|| (o1.getCaalias() != null && !o1.getCaalias().equalsIgnoreCase(o2.getCaalias()))
				|| (o1.getCacertsn() != null && !o1.getCacertsn().equalsIgnoreCase(o2.getCacertsn()))
				|| (o1.getCertdn() != null && !o1.getCertdn().equalsIgnoreCase(o2.getCertdn()))
				|| (o1.getCertissuer() != null && !o1.getCertissuer().equalsIgnoreCase(o2.getCertissuer()))
				|| (o1.getCakeyrecover() != null && !o1.getCakeyrecover().equalsIgnoreCase(o2.getCakeyrecover())))
		{

			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+new Boolean(false));

			return false;
		}
			
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+new Boolean(true));

		return true;
	}

	/**
	 * @see cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager#initialize()
	 */
	public void initialize() throws IDAException{	
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		List<Caorg> caorgList;			
		try{
			// The query runs before the new map is assigned, so if it throws, the previous map
			// stays in place (or stays null on a first call) and the error is wrapped in
			// IDAException.
			caorgList = caorgdao.findByExample(new Caorg());

			// A fresh map replaces the old one. Keys here are certsn exactly as loaded, without
			// the upper-casing the other methods apply, and if two loaded records share a certsn,
			// the later one wins.
			this.container = new LinkedHashMap<String, Caorg>();
			for(Caorg caorg:caorgList){
				container.put(caorg.getCertsn(), caorg);
			}
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.querycaorglistfailed"), e);
		}

		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

}
