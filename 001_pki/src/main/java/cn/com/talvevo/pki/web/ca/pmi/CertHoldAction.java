/*
 * Places a certificate on hold for a request that names a certificate template and a subject, and
 * answers with a JSON-style result string. Struts injects ctmlName, subject and the servlet
 * request through the setters before execute runs. execute sets the response to UTF-8 JavaScript,
 * calls CertHold and writes its result. CertHold queries for matching certificates in status Use,
 * Hold or Undown and acts on the first match only: Use leads to a hold request, Hold counts as
 * success, and any other status is an error. Every reply has the form {"errorCode":..,"error":..};
 * followed by a semicolon, and "0" means success.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertHoldRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.response.CertQueryResponse;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: 证书冻结</p>
 * <p>Description:  证书信息Action
 */
public class CertHoldAction extends CertBaseAction implements
        ServletRequestAware, ServletResponseAware, SessionAware{

    /**
     * Used to log each method's inputs, result and elapsed milliseconds.
     */
    private static final Logger log = LoggerFactory
            .getLogger(CertHoldAction.class);
    
    /*
     * 主题
     */
    private String subject = null;
    
    /*
     * ctmlname
     */
    private String ctmlName = null;

    
    /**
     * Must be injected before execute, because CertHold reads the client's remote address from it.
     */
    protected HttpServletRequest servletRequest;
    protected HttpServletResponse servletResponse;

    /**
     * @return the servletRequest
     */
    @Override
    public HttpServletRequest getServletRequest() {
        return servletRequest;
    }

    /**
     * @param servletRequest
     *            the servletRequest to set
     */
    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }

    /**
     * @return the servletResponse
     */
    @Override
    public HttpServletResponse getServletResponse() {
        return servletResponse;
    }

    /**
     * @param servletResponse
     *            the servletResponse to set
     */
    public void setServletResponse(HttpServletResponse servletResponse) {
        this.servletResponse = servletResponse;
    }
    
    /**
     * Always returns "none", so Struts renders no view; the reply is written straight to the
     * response.
     */
    public String execute() {

        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        // This operator, with only a serial number, goes on the inherited connector field;
        // CertHold then builds its own operator for the connector it obtains.
        operator = new Operator();
        operator.setOperatorSN("123456789");
        connector.setOperator(operator);

        try {
            HttpServletResponse response1 = ServletActionContext.getResponse();
            // The encoding must be set before getWriter so that the writer uses UTF-8.
            response1.setCharacterEncoding("utf-8");
            response1.setContentType("text/javascript");
            PrintWriter out = response1.getWriter();

            String returnResult = "";
            returnResult = this.CertHold();
            out.println(returnResult);
            out.close();
        } catch (Exception e) {
            log.error("", e);
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "none");
        return "none";
    }

    /**
     * <p>Title: 冻结证书</p>
     * <p>Description:  冻结证书接口
     * 
     * @return 冻结结果的JSON串
     */
    private String CertHold() throws Exception {
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		IConnector connector = getConnector();
        CertQueryRequest certQueryRequest = new CertQueryRequest();
        //设置操作员信息
        operator = new Operator();
        operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
        operator.setOperatorSN("123456789");
        // The caller's IP address is recorded on the operator that both the query and the hold
        // requests use.
        operator.setOptclientip(servletRequest.getRemoteAddr());
        connector.setOperator(operator);
        certQueryRequest.setOperator(operator);
        
        CertQueryParams params = certQueryRequest.getCert();
        params.setCtmlName(ctmlName);
        params.setSubject(subject);
        certQueryRequest.setFromIndex("0");
        certQueryRequest.setRowCount("10");
        certQueryRequest.setCert(params);
        // The status filter is set on the request itself here, not on the query params.
        certQueryRequest.setCertStatus("Use|Hold|Undown");
        
        String returnResult = "";
        Response response = null;
        try {
            response = (Response) connector.doBusiness(certQueryRequest);
        } catch (Exception e) {
            log.error("", e);
            // The fixed code 80050606 marks every failure detected here, with the exception
            // message as the error text.
            returnResult = "{\"errorCode\":\"" + "80050606" + "\",\"error\":\"" + e.getMessage() + "\"};";
            
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
    				+ returnResult);
            return returnResult;
        }
        
        // A non-zero server code and message are passed through to the caller unchanged.
        if (!"0".equals(response.getErr())) {
        	returnResult = "{\"errorCode\":\"" + response.getErr() + "\",\"error\":\"" + response.getMsg() + "\"};";
        	
        	long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
    				+ returnResult);
            return returnResult;
        }
        // 冻结查询到的证书
        CertQueryResponse certQuerySigleResponse = (CertQueryResponse) response;
        if (certQuerySigleResponse.getTotalRowCount().equalsIgnoreCase("0")) {
        	returnResult = "{\"errorCode\":\"" + "80050606" + "\",\"error\":\"未找到证书\"};";
        }else{
            CertInfo[] certInfos = certQuerySigleResponse.getCertInfos();
            // Only the first returned certificate is examined, even if several match.
            certInfo = certInfos[0];
            if(certInfo.getCertStatus().equalsIgnoreCase("Use")){
                //证书冻结
                CertHoldRequest certHoldRequest=new CertHoldRequest();
                try {
                    // The hold goes through the same connector, so it carries the operator set
                    // above.
                    certHoldRequest.setHoldDESC("PMIsystem Holdcert");
                    certHoldRequest.setCertSN(certInfo.getCertSN());
                    Response response1=(Response)connector.doBusiness(certHoldRequest);
                    if (!response1.getErr().equals("0")) {
                    	returnResult = "{\"errorCode\":\"" + response1.getErr() + "\",\"error\":\"" + response1.getMsg() + "\"};";
                    }else{
                    	returnResult = "{\"errorCode\":\"" + "0" + "\",\"error\":\"\"};";
                    }
                }
                catch (Exception ex) {
                    log.error("", ex);
                    returnResult = "{\"errorCode\":\"" + "80050606" + "\",\"error\":\"" + ex.getMessage() + "\"};";
                }
            }else if(certInfo.getCertStatus().equalsIgnoreCase("Hold")){
            	returnResult = "{\"errorCode\":\"" + "0" + "\",\"error\":\"\"};";
            }else{
            	// Any other status, such as Undown, is reported as an illegal certificate status.
            	returnResult = "{\"errorCode\":\"" + "80050606" + "\",\"error\":\"证书状态非法\"};";
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnResult);
        return returnResult;
    }
    
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCtmlName() {
        return ctmlName;
    }

    public void setCtmlName(String ctmlName) {
        this.ctmlName = ctmlName;
    }

}
