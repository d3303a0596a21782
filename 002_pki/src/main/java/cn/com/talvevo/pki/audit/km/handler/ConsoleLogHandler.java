/*
 * Serves audit queries over console operation logs through an injected IConsoleLogDAO, which
 * setConsoleLogDao must supply first. The list query fetches a page of logs and the total match
 * count, and stores that count on the first log of the page. The detail query fetches one log by
 * id. DAO failures never propagate: the error code and its ExceptionManager description are put on
 * the AuditResponse instead.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.IConsoleLogDAO;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleLogHandler {

	private static final Logger log = LoggerFactory.getLogger(ConsoleLogHandler.class);
	
	private IConsoleLogDAO consoleLogDao;

	/**
	 * 查询操作日志列表
	 * @param params
	 * @param skipResults
	 * @param maxResults
	 * @return
	 */
	public AuditResponse QueryConsoleLogList(ConsoleOptLogParams params, int skipResults, int maxResults){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ConsoleOptLogParams params="+params+", int skipResults="+skipResults+", int maxResults="+maxResults);
		// Null params returns null right away, without the END log line.
		if(params == null){
			return null;
		}
		
		AuditResponse auditResponse = new AuditResponse();
		List consoleLogList = null;
		int count = 0;
		try{
			// The page is fetched before the count; if the page query throws, the count query
			// never runs and count stays 0.
			consoleLogList = consoleLogDao.queryConsoleLog(params, skipResults, maxResults);
			count = consoleLogDao.statQueryResultCount(params);
		}catch(Exception e){
			log.error("", e);
			ExceptionManager em = ExceptionManager.getInstance();
			if(e instanceof IDAException)
			{
				IDAException idaEx = (IDAException)e;
				String errCode = idaEx.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}else{
				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}
		}
		
		// 将记录总数存入return对象中
		if(consoleLogList == null){
			consoleLogList = new ArrayList<ConsoleOptLog>();
		}
		// Only the first log carries the total, e.g. 20 logs shown out of 345 gives logCount 345
		// on entry 0. The local log here shadows the class logger only inside this block, so the
		// END line below still uses the class logger.
		if(consoleLogList.size()!=0){
			ConsoleOptLog log = (ConsoleOptLog) consoleLogList.get(0);
			log.setLogCount(count);
		}
		
		// 将查询到的记录列表存入return对象中
		auditResponse.setResultList(consoleLogList);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:AuditResponse="+auditResponse);
		return auditResponse;
	}
	
	/**
	 * Wraps the single log for id in a one-element result list; when the DAO throws, that element
	 * is null and err and msg describe the error. Unlike the list query, this method writes
	 * nothing to the log.
	 */
	public AuditResponse  QueryConsoleLogDetail(Long id){
		ConsoleOptLog log = null;
		if(id == null){
			return null;
		}
		AuditResponse auditResponse = new AuditResponse();
		ConsoleOptLogParams params = new ConsoleOptLogParams();
		params.setId(id);
		try{
			log = (ConsoleOptLog) consoleLogDao.queryConsoleLogDetail(params);
		}catch(Exception e){
			ExceptionManager em = ExceptionManager.getInstance();
			if(e instanceof IDAException)
			{
				IDAException idaEx = (IDAException)e;
				String errCode = idaEx.getErrCode();
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}else{
				String errCode = "83999999";
				auditResponse.setErr(errCode);
				auditResponse.setMsg(em.getErrDesc(errCode));
			}
		}
		List resultList = new ArrayList<ConsoleOptLog>();
		resultList.add(log);
		auditResponse.setResultList(resultList);
		return auditResponse;
	}

	public IConsoleLogDAO getConsoleLogDao() {
		return consoleLogDao;
	}

	public void setConsoleLogDao(IConsoleLogDAO consoleLogDao) {
		this.consoleLogDao = consoleLogDao;
	}
	

}
