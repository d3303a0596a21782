/*
 * Deletes one or more administrators given as a "|"-separated list of serial numbers, sending one
 * AdminDeleteRequest per serial through the connector. When the list is empty, it reloads the
 * administrators, keeps the authorized ones in adminInfoList for the form, and asks the user to
 * select one. Each return path logs its elapsed time and result. submitSrc only chooses which
 * success message and link are shown.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.request.AdminDeleteRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminDeleteAction extends BaseAction {

    private static final Logger log = LoggerFactory.getLogger(AdminDeleteAction.class);

    /**
     * 以"|"分隔的待删除管理员序列号
     */
    private String adminSnArray;

    public String getAdminSnArray() {
        return adminSnArray;
    }

    public void setAdminSnArray(String adminSnArray) {
        this.adminSnArray = adminSnArray;
    }

    /**
     * Any non-empty value selects the RA-admin success message and leaves out the admin-manager
     * link.
     */
    private String submitSrc;

    /**
     * 管理员集合
     */
    private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

    @Override
    public String input() throws Exception {
        // Start time for the elapsed-time figure logged on each return.
        long beginTime = System.currentTimeMillis();
        // 记录入参
        log.info("BEGIN INPARAM:");
        curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINLISTQUERY");

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + INPUT);
        return INPUT;
    }

    public String execute() throws Exception {
        long beginTime = System.currentTimeMillis();
        // 记录入参
        log.info("BEGIN INPARAM:");

        curPath = getText("SYSTEMMANGER") + ">>" + getText("ADMINLISTQUERY");
        // split drops trailing empty strings, so "A|B|" gives [A, B], while "" gives a single
        // empty element. The empty input is handled below, before this array is used.
        String[] str = adminSnArray.split("\\|");

        IConnector iConnector = getConnector();
        AdminDeleteRequest adminDeleteRequest = new AdminDeleteRequest();

        // With no serial given, the administrators are queried again so the form can be
        // redisplayed with an error asking for a selection.
        if (adminSnArray.equals("")) {
            QueryAdminListRequest queryAdminListRequest = new QueryAdminListRequest();

            QueryAdminListResponse queryAdminListResponse = null;
            Response response = (Response) iConnector.doBusiness(queryAdminListRequest);
            if (!response.getErr().equals("0")) {

                String[] errMsg = new String[2];
                errMsg[0] = response.getErr();
                errMsg[1] = response.getMsg();
                addActionError(getText("errMsgFormat", errMsg));
                errList = getErr(response);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + INPUT);
                return INPUT;
            }
            queryAdminListResponse = (QueryAdminListResponse) response;
            List<AdminInfo> tempadminInfoList = queryAdminListResponse.getAdminInfoList();

            for (AdminInfo admin : tempadminInfoList) {
                // Only authorized administrators are kept for the redisplayed form.
                if (admin.isAuthorized()) {
                    adminInfoList.add(admin);
                }
            }
            addActionError(getText("SelectTheCertOfRevokeing"));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + INPUT);
            return INPUT;
        }

        for (String adminSn : str) {
            // One request object is reused, with its serial replaced on each pass. The loop stops
            // at the first error code other than "0", after the earlier serials have already been
            // sent.
            adminDeleteRequest.setAdminSn(adminSn);

            Response response = (Response) iConnector.doBusiness(adminDeleteRequest);

            if (!response.getErr().equals("0")) {

                String[] errMsg = new String[2];
                errMsg[0] = response.getErr();
                errMsg[1] = response.getMsg();
                addActionError(getText("errMsgFormat", errMsg));

                errList = getErr(response);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + INPUT);
                return INPUT;
            }
        }

        if (submitSrc != null && !"".equals(submitSrc)) {
            setSuccessMsg(getText("deleteRaAdminSuccess"));
        } else {
            setSuccessMsg(getText("deleteAdminSuccess"));
            // Link back to the authorized admin list, keyed by its display text.
            otherMsgMap.put(getText("ADMINMANAGER"), "/queryAllAuthorizedAdminList.action");
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "String=" + SUCCESS);

        return SUCCESS;
    }

    public List<AdminInfo> getAdminInfoList() {
        return adminInfoList;
    }

    public void setAdminInfoList(List<AdminInfo> adminInfoList) {
        this.adminInfoList = adminInfoList;
    }

    public String getSubmitSrc() {
        return submitSrc;
    }

    public void setSubmitSrc(String submitSrc) {
        this.submitSrc = submitSrc;
    }

}
