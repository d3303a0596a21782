/*
 * Queries CA organisations through the business connector and chooses the view: the full list, an
 * update page or an info page for one organisation. orgList builds one QueryCAOrgRequest from
 * statusQuery, certsn and operType, which must be set through their setters before it runs. It
 * then sorts every organisation's key info by size with KeyInfoComparator and routes on certsn and
 * operType. A failed or throwing call leaves caorgBeans as it was and returns "list" with an
 * action error. The two radio getters refill their maps with yes/no labels each time they are
 * read.
 */
package cn.com.talvevo.pki.web.km.caorg;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.QueryCAOrgResponse;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA机构列表与查询
 */
public final class OrglistAction extends BaseAction {
    /**
     * LOGGER
     */
    private static final Logger log = LoggerFactory.getLogger(OrglistAction.class);

    private static final long serialVersionUID = 2034367515778881458L;
    /**
     * 业务层返回CA机构详细信息对象的集合
     */
    private List<CaorgBean> caorgBeans = new ArrayList<CaorgBean>();

    /**
     * 业务层返回CA机构详细信息对象
     */
    private CaorgBean caorgBean;

    /**
     * CA机构通用签名证书序列号
     */
    private String certsn = "";

    /**
     * operType
     */
    private String operType = "";
    /**
     * 页面查询CA机构状态
     */
    private String statusQuery = "";

    /**
     * 页面单选按钮名称
     */
    private Map<String, String> radios = new Hashtable<String, String>(2);

    /**
     * 页面单选按钮名称
     */
    private Map<String, String> update_radios = new Hashtable<String, String>(2);

    /**
     * 是否修改CA机构的标识
     */
    private String isUpdateOrg = "false";  
    /**
     * 此类用来判读是否进入显示界面的标志符     true / false
     */
    private String flag = "false";

    /**
     * 取得Flag
     *
     * @return Flag
     */
    public String getFlag() {
        return flag;
    }

    /**
     * 设置flag
     *
     * @param flag
     *          成功查询处理标志, true:成功; false:失败
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 页面初始化
     * @return String 跳转结果: list / update / info
     */
    public String orgList() {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // 判断为 true;
        flag = "true";

        // 构造查询机构信息列表的请求对象
        QueryCAOrgRequest request = new QueryCAOrgRequest();
        // Only one criterion is sent: the status first, otherwise the serial. With statusQuery
        // "hold" and certsn "X", only the status is sent, yet the routing below still uses certsn
        // and returns "info" for the first held organisation. With all three fields empty, no
        // criterion is set.
        if (!statusQuery.equals("")) {
            // 设置CA状态为查询条件
            request.setStatus(statusQuery);
        } else if (!(certsn.equals("")) || operType.equals("update")) {
            // 设置通用签名证书序列号为查询条件
            request.setCommSN(certsn);
        }

        Response response;
        try {
            // 执行业务层方法
            response = (Response)connector.doBusiness(request);
        } catch (Exception e) {
            // A thrown call uses the fixed code 8399998 and leaves caorgBeans with its initial or
            // earlier content.
            log.error("", e);
            addActionError(getText("errMsgFormat", new String[] { "8399998",getText("errMsg") }));
            //设置导航
            curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "list"); 
            return "list";
        }
        // The cast comes before the error check, so the connector must return a QueryCAOrgResponse
        // even on failure, or a ClassCastException escapes.
        QueryCAOrgResponse queryCAOrgResponse = (QueryCAOrgResponse)response;

