/*
 * Handles deleting one or more templates named in namearr and reports per-name outcomes. It
 * rejects the request when status is REVOKED. A name list without "|" after trimming takes a
 * single-delete path, and one with "|" takes a batch path. Both paths refuse names matching the
 * configured values under R13, R14, R16, R83 and R70, and send the rest to the connector as a
 * CtmlDelRequest. The single path stops at the first problem and may reload the template through
 * getCtmlinfo. The batch path keeps going, collecting failures in batchErrList and counting
 * successes in successNum.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.request.CtmlDelRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmlDelAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(CtmlDelAction.class);
	private static final long serialVersionUID = -847947795902080392L;
	/**
	 * Holds either one template name or several joined by "|", such as "a|b|c".
	 */
	private String namearr = null;
	/**
	 * Only ever compared case-insensitively with "REVOKED"; it must be non-null for any deletion
	 * to be attempted.
	 */
	private String status = null;
	/**
	 * Set only by getCtmlinfo after a failed single delete, and exposed through getCtml.
	 */
	private Ctml ctml = null;
	/**
	 * Gets one Errorinfo for each batch name that was refused or failed; its size is the failure
	 * count reported by execute.
	 */
	private List<Errorinfo> batchErrList = new ArrayList();
	/**
	 * Counts batch names whose delete response had error code "0"; execute only ever increments
	 * it.
	 */
	private int successNum = 0;

	public CtmlDelAction() {
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Registers the link back to the query list under the m.returnlist label.
		this.otherMsgMap.put(this.getText("m.returnlist"), "/CtmlQueryAction.action");
		this.curPath = this.getText("nav.sys") + ">>" + this.getText("nav.ctml");
		IConnector connector = this.getConnector();
		CtmlDelRequest ctmlDelReq = new CtmlDelRequest();
		// Both parameters are required; a null in either skips all checks and returns "input" with
		// ctmlNameOrStatusIsNull.
		if (this.namearr != null && this.status != null) {
			// A revoked status blocks the whole request, batch included, before any name is
			// examined.
			if (this.status.equalsIgnoreCase("REVOKED")) {
				this.addActionError(this.getText("RevokedCtmlCannotDelete"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			} else {
				StringBuffer nameBuffer = new StringBuffer(this.namearr.trim());
				// The separator test runs on the trimmed text, so "a|" still counts as a batch
				// while " a " does not.
				int n = nameBuffer.indexOf("|");
				if (n == -1) {
					InternalConfig conf = InternalConfig.getInstance();
					// Checks run in a fixed order: R13, R14, then R16 or R83, then the R70 names.
					// Each match returns "input" with its own message before any request is sent.
					if (this.namearr.equalsIgnoreCase(conf.getValue("R13"))) {
						this.addActionError(this.getText("TheAdminctmlCannotDelete"));
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
						return "input";
					} else if (this.namearr.equalsIgnoreCase(conf.getValue("R14"))) {
						this.addActionError(this.getText("TheServerctmlCannotDelete"));
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
						return "input";
					} else if (!this.namearr.equalsIgnoreCase(conf.getValue("R16"))
							&& !this.namearr.equalsIgnoreCase(conf.getValue("R83"))) {
						// R70 may hold one name or two separated by ";". "x;y" protects both x and
						// y. "x;x" protects only x, because the duplicate second slot is cleared.
						// "x" protects x alone.
						String raServerCtmlName = conf.getValue("R70");
						String raServerCtmlName1 = "";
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

						if (this.namearr.equalsIgnoreCase(raServerCtmlName)
								|| this.namearr.equalsIgnoreCase(raServerCtmlName1)) {
							this.addActionError(this.getText("RAServerCtmlCannotDelete"));
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
							return "input";
						} else {
							ctmlDelReq.setName(this.namearr);

							Response response;
							try {
								// Any exception from the connector is reported as code 8399998
								// with the generic errMsg text, and the page returns to "input".
								response = (Response) connector.doBusiness(ctmlDelReq);
							} catch (Exception e) {
								log.error("", e);
								String[] err = new String[]{"8399998", this.getText("errMsg")};
								this.addActionError(this.getText("errMsgFormat", err));
								// Reloads the template so the input page can show it through
								// getCtml.
								this.getCtmlinfo(this.namearr);
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
								return "input";
							}

							// An error code other than "0" means the service refused the delete.
							// This returns "error", not "input", and fills errList from the
							// response through the inherited getErr.
							if (!response.getErr().equals("0")) {
								String[] errMsg = new String[]{response.getErr(), response.getMsg()};
								this.addActionError(this.getText("errMsgFormat", errMsg));
								this.getCtmlinfo(this.namearr);
								this.errList = this.getErr(response);
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
								return "error";
							} else {
								this.setSuccessMsg(this.getText("m.ctmlDelsuccess"));
								long endTime = System.currentTimeMillis() - beginTime;
								log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
								return "success";
							}
						}
					} else {
						this.addActionError(this.getText("RAadminCtmlCannotDelete"));
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
						return "input";
					}
				} else {
					// Consumes the buffer one name at a time. For "a|b|c", each pass takes the
					// text before the first "|" and deletes it together with the "|". On the last
					// pass nextIndex is the buffer length, so the delete end passes the end and
					// StringBuffer clamps it.
					while (nameBuffer.length() > 0) {
						int nextIndex = nameBuffer.indexOf("|");
						if (nextIndex == -1) {
							nextIndex = nameBuffer.length();
						}
						// Adjacent separators, as in "a||b", yield an empty name, which goes
						// through the same checks as any other.
						String ctmlName = nameBuffer.substring(0, nextIndex);
						nameBuffer.delete(0, nextIndex + 1);
						InternalConfig conf = InternalConfig.getInstance();
						Errorinfo errorinfo;
						if (ctmlName.equalsIgnoreCase(conf.getValue("R13"))) {
							errorinfo = new Errorinfo();
							errorinfo.setErrId(ctmlName);
							// Refusals made here carry the localized "null" text as their error
							// number, which separates them from service error codes.
							errorinfo.setErrNo(this.getText("null"));
							errorinfo.setErrMsg(this.getText("TheAdminctmlCannotDelete"));
							this.batchErrList.add(errorinfo);
						} else if (ctmlName.equalsIgnoreCase(conf.getValue("R14"))) {
							errorinfo = new Errorinfo();
							errorinfo.setErrId(ctmlName);
							errorinfo.setErrNo(this.getText("null"));
							errorinfo.setErrMsg(this.getText("TheServerctmlCannotDelete"));
							this.batchErrList.add(errorinfo);
						} else if (!ctmlName.equalsIgnoreCase(conf.getValue("R16"))
								&& !ctmlName.equalsIgnoreCase(conf.getValue("R83"))) {
							String raServerCtmlName = conf.getValue("R70");
							String raServerCtmlName1 = "";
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

							if (ctmlName.equalsIgnoreCase(raServerCtmlName)
									|| ctmlName.equalsIgnoreCase(raServerCtmlName1)) {
								errorinfo = new Errorinfo();
								errorinfo.setErrId(ctmlName);
								errorinfo.setErrNo(this.getText("null"));
								errorinfo.setErrMsg(this.getText("RAServerCtmlCannotDelete"));
								this.batchErrList.add(errorinfo);
							} else {
								// The same request object is reused, so only its name changes for
								// each delete.
								ctmlDelReq.setName(ctmlName);

								try {
									Response response = (Response) connector.doBusiness(ctmlDelReq);
									if (!response.getErr().equals("0")) {
										Errorinfo errorinfo1 = new Errorinfo();
										errorinfo1.setErrId(ctmlName);
										errorinfo1.setErrNo(response.getErr());
										errorinfo1.setErrMsg(response.getMsg());
										this.batchErrList.add(errorinfo1);
									} else {
										++this.successNum;
									}
								} catch (Exception e) {
									log.error("", e);
									Errorinfo errorinfo1 = new Errorinfo();
									errorinfo1.setErrId(ctmlName);
									errorinfo1.setErrMsg(e.getMessage());
									this.batchErrList.add(errorinfo1);
								}
							}
						} else {
							errorinfo = new Errorinfo();
							errorinfo.setErrId(ctmlName);
							errorinfo.setErrNo(this.getText("null"));
							errorinfo.setErrMsg(this.getText("RAadminCtmlCannotDelete"));
							this.batchErrList.add(errorinfo);
						}
					}

					// With three names where one is refused and two are deleted, successNum is 2
					// and the list size is 1. errMsgFormat1 gets "2" and "1", and "faild" is
					// returned. "success" needs every name to succeed.
					if (this.batchErrList.size() != 0) {
						String[] errMsg = new String[]{Integer.toString(this.successNum),
								Integer.toString(this.batchErrList.size())};
						this.addActionError(this.getText("errMsgFormat1", errMsg));
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "faild");
						return "faild";
					} else {
						this.setSuccessMsg(this.getText("m.ctmlDelsuccess"));
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
						return "success";
					}
				}
			}
		} else {
			this.addActionError(this.getText("ctmlNameOrStatusIsNull"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
	}

	/**
	 * Sets the navigation path for the entry page, then delegates to the inherited input and logs
	 * its result.
	 */
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("CTMLGET");
		String returnString = super.input();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * Looks up a template by name and stores the first match in ctml. Every failure is caught and
	 * logged, including a connector error or an empty result list raising
	 * IndexOutOfBoundsException, and ctml keeps its earlier value.
	 */
	public void getCtmlinfo(String name) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String name=" + name);
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		ctmlQueryReq.setName(name);

		try {
			Response response = (Response) this.connector.doBusiness(ctmlQueryReq);
			CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
			this.ctml = (Ctml) ctmlQueryRep.getCtmlList().get(0);
		} catch (Exception e) {
			log.error("", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String getNamearr() {
		return this.namearr;
	}

	public void setNamearr(String namearr) {
		this.namearr = namearr;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSuccessNum() {
		return this.successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public Ctml getCtml() {
		return this.ctml;
	}

	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}

	public List<Errorinfo> getBatchErrList() {
		return this.batchErrList;
	}

	public void setBatchErrList(List<Errorinfo> batchErrList) {
		this.batchErrList = batchErrList;
	}
}
