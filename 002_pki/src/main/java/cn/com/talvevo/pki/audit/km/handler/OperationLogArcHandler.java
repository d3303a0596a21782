/*
 * Moves operation-log rows from the live log table into the archive table, and serves paged
 * queries, grouped statistics and single-record lookups over the archive. Each public method logs
 * its input and elapsed time, calls the DAOs injected through the setters, and wraps its result in
 * an AuditResponse. When a DAO call throws, err and msg are filled from ExceptionManager: an
 * IDAException keeps its own code and any other exception maps to a fixed code. Archiving writes
 * each row to the archive before deleting it from the live table. singleQuery enriches one
 * archived row with data from the key table that its object type selects.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.dao.IArchivedKeyDao;
import cn.com.talvevo.pki.audit.km.dao.ICurrentKeyDao;
import cn.com.talvevo.pki.audit.km.dao.IOperationLogArcDao;
import cn.com.talvevo.pki.audit.km.dao.IOperationLogDao;
import cn.com.talvevo.pki.audit.km.dao.IStoredKeyDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 文件名：OperationLogArcHandler.java
 * 内容摘要：操作日志功能的处理类，实现归档日志的归档、查询、统计操作
 */


public class OperationLogArcHandler {

	private static final Logger log = LoggerFactory.getLogger(OperationLogArcHandler.class);
	
	/**
	 * All five DAOs start null and are set only through the setters, so they must be injected
	 * before any handler method runs; the three key DAOs are used only by singleQuery.
	 */
	IOperationLogArcDao operationLogArcDao = null;
	IOperationLogDao operationLogDao = null;
	ICurrentKeyDao currentKeyDao = null;
	IArchivedKeyDao archivedKeyDao = null;
	IStoredKeyDao storedKeyDao = null;
	
	public IArchivedKeyDao getArchivedKeyDao() {
		return archivedKeyDao;
	}

	public void setArchivedKeyDao(IArchivedKeyDao archivedKeyDao) {
		this.archivedKeyDao = archivedKeyDao;
	}

	public IStoredKeyDao getStoredKeyDao() {
		return storedKeyDao;
	}

	public void setStoredKeyDao(IStoredKeyDao storedKeyDao) {
		this.storedKeyDao = storedKeyDao;
	}

	public ICurrentKeyDao getCurrentKeyDao() {
		return currentKeyDao;
	}

	public void setCurrentKeyDao(ICurrentKeyDao currentKeyDao) {
		this.currentKeyDao = currentKeyDao;
	}

	public IOperationLogDao getOperationLogDao() {
		return operationLogDao;
	}

	public void setOperationLogDao(IOperationLogDao operationLogDao) {
		this.operationLogDao = operationLogDao;
	}

	public IOperationLogArcDao getOperationLogArcDao() {
		return operationLogArcDao;
	}