        if (!response.getErr().equals("0")) {
            addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));
            errList = getErr(response);
            //设置导航
            curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");

            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "list"); 
            return "list";
        }

        // The list from the response replaces caorgBeans.
        caorgBeans = queryCAOrgResponse.getCaorgBeans();

        // KeyInfoComparator is a raw Comparator that casts each element. The sort works in place
        // on the list each bean returns. If that is the bean's own list, sizes 2048, 256, 1024
        // become 256, 1024, 2048 in the bean.
        Comparator comparator = new KeyInfoComparator();
        for (CaorgBean orgInfos : caorgBeans) {
            List<CakeyinfoBean> keyInfos = orgInfos.getCakeyinfoBeans();
            Collections.sort(keyInfos, comparator);
        }

        // 设置导航
        if (certsn.equals("")) {
            // Routing looks only at certsn, not at which criterion was sent, so operType "update"
            // with an empty certsn still returns "list".
            curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "list"); 
            return "list";
        } else {
            // Both the update and info branches take the first match. An empty result makes get(0)
            // throw IndexOutOfBoundsException, which orgList does not catch.
            if (operType.equals("update")) {
                caorgBean = caorgBeans.get(0);
                if (flag == "false") {
                    List <CakeyinfoBean> list1 = new ArrayList<CakeyinfoBean>();
                    List <CakeyinfoBean> list = caorgBean.getCakeyinfoBeans();
                    for (CakeyinfoBean cakeyinfoBean : list) {
                        if (!cakeyinfoBean.getKeytype().equalsIgnoreCase("SM2")) {
                            list1.add(cakeyinfoBean);
                        }
                    }
                    caorgBean.setCakeyinfoBeans(list1);
                }
                List<CakeyinfoBean> kibs = caorgBean.getCakeyinfoBeans();
                curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "update"); 
                return "update";
            } else {
                // The info branch selects the organisation the same way but returns "info".
                caorgBean = caorgBeans.get(0);
                if (flag == "false") {
                    List <CakeyinfoBean> list1 = new ArrayList<CakeyinfoBean>();
                    List <CakeyinfoBean> list = caorgBean.getCakeyinfoBeans();
                    for (CakeyinfoBean cakeyinfoBean : list) {
                        if (!cakeyinfoBean.getKeytype().equalsIgnoreCase("SM2")) {
                            list1.add(cakeyinfoBean);
                        }
                    }
                    caorgBean.setCakeyinfoBeans(list1);
                }
                curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "info"); 
                return "info";
            }
        }
    }

    /**
     * 取得业务层返回CA机构详细信息对象的集合
     * @return caorgBeans 业务层返回CA机构详细信息对象的集合
     */
    public List<CaorgBean> getCaorgBeans() {
        return caorgBeans;
    }

    /**
     * 设置业务层返回CA机构详细信息对象的集合
     * @param caorgBeans 业务层返回CA机构详细信息对象的集合
     */
    public void setCaorgBeans(List<CaorgBean> caorgBeans) {
        this.caorgBeans = caorgBeans;
    }

    /**
     * 取得CA机构通用签名证书序列号
     * @return certsn CA机构通用签名证书序列号
     */
    public String getCertsn() {
        return certsn;
    }

    /**
     * 设置CA机构通用签名证书序列号
     * @param certsn CA机构通用签名证书序列号
     */
    public void setCertsn(String certsn) {
        this.certsn = certsn;
    }

    /**
     * 取得业务层返回CA机构详细信息对象
     * @return caorgBean 业务层返回CA机构详细信息对象
     */
    public CaorgBean getCaorgBean() {
        return caorgBean;
    }

    /**
     * 设置业务层返回CA机构详细信息对象
     * @param caorgBean 业务层返回CA机构详细信息对象
     */
    public void setCaorgBean(CaorgBean caorgBean) {
        this.caorgBean = caorgBean;
    }

    /**
     * 取得operType
     * @return operType
     */
    public String getOperType() {
        return operType;
    }

    /**
     * 设置operType
     * @param operType operType
     */
    public void setOperType(String operType) {
        this.operType = operType;
    }

    /**
     * 取得页面查询CA机构状态
     * @return statusQuery 页面查询CA机构状态
     */
    public String getStatusQuery() {
        return statusQuery;
    }

    /**
     * 设置页面查询CA机构状态
     * @param statusQuery 页面查询CA机构状态
     */
    public void setStatusQuery(String statusQuery) {
        this.statusQuery = statusQuery;
    }

    /**
     * 设置单选按钮的内容
     * @return 页面单选按钮
     */
    public Map<String, String> getRadios() {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // Each read puts the same two keys, so the default map keeps two entries; a map set
        // through setRadios gets them added.
        radios.put("false", getText("no"));
        radios.put("true", getText("yes"));
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + radios); 
        return radios;
    }

    /**
     * 根据页面需要重置单选按钮的内容
     * @param radios 单选按钮
     */
    public void setRadios(Map<String, String> radios) {
        this.radios = radios;
    }

    /**
     * 获取CA机构列表中修改证书状态的单选按钮状态
     * @return Map
     */
    public Map<String, String> getUpdate_radios() {
    	// Same refill pattern as getRadios, with the update_no and update_yes texts under the keys
    	// "false" and "true".
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        update_radios.put("false", getText("update_no"));
        update_radios.put("true", getText("update_yes"));
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:Map<String,String>=" + update_radios); 
        return update_radios;
    }

    /**
     * 设置CA机构列表中修改证书状态的单选按钮状态
     * @param update_radios Map
     */
    public void setUpdate_radios(Map<String, String> update_radios) {
        this.update_radios = update_radios;
    }

    /**
     * 取得 isUpdateOrg
     * @return 是否修改CA机构的标识
     */
    public String getIsUpdateOrg() {
        return isUpdateOrg;
    }

    /**
     * 设置 isUpdateOrg
     * @param isUpdateOrg 是否修改CA机构的标识
     */
    public void setIsUpdateOrg(String isUpdateOrg) {
        this.isUpdateOrg = isUpdateOrg;
    }
}
