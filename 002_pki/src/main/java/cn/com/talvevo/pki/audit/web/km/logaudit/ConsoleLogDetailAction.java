/*
 * Backs the console operation-log detail page. execute loads one log by id and reads two switches
 * from AuditInternalConfig. update writes the manual audit result and remark. verify recomputes a
 * SHA1 digest over the log's fields and compares it with the stored sign_server value. The log, id
 * and bak fields are bound from the request, so update and verify work from the submitted log id,
 * not from state left by execute. Results reach the view through verifyFlag and updateFlag, and
 * update and verify each clear the other's flag so that only one outcome shows.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.km.AuditInternalConfig;
import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.km.handler.ConsoleLogHandler;
import cn.com.talvevo.pki.audit.km.handler.ConsoleLogUpdateHandler;
import cn.com.talvevo.pki.web.km.Pager;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.springframework.context.ApplicationContext;

@SuppressWarnings(value = { "DEFAULT", "SERIAL" })
public class ConsoleLogDetailAction extends BaseAction
{
    private Long			id;
    private Pager			pager;
    private ConsoleOptLog	log;
    private Map				remark;
    private String			verifyFlag;			// 日志校验标志位 1：校验成功 0:校验失败

    private String			isLogValid;			// 日志校验可用否
    private String			logValidType;		// 日志校验方式

    // Set by update: "0" when the handler returns 1, "1" for any other return; verify resets it to
    // empty.
    private String			updateFlag;
    private String			auditResultbak;		// 人工审核结果
    private String			auditRemarkbak;

    // -----getter and setter-----
    public String getUpdateFlag()
    {
        return updateFlag;
    }

    public void setUpdateFlag( String updateFlag )
    {
        this.updateFlag = updateFlag;
    }

    public String getAuditResultbak()
    {
        return auditResultbak;
    }

    public void setAuditResultbak( String auditResultbak )
    {
        this.auditResultbak = auditResultbak;
    }

    public String getAuditRemarkbak()
    {
        return auditRemarkbak;
    }

    public void setAuditRemarkbak( String auditRemarkbak )
    {
        this.auditRemarkbak = auditRemarkbak;
    }

    @Override
    public String execute()
    {
        curPath = getText("nav.logAudit") + ">>"
                + getText("nav.logDetail");

        AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
        // Both values are read again on every page load; verify later compares isLogValid with
        // "true" ignoring case.
        isLogValid = internalConfig.getValue("R20");
        logValidType = internalConfig.getValue("R0");

        ApplicationContext context = KMAuditApplicationContext.getInstance();
        ConsoleLogHandler logHandler = (ConsoleLogHandler) context
                .getBean("consoleLogHandler");
        AuditResponse response = logHandler.QueryConsoleLogDetail(id);
        // An error code other than "0" means failure: the handler's code and message are formatted
        // into errMsgFormat and the input view is shown.
        if (!response.getErr().equals("0"))
        {
            addActionError(getText("errMsgFormat", new String[] {
                    response.getErr(), response.getMsg() }));

            return "input";
        }

        // Only the first row of the result list is kept; with a "0" code the list is expected to
        // hold at least one element.
        log = (ConsoleOptLog) response.getResultList().get(0);

        return SUCCESS;
    }

    private void parseRemark( String remark ) throws Exception
    {
        Map remarkTree = new TreeMap();
        if ((remark == null) || (remark == ""))
        {
        }
        else
        {
            String subRemark;
            String name;
            String value;

            StringTokenizer stoken = new StringTokenizer(
                    remark.replace("\n", ""), "\r");

            while (stoken.hasMoreTokens())
            {
                subRemark = stoken.nextToken();
                name = subRemark.substring(0, subRemark.indexOf("="));
                value = subRemark.substring(subRemark.indexOf("=") + 1);
                if (remarkTree.containsKey(name))
                {
                    remarkTree.put(name, remarkTree.get(name) + "  " + value);
                }
                else
                {
                    remarkTree.put(name, value);
                }
            }
        }

        this.remark = remarkTree;
    }

    public String update()
    {
        curPath = getText("nav.logAudit") + ">>"
                + getText("nav.logDetail");

        // Clearing verifyFlag keeps an earlier verification result from showing beside the update
        // outcome.
        verifyFlag = "";

        ConsoleOptLogParams params = new ConsoleOptLogParams();
        // The id and audit fields come from the log bound from the submitted form, so log must be
        // non-null here.
        params.setId(getLog().getId());

        params.setAuditRemark(log.getAuditRemark());
        params.setAuditResult(log.getAuditResult());

        ApplicationContext context = KMAuditApplicationContext.getInstance();
        ConsoleLogUpdateHandler logHandler = (ConsoleLogUpdateHandler) context
                .getBean("consoleLogUpdateHandler");

        int ret = logHandler.updateAuditLog(params);
        // A return of exactly 1 counts as success; zero or any other count sets updateFlag to "1",
        // and both cases go back to the input view.
        if (ret == 1)
        {
            updateFlag = "0";
        }
        else
        {
            updateFlag = "1";
        }
        return INPUT;
    }

    public String getFormattedTime( Long time )
    {
        return JITTime.getFormattedTime(time);
    }

    public String verify()
    {
        curPath = getText("nav.logAudit") + ">>"
                + getText("nav.logDetail");

        updateFlag = "";

        ApplicationContext context = KMAuditApplicationContext.getInstance();
        ConsoleLogHandler logHandler = (ConsoleLogHandler) context
                .getBean("consoleLogHandler");
        // The log is reloaded by the submitted id, so the digest covers stored values rather than
        // form input.
        AuditResponse response = logHandler.QueryConsoleLogDetail(log.getId());
        if (!response.getErr().equals("0") || response.getResultList().get(0) == null)
        {
            addActionError(getText("errMsgFormat", new String[] {
                    response.getErr(), response.getMsg() }));
            verifyFlag = "0";
            return "input";
        }
        log = (ConsoleOptLog) response.getResultList().get(0);

        // 为校验reset 人工审核结果和备注内容
        if ("已审核".equalsIgnoreCase(getAuditResultbak()))
        {
            log.setAuditResult(Long.parseLong("1"));
        }
        else
        {
            log.setAuditResult(Long.parseLong("0"));
        }
        log.setAuditRemark(getAuditRemarkbak());

        // Verification runs only when isLogValid equals "true" ignoring case; any other value,
        // null included, gives error 10070005.
        if ("true".equalsIgnoreCase(isLogValid))
        {
            if (log.getSign_server() != null)
            {
                // A sign_server of "upgrade" is accepted as verified without computing a digest.
                if ("upgrade".equalsIgnoreCase(log.getSign_server()))
                {
                    verifyFlag = "1";

                    return "success";
                }

                // Fields are joined with no separator. getNull turns an empty string into null,
                // and concatenation renders that as the text "null", so an empty operator
                // contributes "null". opttime and optresult are appended as they are.
                String sourceString = getNull(log.getOperator())
                        + getNull(log.getOpttype()) + log.getOpttime()
                        + getNull(log.getClientIp()) + log.getOptresult()
                        + getNull(log.getOptremark());
                // getBytes uses the platform default charset, so for non-ASCII fields the digest
                // depends on that charset.
                byte[] sourceData = sourceString.getBytes();

                try
                {
                    Session session = null;
                    try
                    {
                        // The digest is computed by a session taken from the pool under the name
                        // SOFT.
                        session = SessionPool.getInstance().getSession("SOFT");
                    }
                    catch (Exception e)
                    {
                        addActionError(e.getMessage());
                    }
                    Mechanism mechanism = new Mechanism("SHA1");
                    byte[] digData = session.digest(mechanism, sourceData);

                    // The 20-byte SHA1 digest becomes a 28-character Base64 string, which is
                    // compared exactly with the stored sign_server text.
                    String digString = Bytes2Base64String(digData);

                    // 校验成功
                    if (digString.equals(log.getSign_server()))
                    {
                        verifyFlag = "1";

                        return "success";
                    }
                    else
                    // 校验失败
                    {
                        verifyFlag = "0";

                        return "input";
                    }
                }
                catch (PKIException e)
                {
                    // Errors during the digest are reported as code 10070003 together with the
                    // library's error description.
                    addActionError(getText("errMsgFormat", new String[] {
                            "10070003", "日志校验错误，错误信息：\n"
                                    + e.getErrDesc() }));

                    verifyFlag = "0";

                    return "input";
                }
            }
            else
            {
                // A log with no stored sign_server has nothing to check against and is reported as
                // 10070004.
                addActionError(getText("errMsgFormat", new String[] {
                        "10070004", "日志校验失败，没有校验数据" }));

                verifyFlag = "0";

                return "input";
            }
        }
        else
        // 未启用日志校验
        {
            addActionError(getText("errMsgFormat", new String[] {
                    "10070005", "没有日志校验功能" }));

            verifyFlag = "0";

            return "input";
        }

    }

    // Maps "" to null and passes any other value, null included, through unchanged; it is used
    // only to build the digest source.
    private String getNull( String arg )
    {
        return ("".equals(arg)) ? null : arg;
    }

    // Base64 output is ASCII, so building the String with the default charset gives the same text
    // on any platform.
    private String Bytes2Base64String( byte[] b )
    {
        return new String(Base64.encode(b));
    }

    public Long getId()
    {
        return id;
    }

    public void setId( Long id )
    {
        this.id = id;
    }

    public String getIsLogValid()
    {
        return isLogValid;
    }

    public void setIsLogValid( String isLogValid )
    {
        this.isLogValid = isLogValid;
    }

    public ConsoleOptLog getLog()
    {
        return log;
    }

    public void setLog( ConsoleOptLog log )
    {
        this.log = log;
    }

    public String getLogValidType()
    {
        return logValidType;
    }

    public void setLogValidType( String logValidType )
    {
        this.logValidType = logValidType;
    }

    public Pager getPager()
    {
        return pager;
    }

    public void setPager( Pager pager )
    {
        this.pager = pager;
    }

    public Map getRemark()
    {
        return remark;
    }

    public void setRemark( Map remark )
    {
        this.remark = remark;
    }

    public String getVerifyFlag()
    {
        return verifyFlag;
    }

    public void setVerifyFlag( String verifyFlag )
    {
        this.verifyFlag = verifyFlag;
    }

}
