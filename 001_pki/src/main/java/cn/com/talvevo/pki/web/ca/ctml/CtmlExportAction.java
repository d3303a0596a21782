/*
 * Builds a zip download from the templates named in namearr, a "|"-separated list. Each name is
 * looked up through the connector with one reused CtmlQueryRequest. The first match is encoded and
 * stored in a map keyed by the template's own name, so a name listed twice yields one entry. Names
 * that match nothing are skipped, but a connector exception or a nonzero error code aborts the
 * whole export. The map is compressed by ZipAndUnzip.zip and exposed as the zip stream for the
 * "success" result.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmlExportAction extends BaseAction {
	private static final long serialVersionUID = 4216386714243496687L;
	private String namearr = null;
	/**
	 * Set only on success; it wraps the finished archive bytes for the download result to read.
	 */
	private InputStream zip;
	private static final Logger log = LoggerFactory.getLogger(CtmlExportAction.class);

	public CtmlExportAction() {
	}

	/**
	 * Sets the navigation path for the entry page and returns whatever the inherited input
	 * returns.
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

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A null selection returns "input" before any lookup.
		if (this.namearr == null) {
			this.addActionError(this.getText("noSelectCtml"));
			return "input";
		} else {
			StringBuffer nameBuffer = new StringBuffer(this.namearr.trim());
			CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
			Map<String, byte[]> zipMap = new HashMap();
			byte[] zipData = null;

			// Splits names the same way as the delete action. For "a|b", the first pass takes "a"
			// and deletes "a|", and the second takes "b".
			while (nameBuffer.length() > 0) {
				int nextIndex = nameBuffer.indexOf("|");
				if (nextIndex == -1) {
					nextIndex = nameBuffer.length();
				}
				String ctmlName = nameBuffer.substring(0, nextIndex);
				nameBuffer.delete(0, nextIndex + 1);
				ctmlQueryReq.setName(ctmlName);
				Response response = null;

				try {
					response = (Response) this.connector.doBusiness(ctmlQueryReq);
				} catch (Exception e) {
					log.error("", e);
					this.addActionError(this.getText("searchCtmlError"));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
					return "input";
				}

				// An error code other than "0" stops the export and shows the service's message,
				// discarding names already collected.
				if (!response.getErr().equals("0")) {
					this.addActionError(response.getMsg());
					this.errList = this.getErr(response);
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
					return "input";
				}

				CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
				List ctmlList = ctmlQueryRep.getCtmlList();
				// An empty or null list means the name did not match. It is not treated as an
				// error, so a partial selection still exports the names that exist.
				if (ctmlList != null && ctmlList.size() > 0) {
					Ctml ctml = (Ctml) ctmlList.get(0);
					byte[] data = ctml.encode();
					zipMap.put(ctml.getName(), data);
				}
			}

			try {
				// If no name matched, selectCtmlIsNotExist is shown instead of producing an empty
				// archive.
				if (zipMap.size() > 0) {
					zipData = ZipAndUnzip.zip(zipMap);
				} else {
					this.addActionError(this.getText("selectCtmlIsNotExist"));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
					return "input";
				}
			} catch (Exception e1) {
				log.error("", e1);
				this.addActionError(this.getText("zipError"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}

			// A null result from the zip helper is reported the same way as an exception thrown by
			// it.
			if (zipData == null) {
				this.addActionError(this.getText("zipError"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			} else {
				this.zip = new ByteArrayInputStream(zipData);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
				return "success";
			}
		}
	}

	public String getNamearr() {
		return this.namearr;
	}

	public void setNamearr(String namearr) {
		this.namearr = namearr;
	}

	public InputStream getZip() {
		return this.zip;
	}

	public void setZip(InputStream zip) {
		this.zip = zip;
	}
}
