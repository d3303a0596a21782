/*
 * Keeps an in-memory map from CA id string to loaded root certificate info, backed by a root cert
 * DAO. refresh fills the map from stored rows, the add methods build the info (certificate plus
 * private key) before storing a row and caching it, and the read methods serve only from the map.
 * Building the info goes through the private getRootCertInfo(RootCert). For the JSOFT_LIB device
 * type it reads a keystore file; otherwise it looks the certificate up by subject and takes the
 * private key from a pooled cipher session. updateRootCert changes only the stored row, so the map
 * sees that change after the next refresh. Each public method logs its inputs and elapsed time.
 */
package cn.com.talvevo.pki.ca.mutiroot.manager.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.dao.IRootCertDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.IRootCert_TransactionTargetDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.keystore.KeyEntry;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class RootCertManager implements IRootCertManager {
	
	private static final Logger log = LoggerFactory
			.getLogger(RootCertManager.class);
	
	//key:caid
	private Map<String, RootCertInfo> container = new LinkedHashMap<String, RootCertInfo>();
	
	/**
	 * Set through setRootCertDao; every stored read and write goes through it except the store in
	 * the two-argument addRootCert.
	 */
	private IRootCertDAO rootCertDao;
	
	/**
	 * Used only by the two-argument addRootCert, which stores the new cert together with the old
	 * CA id through it.
	 */
	private IRootCert_TransactionTargetDAO rootCert_TransactionTargetDao = null;
	
	private ExceptionManager em = ExceptionManager.getInstance();
	
	public RootCertManager() {
		
	}

	public void addRootCert(RootCert rootCert, Integer old_caId) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert rootCert=" + rootCert + ", Integer old_caId="
				+ old_caId);
		String caId = rootCert.getCaid().toString();
		RootCertInfo rootCertInfo = null;
		try {
			// The info is built before the DAO call, so a cert whose keystore or key cannot be
			// loaded is never stored.
			rootCertInfo = getRootCertInfo(rootCert);
			rootCert_TransactionTargetDao.add(rootCert, old_caId);
			ApplicationContext context = CAApplicationContext.getInstance();
			ICtmlManager ctmlBusiness = (ICtmlManager) context.getBean("ctmlBizz");
			// Any exception from building, storing or this refresh is wrapped, and the map is left
			// unchanged because the put comes after the try.
			ctmlBusiness.refresh();
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.addcaorgfailed"), e);
		}
		// Unlike the one-argument overload, an entry already cached under this CA id is
		// overwritten and no other cert is demoted.
		container.put(caId, rootCertInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	public void addRootCert(RootCert rootCert) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert rootCert=" + rootCert);
		
		String caId = rootCert.getCaid().toString();
		// A CA id already in the map makes the call a no-op: nothing is stored, cached or demoted.
		if(container.containsKey(caId)){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		List<RootCertInfo> list = getUsingRootCertInfoList();
		for(int i = 0; i < list.size(); i++) {
			Integer k = Integer.valueOf(list.get(i).getCaId());
			// Type and status are read from the stored row, not the cached info, so the decision
			// follows the database's current state.
			RootCert rootCert1 = rootCertDao.findById(k);
			if(rootCert1.getCaType().equalsIgnoreCase(rootCert.getCaType()) && rootCert1.getCertStatus().equalsIgnoreCase("USING")) {
				// For example, with cached in-use certs 1 and 2 where only cert 1 shares the new
				// cert's caType, only cert 1 is set to OLD_USING, merged and re-cached with its
				// rebuilt info.
				rootCert1.setCertStatus("OLD_USING");
				rootCertDao.merge(rootCert1);
				RootCertInfo r = new RootCertInfo();
				try {
					r = getRootCertInfo(rootCert1);
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(em.getErrDesc("m.CAOrgManager.addcaorgfailed"), e);
				}
				container.put(r.getCaId(), r);
			}
		}
		RootCertInfo rootCertInfo = null;
		try {
			// The demotions above are already merged when this runs, so a failure here leaves them
			// in place while the new cert is neither stored nor cached.
			rootCertInfo = getRootCertInfo(rootCert);
			rootCertDao.persist(rootCert);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.addcaorgfailed"), e);
		}
		container.put(caId, rootCertInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void updateRootCert(String caId, String newFilePath) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caId=" + caId + ", String newFilePath="
				+ newFilePath);
		try{
			// A non-numeric caId throws NumberFormatException, which is wrapped the same way as a
			// DAO failure.
			int caIdInteger = Integer.parseInt(caId);
			RootCert rootCert = rootCertDao.findById(caIdInteger);
			rootCert.setKeystorePath(newFilePath);
			rootCert.setCertStatus("OLD_USING");
			// The cached entry keeps its old path and status until refresh reloads this row and
			// overwrites it.
			rootCertDao.merge(rootCert);
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.updatecaorgfailed"), e);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	public RootCertInfo getRootCertInfo(String caId) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caId=" + caId);
		// Reads only the map and returns null for a CA id that is not loaded; it never queries the
		// DAO.
		RootCertInfo returnRootCertInfo = container.get(caId);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:RootCertInfo="
				+ returnRootCertInfo);
		return returnRootCertInfo;
	}

	public List<RootCertInfo> getRootCertInfoList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A new list in the map's insertion order, so changing the list does not change the map,
		// though its elements are the cached objects themselves.
		List<RootCertInfo> rootCertInfoList = new ArrayList<RootCertInfo>();
		Collection<RootCertInfo> collection = container.values();
		Object[] rootCertInfoArr = collection.toArray();
		for(int i=0;i<rootCertInfoArr.length;i++){
			RootCertInfo rootCertInfo = (RootCertInfo)rootCertInfoArr[i];
			rootCertInfoList.add(rootCertInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<RootCertInfo>="
				+ rootCertInfoList);
		return rootCertInfoList;
	}

	/**
	 * Loads every stored cert into the map. If one fails to load and config R31 is not "true", the
	 * error is logged and that cert is skipped.
	 * Existing entries are overwritten but never removed.
	 */
	public void refresh() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			List<RootCert> rootCertList = rootCertDao.findByExample(new RootCert());
			RootCertInfo rootCertInfo = null;
			for (RootCert rootCert : rootCertList) {
				try{
					rootCertInfo = getRootCertInfo(rootCert);		
				}catch(Exception e){
					log.error("",e);
					String mutiRootCert = InternalConfig.getInstance().getValue("R31");
					if(mutiRootCert.equalsIgnoreCase("true")){
						// The rethrown exception is caught by the outer catch and wrapped, ending
						// the loop; certs put before it stay in the map.
						throw e;
					}
					continue;
				}
				// Putting an existing key into a LinkedHashMap keeps its original position, so a
				// reload does not reorder what the list methods return.
				container.put(rootCert.getCaid().toString(), rootCertInfo);
			}
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.CAOrgManager.querycaorglistfailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public int getCurrentCaId() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// This is the count of loaded entries of every status, not an id read from any entry; for
		// example, three cached certs give 3 even if none is USING.
		int currentCaId = container.size();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + currentCaId);
		return currentCaId;
	}

	/**
	 * Builds the RootCertInfo of a root cert, loading its certificate and private key.
	 * 
	 * @param rootCert
	 * @throws Exception
	 */
	private RootCertInfo getRootCertInfo(RootCert rootCert) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert rootCert=" + rootCert);
		
		RootCertInfo rootCertInfo = new RootCertInfo();
		rootCertInfo.setCaId(rootCert.getCaid().toString());
		rootCertInfo.setDeviceType(rootCert.getDeviceType());
		rootCertInfo.setCertStatus(rootCert.getCertStatus());
		rootCertInfo.setCertType(rootCert.getCaType());
		String keystorePath = rootCert.getKeystorePath();
		String keystorePassword = rootCert.getKeystorePassword();
		
		// The checks run in this order: a null password gives 8601 before the keystore path is
		// tested for existence, which gives 8602.
		if(keystorePassword == null) {
			throw new IDAException("8601");
		}
		
		// The file must exist for every device type, not only JSOFT_LIB.
		File file = new File(rootCert.getKeystorePath());
		if (!file.exists()) {
			throw new IDAException("8602");
		}
		
		String caSubject = rootCert.getSubject();
		String caKeyAlg = rootCert.getKeyAlg();
		rootCertInfo.setKeyAlg(caKeyAlg);
		
		KeyStoreManager ksm = new KeyStoreManager();
		X509Cert caCert = null; 
		JKey prvKey = null;
		
		String deviceType = rootCert.getDeviceType();
		// JSOFT_LIB, compared ignoring case, takes both certificate and private key from the key
		// entry read with the path and password.
		if(deviceType.equalsIgnoreCase("JSOFT_LIB")) {
			KeyEntry keyEntry = ksm.getKeyEntry(keystorePath, keystorePassword);
			caCert = keyEntry.getCert();
			prvKey = keyEntry.getKey();
		}else {
			caCert = ksm.getCertEntry(keystorePath, keystorePassword, caSubject);
			// If the subject as stored finds no certificate, it is converted with DNTool and
			// looked up once more; a failed conversion is logged and the retry uses the unchanged
			// subject.
			if(caCert == null) {
				DNTool tool = new DNTool();
				try {
					caSubject = tool.DNConvert(caSubject);
				} catch (Exception e2) {
					log.error("",e2);
					e2.printStackTrace();
				}
				caCert = ksm.getCertEntry(keystorePath, keystorePassword, caSubject);
			}
			Session session = SessionPool.getInstance().getSession(caKeyAlg);
			Mechanism mechanism = null;
			// RSA and SM2 map to mechanisms of the same name; any other key algorithm falls back
			// to ECDSA.
			if(caKeyAlg.equalsIgnoreCase("RSA")) {
				mechanism = new Mechanism("RSA");	
			}else if(caKeyAlg.equalsIgnoreCase("SM2")) {
				mechanism = new Mechanism("SM2");
			}else {
				mechanism = new Mechanism("ECDSA");	
			}
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);
			// The stored keyId must parse as an int, otherwise NumberFormatException propagates
			// from this method unwrapped.
			attr.setKeyNum(Integer.parseInt(rootCert.getKeyId()));
			mechanism.setParam(attr);
			JKeyPair jKeyPair = null;
			try {
				// Only a failure of this call is reported as 8608; the private key is then taken
				// from the returned pair, generated with export set to false.
				jKeyPair = session.generateKeyPair(mechanism, 0);
			} catch (Exception ex) {
				log.error("",ex);
				throw new IDAException("8608", ex);
			}
			prvKey = jKeyPair.getPrivateKey();
		}
		
		rootCertInfo.setX509Cert(caCert);
		rootCertInfo.setPrvKey(prvKey);		
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:RootCertInfo="
				+ rootCertInfo);		
		return rootCertInfo;
	}

	public List<RootCertInfo> getUsingRootCertInfoList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<RootCertInfo> rootCertInfoList = new ArrayList<RootCertInfo>();
		Collection<RootCertInfo> collection = container.values();
		Object[] rootCertInfoArr = collection.toArray();
		for(int i = 0; i < rootCertInfoArr.length; i++){
			RootCertInfo rootCertInfo = (RootCertInfo)rootCertInfoArr[i];
			// Only entries whose cached status equals USING, ignoring case, are kept, in insertion
			// order; OLD_USING and any other status are left out.
			if(rootCertInfo.getCertStatus().equalsIgnoreCase("USING")){
				rootCertInfoList.add(rootCertInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<RootCertInfo>="
				+ rootCertInfoList);
		return rootCertInfoList;
	}

	public IRootCertDAO getRootCertDao() {
		return rootCertDao;
	}

	public void setRootCertDao(IRootCertDAO rootCertDao) {
		this.rootCertDao = rootCertDao;
	}

	public int getExtOrRootCurrentCaId(String certType) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log
				.info("BEGIN INPARAM:String certType=" + certType);
		// Stays 0 when no in-use cert has the given type.
		int caid = 0;
		List<RootCertInfo> list = getUsingRootCertInfoList();
		for(int i = 0; i < list.size(); i++) {
			RootCertInfo cert = list.get(i);
			if(cert.getCertType().equalsIgnoreCase(certType) && cert.getCertStatus().equalsIgnoreCase("USING")) {
				// Later matches overwrite earlier ones, so with cached in-use certs 2 and 7 of
				// this type, inserted in that order, the result is 7.
				caid =  Integer.valueOf(cert.getCaId());
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"
				+ endTime + " OUTPARAM:int=" + caid);
		return caid;
	}

	public void delete(String caId) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caId=" + caId);
		RootCert rootCert = rootCertDao.findById(Integer.valueOf(caId));
		// The stored row is deleted before the map entry is removed, so a DAO failure leaves the
		// cache unchanged; a non-numeric caId throws NumberFormatException unwrapped.
		rootCertDao.delete(rootCert);
		container.remove(caId);		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public IRootCert_TransactionTargetDAO getRootCert_TransactionTargetDao() {
		return rootCert_TransactionTargetDao;
	}

	public void setRootCert_TransactionTargetDao(
			IRootCert_TransactionTargetDAO rootCert_TransactionTargetDao) {
		this.rootCert_TransactionTargetDao = rootCert_TransactionTargetDao;
	}
	
}