	public void setOperationLogArcDao(IOperationLogArcDao operationLogArcDao) {
		this.operationLogArcDao = operationLogArcDao;
	}

	
	/**
	* 描述: 根据日志条件查询日志进行归档，归档成功后删除本表中的归档过的日志
	*@param OperationLogParams params 操作日志查询条件
	*@return AuditResponse
	*       	1) resultList
	*       	CollectionUtil.isEmpty(resultList) = TRUE   
	*       	无查询信息，表无变动;  
	*           CollectionUtil.isEmpty(resultList) = FALSE      
	*           resultList中包含一条记录（int类型的对象），该条记录的值表示查询到的待归档日志条数  
	*       2) err
	*           0   处理成功
	*           !=0  处理失败，其值为错误代码
	*       3) msg
	*           错误信息描述
	*/
	public AuditResponse archiveOperationLog(OperationLogParams params){
		long t1 = System.currentTimeMillis();

		log.info("BEGIN INPARAM:OperationLogParams params=" + params);

		AuditResponse auditResponse = new AuditResponse();  //处理结果对象
		List logBeanList = new ArrayList();       //系统操作日志实体List对象
		
		
		//根据查询条件到本表中查找数据
		try {
			logBeanList = operationLogDao.queryForList(params);
			// An empty query result returns at once with a response whose result list was never
			// set, which is how a caller sees that there was nothing to archive.
			if (logBeanList.size() == 0){
				long t2 = System.currentTimeMillis() - t1;
				log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
				return auditResponse;   //没有检索到数据，方法返回空的auditResponse
			}
			
		} catch (Exception e1) {
			// If the query throws, the error is recorded but execution falls through with the
			// initial empty list, so the loop does nothing and the response carries both the error
			// and a count of 0.
			log.error("",e1);
			ExceptionManager em = ExceptionManager.getInstance();
            if (e1 instanceof IDAException) {
                IDAException idaEx = (IDAException) e1;
                String errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
		}
		
		//成功查询到需要归档的日志列表,将迭代插入操作日志归档表：logArcBean为日志实体对象
		Date date = new Date();
		// One timestamp is taken for the whole batch, so every row archived in this call shares
		// the same archiveTime; the pattern yields a 17-digit string of digits that Long.parseLong
		// fits within a long.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String archiveTime = dateFormat.format(date);
		
		for (int i = 0; i < logBeanList.size(); i++) {
			OperationLogBean logBean = (OperationLogBean) logBeanList.get(i);
			OperationLogBean logArcBean = new OperationLogBean();
			
			// Fields are copied one by one; null source fields are skipped, which leaves the new
			// bean's own defaults in place.
			logArcBean.setId(logBean.getId());
			if (logBean.getOperatorSn() != null) {
				logArcBean.setOperatorSn(logBean.getOperatorSn());
			}
			if(logBean.getOperatorSubject() != null){
				logArcBean.setOperatorSubject(logBean.getOperatorSubject());
			}
			if (logBean.getClientIp() != null) {
				logArcBean.setClientIp(logBean.getClientIp());
			}
			if (logBean.getOperatorSubjectUpperCase() != null) {
				logArcBean.setOperatorSubjectUpperCase(logBean.getOperatorSubjectUpperCase());
			}
			if (logBean.getObjectId() != null) {
				logArcBean.setObjectId(logBean.getObjectId());
			}
			if (logBean.getObjectType() != null) {
				logArcBean.setObjectType(logBean.getObjectType());
			}
			if (logBean.getOptType() != null) {
				logArcBean.setOptType(logBean.getOptType());
			}
			if (logBean.getOptTime() != null) {
				logArcBean.setOptTime(logBean.getOptTime());
			}
			if (logBean.getOptResult() != null) {
				logArcBean.setOptResult(logBean.getOptResult());
			}
			if (logBean.getOptRemark() != null) {
				logArcBean.setOptRemark(logBean.getOptRemark());
			}
			logArcBean.setArchiveTime(Long.parseLong(archiveTime));
			if (logBean.getKeyAlg() != null) {
				logArcBean.setKeyAlg(logBean.getKeyAlg());
			}
			if (logBean.getKeySize() != null) {
				logArcBean.setKeySize(logBean.getKeySize());
			}
			
			if (logBean.getSign_server() != null) {
				logArcBean.setSign_server(logBean.getSign_server());
			}
			
			// A missing audit result becomes 0 and a missing audit remark becomes an empty string,
			// so archived rows never carry null in these two fields.
			if(logBean.getAuditResult() == null){
				logArcBean.setAuditResult(Long.parseLong("0"));
			}
			else
			{
				logArcBean.setAuditResult(logBean.getAuditResult());
			}
			
			if (logBean.getAuditRemark() == null) {
				logArcBean.setAuditRemark("");
			} else {
				logArcBean.setAuditRemark(logBean.getAuditRemark());
			}
			

			//成功组装操作日志，入库操作：
			//插入之前判断KeySize的值：若无值，则插入"0":
			try {
				// A null or blank key size is stored as "0"; singleQuery turns "0" back into null
				// when it returns an archived row.
				if(logArcBean.getKeySize() == null || logArcBean.getKeySize().equalsIgnoreCase("")){
					logArcBean.setKeySize("0");
				}
				// Insert comes before delete: if the insert throws, the delete is skipped and the
				// row stays in the live table, so a failure at either step leaves the row in at
				// least one table.
				operationLogArcDao.insertArcLog(logArcBean);
				operationLogDao.deleteForId(logBean.getId());
			} catch (Exception e) {
				// A failure on one row does not stop the loop; each failure overwrites err and
				// msg, so only the last failing row's error is reported.
				log.error("",e);
				ExceptionManager em = ExceptionManager.getInstance();
	            if (e instanceof IDAException) {
	                IDAException idaEx = (IDAException) e;
	                String errCode = idaEx.getErrCode();
	                auditResponse.setErr(errCode);
	                auditResponse.setMsg(em.getErrDesc(errCode));
	            } else {
	                String errCode = "83999999";
	                auditResponse.setErr(errCode);
	                auditResponse.setMsg(em.getErrDesc(errCode));
	            }
			}
		}
		
		// The reported count is the number of rows queried, not the number archived; for example,
		// 5 queried rows with 1 failed insert still report 5 alongside the error.
		List size = new ArrayList();
		size.add(logBeanList.size());
		auditResponse.setResultList(size);
		long t2 = System.currentTimeMillis() - t1;
		log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
		return auditResponse;
	}
	
	
	/**
	 * 描述:根据查询条件分页查询归档日志
	 *@param OperationLogParams params 操作日志查询条件
	 *@return AuditResponse
	 *       	1) resultList
	 *       	归档日志列表，列表中第一个对象的totalCount为符合条件的总记录条数
	 *      2) err
	 *          0   处理成功
	 *          !=0  处理失败，其值为错误代码
	 *      3) msg
	 *          错误信息描述
	*/
	public AuditResponse queryOperationLogArcList(OperationLogParams params, int skipResults, int maxResults){
		long t1 = System.currentTimeMillis();
		
		log.info("BEGIN INPARAM:OperationLogParams params=" + params + ", int skipResults=" + skipResults +
    			", int maxResults=" + maxResults);
		
		// Null params returns null rather than an error response, so callers must check for null
		// before reading err.
		if (params == null) {
			long t2 = System.currentTimeMillis() - t1;
			log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + null);
			return null;
		}
		
		AuditResponse auditResponse = new AuditResponse();    //处理结果对象
		List<OperationLogBean> logBeanCountList = null;          //查询到的操作日志的总记录数
		List<OperationLogBean> logBeanList = null;               //查询条件日志列表
		
		try {
			// The count query runs over the same conditions without paging; skipResults and
			// maxResults limit only the list query.
			logBeanCountList = operationLogArcDao.statSelectOptLog(params);   //查询记录的总记录数
			logBeanList = operationLogArcDao.queryForList(params, skipResults, maxResults);  //记录列表
		} catch (Exception e) {
			 log.error("",e);
			 ExceptionManager em = ExceptionManager.getInstance();
             if (e instanceof IDAException) {
                 IDAException idaEx = (IDAException) e;
                 String errCode = idaEx.getErrCode();
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             } else {
                 String errCode = "83999999";
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             }
		}
		
		if (logBeanList == null) {
			logBeanList = new ArrayList();
		}
		// The total is attached only to the first bean of the page, so an empty page carries no
		// total; with 25 matches and maxResults 10, the first of the 10 beans holds 25.
		if (logBeanList.size() != 0 && logBeanCountList != null) {
			OperationLogBean logBean = logBeanList.get(0);
			OperationLogBean logBeanCount = logBeanCountList.get(0);
			logBean.setTotalCount(logBeanCount.getLogCount());
		}
		
		//组装结果列表 
        auditResponse.setResultList(logBeanList);
		long t2 = System.currentTimeMillis() - t1;
		log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
		return auditResponse;
	}
	
