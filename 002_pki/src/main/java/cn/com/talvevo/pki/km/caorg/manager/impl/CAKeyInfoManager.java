package cn.com.talvevo.pki.km.caorg.manager.impl;

import cn.com.talvevo.pki.km.caorg.dao.IKeyInfoDAO;
import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;
import cn.com.talvevo.pki.km.caorg.manager.ICAKeyInfoManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every Cakeyinfo in an in-memory map keyed by its id, mirroring the database. The
 * certificate serial number that getCAKeyInfo and delCAKeyInfo take is that of the owning CA
 * organisation's communication certificate (Caorg.certsn), compared ignoring case.
 */
public class CAKeyInfoManager implements ICAKeyInfoManager {

	private static final Logger log = LoggerFactory.getLogger(CAKeyInfoManager.class);

	/**
	 * Iteration is in insertion order. getCAKeyInfo returns the first loaded or added match when
	 * several records share one CA.
	 */
	private Map<String, Cakeyinfo> container = new LinkedHashMap<String, Cakeyinfo>();

	private IKeyInfoDAO keyinfodao;

	public IKeyInfoDAO getKeyinfodao() {
		return keyinfodao;
	}

	public void setKeyinfodao(IKeyInfoDAO keyinfodao) {
		this.keyinfodao = keyinfodao;
	}

	public List<Cakeyinfo> getCAKeyInfoList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<Cakeyinfo> list = new ArrayList<Cakeyinfo>(container.values());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<Cakeyinfo>=" + list);
		return list;
	}

	public void addCAKeyInfo(Cakeyinfo caKeyInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo caKeyInfo=" + caKeyInfo);
		// The database write comes first; if it throws, the map is left unchanged.
		keyinfodao.persist(caKeyInfo);
		container.put(caKeyInfo.getId(), caKeyInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void updateCAKeyInfo(Cakeyinfo caKeyInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo caKeyInfo=" + caKeyInfo);
		// The merged instance goes into the map, not the argument, so the map holds what the DAO
		// returned.
		Cakeyinfo merged = keyinfodao.merge(caKeyInfo);
		container.put(merged.getId(), merged);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public Cakeyinfo getCAKeyInfo(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		Cakeyinfo result = null;
		for (Cakeyinfo caKeyInfo : container.values()) {
			if (isOfCA(caKeyInfo, certSN)) {
				result = caKeyInfo;
				break;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Cakeyinfo=" + result);
		return result;
	}

	/**
	 * Deletes every key record of the CA organisation; an unknown serial deletes nothing.
	 */
	public void delCAKeyInfo(String certSN) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// Loops over a copy because entries are removed from the map inside the loop.
		List<Cakeyinfo> list = new ArrayList<Cakeyinfo>(container.values());
		for (Cakeyinfo caKeyInfo : list) {
			if (isOfCA(caKeyInfo, certSN)) {
				// Each record is its own DAO call. A failure part-way leaves the earlier records
				// deleted and the rest in place.
				keyinfodao.delete(caKeyInfo);
				container.remove(caKeyInfo.getId());
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Reloads every record; on failure the previous contents are kept and the error is logged.
	 */
	public void initialize() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			// An empty example Cakeyinfo matches every record.
			List<Cakeyinfo> list = keyinfodao.findByExample(new Cakeyinfo());
			Map<String, Cakeyinfo> map = new LinkedHashMap<String, Cakeyinfo>();
			for (Cakeyinfo caKeyInfo : list) {
				map.put(caKeyInfo.getId(), caKeyInfo);
			}
			// The map is replaced only after it is fully built, so a failure while loading leaves
			// the old map in place.
			this.container = map;
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private boolean isOfCA(Cakeyinfo caKeyInfo, String certSN) {
		// A null serial, or a record with no Caorg, never matches.
		return certSN != null && caKeyInfo.getCaorg() != null
				&& certSN.equalsIgnoreCase(caKeyInfo.getCaorg().getCertsn());
	}
}
