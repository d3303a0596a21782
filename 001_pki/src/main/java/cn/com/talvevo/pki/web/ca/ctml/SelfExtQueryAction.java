/*
 * Supports listing self-defined extension items and viewing one item in detail. doSearch() queries
 * items filtered only by queryStatus and returns the list. queryDetail() queries by name and
 * exposes the first returned item as selfExt. Both send a SelfExtQueryRequest through
 * getConnector() and require the error code "0" before casting to SelfExtQueryResponse. The
 * constructor fills encodeTypeList with six fixed encoding labels.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfExtQueryAction extends BaseSearchViewAction {
	private static final Logger log = LoggerFactory.getLogger(SelfExtQueryAction.class);
	private List selfExtList = null;// 自定义扩展项列表
	private String name = null;// 名字
	/**
	 * Used only by doSearch as the status filter.
	 */
	private String queryStatus = null;// 状态
	private String  type= null;// 信息类型
	private List  encodeTypeList= null;//编码方式列表
	private SelfExtInfo selfExt = null;//自定扩展项

	public SelfExtQueryAction() {
		// getEncodeTypeList returns the labels in the order they are added here.
		encodeTypeList = new ArrayList();
		encodeTypeList.add("Printable String");
		encodeTypeList.add("UTF-8 String");
		encodeTypeList.add("User Defined");
		encodeTypeList.add("Integer");
		encodeTypeList.add("Boolean");
		encodeTypeList.add("IA5 String");
	}
	/**
	 * 自定扩展项查询
	 */
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
		IConnector connector = getConnector();
		SelfExtQueryRequest selfExtReq = new SelfExtQueryRequest();// 自定义扩展项请求查询对象
		// equalsIgnoreCase("") matches only the empty string, which becomes null so the request
		// carries no status filter; a blank value such as " " passes through unchanged.
		if(queryStatus!=null&&queryStatus.equalsIgnoreCase("")){
			queryStatus=null;
		}
		// The name field is not set on this request, so the list is not narrowed by name.
		selfExtReq.setStatus(queryStatus);//设置状态
		Response response = (Response)connector.doBusiness(selfExtReq);// 查询返回
		// A failed query throws instead of returning "input", and the error code and message are
		// appended to the queryError text.
		if (!response.getErr().equals("0")) {
			errList = getErr(response);
			throw new Exception(this.getText("queryError")
					+ response.getErr() + ";" + response.getMsg());
		}
		SelfExtQueryResponse selfExtRep = (SelfExtQueryResponse)response;// 返回查询结果
		selfExtList = selfExtRep.getSelfExtList();// 得到自定义扩展项列表结果
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
				+ selfExtList);
		return selfExtList;
	}

	/**
	 * 查询详细
	 * 
	 * @return
	 * @throws Exception
	 */
	public String queryDetail() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
		IConnector connector = getConnector();
		SelfExtQueryRequest selfExtReq = new SelfExtQueryRequest();// 自定义扩展项请求查询对象
		// Only name is set, so queryStatus plays no part in the detail lookup.
		selfExtReq.setName(name); // 设置名字
		Response response = (Response)connector.doBusiness(selfExtReq); // 查询返回

		// Unlike doSearch, an error code here becomes an action error and the action returns
		// "input".
		if (!response.getErr().equals("0")) {
			addActionError(response.getMsg());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		SelfExtQueryResponse selfExtRep = (SelfExtQueryResponse)response;// 返回查询结果
		selfExtList = selfExtRep.getSelfExtList();// 得到自定义扩展项对象
		// The first item of the response list is taken as the detail record.
		selfExt = (SelfExtInfo) selfExtList.get(0);

		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "success");
		return "success";
	}

	public String input()
	throws Exception
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER")+">>"+getText("SELFEXTGET");
		String returnString = super.input();
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	
	public List getSelfExtList() {
		return selfExtList;
	}

	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQueryStatus() {
		return queryStatus;
	}
	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List getEncodeTypeList() {
		return encodeTypeList;
	}
	public void setEncodeTypeList(List encodeTypeList) {
		this.encodeTypeList = encodeTypeList;
	}
	public SelfExtInfo getSelfExt() {
		return selfExt;
	}
	public void setSelfExt(SelfExtInfo selfExt) {
		this.selfExt = selfExt;
	}

}
