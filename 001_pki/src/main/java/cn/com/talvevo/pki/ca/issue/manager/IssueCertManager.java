/*
 * Publishes certificate records to an LDAP store and a file store through two injected IIssue
 * instances, and republishes all certificates bound to a CTML. The single-certificate methods copy
 * fields from a CertInfo into a CertEntity, or wrap one in a CaCertEntity for CA certificates; for
 * user certificates they also publish the paired certificate when a second serial number is
 * present. restoreByCtml pages through matching certificates with the injected ICertQueryDAO,
 * queues LDAP work on the shared WorkThreadPool, whose counters and flags are static, and
 * publishes files on the calling thread, collecting file failures into the returned map.
 */
package cn.com.talvevo.pki.ca.issue.manager;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.dao.ICertQueryDAO;
import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.CaCertEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.scheduler.WorkThreadPool;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书发布管理类
 *
 **/

public class IssueCertManager {
	private static final Logger log = LoggerFactory
			.getLogger(IssueCertManager.class);
	/**
	 * Target for LDAP publishing, also handed to WorkThreadPool by restoreByCtml. All three DAOs
	 * start null and must be injected through their setters before use.
	 */
	private IIssue ldapIssueDao = null;// LDAP发布实例
	private IIssue fileIssueDao = null;// FILE发布实例
	private ICertQueryDAO certQueryDao = null;// 证书查询实例

	/**
	 * <p>
	 * 功能描述： 对绑定CTML下的证书进行发布到ldap
	 * <p>
	 * 输入参数： certInfo - 证书对象（8013）
	 * <p>
	 * 输出参数：
	 */

