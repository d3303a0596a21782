/*
 * Handles the form that creates an RA administrator. input shows the form with the CA's base DN in
 * endFlag. execute validates the name, description and optional base DN, then sends an
 * AddRAAdminRequest through the connector. Field errors are collected with addActionError so they
 * are all shown together, and the form is redisplayed through input. On success it sets a message
 * and two follow-up links, one to add another admin and one to view the RA admin list.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.privilege.request.AddRAAdminRequest;
import cn.com.talvevo.pki.ca.privilege.request.QueryRAAdminListRequest;
import cn.com.talvevo.pki.ca.privilege.response.QueryAdminListResponse;
import cn.com.talvevo.pki.ca.privilege.response.QueryRAAdminListResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.StringTokenizer;

public class AddRAAdminAction extends BaseAction {

    /**
     * RA管理员名称
     */
    private String raName;

    /**
     * RA管理员描述信息
     */
    private String raDescription;

    /**
     * RA管理员授权信息初始参考DN
     */
    private String raBaseDn;

    /**
     * 根节点
     */
    private String endFlag;

    private static final long serialVersionUID = -845243107770357882L;

    @Override
    public String input() throws Exception {
        curPath = getText("SYSTEMMANGER") + ">>" + getText("PRIVILEGERAADMINLISTQUERY");

        CAConfigBean caConfigBean = CAConfigBean.getInstance();
        // endFlag carries the CA's configured base DN to the page.
        this.endFlag = caConfigBean.getBaseDN();
        return INPUT;
    }

    public String execute() throws Exception {

        curPath = getText("SYSTEMMANGER") + ">>" + getText("PRIVILEGERAADMINLISTQUERY");
        AddRAAdminRequest addRAAdminRequest = new AddRAAdminRequest();

        // 取得根DN
        CAConfigBean caConfigBean = CAConfigBean.getInstance();
        this.endFlag = caConfigBean.getBaseDN();

        // 查询RA管理员列表
        QueryRAAdminListRequest queryAdminListRequest1 = new QueryRAAdminListRequest();
        IConnector iConnector1 = getConnector();
        QueryRAAdminListResponse queryAdminListResponse1 = null;
        // The RA admin list is queried only for its error code: any code other than "0" stops the
        // add with the server's code and message. The response is not used otherwise.
        Response response1 = (Response) iConnector1.doBusiness(queryAdminListRequest1);
        if (!response1.getErr().equals("0")) {
            String[] errMsg = new String[2];
            errMsg[0] = response1.getErr();
            errMsg[1] = response1.getMsg();
            addActionError(getText("errMsgFormat", errMsg));
            errList = getErr(response1);
            return INPUT;
        }

        // 增加管理员名称的验证,限制128字节。
        if (raName == null || "".equals(raName.trim())) {
            addActionError(getText("act.ranamenull"));
        }
        // The length is counted in bytes using the platform default charset. Under UTF-8, 43
        // Chinese characters give 129 bytes and fail, while 128 ASCII letters pass.
        if (raName != null && raName.getBytes().length > 128) {
            addActionError(getText("act.ranamelength128"));
        }

        if (raDescription != null) {
            // The same byte rule applies to the description with a limit of 256, and a null
            // description is allowed.
            if (raDescription.getBytes().length > 256) {
                addActionError(getText("act.radeslength256"));
            }
        }

        // 查询RA名称是否已经存在
        RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
        // A name made only of spaces is still looked up here, after the empty-name error above has
        // been recorded.
        if (raName != null && !"".equals(raName) ) {
            RaBaseDn raBaseDnObj = raBaseDnManager
                    .getRaBaseDnByRAName(raName);
            if (raBaseDnObj != null) {
                addActionError(getText("act.ranameexist"));
            }
        } 

        // All errors are gathered before this return, and going through input resets curPath and
        // endFlag for the form.
        if (hasErrors()) {
            return input();
        }

        boolean flag = true;
        // An empty or null base DN skips validation and is sent as given.
        if (!("".equals(raBaseDn)) && raBaseDn != null) {
            // 验证raBaseRn是否合法
            flag = validate(raBaseDn);
        }
        if (!flag) {
            addActionError(getText("act.subjecterr"));
            return INPUT;
        }

        addRAAdminRequest.setRaName(raName);
        // endFlag comes from the CA configuration read above, because execute overwrote any
        // submitted value.
        addRAAdminRequest.setEndFlag(endFlag);
        addRAAdminRequest.setRaBaseDn(raBaseDn);
        addRAAdminRequest.setRaDescription(raDescription);
        IConnector iConnector = getConnector();
        QueryAdminListResponse queryAdminListResponse = null;
        Response response = (Response) iConnector.doBusiness(addRAAdminRequest);
        if (!response.getErr().equals("0")) {

            String[] errMsg = new String[2];
            errMsg[0] = response.getErr();
            errMsg[1] = response.getMsg();
            addActionError(getText("errMsgFormat", errMsg));

            errList = getErr(response);
            return INPUT;
        }
        setSuccessMsg(getText("addraAdminSuccess"));
        otherMsgMap.put(getText("ADDRAADMIN"), "/addRAAdminAction!input.action");
        otherMsgMap.put(getText("QUERYRAADMIN"),
                "/queryAllRAAuthorizedAdminList.action?curPath=PRIVILEGEADMINLISTQUERY");
        return SUCCESS;

    }

    // 验证DN
    private boolean validate(String subject) throws IDAException {
        // Attribute names accepted in the DN, compared after upper-casing.
        String[] DNTITLE = { "C", "O", "OU", "T", "CN", "SN", "L", "ST", "E", "DC", "UID", "GIVENNAME", "G",
                "SERIALNUMBER", "S" };
        // Components are split on every comma, so a value cannot hold an escaped comma. A string
        // made only of commas yields no tokens and passes as valid.
        StringTokenizer stoken = new StringTokenizer(subject, ",");
        while (stoken.hasMoreTokens()) {
            String subDN = stoken.nextToken();
            if (subDN.indexOf("=") == -1) {
                return false;
            }
            // Example: " ou = Sales" gives " OU ", trimmed to "OU", which is accepted.
            String subDN_title = subDN.substring(0, subDN.indexOf("=")).toUpperCase().trim();
            boolean f = false;
            for (int i = 0; i < DNTITLE.length; i++) {
                if (DNTITLE[i].equals(subDN_title)) {
                    f = true;
                    break;
                }
            }
            // An unknown attribute also records act.basednerr and an error list here. The caller
            // then adds act.subjecterr as well, so two messages appear.
            if (!f) {
                addActionError(getText("act.basednerr"));
                errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：",
                        new Exception(new IDAException(getText("act.DNRightRule"))), 0);
                return false;
            }

            // The value is everything after the first '='. So "CN=a=b" yields "a=b", which passes
            // because '=' is not in the checked set.
            String value = subDN.substring(subDN.indexOf("=") + 1, subDN.length());
            if (value.trim().equals("")) {
                return false;
            }
            char[] valueChars = value.toCharArray();
            // 不能包含非法字符+;"\/#:*?<>|
            for (int i = 0; i < valueChars.length; i++) {
                char tmp = valueChars[i];
                if (tmp == '+' || tmp == ';' || tmp == '"' || tmp == '\\' || tmp == '/' || tmp == '#' || tmp == ':'
                        || tmp == '*' || tmp == '?' || tmp == '<' || tmp == '>' || tmp == '|') {
                    return false;
                }
            }
        }
        return true;
    }

    public String getRaName() {
        return raName;
    }

    public void setRaName(String raName) {
        this.raName = raName;
    }

    public String getRaDescription() {
        return raDescription;
    }

    public void setRaDescription(String raDescription) {
        this.raDescription = raDescription;
    }

    public String getRaBaseDn() {
        return raBaseDn;
    }

    public void setRaBaseDn(String raBaseDn) {
        this.raBaseDn = raBaseDn;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

}