	/**
	 * 描述：根据查询条件统计归档日志  
	 *@param OperationLogParams params 操作日志统计条件
	 *@return AuditResponse
	 *       1) resultList
	 *          归档日志分组统计列表，对象类型为OperationLogBean
	 *       2) err
	 *            0   处理成功
	 *            !=0  处理失败，其值为错误代码
	 *       3) msg
	 *            错误信息描述
	*/
	public AuditResponse statisticOperationLogArcList(OperationLogParams params) {
		long t1 = System.currentTimeMillis();
		
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		
		// Null params returns null, not an error response.
		if (params == null) {
			long t2 = System.currentTimeMillis() - t1;
			log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + null);
			return null;
		}
		
		AuditResponse auditResponse = new AuditResponse();    //处理结果对象
		List<OperationLogBean> operationLogArcList=null;                //结果列表
		
		
		try {
			// If the call throws, operationLogArcList stays null, and the response carries the
			// error with a null result list.
			operationLogArcList = operationLogArcDao.statisticForList(params); //获取统计结果列表
			
		} catch (Exception e) {
			 log.error("",e);
			 ExceptionManager em = ExceptionManager.getInstance();
             if (e instanceof IDAException) {
                 IDAException idaEx = (IDAException) e;
                 String errCode = idaEx.getErrCode();
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             } else {
                 String errCode = "83999999";
                 auditResponse.setErr(errCode);
                 auditResponse.setMsg(em.getErrDesc(errCode));
             }
		}
		
