/*
 * Caches ctmls in memory in front of another ICtmlManager and loads extra settings for each ctml
 * id from a properties file into a static map. Until refresh runs, the caches are empty: getters
 * return null, an empty list or an empty array. Writes call the wrapped manager first and update
 * the cache only if that call returns normally. A failing backend therefore leaves the cache
 * unchanged. nameList keeps the listing order and container maps each name to its Ctml, so every
 * change must touch both.
 */
package cn.com.talvevo.pki.ca.ctml.manager.impl;

import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.CtmlProperties;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmlMemManager implements ICtmlManager {
	private static final Logger log=LoggerFactory.getLogger(CtmlMemManager.class);
	
	/**
	 * The wrapped manager that holds the stored records. This class reads from it only in refresh
	 * and forwards add, delete and update to it.
	 */
	private ICtmlManager ctmlManager=null;
	
	/**
	 * Keyed by exact, case-sensitive name. Lookups, deletes and update checks all go through this
	 * map.
	 */
	private Map<String,Ctml> container=null;
	/**
	 * Holds the listing order for getCtmlList and getCtmlNameList. Names added through addCtml go
	 * to the front.
	 */
	private List<String> nameList=null;
	
	/**
	 * Static, so every instance shares it. refresh only puts entries and never removes them, so an
	 * id dropped from the file keeps the settings from an earlier refresh.
	 */
	public static ConcurrentHashMap<String,CtmlProperties> ctmlProperties = new ConcurrentHashMap<String,CtmlProperties> ();
	
	ExceptionManager em = ExceptionManager.getInstance();
	
	/**
	 * Only stores the wrapped manager and creates empty caches. Nothing is loaded until refresh is
	 * called.
	 */
	public CtmlMemManager(ICtmlManager ctmlBusiness) throws IDAException {
		this.ctmlManager=ctmlBusiness;
		
		this.container=new HashMap<String,Ctml>();
		this.nameList=new ArrayList<String>();
	}
	
	public void refresh() throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		String newFilePath = "./config/ca/ctmlinit/ctml.properties";
		Properties properties = new Properties();
		File newFile = new File(newFilePath);
		// A missing or unreadable file stops refresh before the caches are cleared.
		try (FileInputStream in = new FileInputStream(newFile)) {
			properties.load(in);
		} catch (FileNotFoundException e) {
			log.error("ctml.properties not found", e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		} catch (IOException e) {
			log.error("ctml.properties could not be read", e);
			throw new IDAException(em.getErrDesc("m.ctmldbmanager.getctmlerr"), e);
		}

		// The caches are cleared only after the file has loaded. If the getCtmlList call below
		// throws, they stay empty until the next successful refresh.
		this.nameList.clear();
		this.container.clear();
		
		List tempList=ctmlManager.getCtmlList();
		
		Ctml tmp=null;

		// A missing key makes getProperty return null. The split then throws a
		// NullPointerException, which is not wrapped as IDAException and happens after the caches
		// were cleared.
		String ctmlId = properties.getProperty("Ctml_id");
		String certPolicyOid = properties.getProperty("Ctml_CertPolicy_Oid");
		String authorityCertIssuer  = properties.getProperty("Ctml_AuthorityCertIssuer");
		String authorityCertSerialNumber = properties.getProperty("Ctml_AuthorityCertSerialNumber");
		// Each key holds a '#'-separated list, matched to Ctml_id by position. For example,
		// Ctml_id "A#B" with Ctml_CertPolicy_Oid "p1-p2" gives A the policies [p1, p2]. B has no
		// second item, so it gets the default. String.split drops trailing empty items, so "p1#"
		// also has length 1.
		String[] ctmlIds = ctmlId.split("#");
		String[] certPolicyOids = certPolicyOid.split("#");
		String[] authorityCertIssuers = authorityCertIssuer.split("#");
		String[] authorityCertSerialNumbers = authorityCertSerialNumber.split("#");
		int ctmlIdCount = ctmlIds.length;
		for(int i=0;i<ctmlIdCount;i++){
			CtmlProperties ctmlProperties = new CtmlProperties();
			String id = ctmlIds[i];
			ctmlProperties.setId(id);
			List<String> list = new ArrayList<String> ();
			// The length check handles lists shorter than the id list. An empty item such as the
			// first one in "#p" falls back to the default too.
			if(certPolicyOids.length-1 >= i && certPolicyOids[i]!=null && !"".equals(certPolicyOids[i])){
				String[] ctmlCertPolicyOid = certPolicyOids[i].split("-");
				int policyOidCount = ctmlCertPolicyOid.length;
				for(int j=0;j<policyOidCount;j++){
					list.add(ctmlCertPolicyOid[j]);
				}
			}else{
				// With no usable item, the id gets a one-element list holding this fixed OID.
				list.add("2.5.29.32");
			}
			ctmlProperties.setCertPolicyOid(list);
			if(authorityCertIssuers.length-1 >= i && authorityCertIssuers[i]!=null && !"".equals(authorityCertIssuers[i])){
				String isSetAuthorityCertIssuer = authorityCertIssuers[i];
				// Only an exact "1" turns the flag on. "0", any other text, an empty item or a
				// missing position all give false.
				if("0".equals(isSetAuthorityCertIssuer)){
					ctmlProperties.setAuthorityCertIssuer(false);
				}else if("1".equals(isSetAuthorityCertIssuer)){
					ctmlProperties.setAuthorityCertIssuer(true);
				}else{
					ctmlProperties.setAuthorityCertIssuer(false);
				}
			}else{
				ctmlProperties.setAuthorityCertIssuer(false);
			}
			// Same rule as the issuer flag: only an exact "1" gives true.
			if(authorityCertSerialNumbers.length-1 >= i && authorityCertSerialNumbers[i]!=null && !"".equals(authorityCertSerialNumbers[i])){
				String isSetauthorityCertSerialNumber = authorityCertSerialNumbers[i];
				if("0".equals(isSetauthorityCertSerialNumber)){
					ctmlProperties.setAuthorityCertSerialNumber(false);
				}else if("1".equals(isSetauthorityCertSerialNumber)){
					ctmlProperties.setAuthorityCertSerialNumber(true);
				}else {
					ctmlProperties.setAuthorityCertSerialNumber(false);
				}
			}else{
				ctmlProperties.setAuthorityCertSerialNumber(false);
			}
			// If the file repeats an id, the later entry replaces the earlier one.
			CtmlMemManager.ctmlProperties.put(id, ctmlProperties);
		}
		
		// The names keep the order the wrapped manager returns. If it returns a name twice,
		// nameList holds both, while container keeps the last Ctml.
		for (int i=0; i<tempList.size(); i++) {
			tmp=(Ctml)tempList.get(i);
			
			nameList.add(tmp.getName());
			container.put(tmp.getName(), tmp);
		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	public Ctml addCtml(Ctml ctml) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		String name=ctml.getName();
		
		// The duplicate check ignores case, so an existing "Foo" blocks adding "foo". The map
		// itself stays case-sensitive.
		for (int i=0; i<nameList.size(); i++) {
			if (nameList.get(i).equalsIgnoreCase(name)) {
				throw new IDAException(em.getErrDesc("m.ctmlmemanager.ctmlexistederr"));
			}
		}
		
		// The cache stores whatever object the wrapped manager returns, not necessarily the
		// argument.
		ctml=ctmlManager.addCtml(ctml);
		
		// Putting the name at index 0 lists the newest ctml first. The next refresh restores the
		// backend's order.
		nameList.add(0, name);
		container.put(name, ctml);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+ctml);		
		
		return ctml;
	}

	public Ctml deleteCtmlByName(String name) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name);
		
		// A name missing from the cache returns null without calling the wrapped manager, even if
		// the record exists in storage.
		if (!container.containsKey(name)) {
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+(Ctml)null);
			
			return null;
		}
		
		ctmlManager.deleteCtmlByName(name);
		
		// remove(Object) removes only the first equal name. The returned value is the cached Ctml,
		// not what the backend's delete returned.
		nameList.remove(name);
		Ctml returnCtml=container.remove(name);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
		
		return returnCtml;
	}

	public Ctml getCtmlByName(String name) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name="+name);
		
		// Served from the cache only, with a case-sensitive match. An unknown name gives null.
		Ctml returnCtml=container.get(name);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+returnCtml);
		
		return returnCtml;
	}

	public List<Ctml> getCtmlList() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// A new list is built on each call, so callers can change it without touching the cache.
		List<Ctml> ctmlList=new ArrayList<Ctml>();
		
		String ctmlName=null;
		for (int i=0; i<nameList.size(); i++) {
			ctmlName=nameList.get(i);
			ctmlList.add(container.get(ctmlName));
		}
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:List<Ctml>="+ctmlList);
		
		return ctmlList;
	}

	public String[] getCtmlNameList() throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// toArray fills a fresh array, so changes to it do not reach nameList.
		String[] names=new String[nameList.size()];
		nameList.toArray(names);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String[]="+names);
		
		return names;
	}

	public Ctml updateCtml(Ctml ctml) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:Ctml ctml="+ctml);
		
		String name=ctml.getName();
		
		// The name is the key, so a ctml whose name is not cached is rejected before the backend
		// is called. The name does not change, so nameList needs no update.
		if (!container.containsKey(name)) {
			throw new IDAException(em.getErrDesc("m.ctmlmemanager.ctmlnotexisterr"));
		}
		
		ctml=ctmlManager.updateCtml(ctml);
		container.put(name, ctml);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Ctml="+ctml);
		
		return ctml;
	}
}
