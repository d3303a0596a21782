/*
 * Deletes one or more self-defined extensions named in name by sending a SelfExtDelRequest through
 * the connector. A name without "|" is deleted alone, and any failure returns INPUT. When the
 * connector throws, getSelExtinfo reloads that extension into selfExt for the page. A
 * "|"-separated list is deleted one by one, with failures recorded in batchErrList and successes
 * counted in successNum. It then returns "faild" if any deletion failed and SUCCESS otherwise.
 * encodeTypeList supplies the same six encoding names as the add form.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtDelRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除ctml扩展项
 *
 */
public class SelfExtDelAction extends BaseAction {

	private final static Logger log = LoggerFactory.getLogger(SelfExtDelAction.class);

	private static final long serialVersionUID = 1L;

	// 前台传递过来的需要删除的扩展项的名称name
	String name = null;

	// 传递过来的需要删除的扩展项的状态status
	String status = null;
	
	//扩展项实体类
	private SelfExtInfo selfExt = null;	
	private List encodeTypeList = null;
	
	// 存放多个删除返回的错误代码、错误信息和选中的id
	private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();
	
	//删除成功的数量
	private int successNum =0;

	/**
	 * The insertion order is the order in which the encodings are shown on the page.
	 */
	public SelfExtDelAction() {
		encodeTypeList = new ArrayList();
		encodeTypeList.add("Printable String");
		encodeTypeList.add("UTF-8 String");
		encodeTypeList.add("User Defined");
		encodeTypeList.add("Integer");
		encodeTypeList.add("Boolean");
		encodeTypeList.add("IA5 String");
	}

	/**
	 * 执行删除操作
	 * 
	 * @throws Exception
	 */
	public String execute() throws Exception {
		// Expects both name and status to be bound by the request. Returns INPUT for a single-name
		// failure, "faild" for a batch with any failure, and SUCCESS otherwise.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 当删除失败时，可以返回查询列表
		otherMsgMap.put(getText("m.returnlist"), "/SelfExtQueryAction.action");

		curPath = this.getText("SYSTEMMANGER") + ">>"
				+ this.getText("SELFEXTGET");

		IConnector connector = this.getConnector();

		SelfExtDelRequest selfDelReq = new SelfExtDelRequest();
		StringBuffer nameBuffer = new StringBuffer(name.trim());
		StringBuffer statusBuffer = new StringBuffer(status.trim());

		if (statusBuffer.indexOf("|") != -1) {
			statusBuffer.substring(0, statusBuffer.indexOf("|"));
		}
		// 判断name中是否含有“|”,判断是单条删除还是多条删除
		int n = nameBuffer.indexOf("|");
		// The single path sends name as received, not the trimmed buffer. Any "|" in the trimmed
		// text selects the batch path instead.
		if (n == -1) {// 表示单条删除

			selfDelReq.setName(name);
			Response response = null;
			try {				
				response = (Response) connector.doBusiness(selfDelReq);				
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("errMsgFormat", new String[] {
						"8399998", getText("errMsg") }));
				// Only the exception branch reloads selfExt. A non-zero response code returns
				// INPUT without it.
				getSelExtinfo(name);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			// A code of "0" means success. Any other code is shown together with the back-end
			// message.
			if (!response.getErr().equals("0")) {
				addActionError(getText("errMsgFormat", new String[] {
						response.getErr(), response.getMsg() }));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			setSuccessMsg(getText("m.selfExtDelsuccess"));
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ SUCCESS);
			return SUCCESS;
		} else {//多条删除

			// Each pass takes the text before the next "|" (the rest when none follows) and
			// removes it together with the "|". For example, "x|y|" and "x|y" delete x and then y.
			while (nameBuffer.length() > 0) {
				int nextIndex = nameBuffer.indexOf("|");
				if (nextIndex == -1) {
					nextIndex = nameBuffer.length();
				}
				String selfextName = nameBuffer.substring(0, nextIndex);
				nameBuffer.delete(0, nextIndex + 1);

				// The request created above is reused, with only its name reset for each entry.
				selfDelReq.setName(selfextName);
				try {
					Response response = (Response) connector.doBusiness(selfDelReq);
					// A failure records the name, code and message and moves on. A success
					// increments successNum for the summary.
					if (!response.getErr().equals("0")) {
						Errorinfo errorinfo = new Errorinfo();
						errorinfo.setErrId(selfextName);
						errorinfo.setErrNo(response.getErr());
						errorinfo.setErrMsg(response.getMsg());
						batchErrList.add(errorinfo);
						continue;
					}else{
						successNum++;
					}						
				} catch (Exception e) {
					log.error("", e);
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(selfextName);
					errorinfo.setErrMsg(e.getMessage());
					batchErrList.add(errorinfo);
				}
			}

			if (batchErrList.size() != 0) {
				// The summary gets the success count and then the failure count. For example,
				// "x|y" with y failing gives "1" and "1".
				addActionError(getText("errMsgFormat1", 
						new String[]{Integer.toString(successNum),Integer.toString(batchErrList.size())}));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "faild");
				return "faild";
			}
			setSuccessMsg(getText("m.selfExtDelsuccess"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ SUCCESS);
			return SUCCESS;
		}
	}

	/**
	 * Sets the breadcrumb and returns whatever BaseAction's input() returns.
	 */
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		curPath = this.getText("SYSTEMMANGER") + ">>"
				+ this.getText("SELFEXTGET");

		String returnString = super.input();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);

		return returnString;
	}

	/**
	 * 删除错误时，查询后台状态，返回到页面
	 */
	public void getSelExtinfo(String name) {
		// Queries by name and stores the first entry of the result list in selfExt. Any exception
		// is only logged and leaves selfExt unchanged, including an empty list, where get(0)
		// throws, or a response of another type.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);
		SelfExtQueryRequest selfExtReq = new SelfExtQueryRequest();
		selfExtReq.setName(name);
		try {
			Response response = (Response) connector.doBusiness(selfExtReq);
			SelfExtQueryResponse ctmlQueryRep = (SelfExtQueryResponse) response;
			selfExt = (SelfExtInfo) ctmlQueryRep.getSelfExtList().get(0);
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public SelfExtInfo getSelfExt() {
		return selfExt;
	}

	public void setSelfExt(SelfExtInfo selfExt) {
		this.selfExt = selfExt;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public List getEncodeTypeList() {
		return encodeTypeList;
	}

	public void setEncodeTypeList(List encodeTypeList) {
		this.encodeTypeList = encodeTypeList;
	}

	public List<Errorinfo> getBatchErrList() {
		return batchErrList;
	}

	public void setBatchErrList(List<Errorinfo> batchErrList) {
		this.batchErrList = batchErrList;
	}

}
