/*
 * Decides whether a certificate serial number belongs to an active audit administrator. It reads
 * the system certificate record through the injected ISystemCertDao and checks the record's type
 * and status. Each call logs its input, and each return also logs the elapsed milliseconds and the
 * result.
 */
package cn.com.talvevo.pki.audit.privilege.manager;

import cn.com.talvevo.pki.audit.privilege.dao.ISystemCertDao;
import cn.com.talvevo.pki.audit.privilege.dao.model.SystemCertBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title:权限管理者 </p>
 * <p>Description:根据证书判断审计管理员权限 </p> 
 */
public class PrivilegeManager{
	
	//日志输出类
	private static final Logger log = LoggerFactory.getLogger(PrivilegeManager.class);
	
	/**
	 * Must be injected before isPass runs, because isPass dereferences it for every non-null
	 * serial.
	 */
	private ISystemCertDao systemCertDao;
	
	/**
	 * @return systemCertDao
	 */
	public ISystemCertDao getSystemCertDao() {
		return systemCertDao;
	}

	/**
	 * @param systemCertDao
	 */
	public void setSystemCertDao(ISystemCertDao systemCertDao) {
		this.systemCertDao = systemCertDao;
	}
	
	/**
	 * 根据审计管理员证书序列号判断是否存在审计管理员
	 * @param certSN
	 *            审计管理员证书序列号
	  * @return 如果存在审计管理员，返回true；没有存在，返回false
	 *
	 */
	public boolean isPass(String certSN) throws Exception {

		String msg = "BEGIN INPARAM:String auditCertSn=" 
				+ certSN;
		long beginTime = System.currentTimeMillis();
		log.info(msg);
		
		// A null serial returns false without querying the DAO.
		if(certSN == null){
			long endTime=System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		
		SystemCertBean systemCertBean = new SystemCertBean();
		// The key is upper-cased, so the input "ab12" queries with "AB12".
		systemCertBean.setCertSn(certSN.toUpperCase());
		SystemCertBean systemCertBeans = (SystemCertBean) systemCertDao.queryForObject(systemCertBean);
		// The DAO returns an empty bean when nothing matches, so a null certSn here means no
		// record.
		if(systemCertBeans!=null&&systemCertBeans.getCertSn()!=null){
			// Both checks must hold, ignoring case. Type "auditadmincert" with status "using"
			// passes, while the same type with any other status, or with a null status, fails.
			if(!"AUDITADMINCERT".equalsIgnoreCase(systemCertBeans.getCertType())||!"USING".equalsIgnoreCase(systemCertBeans.getCertStatus())){
				long endTime=System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime + " OUTPARAM:boolean=" + false);
				return false;
			}else{
				long endTime=System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime + " OUTPARAM:boolean=" + true);
				return true;
			}
		}else{
			long endTime=System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
	}
}
