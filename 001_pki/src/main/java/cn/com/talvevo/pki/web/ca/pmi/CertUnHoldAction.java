/*
 * Struts action that releases a held certificate, found by template name and subject, back into
 * use. execute prepares a UTF-8 text/javascript response and prints what CertUnHold returns.
 * CertUnHold queries the connector for matching certificates in the Use|Hold|Undown statuses and
 * inspects the first match's status. It sends an unhold request only when that status is Hold.
 * Results are JSON-like objects with errorCode and error plus a trailing semicolon. An errorCode
 * of "0" means the certificate was released or was already in use. subject and ctmlName are set
 * through their setters before execute runs.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertQueryRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUnHoldRequest;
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
 * 证书解挂
 */
public class CertUnHoldAction extends CertBaseAction implements ServletRequestAware,
        ServletResponseAware, SessionAware {
    private static final Logger log = LoggerFactory.getLogger(CertUnHoldAction.class);
    private String subject = null;
    private String ctmlName = null;
    protected HttpServletRequest servletRequest;
    protected HttpServletResponse servletResponse;

    @Override
    public HttpServletRequest getServletRequest() {
        return servletRequest;
    }

    public void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }

    @Override
    public HttpServletResponse getServletResponse() {
        return servletResponse;
    }

    public void setServletResponse(HttpServletResponse servletResponse) {
        this.servletResponse = servletResponse;
    }

    /**
     * 对应action交互逻辑
     * @return 返回值为页面名称
     */
    @SuppressWarnings("deprecation")
    public String execute() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // servletRequest must be injected before execute, because it is read here outside the try
        // block. CertUnHold later swaps in an operator that also carries a DN.
        operator = new Operator();
        operator.setOperatorSN("123456789");
        operator.setOptclientip(servletRequest.getRemoteAddr());
        connector.setOperator(operator);
        try {
            HttpServletResponse response = ServletActionContext.getResponse();
            response.setCharacterEncoding("utf-8");
            response.setContentType("text/javascript");
            PrintWriter writer = response.getWriter();
            String returnResult = CertUnHold();
            writer.println(returnResult);
            writer.close();
        } catch (java.lang.Exception e) {
            log.error("", e);
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "none");
        return "none";
    }

    /**
     * Produces one of four outcomes: a relayed query error, a not-found error, the result of an
     * unhold request, or a status-based answer with no request sent. Transport exceptions from
     * either connector call become error code 80060604 with the exception message.
     */
    private String CertUnHold() throws java.lang.Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        IConnector connector = getConnector();
        CertQueryRequest certQueryRequest = new CertQueryRequest();
        operator = new Operator();
        operator.setOperatorDN("CN=PMISYSTEM,O=JIT,C=CN");
        operator.setOperatorSN("123456789");
        operator.setOptclientip(servletRequest.getRemoteAddr());
        connector.setOperator(operator);
        certQueryRequest.setOperator(operator);

        CertQueryParams params = certQueryRequest.getCert();
        params.setCtmlName(ctmlName);
        params.setSubject(subject);

        certQueryRequest.setFromIndex("0");// 起始记录索引
        // Only the first ten matches are requested, and only the first of them is examined.
        certQueryRequest.setRowCount("10");// 上限
        certQueryRequest.setCert(params);
        certQueryRequest.setCertStatus("Use|Hold|Undown");
        String returnResult = "";
        Response response = null;
        try {
            response = (Response) connector.doBusiness(certQueryRequest);
        } catch (Exception e) {
            log.error("", e);
            returnResult = "{\"errorCode\":\"" + "80060604" + "\",\"error\":\"" + e.getMessage()
                    + "\"};";
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnResult);
            return returnResult;
        }

        // A non-zero query error is returned with the server's own code and message, and no
        // further call is made.
        if (!"0".equals(response.getErr())) {
            returnResult = "{\"errorCode\":\"" + response.getErr() + "\",\"error\":\""
                    + response.getMsg() + "\"};";
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnResult);
            return returnResult;
        }

        CertQueryResponse certQuerySigleResponse = (CertQueryResponse) response;
        // Here no match is an error, reported with code 80060604 and a not-found message.
        if (certQuerySigleResponse.getTotalRowCount().equalsIgnoreCase("0")) {
            returnResult = "{\"errorCode\":\"" + "80060604" + "\",\"error\":\"" + "未找到证书"
                    + "\"};";
        } else {
            CertInfo[] certInfos = certQuerySigleResponse.getCertInfos();
            // With several matches, only the first one returned is acted on. Its status, compared
            // case-insensitively, selects the branch.
            certInfo = certInfos[0];
            // Only a Hold certificate triggers an unhold request. The request carries just the
            // serial number and goes through the connector holding the operator set above.
            if (certInfo.getCertStatus().equalsIgnoreCase("Hold")) {
                CertUnHoldRequest certUnHoldRequest = new CertUnHoldRequest();
                try {
                    certUnHoldRequest.setCertSN(certInfo.getCertSN());
                    Response response1 = (Response) connector.doBusiness(certUnHoldRequest);
                    if (!response1.getErr().equals("0")) {
                        returnResult = "{\"errorCode\":\"" + response1.getErr() + "\",\"error\":\""
                                + response1.getMsg() + "\"};";
                    } else {
                        returnResult = "{\"errorCode\":\"0\",\"error\":\"\"};";
                    }
                } catch (Exception ex) {
                    log.error("", ex);
                    returnResult = "{\"errorCode\":\"" + "80060604" + "\",\"error\":\""
                            + ex.getMessage() + "\"};";
                }
            } else if (certInfo.getCertStatus().equalsIgnoreCase("Use")) {
                returnResult = "{\"errorCode\":\"0\",\"error\":\"\"};";
            } else {
                returnResult = "{\"errorCode\":\"" + "80060604" + "\",\"error\":\"" + "证书状态非法"
                        + "\"};";
            }

        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnResult);
        return returnResult;
    }

    /**
     * @return subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject 要设置的 subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return ctmlName
     */
    public String getCtmlName() {
        return ctmlName;
    }

    /**
     * @param ctmlName 要设置的 ctmlName
     */
    public void setCtmlName(String ctmlName) {
        this.ctmlName = ctmlName;
    }

}
