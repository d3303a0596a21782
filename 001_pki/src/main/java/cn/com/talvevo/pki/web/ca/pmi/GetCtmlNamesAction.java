/*
 * Struts action that returns the selectable certificate template names as a JSON-like
 * {"items":[{"name":...},...]} object followed by a semicolon. execute prepares a UTF-8
 * text/javascript response and prints what getCtmlInfos builds. getCtmlInfos queries templates
 * with all three listed statuses. It drops revoked templates and those whose name equals a
 * template name configured under several InternalConfig keys. Each remaining name is escaped with
 * escapeJs before it is appended. A failed query yields an empty items list rather than an error
 * object.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询证书模板Action
 */
public class GetCtmlNamesAction extends BaseAction {
	private static final Logger log = LoggerFactory.getLogger(GetCtmlNamesAction.class);
	private static final long serialVersionUID = 882868834915337606L;
	/**
     * 对应action交互逻辑
     * @return 返回值为页面名称
     */

    @SuppressWarnings("deprecation")
	public String execute() {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        try {
            HttpServletResponse response = ServletActionContext.getResponse();
            response.setCharacterEncoding("utf-8");
            response.setContentType("text/javascript");
            PrintWriter writer = response.getWriter();
            String returnResult = getCtmlInfos();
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
     * 查询证书模板信息
     * @return
     * @throws java.lang.Exception
     */
    public String getCtmlInfos() throws java.lang.Exception {
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        IConnector connector = getConnector();
        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        Response response = null;
        // Revoked templates are fetched too, then filtered out in the loop below.
        ctmlQueryReq.setStatus("UNUSED|USING|REVOKED");
        response = (Response) connector.doBusiness(ctmlQueryReq);
        // A non-zero error is not relayed; the client simply sees an empty list.
        if (!response.getErr().equals("0")) {
        	long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String={\"items\":[]};");
            return "{\"items\":[]};";
        }
        CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;
        List temp = ctmlQueryRep.getCtmlList();
        int j = 0;
        InternalConfig internalConfig = InternalConfig.getInstance();
        // Templates whose names are configured under these keys are hidden. The values are used
        // only in equality checks against each template name.
        String adminCtmlName = internalConfig.getValue("R13");
        String serverCtmlName = internalConfig.getValue("R14");
        String raAdminCtmlName = internalConfig.getValue("R16");
        String ra502AdminCtmlName = internalConfig.getValue("R83");
        String raServerCtmlName = internalConfig.getValue("R70");
        // R70 可以用分号分隔配置两个模板名
        String raServerCtmlName1 = "";
        // For example, "A;B" hides both A and B, and "A;A" collapses to A alone. "A", or a value
        // without a semicolon, leaves the second name empty. Parts beyond the second are ignored.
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
        String returnResult = "{\"items\":[";
        // j counts only the entries actually emitted, so only the second and later emitted entries
        // get a leading comma. Counting skipped templates as well would put a comma before the
        // first item.
        for (Object object : temp) {
            Ctml c = (Ctml) object;
            // 不显示已作废模板及系统内置的管理员、服务器模板
            if (c.getStatus().equals("REVOKED") || c.getName().equals(adminCtmlName)
                    || c.getName().equals(serverCtmlName) || c.getName().equals(raAdminCtmlName)
                    || c.getName().equals(ra502AdminCtmlName) || c.getName().equals(raServerCtmlName)
                    || c.getName().equals(raServerCtmlName1)) {
                continue;
            }
            String ctmlName = escapeJs(c.getName());
            if (j == 0) {
                returnResult += "{\"name\":\"" + ctmlName + "\"}";
            } else {
            	returnResult += ",{\"name\":\"" + ctmlName + "\"}";
            }
            j++;
        }
        returnResult = returnResult + "]}";
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnResult);
        return returnResult;
    }

    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\' || ch == '\'' || ch == '<' || ch == '>' || ch == '&'
                    || ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
