/*
 * Deletes one or more administrators named by certificate serials joined with "|", sending one
 * delete request per serial through the inherited connector. A failed call or a non-zero response
 * code is recorded as an Errorinfo rather than stopping the loop, and each success raises
 * successNum. If any serial failed, the action error reports both counts and input is returned;
 * otherwise a success message is set and success is returned.
 */
package cn.com.talvevo.pki.web.km.privilege;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.privilege.request.DeleteAdminRequest;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAdminAction extends BaseAction {

	private static final Logger log = LoggerFactory.getLogger(DeleteAdminAction.class);
	private static final long serialVersionUID = -5321577405253231034L;

	private String certSn = null;
	
	private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();

	private int successNum = 0;
	
	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The return link and breadcrumb are set before the loop so both outcomes carry them.
		otherMsgMap.put(getText("returnlist"), "/queryAdmin.action");
		curPath = getText("nav.systemmanage")+">>"+ getText("nav.privilegemanage");

		DeleteAdminRequest request = new DeleteAdminRequest();

		// Only the ends are trimmed. Tracing "A||B": the loop takes "A", then an empty serial that
		// is still sent, then "B".
		StringBuffer nameBuffer = new StringBuffer(certSn.trim());
		while(nameBuffer.length()>0){
			// The last serial may come without a trailing "|"; then the rest is taken.
			int nextIndex = nameBuffer.indexOf("|");
			if (nextIndex == -1) {
				nextIndex = nameBuffer.length();
			}
			String certSN = nameBuffer.substring(0, nextIndex);
			// The delete also drops the "|". For the last serial, nextIndex+1 is past the end;
			// StringBuffer clamps it, which empties the buffer and ends the loop.
			nameBuffer.delete(0, nextIndex+1);

			// One request object is reused, and its serial is overwritten on each pass.
			request.setCertSn(certSN);


			try {
				Response response = (Response) connector.doBusiness(request);
				if (!response.getErr().equals("0")) {
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(certSN);
					errorinfo.setErrNo(response.getErr());
					errorinfo.setErrMsg(response.getMsg());
					// errList is replaced on every failure, so it keeps only the last failed
					// response's details.
					errList = getErr(response);
					
					batchErrList.add(errorinfo);
				}else{
					successNum++;
				}
			} catch (Exception e) {
				log.error("", e);
				// An exception leaves errNo unset and uses the exception message as errMsg.
				Errorinfo errorinfo = new Errorinfo();
				errorinfo.setErrId(certSN);
				errorinfo.setErrMsg(e.getMessage());
				
				batchErrList.add(errorinfo);
				
			}		
		}
		// Any failure, even alongside successes, leads to input.
		if (batchErrList.size()!=0) {

			// 管理员删除结果有不成功的
			addActionError(getText("errMsgFormat1",new String[]{Integer.toString(successNum),
					Integer.toString(batchErrList.size())}));

			long endTime = System.currentTimeMillis() - beginTime;

			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append("input").toString());
			return "input";
		}
		
		setSuccessMsg(getText("delAdminSuccess"));

		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
				.append("success").toString());
		return "success";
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
