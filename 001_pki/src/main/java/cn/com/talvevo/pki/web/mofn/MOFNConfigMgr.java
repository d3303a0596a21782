/*
 * Gives the web layer one entry point to the MOFNConfig settings loaded by MOFNConfigManager and
 * to the list of administrator certificates. Each getter and setter fetches the shared config
 * object from the manager and reads or changes it in memory, so changes reach the file only when
 * saveConfig is called. getAdminInfoList turns certificate data into AdminInfo display records and
 * chooses its source by whether the CA is initialized. Failures surface as IDAException with code
 * 2004 for config loading or saving and 2008 for the admin certificate file.
 */
package cn.com.talvevo.pki.web.mofn;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;

import com.ibm.icu.util.Calendar;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOFNConfigMgr {
	private static final Logger log = LoggerFactory.getLogger(MOFNConfigMgr.class);

	/**
	 * Created lazily by getInstance. The public constructor also allows extra instances, but all
	 * of them share the single MOFNConfigManager and its config object.
	 */
	private static  MOFNConfigMgr instance = null;

	private MOFNConfigManager configManager;

	/**
	 * Fails with code 2004 when the config or map file cannot be loaded, keeping the original
	 * exception as the cause.
	 */
	public MOFNConfigMgr() throws IDAException {
		try {
			configManager = MOFNConfigManager.getInstance();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException("2004", e);
		}
	}

	public static MOFNConfigMgr getInstance() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			synchronized (MOFNConfigMgr.class) {
				if (instance == null) {
					instance = new MOFNConfigMgr();
				}
			}
		}
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:MOFNConfigMgr=").append(instance)
				.toString());
		return instance;
	}

	/**
	 * Persists every change made through the setters and add or delete methods below; until then
	 * those changes exist only in memory.
	 */
	public void saveConfig() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			configManager.saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException("2004", e);
		}
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	/**
	 * Returns raw SystemCert records for all admin certificates, using a freshly initialized
	 * manager on each call. Unlike getAdminInfoList, it neither checks CA initialization nor
	 * converts the records.
	 */
	public List getAdminInfos() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager certManager = SystemCertManagerFactory.newInstance();
		certManager.initialize();
		
		List<SystemCert> sysCerts = certManager.getAllAdminSystemCert();
		
		return sysCerts;
	}

	/**
	 * Builds display records for administrators. Once the CA is initialized, the records come from
	 * the system certificate store, one AdminInfo per admin certificate. Before that, the only
	 * source is the certificate file at ./keystore/admin, which yields a one-element list.
	 */
	public List getAdminInfoList() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
		
		CAConfigBean caConfig = CAConfigBean.getInstance();
		if (caConfig.isCaInit()) {
			ISystemCertManager certManager = SystemCertManagerFactory.newInstance();
			certManager.initialize();
			
			List<SystemCert> sysCerts = certManager.getAllAdminSystemCert();
			for (int i = 0; i < sysCerts.size(); i++) {
				AdminInfo info = new AdminInfo();
				SystemCert temp = sysCerts.get(i);
				info.setCertDN(temp.getSubject());
				info.setCertSN(temp.getCertSN());
			
				// notBefore is stored as a number whose digits are read as year, month, day, hour,
				// minute, second and millisecond in that order; sdf1 reformats it for display.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
				SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date notbefore;
				try {
					notbefore = sdf.parse(String.valueOf(temp.getNotBefore().longValue()));
					Calendar cal=Calendar.getInstance();    
					cal.setTime(notbefore);       
				   	// notAfter is not stored but derived: validity counts days added to notBefore,
				   	// so a validity of 10 gives a time exactly ten calendar days later in the
				   	// default time zone.
				   	int validity = temp.getValidity();
					cal.add(Calendar.DATE,validity); 
					long notAftertimes = cal.getTimeInMillis();
				 	Date notafter = new Date(notAftertimes);
				 	
					info.setNotBefore(sdf1.format(notbefore));
					info.setNotAfter(sdf1.format(notafter));
					// The certificate bytes become Base64 text, and the platform charset turns the
					// encoded bytes into a String.
					info.setCertEntity(new String(Base64.encode(temp.getCertEntity())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				adminInfoList.add(info);
			}
		}else {
			X509Cert adminCert = null;
	    	try {
	    		String admincertPath = "./keystore/admin";
	    		FileInputStream fis = new FileInputStream(admincertPath);
	    		adminCert = new X509Cert(fis);
	    		fis.close();
	    		
	    		AdminInfo info = new AdminInfo();
				info.setCertDN(adminCert.getSubject());
				info.setCertSN(adminCert.getStringSerialNumber());
				// These dates use the toString form of the certificate's values rather than the
				// yyyy-MM-dd HH:mm:ss pattern of the other branch, so the two branches format
				// dates differently.
				info.setNotBefore(adminCert.getNotBefore().toString());
				info.setNotAfter(adminCert.getNotAfter().toString());
				
				info.setCertEntity(new String(Base64.encode(adminCert.getEncoded())));
				
				adminInfoList.add(info);
			} catch (Exception e) {
				log.error("初始化管理员加载失败", e);
				throw new IDAException("2008",e);
			}
		}	
		
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:List=").append(adminInfoList).toString());
		return adminInfoList;
	}

	/**
	 * Looks up by serial number in the in-memory MOFNConfig, not in the certificate store, so the
	 * result reflects the config object rather than the list from getAdminInfoList.
	 */
	public AdminInfo getAdminInfo(String certnSN) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String certnSN=").append(certnSN)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		AdminInfo adminInfo = config.getAdminInfo(certnSN);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:AdminInfo=").append(adminInfo).toString());
		return adminInfo;
	}

	/**
	 * Returns whatever int MOFNConfig.addAdminInfo reports; the addition stays in memory until
	 * saveConfig.
	 */
	public int addAdminInfo(AdminInfo newAdminInfo) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:AdminInfo newAdminInfo=").append(newAdminInfo)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		int adminCount = config.addAdminInfo(newAdminInfo);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:int=").append(adminCount).toString());
		return adminCount;
	}

	/**
	 * Removal also happens only in memory; the returned AdminInfo is whatever
	 * MOFNConfig.delAdminInfo gives back.
	 */
	public AdminInfo delAdminInfo(String certSN) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String certSN=").append(certSN)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		AdminInfo adminInfo = config.delAdminInfo(certSN);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:AdminInfo=").append(adminInfo).toString());
		return adminInfo;
	}

	/**
	 * M and N are kept as strings exactly as stored; nothing here checks that they are numeric or
	 * how they relate to each other.
	 */
	public String getMofnNumM() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		MOFNConfig config = configManager.getMOFNConfig();
		String returnString = config.getMofnNumM();
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * The new value is set on the shared config without validation and is written out only by
	 * saveConfig.
	 */
	public void setMofnNumM(String mofnNumM) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String mofnNumM=").append(mofnNumM)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		config.setMofnNumM(mofnNumM);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	public String getMofnNumN() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		MOFNConfig config = configManager.getMOFNConfig();
		String returnString = config.getMofnNumN();
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	public void setMofnNumN(String mofnNumN) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String mofnNumN=").append(mofnNumN)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		config.setMofnNumN(mofnNumN);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	public String getUseMOFN() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		MOFNConfig config = configManager.getMOFNConfig();
		String returnString = config.getUseMOFN();
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * Like the other setters, this changes only the shared in-memory config; call saveConfig to
	 * write it.
	 */
	public void setUseMOFN(String useMOFN) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String useMOFN=").append(useMOFN)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		config.setUseMOFN(useMOFN);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}

	public String getRsaOrSm2() throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		MOFNConfig config = configManager.getMOFNConfig();
		String returnString = config.getRsaOrSm2();
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * The value is stored as given, with no check against any allowed set; saveConfig persists it.
	 */
	public void setRsaOrSm2(String rsaOrSm2) throws IDAException {
		long begintime = System.currentTimeMillis();
		log.info(new StringBuilder()
				.append("BEGIN INPARAM:String rsaOrSm2=").append(rsaOrSm2)
				.toString());
		MOFNConfig config = configManager.getMOFNConfig();
		config.setRsaOrSm2(rsaOrSm2);
		long endtime = System.currentTimeMillis() - begintime;
		log.info(new StringBuilder().append("END TOTALTIME:").append(endtime)
				.append(" ").toString());
	}
}
