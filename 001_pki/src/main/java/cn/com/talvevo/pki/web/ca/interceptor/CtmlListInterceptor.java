/*
 * Before the action runs, builds the certificate template options for a select box and puts them
 * on the value stack under fieldName, and can preselect queryParam.ctmlName. before() reads the
 * action type from the request. It sends the super admin, matched by certificate serial number, to
 * a path that asks the CA through a connector for all templates. Other operators go to a path that
 * starts from the template names AdminManager authorizes for their serial number. Both paths can
 * drop revoked templates, filter out administrative templates named in InternalConfig (depending
 * on useOutsideCA, the action type and the administorFlag request parameter), and add an
 * all-templates option whose key is every remaining name joined with "|". headerValue and
 * noneCtmlValue are instance fields that these calls write.
 */
package cn.com.talvevo.pki.web.ca.interceptor;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.SelectBeanComparator;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.interceptor.BeforeInterceptor;
import cn.com.talvevo.pki.web.util.SelectBean;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * before(invocation) is the entry point overridden from BeforeInterceptor. The list builders read
 * the current servlet request through ServletActionContext, so they can only run while a request
 * is being handled.
 */
public class CtmlListInterceptor extends BeforeInterceptor {
	private static final Logger log = LoggerFactory
			.getLogger(CtmlListInterceptor.class);
    private static final long serialVersionUID = 1L;

    /**
     * 查询的模板状态
     */
    private String status = "UNUSED|USING|REVOKED";

    /**
     * 查询到的模板列表头部选项文本键
     */
    private String headerKey = null;

    /**
     * 查询到的模板列表头部选项文本值
     */
    private String headerValue = null;
    /**
     * 没有可用模板时显示的文本键
     */
    private String noneCtmlKey = null;

    /**
     * 没有可用模板时显示的文本值
     */
    private String noneCtmlValue = null;

    /**
     * 模板列表域名(在jsp中的域名)
     */
    private String fieldName = "ctmlList";

    /**
     * Written from the request on every before() call. getCtmlListByOpt reads the flag from the
     * current request itself, because this interceptor instance is shared between requests.
     */
    private String administorFlag = null;

