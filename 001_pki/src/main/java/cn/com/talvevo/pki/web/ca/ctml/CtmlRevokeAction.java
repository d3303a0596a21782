/*
 * Revokes one or more CTMLs named in namearr by sending a CtmlRevokeRequest through the connector.
 * A single name (no "|") is first checked against the protected names read from InternalConfig and
 * then sent. Any refusal or failure on that path goes to input(), which reloads the CTML's detail
 * and status through the parent query action. A "|"-separated list runs the same checks for each
 * name, records refusals and failures in batchErrList, and counts successes in successNum. It
 * returns "faild" if any entry failed and SUCCESS otherwise. One request object is reused, with
 * its name reset before each send.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.request.CtmlRevokeRequest;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 撤销CTML
 * 
 */
public class CtmlRevokeAction extends CtmlQueryAction {

	private final static Logger log = LoggerFactory
			.getLogger(CtmlRevokeAction.class);

	private static final long serialVersionUID = -5816498242535970958L;

	/**
	 * URL传递过来的参数
	 */
	private String namearr = null;

	// 解决前台显示状态
	private String status = null;

	// 存放多个删除返回的错误代码、错误信息和选中的id
	private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();
	
	//撤销成功的数量
	private int successNum =0;

	/**
	 * Returns INPUT (through input()) for any single-name refusal or failure, "faild" when a batch
	 * has at least one failed entry, and SUCCESS otherwise. namearr must be non-null. Only the
	 * copy used for splitting is trimmed; the single-name checks and request use namearr as
	 * received.
	 */
	@Override
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 当撤销失败时，可以返回查询列表
		otherMsgMap.put(getText("m.returnlist"), "/CtmlQueryAction.action");

		// Sets the breadcrumb for the result page. When input() runs afterwards, it replaces
		// curPath with its own path.
		curPath = getText("nav.sys") + ">>" + getText("nav.ctml");

		IConnector connector = this.getConnector();

