/*
 * Publishes certificates to LDAP through one shared thread pool and keeps static progress counters
 * for a batch. runTread wraps each CertInfo in a TaskThreadPool and submits it to the executor
 * that createThreadPool builds from LdapConfigBean settings. Each task calls issueUserCertToLdap,
 * which maps the certificate, and a second one when a double-cert serial is present, to CertEntity
 * objects for the injected IIssue DAO. The task then counts a success or an error under the class
 * lock and calls showInfo. showInfo logs progress every 1000 results, and a summary followed by a
 * counter reset once the batch total is reached. writeErrorCertSn appends failure rows to an Excel
 * file.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.config.ldapBeans.LdapConfigBean;
import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.CertEntity;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LDAP入库线程池
 */

public class WorkThreadPool {
	//日志
	private static final Logger log = LoggerFactory.getLogger(WorkThreadPool.class);
	private static int queueDeep = 65500 ;
	
	private static int minNum = 16;
	
	private static int maxNum = 64;
			
	private static int freeTime = 90;
	
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static WorkThreadPool instance = null;
		
	private static ThreadPoolExecutor tpe;
	
	//ldap入库证书总数
	public static long totalCount = 0;
	
	//成功ldap入库证书数量
	public static long curCount = 0;
	//失败ldap入库证书数量
	public static long errorCount = 0;
	
	//该线程池是否走完所有流程，配合curCount变更
	public static boolean threadRunOver = true;
	
	/**
	 * Template name shown in the progress and summary log lines; showInfo clears it to empty after
	 * the final summary.
	 */
	public static String ctmlName = "";

	public static String getCtmlName() {
		return ctmlName;
	}

	public static void setCtmlName(String ctmlName) {
		WorkThreadPool.ctmlName = ctmlName;
	}

	public static long getErrorCount() {
		return errorCount;
	}

	public static void setErrorCount(long errorCount) {
		WorkThreadPool.errorCount = errorCount;
	}

	public static long getCurCount() {
		return curCount;
	}

	public static void setCurCount(long curCount) {
		WorkThreadPool.curCount = curCount;
	}


	public static boolean isThreadRunOver() {
		return threadRunOver;
	}

	public static void setThreadRunOver(boolean threadRunOver) {
		WorkThreadPool.threadRunOver = threadRunOver;
	}

	public static long getTotalCount() {
		return totalCount;
	}

	public static void setTotalCount(long totalCount) {
		WorkThreadPool.totalCount = totalCount;
	}

