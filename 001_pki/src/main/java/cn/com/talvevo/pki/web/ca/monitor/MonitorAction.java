/*
 * Struts action that shows CA status. execute() sends a MonitorRequest through the connector
 * obtained from BaseAction. It copies the CA name, version, detail, result and result line from
 * the MonitorResponse into fields, and exposes all of them except the CA name as request
 * attributes for the view. Failures are logged, and the action still returns SUCCESS with whatever
 * fields were set before the failure.
 */
package cn.com.talvevo.pki.web.ca.monitor;

import cn.com.talvevo.pki.ca.Version;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.web.BaseAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorAction extends BaseAction {
	private static final Logger		log	= LoggerFactory.getLogger(MonitorAction.class);
	
	String caName = null;
	String version = null;
	String detail = null;
	String result = null;
	String resultLine = null;
	
	private static final long	serialVersionUID	= -7877964530192459067L;
		
	@Override
	public String input() throws Exception {
		return INPUT;
	}
	
	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		version = Version.getVersion();
		MonitorRequest request = new MonitorRequest();
		// The connector field is refreshed from the base class on every request.
		connector = super.getConnector();
		MonitorResponse monitorResponse = null;
		try {
			Response response = (Response) this.connector.doBusiness(request);
			// A response of another type makes this cast throw ClassCastException, which is caught
			// below; all fields except version then stay null.
			monitorResponse = (MonitorResponse) response;
			
			caName = monitorResponse.getCaName();
			version = monitorResponse.getVersion();
			detail = monitorResponse.getCaDetail();
			result = monitorResponse.getResult();
			resultLine = monitorResponse.getResultLine();
			
			// caName is not put on the request; the view reaches it only through getCaName().
			HttpServletRequest httprequest = ServletActionContext.getRequest();
			httprequest.setAttribute("version", version);
			httprequest.setAttribute("detail", detail);
			httprequest.setAttribute("result", result);
			httprequest.setAttribute("resultLine", resultLine);
		} catch (Exception e) {
			log.error("", e);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "success");
		// SUCCESS is returned even after a caught exception.
		return SUCCESS;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getResultLine() {
		return resultLine;
	}
	
	public void setResultLine(String resultLine) {
		this.resultLine = resultLine;
	}
	
	public String getCaName() {
		return caName;
	}
	
	public void setCaName(String caName) {
		this.caName = caName;
	}
	
}
