/*
 * Holds the shared executor that runs certificate-issuing tasks. getInstance lazily creates one
 * instance, and construction copies the queue depth, core and max thread counts and idle seconds
 * from LdapConfigBean into the static fields. It then builds the ThreadPoolExecutor stored in tpe.
 * runTread wraps each CertInfo in an IssUserCert task and submits it to that executor.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.pki.ca.config.ldapBeans.LdapConfigBean;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发证线程池
 */

public class WorkThreadPoolForCert {
	//日志
	private static final Logger log = LoggerFactory.getLogger(WorkThreadPoolForCert.class);
	
	/**
	 * createThreadPool overwrites these initial values from LdapConfigBean. The setters below
	 * change only the fields; an executor that already exists keeps the sizes it was built with.
	 */
	private static int queueDeep = 65500 ;
	
	private static int minNum = 16;
	
	private static int maxNum = 64;
			
	private static int freeTime = 90;
	
	private static WorkThreadPoolForCert instance = null;
		
	private static ThreadPoolExecutor tpe;	
	
	public static int getQueueDeep() {
		return queueDeep;
	}

	public static void setQueueDeep(int queueDeep) {
		WorkThreadPoolForCert.queueDeep = queueDeep;
	}

	public static int getMinNum() {
		return minNum;
	}

	public static void setMinNum(int minNum) {
		WorkThreadPoolForCert.minNum = minNum;
	}

	public static int getMaxNum() {
		return maxNum;
	}

	public static void setMaxNum(int maxNum) {
		WorkThreadPoolForCert.maxNum = maxNum;
	}

	public static int getFreeTime() {
		return freeTime;
	}

	public static void setFreeTime(int freeTime) {
		WorkThreadPoolForCert.freeTime = freeTime;
	}
	
	public static ThreadPoolExecutor getTpe() {
		return tpe;
	}

	/**
	 * Replaces the executor that every later runTread call submits to; the previous executor is
	 * not shut down here.
	 */
	public static void setTpe(ThreadPoolExecutor tpe) {
		WorkThreadPoolForCert.tpe = tpe;
	}

	/**
	 * 构造方法，创建线程对象池
	 */
	public WorkThreadPoolForCert() {
		// Every constructor call creates a new executor and assigns it to the shared static tpe.
		createThreadPool();
	}
		
	/**
	 * method getInstance
	 *   返回WorkThreadPoolForCert对象实例
	 * 
	 * @return WorkThreadPoolForCert
	 */
	public static  WorkThreadPoolForCert getInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (instance == null) {
			synchronized (WorkThreadPoolForCert.class) {
				if (instance == null) {
					instance = new WorkThreadPoolForCert();
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuffer("END TOTALTIME:").append(endTime).append(" OUTPARAM:").append("WorkThreadPoolForCert=").append(instance).toString());
		return instance;
	}
	
	/**
	 * method createThreadPool
	 *   创建线程对象池
	 */
	public void createThreadPool()  {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		LdapConfigBean ldapConfig = LdapConfigBean.getInstance();
		queueDeep = ldapConfig.getQueueDeep();		
		minNum = ldapConfig.getMinNum();
		maxNum = ldapConfig.getMaxNum();
		freeTime = ldapConfig.getFreeTime();
		// When the queue is full and maxNum threads are busy, the IssUserCert task runs in the
		// calling thread, so no task is discarded.
		tpe = new ThreadPoolExecutor(
				minNum, 
				maxNum, 
				freeTime, 
				TimeUnit.SECONDS, 
				new ArrayBlockingQueue(queueDeep),
				new ThreadPoolExecutor.CallerRunsPolicy()
				);
		// The chosen sizes also go to standard output as well as the logger.
		System.out.println("createThreadPool:minNum:"+minNum+",maxNum="+maxNum);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * method runTread
	 *   执行线程
	 */
	
	public boolean runTread(final CertInfo certInfo) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuffer("BEGIN INPARAM:").append("CertInfo certInfo=").append(certInfo).toString());
		IssUserCert ttp = new IssUserCert(certInfo);
		// If the queue is full and all maxNum threads are busy, the IssUserCert task runs in this
		// calling thread before execute returns. The method returns true regardless of the task's
		// outcome.
		tpe.execute(ttp);			
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
				+ "boolean=" + true);
		return true;		
	}
		
	public static void main(String[] args) {
		
		
	}
}
