/*
 * Implements the ctml manager directly over an ICtmlDAO and keeps no state besides the DAO, so
 * refresh has nothing to do. Each method first logs its input. It converts between Ctml and
 * CtmlInfo with CtmlOptTools and makes one or two DAO calls. It then logs the elapsed
 * milliseconds. Any exception is logged and rethrown as an IDAException that keeps the cause. The
 * message comes from ExceptionManager under a key chosen per operation.
 */
package cn.com.talvevo.pki.ca.ctml.manager.impl;

import cn.com.talvevo.pki.ca.ctml.dao.ICtmlDAO;
import cn.com.talvevo.pki.ca.ctml.dao.model.CtmlInfo;
import cn.com.talvevo.pki.ca.ctml.manager.CtmlOptTools;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmlDBManager implements ICtmlManager {
	private static final Logger log=LoggerFactory.getLogger(CtmlDBManager.class);
	
	/**
	 * Set only by the constructor and never null-checked. If it is null, each DAO call throws a
	 * NullPointerException, which the catch blocks wrap as IDAException.
	 */
	private ICtmlDAO dao=null;

	/**
	 * Looks up the user-facing error text for each IDAException key.
	 */
	ExceptionManager em = ExceptionManager.getInstance();
	
	public CtmlDBManager(ICtmlDAO dao) {
		this.dao=dao;
	}

	public void refresh() throws IDAException{}

	public Ctml addCtml(Ctml ctml) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		try {
			CtmlInfo ctmlInfo=CtmlOptTools.ctml2CtmlInfo(ctml);
			
			// Returns the caller's own ctml. Any values the DAO writes onto the converted ctmlInfo
			// are not copied back to it.
			dao.insert(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+ctml);
			
			return ctml;
		}
		catch(Exception e) {
			// Catching Exception also covers runtime failures, such as a null ctml in the
			// conversion. Callers therefore see only IDAException.
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.addctmlerr"), e);
		}
	}
	
	public Ctml deleteCtmlById(String id) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String id="+id);
		
		try {
			// Loads the record before deleting it so the deleted contents can be returned.
			// Conversion happens after the delete, from that loaded snapshot.
			CtmlInfo ctmlInfo=dao.loadById(id);
			dao.delete(ctmlInfo);
			
			Ctml returnCtml=CtmlOptTools.ctmlInfo2Ctml(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
			
			return returnCtml;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.delctmlerr"), e);
		}
	}
	
	public Ctml deleteCtmlByName(String name) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name);
		
		try {
			// Deleting by name uses the same load-then-delete order and the same delctmlerr key as
			// deleting by id.
			CtmlInfo ctmlInfo=dao.load(name);
			dao.delete(ctmlInfo);
			
			Ctml returnCtml=CtmlOptTools.ctmlInfo2Ctml(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
			
			return returnCtml;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.delctmlerr"), e);
		}
	}
	
	public Ctml getCtmlById(String id) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String id="+id);
		
		try {
			CtmlInfo ctmlInfo=dao.loadById(id);
			Ctml returnCtml = CtmlOptTools.ctmlInfo2Ctml(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
			
			return returnCtml;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}
	}
	
	public Ctml getCtmlByName(String name) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name);
		
		try {
			// The lookups by id and by name differ only in the DAO load method they call. Both
			// report failures under getctmlerr.
			CtmlInfo ctmlInfo=dao.load(name);
			Ctml returnCtml = CtmlOptTools.ctmlInfo2Ctml(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
			
			return returnCtml;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}
	}
	
	public List getCtmlList() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		try {
			CtmlInfo ctmlInfo=new CtmlInfo();
			// The three status values are passed as one pipe-joined string; how it is matched is
			// left to the DAO search. getCtmlNameList builds the same filter, so both methods list
			// the same records.
			ctmlInfo.setStatus("UNUSED|USING|REVOKED");
			ctmlInfo.setType("X509");
			
			// Passes 0 and 0 as the first and max paging arguments, the same values
			// getCtmlNameList uses.
			List ctmlInfoList=dao.search(ctmlInfo, 0, 0);
			// An empty search result comes back as the immutable empty list from CtmlOptTools.
			List returnList=CtmlOptTools.ctmlInfo2Ctml(ctmlInfoList);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:List="+returnList);
			
			return returnList;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}
	}
	
	public List getCtmlList(Ctml ctml, int first, int max) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml+", int first="+first+", int max="+max);
		
		try {
			// The caller's ctml serves as the search template, so its non-null fields shape the
			// query. A null ctml fails in the conversion and is wrapped as IDAException.
			CtmlInfo ctmlInfo=CtmlOptTools.ctml2CtmlInfo(ctml);
			
			List ctmlInfoList=dao.search(ctmlInfo, first, max);
			List returnList=CtmlOptTools.ctmlInfo2Ctml(ctmlInfoList);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:List="+returnList);
			
			return returnList;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}
	}
	
	public String[] getCtmlNameList() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		try {
			CtmlInfo ctmlInfo=new CtmlInfo();
			ctmlInfo.setStatus("UNUSED|USING|REVOKED");
			ctmlInfo.setType("X509");
			
			List ctmlList=dao.search(ctmlInfo, 0, 0);
			// The array is sized from the search result. No matching records gives a zero-length
			// array.
			String[] ctmlNameList=new String[ctmlList.size()];
			for (int i=0; i<ctmlList.size(); i++) {
				ctmlInfo=(CtmlInfo)ctmlList.get(i);
				ctmlNameList[i]=ctmlInfo.getName();
			}
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String[]="+ctmlNameList);
			
			return ctmlNameList;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}
	}
	
	public Ctml updateCtml(Ctml ctml) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		try {
			CtmlInfo ctmlInfo=CtmlOptTools.ctml2CtmlInfo(ctml);
			// Like addCtml, this returns the input object rather than reloading it from the DAO.
			dao.update(ctmlInfo);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+ctml);
			
			return ctml;
		}
		catch(Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.updatectmlerr"), e);
		}
	}
}