    /** 
     * 拦截器
     */
    protected void before(ActionInvocation invocation) throws Exception {
    	// The elapsed time is used only in the END log line. Most methods here log their inputs on
    	// entry and their total time on exit in this same pattern.
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"+"ActionInvocation invocation="+invocation);
        ActionContext context = invocation.getInvocationContext();
        HttpServletRequest httpServletRequest=ServletActionContext.getRequest();
        // queryParam.actionType is read first, and the plain actionType parameter is used only
        // when it is null or empty. getSuperAdminSelectCtmlList and getSelectCtmlList repeat this
        // lookup themselves instead of receiving the value.
        String actionType=httpServletRequest.getParameter("queryParam.actionType");
        administorFlag = httpServletRequest.getParameter("administorFlag");
        if(actionType==null||actionType.equals(""))
            actionType=httpServletRequest.getParameter("actionType");
        // certApplyFlag decides whether revoked templates are removed. It is true for download,
        // update, codeupdate and apply, compared case-insensitively, and stays false for every
        // other value, including null. Example: "Apply" gives true, so a REVOKED template is left
        // out of the list.
        boolean certApplyFlag=false;
        if(actionType!=null){
            if(actionType.equalsIgnoreCase("download")||
                actionType.equalsIgnoreCase("update")||actionType.equalsIgnoreCase("codeupdate")||actionType.equalsIgnoreCase("apply")){
                certApplyFlag=true;
            }else if(actionType.equalsIgnoreCase("hold")||
                actionType.equalsIgnoreCase("unhold")||actionType.equalsIgnoreCase("revoke")||
                actionType.equalsIgnoreCase("query")||actionType.equalsIgnoreCase("queryArc")){
                certApplyFlag=false;
            }
        }
        // Super admin status is decided by comparing certificate serial numbers, not roles.
        // getLoginCertSn needs an Operator stored under the session key operator.
        boolean isSuperAdmin = isSuperAdmin(context);
        if (isSuperAdmin) {
            setSuperAdminCtmlList(invocation, context, certApplyFlag, actionType);
        } else {
            setCtmlList(invocation, context, certApplyFlag, actionType);
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * 获取超级管理员的模板列表
     * @param invocation
     * @param context
     * @throws Exception
     */
    public void setSuperAdminCtmlList(ActionInvocation invocation,
        ActionContext context, boolean flag, String actionType)
        throws Exception {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"+"ActionInvocation invocation="+invocation+", ActionContext context="+context+", boolean flag="+flag+", String actionType="+actionType);
        // searchCtml asks for templates in the statuses held by the status field. The result is
        // used only when the error code is "0"; otherwise the value stack is not written at all in
        // this path.
        Response allCtmlListResponse = searchCtml(context);

        if ("0".equals(allCtmlListResponse.getErr())) {
            CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) allCtmlListResponse;
            List tempCtmlList = ctmlQueryRep.getCtmlList();

            // Revoked entries are collected first and removed with removeAll after the loop, so
            // the indexed loop never shifts under itself. Example: statuses [USING, REVOKED,
            // UNUSED] become [USING, UNUSED].
            if (flag) {
                List revokeCtmlList = new ArrayList();

                for (int i = 0; i < tempCtmlList.size(); i++) {
                    Ctml ctml = (Ctml) tempCtmlList.get(i);

                    if (ctml.getStatus().equals("REVOKED")) {
                        revokeCtmlList.add(ctml);
                    }
                }

                tempCtmlList.removeAll(revokeCtmlList);
            }

            // This call turns the Ctml objects into SelectBean options, applies the admin-template
            // filters and, unless the action is apply, adds the all-templates header.
            List ctmlList = getSuperAdminSelectCtmlList(context, tempCtmlList, invocation.getAction());
            // 对模板列表排序
            Collections.sort(ctmlList, new SelectBeanComparator());
            ValueStack stack = context.getValueStack();
            stack.setValue(fieldName, ctmlList);

            // Outside apply, the first option after sorting becomes queryParam.ctmlName. For these
            // actions getSuperAdminSelectCtmlList adds either the header or the none placeholder,
            // so get(0) has an element.
            if (!"apply".equalsIgnoreCase(actionType)) {
                SelectBean c = (SelectBean)ctmlList.get(0);
                stack.setValue("queryParam.ctmlName", c.getKey());
            }
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
    }

    public void setCtmlList(ActionInvocation invocation, ActionContext context, boolean flag, String actionType) throws Exception{
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"+"ActionInvocation invocation="+invocation+", ActionContext context="+context+", boolean flag="+flag+", String actionType="+actionType);
        Response revokeListResponse = null;
        Response ctmlListResponse = null;
        // The operator's serial number is the key for getAuthorizedTemplateList on the Spring bean
        // named adminManager. Each returned entry is cast to CertTemplateInfo.
        String certSn = getLoginCertSn(context);
        ApplicationContext applicationContext = CAApplicationContext
        .getInstance();
        AdminManager adminManagerImpl = (AdminManager) applicationContext
        .getBean("adminManager");
        List ctmlList = adminManagerImpl.getAuthorizedTemplateList(certSn);
        // With no authorized templates, the list holds one placeholder option whose key and label
        // are the same fixed text, and queryParam.ctmlName is not set.
        if(ctmlList == null || ctmlList.size() == 0){
            ValueStack stack = context.getValueStack();
            List tempList =new ArrayList();
            SelectBean c =new SelectBean("没有可用模板", "没有可用模板");
            tempList.add(0, c);
            stack.setValue(fieldName, tempList);
            Object root = stack.getRoot();
        }else {
            // Names are collected without repeats, so a name listed in more than one
            // CertTemplateInfo appears once. Example: rows A, B, A give [A, B]. The single remove
            // per revoked name below relies on this.
            List tempCtmlList = new ArrayList();
            for (int i = 0; i < ctmlList.size(); i++) {
                CertTemplateInfo ctmlInfo = (CertTemplateInfo)ctmlList.get(i);
                String ctmlName = ctmlInfo.getCtmlname();

                if (!tempCtmlList.contains(ctmlName)) {
                    tempCtmlList.add(ctmlName);
                }
            }
            if (flag) {
                // Revoked templates come from a separate REVOKED query, and their names are
                // removed from the authorized names. List.remove(Object) drops only the first
                // match. Example: authorized [A, B, C] with revoked [B] leaves [A, C].
                revokeListResponse = searchRevokeCtmlList(context);

                List revokeCtmlList = ((CtmlQueryResponse) revokeListResponse)
                .getCtmlList();
                if (revokeCtmlList==null||revokeCtmlList.size()==0) {}
                else{
                    List removeCtmlList=new ArrayList();
                    for (int i = 0; i < revokeCtmlList.size(); i++) {
                        Ctml tmpCtml = (Ctml) revokeCtmlList.get(i);
                        if (tempCtmlList.contains(tmpCtml.getName()))
                            tempCtmlList.remove(tmpCtml.getName());
                    }
                }
            }
            ValueStack stack = context.getValueStack();
            // Removing revoked names can empty the list, so the placeholder case is checked again
            // here.
            if (tempCtmlList == null || tempCtmlList.size() == 0) {
                List tempList =new ArrayList();
                SelectBean c =new SelectBean("没有可用模板", "没有可用模板");
                tempList.add(0, c);
                stack.setValue(fieldName, tempList);
            } else {
                // getSelectCtmlList builds the options and header from the names, and the result
                // is then ordered by SelectBeanComparator.
                List tempList= getSelectCtmlList(context,tempCtmlList,invocation.getAction());
                Collections.sort(tempList, new SelectBeanComparator());
                stack.setValue(fieldName, tempList);
                // getSelectCtmlList can return an empty list when every name is filtered out and
                // no header is added, so get(0) is guarded here.
                if (!"apply".equalsIgnoreCase(actionType) && !tempList.isEmpty()) {
                	SelectBean c = (SelectBean)tempList.get(0);
                    stack.setValue("queryParam.ctmlName", c.getKey());
                }
            }

            Object root = stack.getRoot();
        }
    	long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }

    /**
     * 判断登录的是否是超级管理员
     * @param context ActionContext
     * @return boolean
     */
    public static boolean isSuperAdmin(ActionContext context) {
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context);
        // The super admin certificate's serial number comes from SystemCertManagerFactory. equals
        // is called on it with the session operator's serial number as the argument.
        String certSN = SystemCertManagerFactory.newInstance()
                            .getSuperAdminCert().getCertSN();
        String operatorCertSn = getLoginCertSn(context);

        if (certSN.equals(operatorCertSn)) {
        	long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"boolean="+true);
            return true;
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"boolean="+false);
        return false;
    }

