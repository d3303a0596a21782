/*
 * Holds the string-valued settings N, M, useMOFN and rsaOrSm2, together with a list of AdminInfo
 * entries. Entries are looked up and removed by certificate serial number, compared without regard
 * to case, and the first match in list order wins.
 */
package cn.com.talvevo.pki.web.mofn;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOFNConfig {

	private static final Logger log = LoggerFactory.getLogger(MOFNConfig.class);
	/**
	 * The defaults "3", "5", "true" and "0" are kept as strings and apply until a setter or the
	 * XML mapping replaces them.
	 */
	private String mofnNumN = "3";
	private String mofnNumM = "5";
	private String useMOFN = "true";
	private String rsaOrSm2 = "0";
	public String getRsaOrSm2() {
		return rsaOrSm2;
	}
	public void setRsaOrSm2(String rasOrSm2) {
		this.rsaOrSm2 = rasOrSm2;
	}
	/**
	 * This may be null until it is set or until the first addAdminInfo call, and the lookup
	 * methods treat null and empty alike.
	 */
	private List<AdminInfo> adminInfos;
	public List<AdminInfo> getAdminInfos() {
		return adminInfos;
	}
	public void setAdminInfos(List<AdminInfo> adminInfos) {
		this.adminInfos = adminInfos;
	}
	
	/**
	 * Scans the list in order and returns the first entry whose serial matches ignoring case. It
	 * returns null when the list is null, empty, or has no match.
	 */
	public AdminInfo getAdminInfo(String certSN){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		if(adminInfos!=null&&adminInfos.size()>0){
			for(int i=0;i<adminInfos.size();i++){
				AdminInfo temInfo = adminInfos.get(i);
				if(temInfo.getCertSN().equalsIgnoreCase(certSN)){
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + temInfo);
					return temInfo;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + null);
		return null;
	}
	
	public int addAdminInfo(AdminInfo adminInfo){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:AdminInfo adminInfo=" + adminInfo);
		// An empty list is also replaced by a new ArrayList, so an empty list passed to
		// setAdminInfos stops being shared. No duplicate check is made, and the result is the size
		// after adding, for example 1 for the first entry.
		if(adminInfos==null || adminInfos.size()==0){
			adminInfos = new ArrayList<AdminInfo>();
		}
		adminInfos.add(adminInfo);
		int returnint = adminInfos.size();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + returnint);
		return returnint;
	}
	
	public AdminInfo delAdminInfo(String certSN){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		if(adminInfos!=null&&adminInfos.size()>0){
			for(int i=0;i<adminInfos.size();i++){
				AdminInfo temInfo = adminInfos.get(i);
				if(temInfo.getCertSN().equalsIgnoreCase(certSN)){
					// Removes only the first match, so later entries with the same serial stay.
					AdminInfo returnAdminInfo = adminInfos.remove(i);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + returnAdminInfo);
					return returnAdminInfo;
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + null);
		return null;
	}
	public String getMofnNumM() {
		return mofnNumM;
	}
	public void setMofnNumM(String mofnNumM) {
		this.mofnNumM = mofnNumM;
	}
	public String getMofnNumN() {
		return mofnNumN;
	}
	public void setMofnNumN(String mofnNumN) {
		this.mofnNumN = mofnNumN;
	}
	public String getUseMOFN() {
		return useMOFN;
	}
	public void setUseMOFN(String useMOFN) {
		this.useMOFN = useMOFN;
	}
}
