/*
 * Fetches one archived key record by key id, CA id and certificate serial number through the
 * shared connector and exposes it to the result page as archivedkey. The request parameters are
 * bound through the setters before execute runs; pager and from are only carried along, not sent.
 * Every outcome returns SUCCESS, so the page must tell a failed lookup apart by the action errors
 * or by archivedkey being unset.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.QuerySingleArchivedKeyRequest;
import cn.com.talvevo.pki.km.key.response.QuerySingleArchivedKeyResponse;
import cn.com.talvevo.pki.km.key.vo.ArchivedKeyBean;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Pager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySingleArchiveKeyAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger ( QuerySingleArchiveKeyAction.class );
	
	private static final long serialVersionUID = 5047978934281317198L;
	private ArchivedKeyBean archivedkey;
	private String keyid;
	private String certSn;
	private String caId;
	private Pager pager;
	private String from;
	///以上是接口入参
	
	public Pager getPager () {
		return pager;
	}
	
	public void setPager ( Pager pager ) {
		this.pager = pager;
	}
	
	public String getFrom () {
		return from;
	}
	public void setFrom ( String from ) {
		this.from = from;
	}
	/**
	 * Three exits, all returning SUCCESS with the same navigation path: a thrown exception adds an
	 * error with a fixed code and the generic errMsg text; a response whose err is not the string
	 * "0" adds an error built from its code and message and fills errList; otherwise the response
	 * is cast to the archived-key type and its bean kept.
	 */
	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info ( "BEGIN INPARAM:" );
		Response response;
		QuerySingleArchivedKeyRequest request =new QuerySingleArchivedKeyRequest ();
		request.setKeyid ( keyid );
		request.setCaId ( caId );
		request.setCertSn ( certSn );
		try {
			// Any exception from doBusiness is logged and turned into a page error instead of
			// propagating, so archivedkey keeps whatever value it had.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error ( "", e );
			String[] err = new String[] { "8399998", getText("errMsg") };
			this.addActionError(getText("errMsgFormat", err));
			curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekeyinfo");
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
			return SUCCESS;
		}
		// Only the exact string "0" counts as success; the cast in the else branch relies on the
		// connector answering this request with the archived-key response type.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[] {response.getErr(), response.getMsg(),
			};
			this.addActionError(getText("errMsgFormat",
					errMsg));
			this.errList = this.getErr(response);
			curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekeyinfo");
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
			return SUCCESS;
		} else {
			QuerySingleArchivedKeyResponse querySingleArchivedKeyResponse = (QuerySingleArchivedKeyResponse) response;
			archivedkey = querySingleArchivedKeyResponse.getArchivedKeyinfo();
			curPath = getText("nav.keymanage") + ">>" + getText("nav.archivekeyinfo");
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
			return SUCCESS;
		}
	}

	/**
	 * Helper for the page: formats a long timestamp by delegating to JITTime, logging input and
	 * output.
	 */
	public String getFormattedTime ( long ltime ) {
		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:long ltime=" + ltime );
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString );
		return returnString;
	}

	public ArchivedKeyBean getArchivedkey () {
		return archivedkey;
	}

	public void setArchivedkey ( ArchivedKeyBean archivedkey ) {
		this.archivedkey = archivedkey;
	}

	public String getKeyid () {
		return keyid;
	}

	public void setKeyid ( String keyid ) {
		this.keyid = keyid;
	}

	public String getCertSn () {
		return certSn;
	}

	public void setCertSn ( String certSn ) {
		this.certSn = certSn;
	}

	public String getCaId () {
		return caId;
	}

	public void setCaId ( String caId ) {
		this.caId = caId;
	}
	
	
}
