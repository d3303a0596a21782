/*
 * Same flow as the archived-key lookup but for the current key: key id, CA id and certificate
 * serial number go into a current-key request, the connector answers, and the returned bean lands
 * in currentkey for the result page. The error and success branches differ only in what they set,
 * then fall through to one shared log line and SUCCESS return; only the exception branch exits
 * early.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.QuerySingleCurrentKeyRequest;
import cn.com.talvevo.pki.km.key.response.QuerySingleCurrentKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Pager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySingleCurrentKeyAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger ( QuerySingleCurrentKeyAction.class );
	private static final long serialVersionUID = 5047978934281317198L;
	private CurrentKeyBean currentkey;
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
	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info ( "BEGIN INPARAM:" );
		Response response;
		QuerySingleCurrentKeyRequest request =new QuerySingleCurrentKeyRequest ();
		request.setKeyid ( keyid );
		request.setCaId ( caId );
		request.setCertSn ( certSn );
		try {
			// A thrown exception yields a fixed error code plus the errMsg text, and the method
			// still returns SUCCESS with currentkey left untouched.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error ( "", e );
			String[] err = new String[] { "8399998", getText("errMsg") };
			this.addActionError(getText("errMsgFormat", err));
			curPath = getText("nav.keymanage") + ">>" + getText("nav.currentkeyinfo");
			long endTime = System.currentTimeMillis () - beginTime;
			log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
			return SUCCESS;
		}
		// A non-"0" err shows its code and message and copies the details to errList; currentkey
		// is not assigned on this path.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[] {response.getErr(), response.getMsg(),
			};
			this.addActionError(getText("errMsgFormat",
					errMsg));
			this.errList = this.getErr(response);
			curPath = getText("nav.keymanage") + ">>" + getText("nav.currentkeyinfo");
		} else {
			// The cast holds only when the connector answers a QuerySingleCurrentKeyRequest with
			// its matching response type.
			QuerySingleCurrentKeyResponse querySingleCurrentKeyResponse = (QuerySingleCurrentKeyResponse) response;
			currentkey = querySingleCurrentKeyResponse.getCurrentKeyinfo();
			curPath = getText("nav.keymanage") + ">>" + getText("nav.currentkeyinfo");
		}
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success" );
		return SUCCESS;
	}

	/**
	 * Formats a long timestamp via JITTime for display, with entry and exit logging.
	 */
	public String getFormattedTime ( long ltime ) {
		long beginTime = System.currentTimeMillis ();
		log.info ( "BEGIN INPARAM:long ltime=" + ltime );
		String returnString = JITTime.getFormattedTime(ltime);
		long endTime = System.currentTimeMillis () - beginTime;
		log.info ( "END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString );
		return returnString;
	}

	public CurrentKeyBean getCurrentkey () {
		return currentkey;
	}

	public void setCurrentkey ( CurrentKeyBean currentkey ) {
		this.currentkey = currentkey;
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