    /**
     * 判断登录的是否是审计管理员
     * @param context ActionContext
     * @return boolean
     */
    public static boolean isAuditAdmin(ActionContext context) {
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context);
        // Same comparison as isSuperAdmin, but against the audit admin certificate's serial
        // number.
        String certSN = SystemCertManagerFactory.newInstance()
                            .getAuditAdminCert().getCertSN();
        String operatorCertSn = getLoginCertSn(context);

        if (certSN.equals(operatorCertSn)) {
        	long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"boolean="+true);
            return true;
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"boolean="+false);
        return false;
    }

    /**
     * 获取登录者证书序列号
     * @param context ActionContext
     * @return String 登录者证书序列号
     */
    public static String getLoginCertSn(ActionContext context) {
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context);
        // Reads the Operator stored under the session key operator. searchCtml and
        // searchRevokeCtmlList read the same key to attach the operator to the connector.
        Map session = context.getSession();
        Operator operator = (Operator) session.get("operator");
        String returnString = operator.getOperatorSN();
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String="+returnString);
        return returnString;
    }

    /**
     * 根据固定的超级管理员列表的模板
     *
     * @param context ActionContext
     * @param tempCtmlList List
     * @param action Object
     * @return List 固定的超级管理员列表的模板
     */
    private List getSuperAdminSelectCtmlList(ActionContext context, List tempCtmlList, Object action){
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context+", List tempCtmlList="+tempCtmlList+", Object action="+action);
        List ctmlList = null;

        InternalConfig internalConfig = InternalConfig.getInstance();
        // Template names are read from InternalConfig keys into adminCtmlName, serverCtmlName,
        // raAdminCtmlName, ra502AdminCtmlName and raServerCtmlName. The raServerCtmlName value may
        // hold two names separated by ";".
        String adminCtmlName = internalConfig.getValue("R13");
        String serverCtmlName = internalConfig.getValue("R14");
        String raAdminCtmlName = internalConfig.getValue("R16");
        String ra502AdminCtmlName = internalConfig.getValue("R83");
        String raServerCtmlName = internalConfig.getValue("R70");
        String raServerCtmlName1 = "";
        // Examples: "X;Y" gives X and Y; "X;X" gives X with an empty second name; "X" gives X and
        // "". Parts after the second are ignored.
        String[] raServerCtmlNameArray = raServerCtmlName.split(";");
        if(raServerCtmlNameArray.length>=2){
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1 = raServerCtmlNameArray[1];
            if(raServerCtmlName.equals(raServerCtmlName1))
                raServerCtmlName1 = "";
        }else{
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1="";
        }
        // useOutsideCA is later compared case-insensitively with "true".
        String useOutsideCA = internalConfig.getValue("R22");

        // The action type is read again from the request, with the same fallback as before().
        HttpServletRequest httpServletRequest=ServletActionContext.getRequest();
        String actionType=httpServletRequest.getParameter("queryParam.actionType");

        if(actionType==null||actionType.equals(""))
        	actionType=httpServletRequest.getParameter("actionType");

        if ((tempCtmlList != null) && (tempCtmlList.size() > 0)) {
            ctmlList = new ArrayList();

            for (int i = 0; i < tempCtmlList.size(); i++) {
                Ctml ctml = (Ctml) tempCtmlList.get(i);
                String name = ctml.getName();

                // If useOutsideCA is true and the action is apply or download, the check drops
                // names equal (ignoring case) to admin, server, raAdmin, ra502Admin or the first
                // raServer name, and names exactly equal to the second. If useOutsideCA is true
                // with any other action, it drops only server, raAdmin and ra502Admin names.
                // Otherwise it keeps everything. Example: "TRUE" with query keeps a name equal to
                // adminCtmlName at this step.
                if(useOutsideCA.equalsIgnoreCase("true")&&("apply".equalsIgnoreCase(actionType)||"download".equalsIgnoreCase(actionType))?
                		!name.equalsIgnoreCase(adminCtmlName)&&!name.equalsIgnoreCase(serverCtmlName)
                		&&!name.equalsIgnoreCase(raAdminCtmlName)&&!name.equalsIgnoreCase(ra502AdminCtmlName)
                		&&!name.equalsIgnoreCase(raServerCtmlName)&&(!name.equals(raServerCtmlName1))
                			:(useOutsideCA.equalsIgnoreCase("true"))?!name.equalsIgnoreCase(serverCtmlName)
                		&&!name.equalsIgnoreCase(raAdminCtmlName)&&!name.equalsIgnoreCase(ra502AdminCtmlName):true){
                    ctmlList.add(new SelectBean(name, name));
                }
            }
            // getCtmlListByOpt can replace the list outright when administorFlag is 1 or 2, so the
            // header below is built from its result.
            ctmlList = getCtmlListByOpt(ctmlList,actionType);
            // The header key joins the values of the remaining options, for example A and B give
            // "A|B", and is stored in the instance field headerValue.
            headerValue = joinAllCtml(ctmlList, "|");

            String msg = null;
            // The label comes from the text key allCtml in the context locale. Unlike
            // getSelectCtmlList, headerKey is not used here.
            msg = getText("allCtml", context.getLocale());
            // For apply, no all-templates option is added, so a single template has to be chosen.
            if(actionType != null && actionType.equalsIgnoreCase("apply")){
            	
            }else{
            	ctmlList.add(0, new SelectBean(headerValue, msg));
            }
        } else {
            // An empty input gives one option: value noneCtmlValue, labelled with the noneCtmlKey
            // text from the action (which is cast to ActionSupport) when that key is set,
            // otherwise with the noneCtml text.
            ctmlList = new ArrayList(1);

            String msg = null;

            if ((noneCtmlKey != null) && !noneCtmlKey.trim().equals("")) {
                msg = ((ActionSupport) action).getText(noneCtmlKey);
            } else {
                msg = getText("noneCtml", context.getLocale());
            }

            if ((noneCtmlValue == null) || noneCtmlValue.trim().equals("")) {
                // The default is written into the field, so it stays on the instance for later
                // calls.
                noneCtmlValue = "N/A";
            }

            ctmlList.add(new SelectBean(noneCtmlValue, msg));
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"List="+ctmlList);
        return ctmlList;
    }

    /**
     * Each value is appended after "|", and substring(1) drops the leading bar. Example: values A,
     * B, C build "|A|B|C" and return "A|B|C". A null or empty list returns "".
     */
    private String joinAllCtml(List ctmlList, String separator){
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"List ctmlList="+ctmlList+", String separator="+separator);
        if ((ctmlList != null) && (ctmlList.size() > 0)) {
            if (separator == null) {
                separator = "|";
            }

            StringBuffer all = new StringBuffer();
            for (int i = 0; i < ctmlList.size(); i++) {
            	SelectBean ctml = (SelectBean) ctmlList.get(i);
            	String name = ctml.getValue();
                all.append("|").append(name);
            }

            String returnString = all.substring(1);
            long endTime=System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String="+returnString);
            return returnString;
        }

        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String=");
        return "";
    }

    /**
     * Same join over SelectBean values as joinAllCtml. getSelectCtmlList uses this one.
     */
    private String joinAllCtmlByCertTemplateInfo(List ctmlList, String separator){
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"List ctmlList="+ctmlList+", String separator="+separator);
        if ((ctmlList != null) && (ctmlList.size() > 0)) {
            if (separator == null) {
                separator = "|";
            }

            StringBuffer all = new StringBuffer();
            for (int i = 0; i < ctmlList.size(); i++) {
                SelectBean name = (SelectBean) ctmlList.get(i);
                all.append("|").append(name.getValue());
            }

            String returnString = all.substring(1);
            long endTime=System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String="+returnString);
            return returnString;
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"String=");
        return "";
    }

    /**
     *
     * @param context ActionContext
     * @return Response
     * @throws Exception
     */
    private Response searchCtml(ActionContext context) throws Exception{
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context);
        Map session = context.getSession();
        Operator operator = (Operator) session.get("operator");

        // The connector is obtained for the controller named caController and carries the session
        // operator. doBusiness's result is cast to Response.
        Configuration config = new Configuration();
        config.setControllerName("caController");

        IConnector connector = ConnectorFactory.getConnector(config);
        connector.setOperator(operator);

        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        // The status string is sent as held in the field; by default it is three statuses joined
        // by "|".
        ctmlQueryReq.setStatus(status);

        Response returnResponse = (Response)connector.doBusiness(ctmlQueryReq);
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Response="+returnResponse);
        return returnResponse;
    }

    public Response searchRevokeCtmlList(ActionContext context)
    throws Exception {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"+"ActionContext context="+context);
        Configuration config = new Configuration();
        config.setControllerName("caController");

        IConnector connector = ConnectorFactory.getConnector(config);
        Operator operator = (Operator) context.getSession().get("operator");
        connector.setOperator(operator);

        CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
        // The status is fixed to REVOKED whatever the status field holds, so setCtmlList gets only
        // revoked templates to subtract.
        ctmlQueryReq.setStatus("REVOKED");

        Response returnResponse = (Response) connector.doBusiness(ctmlQueryReq);
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Response="+returnResponse);
        return returnResponse;
    }

    /**
     * 根据传入的动作类型为当前的模板列表筛选
     *
     * @param context ActionContext
     * @param tempCtmlList List
     * @param action Object
     * @return List
     */
    private List getSelectCtmlList(ActionContext context, List tempCtmlList, Object action){
    	 	long beginTime=System.currentTimeMillis();
    	 	log.info("BEGIN INPARAM:"+"ActionContext context="+context+", List tempCtmlList="+tempCtmlList+", Object action="+action);
        List ctmlList = null;
        InternalConfig internalConfig = InternalConfig.getInstance();
        String adminCtmlName = internalConfig.getValue("R13");
        String useOutsideCA = internalConfig.getValue("R22");
        String raServerCtmlName = internalConfig.getValue("R70");
        String raServerCtmlName1 = "";
        String[] raServerCtmlNameArray = raServerCtmlName.split(";");
        if(raServerCtmlNameArray.length>=2){
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1 = raServerCtmlNameArray[1];
            if(raServerCtmlName.equals(raServerCtmlName1))
                raServerCtmlName1 = "";
        }else{
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1="";
        }

        if ((tempCtmlList != null) && (tempCtmlList.size() > 0)) {
            ctmlList = new ArrayList(tempCtmlList.size());

            for (int i = 0; i < tempCtmlList.size(); i++) {
                String name = (String) tempCtmlList.get(i);

                // When useOutsideCA is true, the loop skips names equal (ignoring case) to
                // adminCtmlName or the first raServer name, and names exactly equal to the second
                // raServer name. raAdmin and ra502Admin names are not checked here.
                if((useOutsideCA.equalsIgnoreCase("true")&&(name.equalsIgnoreCase(adminCtmlName)||name.equalsIgnoreCase(raServerCtmlName)))
                    ||(useOutsideCA.equalsIgnoreCase("true")&&name.equals(raServerCtmlName1)))
                    {
                    continue;
                }
                ctmlList.add(new SelectBean(name, name));
            }
            HttpServletRequest httpServletRequest=ServletActionContext.getRequest();
            String actionType=httpServletRequest.getParameter("queryParam.actionType");

            if(actionType==null||actionType.equals(""))
            	actionType=httpServletRequest.getParameter("actionType");

            ctmlList = getCtmlListByOpt(ctmlList,actionType);
            // Only options whose key is an authorized name are kept. This matters because
            // getCtmlListByOpt, with administorFlag 1 or 2, builds options from configuration
            // rather than from the operator's list. Example: flag "1" with adminCtmlName not
            // authorized leaves an empty list.
            ctmlList = retainAuthorizedCtml(ctmlList, tempCtmlList);
            
            headerValue = joinAllCtmlByCertTemplateInfo(ctmlList, "|");

            String msg = null;

            // When headerKey is set, the label is resolved through the action's getText; otherwise
            // the allCtml text in the context locale is used.
            if ((headerKey != null) && !headerKey.trim().equals("")) {
                msg = ((ActionSupport) action).getText(headerKey);
            } else {
                msg = getText("allCtml", context.getLocale());
            }
            // The header option is added only when its label differs from the literal text shown.
            // When they match, the list has no all-templates entry.
            if (!msg.equals("证书模板")){
            	ctmlList.add(0, new SelectBean(headerValue, msg));
            }
        } else {
            ctmlList = new ArrayList(1);

            String msg = null;

            if ((noneCtmlKey != null) && !noneCtmlKey.trim().equals("")) {
                msg = ((ActionSupport) action).getText(noneCtmlKey);
            } else {
                msg = getText("noneCtml", context.getLocale());
            }

            if ((noneCtmlValue == null) || noneCtmlValue.trim().equals("")) {
                noneCtmlValue = "N/A";
            }

            ctmlList.add(new SelectBean(noneCtmlValue, msg));
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"List="+ctmlList);
        return ctmlList;
    }
    
    /**
     * Keeps the order of ctmlList and keeps an option only if authorizedNames contains its key.
     * contains uses equals, so the match is case-sensitive.
     */
    private List retainAuthorizedCtml(List ctmlList, List authorizedNames) {
        List result = new ArrayList();
        for (int i = 0; i < ctmlList.size(); i++) {
            SelectBean bean = (SelectBean) ctmlList.get(i);
            if (authorizedNames.contains(bean.getKey())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Reads administorFlag from the current request. "1" returns only the admin template, and "2"
     * returns the raServer name or names, both ignoring the input list. Otherwise "query" returns
     * the list unchanged, and any other action strips admin-type templates from it.
     */
    public List<SelectBean> getCtmlListByOpt(List<SelectBean> ctmlList, String actionType) {
    	InternalConfig internalConfig = InternalConfig.getInstance();
        String adminCtmlName = internalConfig.getValue("R13");
        String raServerCtmlName = internalConfig.getValue("R70");
        String raServerCtmlName1 = "";
        String[] raServerCtmlNameArray = raServerCtmlName.split(";");
        if(raServerCtmlNameArray.length>=2){
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1 = raServerCtmlNameArray[1];
            if(raServerCtmlName.equals(raServerCtmlName1))
                raServerCtmlName1 = "";
        }else{
            raServerCtmlName = raServerCtmlNameArray[0];
            raServerCtmlName1="";
        }
        String raAdminCtmlName = internalConfig.getValue("R16");
        String ra502AdminCtmlName = internalConfig.getValue("R83");
        String administorFlag = ServletActionContext.getRequest().getParameter("administorFlag");
        if("1".equals(administorFlag)) {
            ctmlList = new ArrayList();
            ctmlList.add(new SelectBean(adminCtmlName, adminCtmlName));
            return ctmlList;
        } else if("2".equals(administorFlag)) {
            ctmlList = new ArrayList();
            ctmlList.add(new SelectBean(raServerCtmlName, raServerCtmlName));
            // A second option is added only when the raServerCtmlName value held a distinct second
            // name.
            if(raServerCtmlName1 != null && !"".equals(raServerCtmlName1)) {
                ctmlList.add(new SelectBean(raServerCtmlName1, raServerCtmlName1));
            }
            return ctmlList;
        }
		// This match is exact and case-sensitive, unlike the equalsIgnoreCase checks in before().
		if("query".equals(actionType))
			return ctmlList;
		// Matches are collected first and then removed, so the passed-in list itself is changed
		// and returned. A null list is returned as null. The key comparison is case-sensitive.
		if(ctmlList != null) {
			List<SelectBean> AdminCtmlList = new ArrayList<SelectBean>();
			for (int i=0; i < ctmlList.size(); i++) {
				SelectBean bean = ctmlList.get(i);
				if(adminCtmlName.equals(bean.getKey()) || raServerCtmlName.equals(bean.getKey()) || raAdminCtmlName.equals(bean.getKey()) 
						|| ra502AdminCtmlName.equals(bean.getKey()) || raServerCtmlName1.equals(bean.getKey())) {
					AdminCtmlList.add(bean);
				}
			}
			ctmlList.removeAll(AdminCtmlList);
		}
		return ctmlList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // searchCtml sends this value unchanged as the status of its CtmlQueryRequest.
        this.status = status;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public String getNoneCtmlKey() {
        return noneCtmlKey;
    }

    public void setNoneCtmlKey(String noneCtmlKey) {
        this.noneCtmlKey = noneCtmlKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        // getSuperAdminSelectCtmlList and getSelectCtmlList overwrite this field whenever they
        // build a header, so a value set here lasts only until the next such build.
        this.headerValue = headerValue;
    }

    /**
     * @return the noneCtmlValue
     */
    public String getNoneCtmlValue() {
        return noneCtmlValue;
    }

    /**
     * @param noneCtmlValue the noneCtmlValue to set
     */
    public void setNoneCtmlValue(String noneCtmlValue) {
        // A null or blank value is replaced by N/A the first time an empty template list is built.
        this.noneCtmlValue = noneCtmlValue;
    }

	/**
	 * @return the administorFlag
	 */
	public String getAdministorFlag() {
		return administorFlag;
	}

	/**
	 * @param administorFlag the administorFlag to set
	 */
	public void setAdministorFlag(String administorFlag) {
		this.administorFlag = administorFlag;
	}

}
