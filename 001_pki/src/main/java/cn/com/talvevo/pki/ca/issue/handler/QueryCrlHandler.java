/*
 * Returns CRL records for the CA categories a QueryCrlRequest names, optionally narrowed to full
 * or partitioned CRLs. prepare does not read its input and returns null, so the request given to
 * doService must be a QueryCrlRequest built elsewhere. doService first checks the R87 config
 * switch, then fetches lists from the injected IssueCrlManager for the chosen CA categories.
 * Depending on the R31 switch and the requested CRL type, it either returns those lists whole or
 * filters each non-empty one through getCrlList. The three lists go back to the caller inside one
 * CrlListBean.
 */
package cn.com.talvevo.pki.ca.issue.handler;

import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.issue.CrlListBean;
import cn.com.talvevo.pki.ca.issue.IssSingleCertException;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.ca.issue.request.QueryCrlRequest;
import cn.com.talvevo.pki.ca.issue.response.QueryCrlResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CrlInfo;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *查询CRL列表
 *
 **/
public class QueryCrlHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(QueryCrlHandler.class);
	/**
	 * Source of all CRL records; it is injected through setIssueCrlManager and must be set before
	 * doService runs.
	 */
	private IssueCrlManager issueCrlManager;
	
	/*
	 * (非 Javadoc) <p>名称：prepare </p>
	 * @param requestData
	 * @param session
	 * @return
	 * @throws IDAException
	 * @see cn.com.talvevo.pki.ca.IService#prepare(java.lang.Object,
	 *      cn.com.talvevo.sf.control.BSession)
	 */

	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(
				requestData).append(", BSession session=").append(session)
				.toString());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Request=").append((Object) null).toString());
		// Returns null whatever requestData holds; no request object is built here.
		return null;
	}

	/*
	 * (非 Javadoc)
	 * <p>名称：doService </p>
	 * @param request
	 * @param session
	 * @return
	 * @throws IDAException
	 * @see cn.com.talvevo.pki.ca.IService#doService(cn.com.talvevo.pki.core.Request,
	 *      cn.com.talvevo.sf.control.BSession)
	 */
	
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(
				request).append(", BSession session=").append(session)
				.toString());

		// 最终结果集
		CrlListBean crlListBean = new CrlListBean();
		// Every list starts empty, so a category that is not fetched below is handed to the bean
		// as an empty list rather than null.
		List<CrlInfo> priAllCrlList = new ArrayList<CrlInfo>();// 私有CA全部CRL列表
		List<CrlInfo> extAllCrlList = new ArrayList<CrlInfo>();// 外部CA全部CRL列表
		List<CrlInfo> addAllCrlList = new ArrayList<CrlInfo>();// 增发CA全部CRL列表

		List<CrlInfo> priCrlList = new ArrayList<CrlInfo>();// 私有CA指定CRL列表
		List<CrlInfo> extCrlList = new ArrayList<CrlInfo>();// 外部CA指定CRL列表
		List<CrlInfo> addCrlList = new ArrayList<CrlInfo>();// 增发CA指定CRL列表

		// 查询请求
		QueryCrlRequest queryCrlRequest = (QueryCrlRequest) request;
		// 查询条件
		String caType = queryCrlRequest.getCaType();
		String crlType = queryCrlRequest.getCrlType();

		// 响应结果
		QueryCrlResponse queryCrlResponse = new QueryCrlResponse();

		//判断系统是否支持“查询CRL”这项服务功能
		InternalConfig internalConfig = InternalConfig.getInstance();
		// When this value equals false, ignoring case, an empty CrlListBean is returned without
		// any query, and this early return also skips the END log line. getValue must return
		// non-null here, since equalsIgnoreCase is called on its result.
		String querycrl =internalConfig.getValue("R87");
		if(querycrl.equalsIgnoreCase("false")){
			queryCrlResponse.setCrlListBean(new CrlListBean());
			return queryCrlResponse;
		}
		
		
		// 查询上述条件所表达的CRL列表服务
		try {
			// caType null, empty or ALL fetches all three categories; PRI and EXT fetch one each;
			// any other value, for example ADD, falls to the last branch and fetches only the
			// findAddCrlList result.
			if (caType == null || caType.equals("") || caType.equalsIgnoreCase("ALL")) {
				// 查询所有CA类型,所有CRL类型的CRL列表					
				priAllCrlList = issueCrlManager.findCrlList("PRI");//私有CA类型的所有CRL列表
				extAllCrlList = issueCrlManager.findCrlList("EXT");//外部机构类型的所有CRL列表
				addAllCrlList = issueCrlManager.findAddCrlList();//增发机构类型的所有CRL列表	
			} else if (caType.equalsIgnoreCase("PRI")) {				
				priAllCrlList = issueCrlManager.findCrlList("PRI");//私有CA类型的所有CRL列表
			} else if (caType.equalsIgnoreCase("EXT")) {				
				extAllCrlList = issueCrlManager.findCrlList("EXT");//外部机构类型的所有CRL列表
			} else {				
				addAllCrlList = issueCrlManager.findAddCrlList();//增发机构类型的所有CRL列表	
			}
		} catch (Exception e) {
			// Any exception from the manager is wrapped as FINDCRLLIST_FAILED, so no partial
			// result is returned.
			log.error("", e);
			throw new IDAException(IssSingleCertException.FINDCRLLIST_FAILED, e);// 查询CRL列表失败
		}
		// 如果是支持多根证书，即不需要区分主子CRL的时候,直接把所有的结果列表返回给界面
		String mutiRootCert = internalConfig.getValue("R31");
		// When R31 is true, ignoring case, the fetched lists are returned unfiltered and crlType
		// is not looked at.
		if (mutiRootCert.equalsIgnoreCase("true")){
			
			crlListBean.setPriCrlList(priAllCrlList);// 私有CA的CRL列表
			crlListBean.setExtCrlList(extAllCrlList);// 外部CA的CRL列表
			crlListBean.setAddCrlList(addAllCrlList);// 增发CA的CRL列表
			
			// 不支持多根证书的情况
		} else {
			// 未指定CRL类型或查询所有CRL
			if (crlType == null || crlType.equals("") || crlType.equalsIgnoreCase("3")) {

				// Reached for crlType null, empty or 3; every fetched record is kept.
				crlListBean.setPriCrlList(priAllCrlList);// 私有CA的CRL列表
				crlListBean.setExtCrlList(extAllCrlList);// 外部CA的CRL列表
				crlListBean.setAddCrlList(addAllCrlList);// 增发CA的CRL列表
			}
			// 查询全CRL
			else if (crlType.equalsIgnoreCase("1")) {				
				// 分别从每种类型的CRL列表中抽取全CRL列表结果
				if (priAllCrlList != null && priAllCrlList.size() != 0) {					
					// Only a non-null, non-empty list is filtered and set; for an empty category
					// the bean keeps whatever list it was created with. Type 1 keeps names whose
					// last character is not a digit.
					priCrlList = getCrlList("1",priAllCrlList);				
					crlListBean.setPriCrlList(priCrlList);
				}
				if (extAllCrlList != null && extAllCrlList.size() != 0) {
					extCrlList = getCrlList("1",extAllCrlList);					
					crlListBean.setExtCrlList(extCrlList);
				}
				if (addAllCrlList != null && addAllCrlList.size() != 0) {
					addCrlList = getCrlList("1",addAllCrlList);					
					crlListBean.setAddCrlList(addCrlList);
				}
			}
			// 查询分段CRL
			else {
				// 分别从每种类型的CRL列表中抽取分段CRL列表结果
				if (priAllCrlList != null && priAllCrlList.size() != 0) {
					
					// Any crlType other than null, empty, 1 or 3 lands here, so an unknown value
					// behaves like 2 and keeps only names ending in a digit.
					priCrlList = getCrlList("2",priAllCrlList);				
					crlListBean.setPriCrlList(priCrlList);
				}
				if (extAllCrlList != null && extAllCrlList.size() != 0) {
					
					extCrlList = getCrlList("2",extAllCrlList);					
					crlListBean.setExtCrlList(extCrlList);
				}
				if (addAllCrlList != null && addAllCrlList.size() != 0) {
					
					addCrlList = getCrlList("2",addAllCrlList);					
					crlListBean.setAddCrlList(addCrlList);
				}
			}
		}
		
		// 得到结果，并返回界面
		queryCrlResponse.setCrlListBean(crlListBean);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(queryCrlResponse).toString());
		return queryCrlResponse;
	}

	/**
	 * 功能描述：根据crlType获取CRL列表
	 * 输入参数：
	 * 			crlType crl类型（1.全CRL；2.分段CRL）
	 * 			crlList 从数据库表中读取出来的CRL列表全集
	 * 输出参数：
	 * 			crlList 根据crlType过滤CRL列表
	 * 
	 */	
	public List<CrlInfo> getCrlList(String crlType,List<CrlInfo> crlList){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String crlType=").append(
				crlType).append(", List<CrlInfo> crlList=").append(crlList)
				.toString());

		List<CrlInfo> allCrlList = new ArrayList<CrlInfo>();// 全CRL列表
		List<CrlInfo> partCrlList = new ArrayList<CrlInfo>();// 分段CRL列表
		
		// Each record is sorted by the last character of its CRL name: a digit marks a partitioned
		// CRL, anything else a full one. For example, a name ending in crl12 goes to partCrlList
		// and one ending in CRL goes to allCrlList. Names must be non-empty, since charAt(-1)
		// throws StringIndexOutOfBoundsException.
		for (CrlInfo crlInfo : crlList) {
			
			String crlName = crlInfo.getCrlName();
			// 子CRL名称最后一个字符为0-9,而父CRL名称最后一个字符为英文字母	
			Character crlLast = crlName.charAt(crlName.length()-1);		
			boolean isnumber = Character.isDigit(crlLast);
			if (isnumber) {
				// 子CRL
				partCrlList.add(crlInfo);
				continue;
			} else {
				// 父CRL
				allCrlList.add(crlInfo);
			}		
		}
		// Only crlType 1, ignoring case, returns the full list; every other value returns the
		// partitioned list. Both lists keep the input order.
		if(crlType.equalsIgnoreCase("1")){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
					" OUTPARAM:List<CrlInfo>=").append(allCrlList).toString());
			return allCrlList;
		}	
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:List<CrlInfo>=").append(partCrlList).toString());
		return partCrlList;
	}

	
	/*
	 * (非 Javadoc) <p>名称：getErrCode </p>
	 * <p>描述：返回错误代码 </p>
	 * @return
	 * @see cn.com.talvevo.pki.ca.IService#getErrCode()
	 */
	
	public String getErrCode() {
		return IssSingleCertException.QUERYCRL_SERVICE;
	}

	
	public String getRemark() {
		return null;
	}

	public IssueCrlManager getIssueCrlManager() {
		return issueCrlManager;
	}

	public void setIssueCrlManager(IssueCrlManager issueCrlManager) {
		this.issueCrlManager = issueCrlManager;
	}
}