	public boolean issueUserCertToLdap(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo certInfo=").append(
				certInfo).toString());
		boolean res = true;
		// A null certificate is rejected with code 8013 before any DAO call.
		if (certInfo == null) {
			throw new IDAException("8013"); // 待发布证书为空
		}

		CertEntity entity = new CertEntity();
		entity.setCertSn(certInfo.getCertSN());
		entity.setSubject(certInfo.getSubject());
		entity.setStatus(certInfo.getCertStatus());
		entity.setCtmlName(certInfo.getCtmlName());
		entity.setEntity(certInfo.getCertEntity());
		// res holds the outcome of the primary publish; when a paired serial exists it is
		// overwritten by the paired publish, so the return value reflects only the last call. The
		// pair shares subject, status and CTML name but carries its own serial and encoded entity.
		res = ldapIssueDao.issue(entity, certInfo.getCatype());

		// 成对证书需同时发布对应的另一张证书
		if (certInfo.getDoublecertsn() != null) {
			CertEntity doubleEntity = new CertEntity();
			doubleEntity.setCertSn(certInfo.getDoublecertsn());
			doubleEntity.setSubject(certInfo.getSubject());
			doubleEntity.setStatus(certInfo.getCertStatus());
			doubleEntity.setCtmlName(certInfo.getCtmlName());
			doubleEntity.setEntity(certInfo.getDoubleCertEntity());
			res = ldapIssueDao.issue(doubleEntity, certInfo.getCatype());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:boolean=").append(res).toString());
		return res;
	}

	/**
	 * <p>
	 * 功能描述： 对绑定CTML下的证书进行发布到文件
	 * <p>
	 * 输入参数： certInfo - 证书对象(8013)
	 * <p>
	 * 输出参数：
	 */

	public boolean issueUserCertToFile(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo certInfo=").append(
				certInfo).toString());
		if (certInfo == null) {
			throw new IDAException("8013"); // 待发布证书为空
		}

		CertEntity entity = new CertEntity();
		entity.setCertSn(certInfo.getCertSN());
		entity.setSubject(certInfo.getSubject());
		entity.setCtmlName(certInfo.getCtmlName());
		entity.setEntity(certInfo.getCertEntity());
		// Unlike the LDAP path, no status is copied and the DAO result is ignored; the method
		// returns true whenever no exception was thrown, for the primary and the paired
		// certificate alike.
		fileIssueDao.issue(entity, certInfo.getCatype());
		// 发布成对证书中对应的另一张证书
		if (certInfo.getDoublecertsn() != null) {
			CertEntity doubleEntity = new CertEntity();
			doubleEntity.setCertSn(certInfo.getDoublecertsn());
			doubleEntity.setSubject(certInfo.getSubject());
			doubleEntity.setCtmlName(certInfo.getCtmlName());
			doubleEntity.setEntity(certInfo.getDoubleCertEntity());
			fileIssueDao.issue(doubleEntity, certInfo.getCatype());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:boolean=").append(true).toString());
		return true;
	}

	/**
	 * <p>
	 * 功能描述： 根据CTML和发布策略重新发布CTML绑定的证书
	 * <p>
	 * 输入参数： ctml - CTML对象 caType - CA的类型
	 * <p>
	 * 输出参数： 返回发布过程中出现错误的项
	 */

	public Map restoreByCtml(Ctml ctml, String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Ctml ctml=").append(ctml)
				.append(", String caType=").append(caType).toString());
		// LinkedHashMap keeps failures in processing order; each key is the literal 证书SN： followed
		// by the serial, and each value is the exception message.
		Map<String, String> errSNMap = new LinkedHashMap<String, String>();// 保存出错的证书序列号
		if (ctml == null) {
			throw new IDAException("8014"); // 发布的CTML为空
		}

		// 获取证书发布策略,判断当前发布策略为文件还是ldap或则两者共存
		IssuePolicy issuePolicy = (IssuePolicy) ctml
				.getPolicy("IssuePolicy");

		// 构建查询证书条件，从数据库中读取证书，进行重新发布
		CertQueryParams certParams = new CertQueryParams();
		// The count and every page query below reuse these params: the CTML name plus the statuses
		// Use, Revoke or Hold joined by |.
		certParams.setCtmlName(ctml.getName());// 查询bindCtml属性为CTML名称的有效证书
		certParams
				.setCertStatus("Use|Revoke|Hold");// 查询证书的状态为:使用中、已撤销或冻结
		long counts = 0;
		int grandTotal = 0;
		counts = certQueryDao.queryCounts(certParams);// 查询绑定该CTML下所有有效证书的数量
		
		// 定义每次读证书数量
		int piciCount = 5000;

		int curWeb = 0;
		if (counts > 0) {
			
			// The pool is a singleton. Before new work is queued, the method polls once a second
			// until the static run-over flag reports the previous batch finished, then resets the
			// static total, current and error counters and the CTML name for this run.
			WorkThreadPool workThreadPool = WorkThreadPool.getInstance();
			
			// 等待上一次的发布线程全部结束
			while(!WorkThreadPool.isThreadRunOver()){
				Thread.currentThread().sleep(1000);//休眠1000毫秒
			}
			
			WorkThreadPool.setTotalCount(counts);
			WorkThreadPool.setCurCount(0);
			WorkThreadPool.setErrorCount(0);
			WorkThreadPool.setCtmlName(ctml.getName());
			
			String tmp = "ctml name[" + ctml.getName();
			tmp += "]release start,total counts[";
			tmp += Long.toString(counts);
			tmp += "]";
			
			// 初始化LOG文件
			try {
				// A failed initialization is only printed; getSysLogger is still called
				// afterwards.
				JITLogManager.initialize("./config/ca/logConfig.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JITLogger logger = JITLogManager.getSysLogger("CA");// 获得系统日志记录对象
			logger.log(tmp);
			long fileCountsSuc = 0;// 文件发布成功数量
			long fileCountsErr = 0;// 文件发布失败数量
			
			//循环读证书进行发布
			for(int w = 0;w<counts/piciCount+1;w++){
				List certList = null;// 存放查询结果，获取证书对象数组，查询总条数
				// Pages hold 5000 rows with a 1-based start index, and the loop runs counts/5000+1
				// times. For counts 12000 that is three pages starting at 1, 5001 and 10001; for
				// counts 10000 it is also three, the last one starting at 10001.
				certParams.setFromIndex(Integer.toString(w*piciCount+1));
				certParams.setRowCount(Integer.toString(piciCount));			
			try {
				// A query exception, a null result or a null second element each end the whole run
				// with code 8012; file failures already collected are not returned in that case.
				certList = certQueryDao.queryCertEntity(certParams);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8012");
			}
			if (certList == null) {
				throw new IDAException("8012");
			}

			if (certList.get(1) == null) {
				throw new IDAException("8012");
			}
			// 得到证书信息对象的数组
			Long certSize = Long.valueOf((long) ((CertInfo[]) certList.get(1)).length);
			if (certSize == null) {
				throw new IDAException("8012");
			}

			CertInfo[] certInfos = null;
			// The result list carries a CertInfo[] at index 1, whose length sets the inner loop
			// bound; certInfos is assigned only when the list has exactly two entries. Within a
			// page, only certificates whose CA type equals caType, ignoring case, are published.
			if (2 == certList.size()) {
				certInfos = (CertInfo[]) certList.get(1);
			}
			
				
				// 循环处理该CTML下的每个证书
				for (int i = 0; i < certSize; i++) {
					// 按CA分别发布
					if (caType.equalsIgnoreCase(certInfos[i].getCatype())) {
						// LDAP发布
						if (issuePolicy.isLdapIssue()) {
							// 累计提交LDAP发布的证书数量
							
							grandTotal++;
							
							// 线程池中未处理完的证书超过3000个时等待
							while((grandTotal-WorkThreadPool.getCurCount()-WorkThreadPool.getErrorCount())>3000){
								// grandTotal counts every LDAP submission in this run; while it
								// exceeds the pool's finished plus failed count by more than 3000,
								// the thread sleeps 300 seconds at a time.
								Thread.currentThread().sleep(300000);//休眠300000毫秒
							}						
							
							
							
							// The run-over flag is cleared before each submission, so a later
							// restoreByCtml call waits for this work. The LDAP DAO is set on the
							// shared pool each time, and runTread queues the certificate; its
							// outcome shows up only in the pool's counters, not in errSNMap.
							WorkThreadPool.setThreadRunOver(false);
							workThreadPool.setLdapIssueDao(ldapIssueDao);
							workThreadPool.runTread(certInfos[i]);
						}
						// 文件发布
						if (issuePolicy.isFileIssue()) {
							// File publishing runs on this thread; a failure is counted and stored
							// in errSNMap, and the loop goes on with the next certificate.
							try {
								issueUserCertToFile(certInfos[i]);
								fileCountsSuc++;
								// 单个证书发布到文件失败,记录错误信息
							} catch (Exception e) {
								fileCountsErr++;
								log.error("", e);
								errSNMap.put("证书SN："
										+ certInfos[i].getCertSN(), e
										.getMessage());
							}
					
					}
				}}
			} 
			// The summary line is written only when at least one file publish was attempted;
			// counts > 0 always holds inside this branch.
			if (counts > 0&&fileCountsSuc+fileCountsErr > 0){
				String temp = "ctml name[" + ctml.getName();
				temp += "]file release complete，total count[";
				temp += counts;
				temp += "],success count[";
				temp += Long.toString(fileCountsSuc);
				temp += "],error count[";
				temp += Long.toString(fileCountsErr);
				temp += "]";
				// 初始化LOG文件
				try {
					JITLogManager.initialize("./config/ca/logConfig.xml");
				} catch (Exception e) {
					e.printStackTrace();
				}
				logger = JITLogManager.getSysLogger("CA");// 获得系统日志记录对象
				logger.log(temp);
			}

		} else {
			// With no matching certificates only a note is logged and an empty map is returned;
			// the pool state is left untouched.
			String temp = "ctml name[" + ctml.getName();
			temp += "]no count for release";
			// 初始化LOG文件
			try {
				JITLogManager.initialize("./config/ca/logConfig.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JITLogger logger = JITLogManager.getSysLogger("CA");// 获得系统日志记录对象
			logger.log(temp);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Map=").append(errSNMap).toString());
		return errSNMap;
	}

	/**
	 * 对CA证书进行发布到ldap
	 * 
	 * @param caCertInfo
	 */

	public void issueCaCertToLdap(CertInfo caCertInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo caCertInfo=").append(
				caCertInfo).toString());
		if (caCertInfo == null) {
			throw new IDAException("8001", ""); // CA证书为空
		}

		// Only serial, subject and encoded entity are copied, then the entity is wrapped with
		// setCertNewWithNew before publishing; the DAO result is discarded. A null argument is
		// rejected earlier with code 8001.
		CaCertEntity caCertEntity = new CaCertEntity();
		CertEntity certEntity = new CertEntity();
		certEntity.setCertSn(caCertInfo.getCertSN());
		certEntity.setSubject(caCertInfo.getSubject());
		certEntity.setEntity(caCertInfo.getCertEntity());
		caCertEntity.setCertNewWithNew(certEntity);
		ldapIssueDao.issue(caCertEntity, caCertInfo.getCatype());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	/**
	 * 对CA证书进行发布到文件
	 * 
	 * @param caCertInfo
	 */

	public void issueCaCertToFile(CertInfo caCertInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo caCertInfo=").append(
				caCertInfo).toString());
		if (caCertInfo == null) {
			throw new IDAException("8001", ""); // CA证书为空
		}
		// Same steps as issueCaCertToLdap, but the wrapped entity goes to the file DAO.
		CaCertEntity caCertEntity = new CaCertEntity();
		CertEntity certEntity = new CertEntity();
		certEntity.setCertSn(caCertInfo.getCertSN());
		certEntity.setSubject(caCertInfo.getSubject());
		certEntity.setEntity(caCertInfo.getCertEntity());
		caCertEntity.setCertNewWithNew(certEntity);
		fileIssueDao.issue(caCertEntity, caCertInfo.getCatype());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	public ICertQueryDAO getCertQueryDao() {
		return certQueryDao;
	}

	public void setCertQueryDao(ICertQueryDAO certQueryDao) {
		this.certQueryDao = certQueryDao;
	}

	public IIssue getFileIssueDao() {
		return fileIssueDao;
	}

	public void setFileIssueDao(IIssue fileIssueDao) {
		this.fileIssueDao = fileIssueDao;
	}

	public IIssue getLdapIssueDao() {
		return ldapIssueDao;
	}

	public void setLdapIssueDao(IIssue ldapIssueDao) {
		this.ldapIssueDao = ldapIssueDao;
	}
}