        auditResponse.setResultList(operationLogArcList);
		long t2 = System.currentTimeMillis() - t1;
		log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
		return auditResponse;
	}
	
	/**
	 * 描述：根据查询条件查询单条归档记录，并附带其关联对象的信息
	 * @param params
	 * @return AuditResponse
	 * resultList: 只包含一条记录，即OperationLogBean
	 */
	public AuditResponse singleQuery(OperationLogParams params)
	{
		long t1 = System.currentTimeMillis();
		log.info("BEGIN INPARAM:OperationLogParams params=" + params);
		
		AuditResponse auditResponse = new AuditResponse();
		OperationLogBean operationLogBean = null;
		OperationLogBean operationLogBeanOBJ = null;
		
		try
		{
			// A missing record is replaced by an empty bean, so the rest of the method works on a
			// non-null bean and returns empty fields.
			operationLogBean = (OperationLogBean)operationLogArcDao.singleQuery(params);
			if(operationLogBean==null){
				operationLogBean = new OperationLogBean();
			}
			
			//根据对象类型查询关联的密钥对象
			try {

			
				// The key lookup runs only for a record with a non-empty object id and a non-empty
				// object type other than "admin"; the caller's params object is modified in place
				// with the record's object id, which the key DAO then uses.
				if ((operationLogBean.getObjectId() != null) && (!operationLogBean.getObjectId().equals(""))
						&& (operationLogBean.getObjectType() != null) && (!"".equals(operationLogBean.getObjectType())) && (!"admin".equals(operationLogBean.getObjectType()))) {
					params.setObjectId(operationLogBean.getObjectId());
					// The DAO is chosen by the object type in the caller's params, not by the type
					// on the record checked just above; any type outside the listed ones leaves
					// operationLogBeanOBJ null.
					String objectType = params.getObjectType();

					if (("currentkey".equals(objectType)) || ("caorg".equals(objectType)) || ("keyescrowoper".equals(objectType)))
						operationLogBeanOBJ = (OperationLogBean) currentKeyDao.queryForObject(params);
					else if ("archivedkey".equals(objectType))
						operationLogBeanOBJ = (OperationLogBean)archivedKeyDao.queryForObject(params);
					else if ("storedkey".equals(objectType)) {
						operationLogBeanOBJ = (OperationLogBean)storedKeyDao.queryForObject(params);
					}
				}
			}
			catch (Exception e) {
				 // Any failure in the key lookup is rethrown as an IDAException with a fixed code,
				 // so the outer catch handles it as a coded error.
				 log.error("",e);
				 throw new IDAException("10000001", e);
			}
			
			// The log record's fields are copied onto the key bean, so same-named fields that came
			// from the key table are replaced by the archived log's values; the audit fields get
			// the same null defaults as in archiving.
			if (operationLogBeanOBJ == null) {
				operationLogBeanOBJ = new OperationLogBean();
			}
			operationLogBeanOBJ.setId(operationLogBean.getId());
			operationLogBeanOBJ.setOperatorSn(operationLogBean.getOperatorSn());
			operationLogBeanOBJ.setOperatorSubjectUpperCase(operationLogBean.getOperatorSubjectUpperCase());
			operationLogBeanOBJ.setOperatorSubject(operationLogBean.getOperatorSubject());
			operationLogBeanOBJ.setObjectId(operationLogBean.getObjectId());
			operationLogBeanOBJ.setObjectType(operationLogBean.getObjectType());
			operationLogBeanOBJ.setOptType(operationLogBean.getOptType());
			operationLogBeanOBJ.setOptTime(operationLogBean.getOptTime());
			operationLogBeanOBJ.setOptResult(operationLogBean.getOptResult());
			operationLogBeanOBJ.setOptRemark(operationLogBean.getOptRemark());
			operationLogBeanOBJ.setClientIp(operationLogBean.getClientIp());
			operationLogBeanOBJ.setSign_server(operationLogBean.getSign_server());
			operationLogBeanOBJ.setArchiveTime(operationLogBean.getArchiveTime());
			if(operationLogBean.getAuditResult() == null){
				operationLogBeanOBJ.setAuditResult(Long.parseLong("0"));
			}
			else
			{
				operationLogBeanOBJ.setAuditResult(operationLogBean.getAuditResult());
			}
			
			if(operationLogBean.getAuditRemark() == null){
				operationLogBeanOBJ.setAuditRemark("");
			}
			else
			{
				operationLogBeanOBJ.setAuditRemark(operationLogBean.getAuditRemark());
			}
		
			operationLogBeanOBJ.setKeyAlg(operationLogBean.getKeyAlg());
			
			
			String keysize = operationLogBean.getKeySize();

			// A key size of "0", which archiving writes when none was known, is returned as null.
			if ((keysize != null) && (keysize.equals("0")))
				operationLogBeanOBJ.setKeySize(null);
			else {
				operationLogBeanOBJ.setKeySize(operationLogBean.getKeySize());
			}
		} catch (IDAException e) {
			// When an IDAException reaches here the enriched bean has not been built yet, so the
			// result list holds a single null entry.
			log.error("",e);
			ExceptionManager em = ExceptionManager.getInstance();
			if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
		}
		
		List beanList = new ArrayList();
		beanList.add(operationLogBeanOBJ);
		
		auditResponse.setResultList(beanList);
		long t2 = System.currentTimeMillis() - t1;
		log.info("END TOTALTIME:" + t2 + " OUTPARAM:AuditResponse=" + auditResponse);
		return auditResponse;
	}
	
}
