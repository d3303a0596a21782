/*
 * Handles revoking one certificate: input prepares the revocation form, and execute submits the
 * revocation to a remote service through the connector and then picks the follow-up page. Request
 * values such as revokeReason, revokeDesc, ctmlName and submitSrc arrive through the setters,
 * while the certificate itself comes from getCertInfo of the base class. On success, execute drops
 * administrator entries for certificates of the configured admin or RA server CTMLs. When
 * submitSrc is set, it moves the RA base DN record to a newly generated code. It also fills
 * otherMsgMap with links for the next step. Both entry points rebuild revokeReasonCollection so
 * the form can show the reason list.
 */
package cn.com.talvevo.pki.web.ca.cert.revoke;

import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.request.CertRevokeRequest;
import cn.com.talvevo.pki.ca.cert.response.CertRevokeResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;
import cn.com.talvevo.pki.web.ca.cert.query.QueryParam;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertRevokeAction extends CertBaseAction
{
    private static final Logger log = LoggerFactory.getLogger(CertRevokeAction.class);
    private static final long serialVersionUID = 4689121926757209770L;
    /**
     * Null or empty versus any other text selects the branch in both input and execute. A
     * non-empty value leads to the RA administrator breadcrumb, the RA base DN update and the RA
     * admin links.
     */
    private String submitSrc;

    /**
     * 所要注销的证书所属主题中所包含的CTML的名称
     */
    private String ctmlName = null;

    /**
     * 所要注销的证书被注销的原因
     */
    private String revokeReason = null;

    /**
     * 所要注销的证书被注销的说明描述
     */
    private String revokeDesc = null;

    /**
     * 注销原因的集合
     */
    private Map revokeReasonCollection;

    /**
     * 管理员证书的CTML名称
     */
    private String adminCtmlName = null;

    /**
     * 生成注销原因的集合
     */
    private void createRevokeReasonCoolection()
    {
        // Each method here logs a BEGIN line and an END line with the elapsed milliseconds
        // measured from this start time.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        // A LinkedHashMap keeps insertion order, so the form lists codes 0 to 5 and then 8. The
        // keys follow the X.509 CRL reason code numbering, and codes 6 and 7 are not offered.
        Map tempMap = new LinkedHashMap();

        tempMap.put("0", getText("unspecified"));
        tempMap.put("1", getText("key_compromise"));
        tempMap.put("2", getText("ca_compromise"));
        tempMap.put("3", getText("affiliation_changed"));
        tempMap.put("4", getText("superseded"));
        tempMap.put("5", getText("cessation_of_operation"));
        tempMap.put("8", getText("remove_from_CRL"));

        this.revokeReasonCollection = tempMap;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * 负责初始化集合信息
     * @throws Exception
     *             在初始化集合信息的过程中,出现的检查性异常
     */
    @Override
    public String input() throws Exception
    {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        InternalConfig internalConfig = InternalConfig.getInstance();// 获取配置信息
        // The admin CTML name is read from the configuration under R13 on every call rather than
        // cached.
        adminCtmlName = internalConfig.getValue("R13");
        createRevokeReasonCoolection();
        // Here ctmlName is the value bound from the request, unlike execute, which takes it from
        // the certificate. For example, ctmlName equal to the admin name with an empty submitSrc
        // gives the admin certificate path. Any non-empty submitSrc gives the third path, whatever
        // ctmlName is.
        if (this.ctmlName.equals(this.adminCtmlName)
                && (submitSrc == null || "".equals(submitSrc)))
        {
            curPath = getText("SYSTEMMANGER") + ">>"
                    + getText("ADMINCERTMANAGER");
        }
        else if (submitSrc == null || "".equals(submitSrc))
        {
            curPath = getText("CERTMANAGER") + ">>" + getText("CERTREVOKE");
        }
        else
        {
            curPath = getText("SYSTEMMANGER") + ">>"
                    + getText("PRIVILEGERAADMINLISTQUERY");
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "String=" + "input");
        return "input";
    }

    /**
     * 调用远程的服务,根据远程服务返回结果负责页面的跳转
     * @return 说明业务走向的代码
     * @throws Exception
     *             在执行业务过程中,出现的检查性异常信息
     */
    public String execute() throws Exception
    {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Rebuilt first so that the INPUT page returned on failure can render the reason list
        // again.
        createRevokeReasonCoolection();
        IConnector connector = getConnector();
        CertRevokeRequest certRevokeRequest = new CertRevokeRequest();
        CertRevokeResponse certRevokeResponse = null;
        // Replaces any ctmlName bound from the request with the CTML of the certificate being
        // revoked. The checks after the remote call compare against this value.
        this.ctmlName = getCertInfo().getCtmlName();// 获取证书所属CTML名称
        certRevokeRequest.setCertSN(getCertInfo().getCertSN());// 设置证书SN
        certRevokeRequest.setRevokeREASON(getRevokeReason());// 设置证书被注销的原因
        certRevokeRequest.setRevokeDESC(revokeDesc);// 设置证书被注销的说明描述信息
        // The outcome below depends only on the err and msg fields of this Response.
        Response response = (Response) connector.doBusiness(certRevokeRequest);
        certRevokeResponse = new CertRevokeResponse(response);
        InternalConfig internalConfig = InternalConfig.getInstance();// 获取配置信息
        adminCtmlName = internalConfig.getValue("R13");
        // An err code of "0" means the revocation succeeded. Any other code is shown through the
        // errMsgFormat text, with the code and the message as its two arguments.
        if (!response.getErr().equals("0"))
        {
            String msg[] = new String[2];
            msg[0] = response.getErr();
            msg[1] = response.getMsg();
            addActionError(getText("errMsgFormat", msg));
            // errList is filled from the same response for the INPUT page.
            this.errList = getErr(response);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "String=" + "input");
            return INPUT;
        }
        else
        {
            setSuccessMsg(getText("revokeSuccess"));
            adminCtmlName = internalConfig.getValue("R13");
            String raServerCtmlName=internalConfig.getValue("R70");
            String raServerCtmlName1 = "";
			// R70 holds CTML names separated by semicolons, and only the first two are used. For
			// example, "A;B" gives A and B, "A;A" gives A and an empty second name, and "A" gives
			// A alone.
			String raServerCtmlNameArray[] = raServerCtmlName.split(";");
			if(raServerCtmlNameArray.length >= 2){
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(raServerCtmlName.equals(raServerCtmlName1)){
					raServerCtmlName1 = "";
				}
			}else{
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
            // Revoking a certificate of the admin CTML or of either RA server CTML removes the
            // administrator entry keyed by that certificate's serial number.
            if (ctmlName.equals(adminCtmlName) || ctmlName.equals(raServerCtmlName)||ctmlName.equals(raServerCtmlName1))
            {
            	// 如果是注销 admin 或 ra_server证书，则要删除相关权限
                AdminManager adminManager = AdminManagerFactory.newInstance();
                adminManager.deleteAdmin(getCertInfo().getCertSN());
            }
            // When submitSrc is set, the RA base DN record for the revoked serial is copied to a
            // new record whose certsn is the first generated code. The copy keeps the DN, RA name,
            // id and sign server. The new record is saved before the old one is deleted.
            if (submitSrc != null && !"".equals(submitSrc))
            {
                String codes[] = new String[2];
                codes = CodeGenerator.generateCodes(); //cn.com.talvevo.pki.ca.cert.CodeGenerator.generateCodes()
                RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
                RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(certRevokeRequest.getCertSN());
                RaBaseDn newRaBaseDn = new RaBaseDn();
                newRaBaseDn.setCertsn(codes[0]);
                newRaBaseDn.setRaBasedn(raBaseDn.getRaBasedn());
                newRaBaseDn.setRaName(raBaseDn.getRaName());
                newRaBaseDn.setId(raBaseDn.getId());
                newRaBaseDn.setSignServer(raBaseDn.getSignServer());
                raBaseDnManager.setRaBaseDn(newRaBaseDn);
                raBaseDnManager.deleteRaBaseDn(raBaseDn);
                // Each otherMsgMap entry maps a link label from getText to the action URL offered
                // on the success page.
                otherMsgMap
                        .put(getText("ADDRAADMIN"), "/addRAAdminAction!input.action");
                otherMsgMap
                        .put(
                                getText("QUERYRAADMIN"),
                                "/queryAllRAAuthorizedAdminList.action?curPath="
                                        + "PRIVILEGEADMINLISTQUERY");
            }
            else if (this.ctmlName.equals(adminCtmlName))
            {
                otherMsgMap.put(getText("ADMINMANAGER"),
                        "/queryAllAuthorizedAdminList.action");
            }
            else
            {
                // Links back to the certificate query page with queryParam.actionType set to
                // revoke, so another certificate can be picked for revocation.
                otherMsgMap.put(getText("revokeAnotherCert"),
                        "/certQueryActionInput.action?queryParam.actionType="
                                + QueryParam.ACTION_TYPE_REVOKE);
                // A value of true under R73, in any letter case, offers the
                // devCertApplyActionInput link under a label prefixed with CA. Any other value
                // offers the ordinary certApplyActionInput link.
                String isanshen = internalConfig.getValue("R73");// 根据配置值进行申请证书
                if (isanshen.equalsIgnoreCase("true"))
                {
                    otherMsgMap.put("CA" + getText("applyCert"),
                            "/devCertApplyActionInput.action?curPath="
                                    + "DEVCERTREQUST"
                                    + "&amp;actionType=" + "apply");
                }
                else
                {
                    otherMsgMap.put(getText("applyCert"),
                            "/certApplyActionInput.action?actionType="
                                    + "apply");
                }

            }

            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "String=" + "success");
            return SUCCESS;
        }
    }

    /**
     * Delegates the formatting of ltime to JITTime and logs the input and the result.
     */
    public String getFormattedTime(long ltime)
    {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:long ltime=" + ltime);
        String returnString = JITTime.getFormattedTime(ltime); 
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:" + "String=" + returnString);
        return returnString;
    }

    public String getRevokeDesc()
    {
        return this.revokeDesc;
    }

    public void setRevokeDesc(String revokeDesc)
    {
        this.revokeDesc = revokeDesc;
    }

    public String getRevokeReason()
    {
        return revokeReason;
    }

    public void setRevokeReason(String revokeReason)
    {
        this.revokeReason = revokeReason;
    }

    public Map getRevokeReasonCollection()
    {
        return revokeReasonCollection;
    }

    public void setRevokeReasonCollection(Map revokeReasonCollection)
    {
        this.revokeReasonCollection = revokeReasonCollection;
    }

    /**
     * @return Returns the cTMLName.
     */
    public String getCtmlName()
    {
        return ctmlName;
    }

    /**
     * @param name
     *            The cTMLName to set.
     */
    public void setCtmlName(String name)
    {
        ctmlName = name;
    }

    public String getSubmitSrc()
    {
        return submitSrc;
    }

    public void setSubmitSrc(String submitSrc)
    {
        this.submitSrc = submitSrc;
    }

    public String getAdminCtmlName()
    {
        return adminCtmlName;
    }

    public void setAdminCtmlName(String adminCtmlName)
    {
        this.adminCtmlName = adminCtmlName;
    }

}