	/**
	 * method getInstance
	 *   返回WorkThreadPool对象实例
	 * 
	 * @return WorkThreadPool
	 */
	public static  WorkThreadPool getInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The second null check inside the class lock lets only the first of several racing
		// threads construct the pool.
		if (instance == null) {
			synchronized (WorkThreadPool.class) {
				if (instance == null) {
					instance = new WorkThreadPool();
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"+"WorkThreadPool="+instance);
		return instance;
	}

	/**
	 * 构造方法，创建线程对象池
	 */
	public WorkThreadPool() {
		// Each construction builds a new executor and assigns it to the static tpe, so
		// constructing directly, as main does, replaces the executor that runTread submits to.
		createThreadPool();
	}
	/**
	 * method createThreadPool
	 *   创建线程对象池
	 */
	public void createThreadPool()  {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		LdapConfigBean ldapConfig = LdapConfigBean.getInstance();		
		// These values are read from LdapConfigBean on every construction; the locals shadow the
		// static fields of the same names, which stay at their initial values.
		int queueDeep = ldapConfig.getQueueDeep();
		int minNum = ldapConfig.getMinNum();	
		int maxNum = ldapConfig.getMaxNum();
		int freeTime = ldapConfig.getFreeTime();	
		// With a bounded queue the pool grows past minNum only once queueDeep tasks are waiting.
		// When the queue is full and maxNum threads are busy, CallerRunsPolicy runs the certificate
		// task in the submitting thread, so no task is dropped.
		tpe = new ThreadPoolExecutor(
				minNum, 
				maxNum, 
				freeTime, 
				TimeUnit.SECONDS, 
				new ArrayBlockingQueue(queueDeep),
				new ThreadPoolExecutor.CallerRunsPolicy()
				);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * method getQueueSize
	 *   返回队列长度
	 * 
	 * @param  queue 队列
	 * @return 队列长度
	 */
	private synchronized int getQueueSize(Queue queue){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("Queue queue=").append(queue).toString());
		// The size is read while this instance's monitor is held, so it does not interleave with
		// other synchronized calls on the same pool.
		int returnint = queue.size();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(new StringBuffer(" OUTPARAM:").append("int=").append(returnint).toString()).toString());
		return returnint;
	}
	/**
	 * method runTread
	 *   执行线程
	 */
	public boolean runTread(final CertInfo certInfo) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("CertInfo certInfo=").append(certInfo).toString());
		TaskThreadPool ttp = new TaskThreadPool(certInfo);
		// execute returns once the task is queued, but when the queue is full and maxNum threads
		// are busy, CallerRunsPolicy makes this call run the publish synchronously and block the
		// caller. The method returns true in every case, whether or not publishing later succeeds.
		tpe.execute(ttp);			
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("boolean=").append(true).toString());
		return true;		
	}
	
	class TaskThreadPool implements Runnable {
		private CertInfo certInfo;

		public TaskThreadPool(CertInfo certInfo) {
			this.certInfo = certInfo;
		}

		public void run() {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
			try {
				// Any exception from publishing counts as an error, including the IDAException
				// thrown for a null certInfo.
				issueUserCertToLdap(certInfo);	
				// The class lock serializes the counter updates and showInfo across worker
				// threads. Results that finish while totalCount is 0, before a total is set or
				// after the reset, are not counted.
				synchronized (WorkThreadPool.class) {
				if(totalCount>0){
					curCount++;
					showInfo();
				}
				}
			} catch (Exception e) {
				synchronized (WorkThreadPool.class) {
				if(totalCount>0){
					errorCount++;
					showInfo();
				}		
				}
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
		}
	};
	
	public void showInfo(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Only called after an increment, so the sum is at least 1. For example, 999 successes
		// plus 1 error sums to 1000 and logs a progress line; 1001 logs nothing.
		if(((curCount+errorCount)%1000)==0){
			String temp = "ctml name[" + ctmlName;
			temp += "]ldap release total count[";
			temp += Long.toString(curCount+errorCount);
			temp += "],success count[";
			temp += Long.toString(curCount);
			temp += "],error count[";
			temp += Long.toString(errorCount);
			temp += "]";
			try {
				// The logging configuration is re-initialized from a fixed relative path before
				// each write. If that fails, the error is logged and the write is still attempted.
				JITLogManager.initialize("./config/ca/logConfig.xml");
			} catch (Exception e) {
				log.error("", e);
				e.printStackTrace();
			}
			JITLogger logger = JITLogManager.getSysLogger("CA");
			logger.log(temp);
	    }
		// The batch is complete once successes plus errors reach totalCount. For example, with
		// totalCount 2500 the summary fires on the 2500th result.
		if(((curCount+errorCount)-totalCount)>=0){
			// threadRunOver starts true, so the summary and reset run only if it was set false for
			// the current batch. Setting it back to true keeps the summary from being written
			// twice.
			if(threadRunOver)
				return;
			threadRunOver = true;
			String temp = "ctml name[" + ctmlName;
			temp += "]ldap release total count[";
			temp += Long.toString(totalCount);
			temp += "],success count[";
			temp += Long.toString(curCount);
			temp += "],error count[";
			temp += Long.toString(errorCount);
			temp += "]";
			if(errorCount>0)
			{
				temp += ",error counts get from system debug.";
			}
			try {
				JITLogManager.initialize("./config/ca/logConfig.xml");
			} catch (Exception e) {
				log.error("", e);
				e.printStackTrace();
			}
			JITLogger logger = JITLogManager.getSysLogger("CA");
			logger.log(temp);
			// Zeroing totalCount stops later task results from being counted until a new total is
			// set.
			curCount = 0;
			totalCount = 0;
			errorCount = 0;
			ctmlName = "";
	    }
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * 发证(LDAP入库)DAO 
	 */ 
	private IIssue ldapIssueDao = null;
	
	public IIssue getLdapIssueDao() {
		return ldapIssueDao;
	}

	public void setLdapIssueDao(IIssue ldapIssueDao) {
		this.ldapIssueDao = ldapIssueDao;
	}
		
	/**
	 * Returns the result of the last DAO call: when a double-cert serial exists, the second
	 * issue's result replaces the first. A null certInfo throws IDAException with a fixed code
	 * before any DAO call.
	 */
	public boolean issueUserCertToLdap(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("CertInfo certInfo=").append(certInfo).toString());
		boolean res = true;
		if (certInfo == null){
			throw new IDAException("8013");
		}
		CertEntity entity = new CertEntity();
		entity.setCertSn(certInfo.getCertSN());
		entity.setSubject(certInfo.getSubject());
		entity.setStatus(certInfo.getCertStatus());
		entity.setCtmlName(certInfo.getCtmlName());
		entity.setEntity(certInfo.getCertEntity());    	
    	// ldapIssueDao must be set through setLdapIssueDao before tasks run, because this line
    	// dereferences it.
    	res = ldapIssueDao.issue(entity,certInfo.getCatype());
    	// The second entity reuses the subject, status and template name, but takes its serial and
    	// encoded certificate from the double-cert fields.
    	if(certInfo.getDoublecertsn()!=null){
    		CertEntity entity1 = new CertEntity();
    		entity1.setCertSn(certInfo.getDoublecertsn());
    		entity1.setSubject(certInfo.getSubject());
    		entity1.setStatus(certInfo.getCertStatus());
    		entity1.setCtmlName(certInfo.getCtmlName());
    		entity1.setEntity(certInfo.getDoubleCertEntity());
    		res = ldapIssueDao.issue(entity1,certInfo.getCatype());
    	}
    	long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("boolean=").append(res).toString());
    	return res;
	}
	
	
	/**
	 * method writeErrorCertSn
	 *   写错误SN到文件
	 * @param certSubject 证书DN
	 * @param certSn 证书SN
	 * @param errorMsg 业务异常
	 */
	public void writeErrorCertSn(String certSubject,String certSn,String errorMsg) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("String certSubject=").append(certSubject)
		.append(", String certSn=").append(certSn).append(", String errorMsg=").append(errorMsg).toString());
		//定义excel文件
		String filePath = "./log/ca/ldapError.xls";	
		// Every exception is logged and swallowed here, so a failed write never reaches the
		// caller.
		try {
			//取当前时间
			String dateTime = this.getCurrentTimd();
			File file = new File(filePath);
			// A new file gets a single sheet whose getRows is 0, so the first error lands in row 0
			// with no header row.
			if(!file.exists()){//如果文件不存在，则创建
				WritableWorkbook book = Workbook.createWorkbook(new File(filePath));
				WritableSheet sheet = book.createSheet("ErrorCertSN", 0);
				int curCount = sheet.getRows();
				sheet.addCell(new Label(0, curCount, certSubject));
				sheet.addCell(new Label(1, curCount, certSn));
				sheet.addCell(new Label(2, curCount, errorMsg));
				sheet.addCell(new Label(3, curCount, dateTime));
				book.write();
				book.close();
			}else{//如果文件存在，则写excel文件
				// jxl cannot edit a workbook in place. The existing file is read, a writable copy
				// is created over the same path, and the copy is written back.
				Workbook wb = Workbook.getWorkbook(new File(filePath));
				WritableWorkbook book = Workbook.createWorkbook(new File(filePath),wb);
				WritableSheet[] sheetList = book.getSheets();
				WritableSheet sheet = book.getSheet(sheetList.length - 1);
				int curCount = sheet.getRows();
				// Once the last sheet holds more than 65000 rows, a new sheet is appended, named
				// ErrorCertSN plus the current sheet count. For example, with one sheet the new
				// sheet is ErrorCertSN1, and its first row is 0.
				if(curCount>65000){
					String sheetName = "ErrorCertSN";
					sheetName += Integer.toString(sheetList.length);
					sheet = book.createSheet(sheetName, sheetList.length);
					curCount = sheet.getRows();
				}	
				sheet.addCell(new Label(0, curCount, certSubject));
				sheet.addCell(new Label(1, curCount, certSn));
				sheet.addCell(new Label(2, curCount, errorMsg));
				sheet.addCell(new Label(3, curCount, dateTime));
				book.write();
				book.close();
				// The read-only source workbook is closed only after the copy has been written and
				// closed.
				wb.close();
			}
		} catch (Exception e) {
			log.error("",e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	 /**
	  * method getCurrentTimd
	  * 返回当前时间
	  * @return 当前时间，DateFormat.MEDIUM格式的日期时间
	  */
	 public String getCurrentTimd(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String dateTime = "";
		Date now = new Date( );//取得当前时间  
		// MEDIUM date and time in the JVM's default locale and time zone.
		DateFormat d1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);  
		dateTime = d1.format(now);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("String=").append(dateTime).toString());
		return dateTime;
	 }
	 
	/**
	 * Writes four sample rows to the error workbook; constructing the object also builds and
	 * installs a new executor.
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("String[] args=").append(args).toString());
		WorkThreadPool test = new WorkThreadPool();
			
		test.writeErrorCertSn("dn1", "aa1", "aa2");
		test.writeErrorCertSn("dn2", "aa11", "aa22");
		test.writeErrorCertSn("dn3", "aa111", "aa222");
		test.writeErrorCertSn("dn4", "aa1111", "aa2222");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
