/*
 * Deletes one or more scheduled tasks whose ids arrive as a single "|"-separated string. Each id
 * is sent in its own call, reusing one DelTaskscheduleRequest. Successes are counted in
 * successNum; server errors and exceptions become Errorinfo entries in batchErrList. If any delete
 * failed, the user gets a success/failure summary and INPUT; otherwise SUCCESS.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.DelTaskscheduleRequest;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * scheduletasksDel
 */
public class DelTaskscheduleAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(DelTaskscheduleAction.class);
	private static final long serialVersionUID = 6283027153936949439L;
	private String id;
	private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();
	/**
	 * successNum and batchErrList start empty and are read by the result page after
	 * delTaskschedule.
	 */
	private int successNum = 0;
	
	public String delTaskschedule() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.otherMsgMap.put(getText("returnlist"), "/listTaskschedule.action");
		curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");
		String temId;
		DelTaskscheduleRequest request = new DelTaskscheduleRequest();
		
		// ids are "|"-terminated
		StringBuffer nameBuffer = new StringBuffer(id.trim());
		// Each item is the text before the next "|", or the rest when none follows, so "3|7|"
		// and "3|7" both give 3, then 7.
		while(nameBuffer.length() > 0){
			int nextIndex = nameBuffer.indexOf("|");
			if (nextIndex == -1) {
				nextIndex = nameBuffer.length();
			}
			temId = nameBuffer.substring(0, nextIndex);
			// Deleting through nextIndex + 1 also drops the separator. When no "|" is left,
			// StringBuffer.delete clamps the end to the length, so the buffer empties and the loop
			// ends.
			nameBuffer.delete(0, nextIndex + 1);
			// Only the ID changes between items; the same request object is sent each time.
			request.setID(temId);
			try {
				Response response = (Response) connector.doBusiness(request);
				if (!response.getErr().equals("0")) {
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(temId);
					errorinfo.setErrNo(response.getErr());
					errorinfo.setErrMsg(response.getMsg());
					// errList is overwritten on each failing response, so after the loop it holds
					// the detail of the last server error only.
					errList = getErr(response);
					batchErrList.add(errorinfo);
				} else {
					successNum = successNum + 1;
				}
			} catch (Exception e) {
				log.error("",e);
				Errorinfo errorinfo = new Errorinfo();
				errorinfo.setErrId(temId);
				// An exception leaves errNo unset; only the id and the exception message are
				// recorded.
				errorinfo.setErrMsg(e.getMessage());
				batchErrList.add(errorinfo);
			}
		}
		// For example, 3 ids with one failure fill errMsgFormat1 with 2 and 1.
		if (batchErrList.size() != 0) {
			String[] errMsg = new String[2];
			errMsg[0] = Integer.toString(successNum);
			errMsg[1] = Integer.toString(batchErrList.size());
			this.addActionError(getText("errMsgFormat1", errMsg));
			long totalTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "input");
			return INPUT;
		}
		this.setSuccessMsg(getText("delTaskschedule"));
		
		long totalTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + totalTime+ " OUTPARAM:String=" + "success");
		return SUCCESS;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSuccessNum() {
		return successNum;
	}
	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}
	public List<Errorinfo> getBatchErrList() {
		return batchErrList;
	}
	public void setBatchErrList(List<Errorinfo> batchErrList) {
		this.batchErrList = batchErrList;
	}
}