		CtmlRevokeRequest ctmlRevokeReq = new CtmlRevokeRequest();
		StringBuffer nameBuffer = new StringBuffer(namearr.trim());
		// Any "|" in the trimmed text selects the batch path, so "a|" is handled as a batch
		// holding only a.
		int n = nameBuffer.indexOf("|");
		if (n == -1) {// 表示单条撤销

			// 判断是不是属于内置CTML，内置的不可删除、修改
			InternalConfig conf = InternalConfig.getInstance();
			// Protected names are compared case-insensitively with the InternalConfig values under
			// the shown keys. Each refusal returns before any request is sent.
			if (namearr.equalsIgnoreCase(conf.getValue("R13"))) {
				addActionError(getText("TheAdminctmlCannotRevoke"));// 系统管理员ctml不可撤销
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}
			if (namearr.equalsIgnoreCase(conf.getValue("R14"))) {
				addActionError(getText("TheServerctmlCannotRevoke"));// 服务器ctml不可撤销
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}
			if (namearr.equalsIgnoreCase(conf.getValue("R16"))
					|| namearr.equalsIgnoreCase(conf.getValue("R83"))) {// RA证书模板、RAAdminCTML不可撤销
				addActionError(getText("RAadminCtmlCannotRevoek"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}
			// 判断是否为RA Server使用CTML,ra证书和http安全通道证书的CTML不能撤销
			String raServerCtmlName = conf.getValue("R70");
			String raServerCtmlName1 = "";
			// The R70 value may hold two names separated by ";", and only the first two entries
			// are used. For example, "A;B;C" protects A and B, "A;A" protects A only, and "A"
			// protects A with the second name left empty.
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			if (raServerCtmlNameArray.length >= 2) {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if (raServerCtmlName.equals(raServerCtmlName1)) {
					raServerCtmlName1 = "";
				}
			} else {
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}

			// The empty branch is the allowed case and falls through to the request. The else
			// branch refuses the name.
			if (!namearr.equalsIgnoreCase(raServerCtmlName)
					&& !namearr.equalsIgnoreCase(raServerCtmlName1)) {
			} else {
				addActionError(getText("RAServerCtmlCannotRevoek"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}

			ctmlRevokeReq.setName(namearr);
			Response response = null;

			try {
				// A connector exception is reported with the fixed code 8399998 and the generic
				// errMsg text, not with any back-end message.
				response = (Response) connector.doBusiness(ctmlRevokeReq);
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("errMsgFormat", new String[] {
						"8399998", getText("errMsg") }));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}

			// A code of "0" means success. Any other code is shown together with its message, and
			// errList is filled from the same response before input() reloads the detail.
			if (!response.getErr().equals("0")) {
				addActionError(getText("errMsgFormat", new String[] {
						response.getErr(), response.getMsg() }));

				errList = getErr(response);

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return input();
			}

			setSuccessMsg(getText("m.ctmlRevokesuccess"));
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ SUCCESS);
			return SUCCESS;

		} else {// 多条撤销

			// Each pass takes the text before the next "|" (the rest when none follows) and
			// removes it together with the "|". For example, "a|b|" and "a|b" both give a, then b,
			// then end.
			while (nameBuffer.length() > 0) {
				int nextIndex = nameBuffer.indexOf("|");
				if (nextIndex == -1) {
					nextIndex = nameBuffer.length();
				}
				String ctmlName = nameBuffer.substring(0, nextIndex);
				nameBuffer.delete(0, nextIndex + 1);

				// 判断是不是属于内置CTML，内置的不可删除、修改
				InternalConfig conf = InternalConfig.getInstance();
				// A refused name is recorded with the name as its id and the text for key "null"
				// as its number. The loop then moves to the next name without sending a request.
				if (ctmlName.equalsIgnoreCase(conf.getValue("R13"))) { // 系统管理员ctml不可撤销

					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(ctmlName);
					errorinfo.setErrNo(getText("null"));
					errorinfo.setErrMsg(getText("TheAdminctmlCannotRevoke"));
					batchErrList.add(errorinfo);
					continue;
				}
				if (ctmlName.equalsIgnoreCase(conf.getValue("R14"))) { // 服务器ctml不可撤销
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(ctmlName);
					errorinfo.setErrNo(getText("null"));
					errorinfo.setErrMsg(getText("TheServerctmlCannotRevoke"));
					batchErrList.add(errorinfo);
					continue;
				}
				if (ctmlName.equalsIgnoreCase(conf.getValue("R16"))
						|| ctmlName.equalsIgnoreCase(conf.getValue("R83"))) {// RA证书模板、RAAdminCTML不可撤销
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(ctmlName);
					errorinfo.setErrNo(getText("null"));
					errorinfo.setErrMsg(getText("RAadminCtmlCannotRevoek"));
					batchErrList.add(errorinfo);
					continue;
				}
				// 判断是否为RA Server使用CTML,ra证书和http安全通道证书的CTML不能撤销
				String raServerCtmlName = conf.getValue("R70");
				String raServerCtmlName1 = "";
				// The R70 list is re-read and re-split for each name, using the same
				// one-or-two-name rule as the single path.
				String[] raServerCtmlNameArray = raServerCtmlName.split(";");
				if (raServerCtmlNameArray.length >= 2) {
					raServerCtmlName = raServerCtmlNameArray[0];
					raServerCtmlName1 = raServerCtmlNameArray[1];
					if (raServerCtmlName.equals(raServerCtmlName1)) {
						raServerCtmlName1 = "";
					}
				} else {
					raServerCtmlName = raServerCtmlNameArray[0];
					raServerCtmlName1 = "";
				}

				if (!ctmlName.equalsIgnoreCase(raServerCtmlName)
						&& !ctmlName.equalsIgnoreCase(raServerCtmlName1)) {
				} else {
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(ctmlName);
					errorinfo.setErrNo(getText("null"));
					errorinfo.setErrMsg(getText("RAServerCtmlCannotRevoek"));
					batchErrList.add(errorinfo);
					continue;
				}

				// The request created before the loop is reused; only its name changes between
				// sends.
				ctmlRevokeReq.setName(ctmlName);
				try {
					Response response = (Response) connector
							.doBusiness(ctmlRevokeReq);
					// A failed response records the back-end code and message. A success
					// increments successNum, which feeds the summary below.
					if (!response.getErr().equals("0")) {
						Errorinfo errorinfo = new Errorinfo();
						errorinfo.setErrId(ctmlName);
						errorinfo.setErrNo(response.getErr());
						errorinfo.setErrMsg(response.getMsg());
						batchErrList.add(errorinfo);
						continue;
					}else{
						successNum++;
					}						
				} catch (Exception e1) {
					log.error("", e1);
					// An exception entry carries the exception message but sets no error number.
					Errorinfo errorinfo = new Errorinfo();
					errorinfo.setErrId(ctmlName);
					errorinfo.setErrMsg(e1.getMessage());
					batchErrList.add(errorinfo);
				}
			}

			//多选撤销CTML，有撤销失败的
			if (batchErrList.size() != 0){
				// The summary gets the success count first and then the failure count. For
				// example, "a|b|c" with b refused and a and c revoked gives "2" and "1".
				addActionError(getText("errMsgFormat1", 
						new String[]{Integer.toString(successNum),Integer.toString(batchErrList.size())}));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "faild");
				// The "faild" result does not call input(), so the page relies on batchErrList and
				// successNum instead of a reloaded detail.
				return "faild";
			}
			//多选撤销CTML，全部撤销成功
			setSuccessMsg(getText("m.ctmlRevokesuccess"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
			return SUCCESS;
		}

	}

	/**
	 * 查询后台状态，返回到页面
	 * 
	 */
	@Override
	public String input() throws Exception {
		// Hands namearr to the parent and runs its detail() to load the CTML. It then copies the
		// parent's status into this class's own field, which this class's getStatus returns. The
		// detail() result is only logged, and INPUT is always returned.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("CTMLGET");
		// This class's setNamearr sets only its own field, so the name must be passed to the
		// parent explicitly before detail().
		super.setNamearr(namearr);

		String returnString = super.detail();

		status = super.getStatus();

		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
		return INPUT;
	}

	public String getNamearr() {
		return namearr;
	}

	public void setNamearr(String namearr) {
		this.namearr = namearr;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	/**
	 * Read by the result page for per-name batch failures. Only the batch path adds entries.
	 */
	public List<Errorinfo> getBatchErrList() {
		return batchErrList;
	}

	public void setBatchErrList(List<Errorinfo> batchErrList) {
		this.batchErrList = batchErrList;
	}

}
