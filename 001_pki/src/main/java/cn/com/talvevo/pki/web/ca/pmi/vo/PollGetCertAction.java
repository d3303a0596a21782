/*
 * Answers an Ajax poll that reports whether the certificate for a transaction ID has been
 * produced. execute writes the JSON text built by pollGetCert straight to the servlet response.
 * pollGetCert looks first in the certificate cache, then in the user-info cache, and maps the
 * outcome to a certFlag of "0", "2" or the cached bean's own flag. transactionId must be set
 * through setTransactionId before execute runs.
 */
package cn.com.talvevo.pki.web.ca.pmi.vo;

import cn.com.talvevo.pki.web.ca.pmi.UserInfoCache;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class PollGetCertAction {
    /**
     * Session ID
     */
    private String transactionId;

    /**
     * 以ajax模式返回取证状态信息
     * @return
     */
    public String execute() {
        try {
            HttpServletResponse response = ServletActionContext.getResponse();
            // The encoding is set before getWriter is called, because the writer's charset is
            // fixed at that point; this keeps the Chinese error texts intact.
            response.setCharacterEncoding("utf-8");
            response.setContentType("text/javascript");
            PrintWriter writer = response.getWriter();

            String returnResult = pollGetCert();
            writer.println(returnResult);
            writer.close();
        } catch (Exception e) {
            // A failure while writing is only printed, and the action still returns "none".
            e.printStackTrace();
        }

        // Struts2 renders no view for "none", since the response has already been written.
        return "none";
    }

    /**
     * 以轮询的方式不停的访问缓存中的数据，看看是否已经有取证的记录，如果有就返回通知到页面上。
     */
    public String pollGetCert() {
        // A missing ID is answered at once with flag "0", without any cache lookup.
        if (transactionId == null || "".equals(transactionId)) {
            CacheCertInfoBean certBean = new CacheCertInfoBean();
            certBean.setTransactionId("");
            certBean.setCertEntity("");
            certBean.setEncCertEntity("");
            certBean.setError("会话ID为空");
            certBean.setCertFlag("0");
            return "{" + "\"transactionId\":\""
                    + certBean.getTransactionId() + "\","
                    + "\"certEntity\":\"" + certBean.getCertEntity() + "\","
                    + "\"encCertEntity\":\"" + certBean.getEncCertEntity()
                    + "\"," + "\"errorCode\":\"" + certBean.getError()
                    + "\"," + "\"certFlag\":\"" + certBean.getCertFlag()
                    + "\"}";
        }

        CacheCertInfoBean certBean = null;
        try {
            // A cached certificate bean is reported as stored, including its own flag.
            certBean = CertInfoCache.getCertInfo(transactionId);
            if (certBean == null) {
                CacheUserInfoBean userBean = UserInfoCache
                        .getUserInfo(transactionId);
                // No certificate yet, but user data exists under this ID: the request is pending,
                // so the flag is "2" and the error is empty.
                if (userBean != null) {
                    certBean = new CacheCertInfoBean();
                    certBean.setTransactionId(transactionId);
                    certBean.setCertEntity("");
                    certBean.setEncCertEntity("");
                    certBean.setError("");
                    certBean.setCertFlag("2");
                } else {
                    // Neither cache knows the ID, so the flag is "0" with an error text.
                    certBean = new CacheCertInfoBean();
                    certBean.setTransactionId(transactionId);
                    certBean.setCertEntity("");
                    certBean.setEncCertEntity("");
                    certBean.setError("缓存中不存在该会话ID对应的证书数据");
                    certBean.setCertFlag("0");
                }
            }

            // Only transactionId and errorCode pass through escapeJson. The certificate fields and
            // the flag are inserted unchanged.
            return "{" + "\"transactionId\":\""
                    + escapeJson(certBean.getTransactionId()) + "\","
                    + "\"certEntity\":\"" + certBean.getCertEntity() + "\","
                    + "\"encCertEntity\":\"" + certBean.getEncCertEntity()
                    + "\"," + "\"errorCode\":\"" + escapeJson(certBean.getError())
                    + "\"," + "\"certFlag\":\"" + certBean.getCertFlag()
                    + "\"}";
        } catch (Exception e) {
            certBean = new CacheCertInfoBean();
            certBean.setTransactionId(transactionId);
            certBean.setCertEntity("");
            certBean.setEncCertEntity("");
            // A cache failure becomes flag "0" carrying the exception message. A null message
            // makes escapeJson return null, which the concatenation writes as the text null
            // between the quotes.
            certBean.setError(e.getMessage());
            certBean.setCertFlag("0");

            return "{" + "\"transactionId\":\""
                    + escapeJson(certBean.getTransactionId()) + "\","
                    + "\"certEntity\":\"" + certBean.getCertEntity() + "\","
                    + "\"encCertEntity\":\"" + certBean.getEncCertEntity()
                    + "\"," + "\"errorCode\":\"" + escapeJson(certBean.getError())
                    + "\"," + "\"certFlag\":\"" + certBean.getCertFlag()
                    + "\"}";
        }
    }

    /**
     * 转义JSON字符串中的特殊字符
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a"b becomes a\"b, and a line break becomes \n.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public static void main(String[] args) {
    }

}
