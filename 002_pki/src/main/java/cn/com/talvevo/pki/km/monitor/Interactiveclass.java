/*
 * Answers a monitoring request by filling one map with the sections the caller asks for.
 * interactive reads the monitorType parameter and builds every section when it is absent.
 * Otherwise it builds each section whose key appears as a substring of that parameter. Each create
 * method takes the map, adds its keys and returns it so the next one builds on it. Module status
 * is fetched through a connector and parsed from JSON into DetailBean objects, key statistics are
 * counted per registered CA, and the license and version entries both come from Version.
 */
package cn.com.talvevo.pki.km.monitor;

import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.Version;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.key.manager.KeyCountManagerFactory;
import cn.com.talvevo.pki.km.key.manager.impl.KeyCountManager;
import cn.com.talvevo.pki.km.monitor.bean.DetailBean;
import cn.com.talvevo.pki.km.monitor.request.KmMonitorRequest;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.platform.launch.impl.MonitorDataLaunch;
import cn.com.talvevo.platform.monitor.IMonitorInteractive;
import cn.com.talvevo.platform.monitor.data.MonitorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Interactiveclass implements IMonitorInteractive{

    private static final Logger  log   = LoggerFactory.getLogger(Interactiveclass.class); 

	
	//业务监测结果
	private Map<String,Object> createBizMonitorResult(Map<String, Object> resMap) {
        // Sets bizMonitorResult to the string true unconditionally and leaves every other key
        // untouched.
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:Map<String,Object> resMap=" + resMap );

        resMap.put("bizMonitorResult", "true"); // 默认返回true
        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	//系统版本号
	private Map<String,Object> createVersion(Map<String, Object> resMap) {
        // Stores the product version from Version under productVersion; createLicenseData puts the
        // same string into its software name entry.
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:Map<String,Object> resMap=" + resMap );

        resMap.put("productVersion", Version.getVersion());

        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	
	//业务模块状态数据
	private Map<String,Object> createBizModuleStatusData(HttpServletRequest actionRequest, Map<String, Object> resMap) {
        // Asks the key management controller for per-module status and records both the detail
        // list and an overall verdict. If an exception occurs, or the response error code is not
        // "0", the map comes back without either key.
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:HttpServletRequest actionRequest=" + actionRequest + ", Map<String,Object> resMap=" + resMap );

        // 生成业务模块状态数据bizModuleStatus
        KmMonitorRequest req = new KmMonitorRequest();
        KmMonitorResponse resp = null;

        try {
            // getSession without arguments creates an HTTP session when the request has none; the
            // returned session itself is not used.
            actionRequest.getSession();
            Configuration conf = new Configuration();
            // The connector is bound to the controller named kmController and sends the request
            // under a fixed operator identity, DN cn=IMP,c=cn with serial IMP.
            conf.setControllerName("kmController");
            IConnector connector = ConnectorFactory.getConnector(conf);
            Operator operator = new Operator();
            operator.setOperatorDN("cn=IMP,c=cn");
            operator.setOperatorSN("IMP");
            connector.setOperator(operator);
            Response response = (Response) connector.doBusiness(req);
            // Only an error code equal to "0" counts as success; a null code is treated like any
            // other failure and nothing is added.
            if (response.getErr() == null || !response.getErr().equals("0")) {
                // err!
            } else {
                // ok!
                resp = (KmMonitorResponse) response;

                resp.getVersion();

                // 解析jsonStr到List
                List<DetailBean> detail = jsonStr2List(resp.getKmdetail());
                // result turns true as soon as any module reports the string false, so one failed
                // module makes the overall verdict false; for example details with results true,
                // false, true store bizMonitorResult as false.
                boolean result = false;
                for (DetailBean detailBean : detail) {
                    if (detailBean.getResult().equals("false")) {
                        result = true;
                    }
                }
                if (result) {
                    resMap.put("bizMonitorResult", "false");
                } else {
                    resMap.put("bizMonitorResult", "true");
                }
                resMap.put("bizModuleStatus", detail);

            }

        } catch (Exception e) {
            // The exception is logged and swallowed so the sections already in the map still reach
            // the caller.
            log.error("", e);
        }
        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	//业务统计数据
	private Map<String,Object> createBizStatisticsData(Map<String, Object> resMap) {
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:Map<String,Object> resMap=" + resMap );

        // 生成业务统计数据bizStatistics，数据格式为MonitorData的集合List<MonitorData>
        List<MonitorData> ls = new ArrayList<MonitorData>();
        ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
        List<Caorg> caOrgList = caOrgManager.getCAOrgList(null);
        IKeyCountManager iKeyCountManager = KeyCountManagerFactory.newInstance();
        // The concrete KeyCountManager is needed to reach its current key count DAO, so the
        // factory must return that class or a ClassCastException is thrown.
        KeyCountManager keyCountManager = (KeyCountManager)iKeyCountManager;
        // With no CA organisations registered, a single placeholder entry with value "0" is stored
        // instead of an empty list.
        if(null==caOrgList||caOrgList.size()==0){
            MonitorData data = new MonitorData("未注册签发机构", "0");
            ls.add(data);
        }else {
            for( Caorg caOrg :caOrgList){
                Long totalCount=null;
                totalCount = keyCountManager.getCur_keyCountDAO().getCmsCurrentKeyCountByCAID(caOrg.getCaid());
                
                // A null count from the DAO is reported as "0", so each CA gets exactly one entry
                // labelled with its alias; counts 12 and null give values "12" and "0".
                if(totalCount==null){
                	MonitorData data = new MonitorData(caOrg.getCaalias(), "0");
                    ls.add(data);
                    continue;
                }
                MonitorData data = new MonitorData(caOrg.getCaalias(), String.valueOf(totalCount));
                ls.add(data);
            }
        }
        resMap.put("bizStatistics", ls);

        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	
	//软件信息数据
	private Map<String,Object> createLicenseData(Map<String, Object> resMap) {
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:Map<String,Object> resMap=" + resMap );

        // 生成软件信息数据，数据格式为MonitorData的集合List<MonitorData>

        List<MonitorData> ls = new ArrayList<MonitorData>();
        // The list always holds exactly one entry, whose value is the product version string.
        MonitorData data = new MonitorData("软件名称", Version.getVersion());
        ls.add(data);
        resMap.put("licenseInfo", ls);

        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> interactive(HttpServletRequest request) {
        // 把该方法中的业务都在create***Data，然后把该方法中对resMap进行赋值
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:HttpServletRequest request=" + request);

        Map<String, Object> resMap = new HashMap<String, Object>();

        // monitorType is matched with contains, so a value such as licenseInfo,productVersion
        // selects several sections and a null parameter selects all of them; the sections run in
        // the fixed order below and share one map.
        String type = request.getParameter("monitorType");
        if (type == null || type.contains("licenseInfo")) {
            resMap = createLicenseData(resMap);
        }
        if (type == null || type.contains("bizStatistics")) {
            resMap = createBizStatisticsData(resMap);
        }
        if (type == null || type.contains("bizModuleStatus")) {
            resMap = createBizModuleStatusData(request, resMap);
        }
        if (type == null || type.contains("bizMonitorResult")) {
            resMap = createBizModuleStatusData(request, resMap);
        }

        if (type == null || type.contains("productVersion")) {
            resMap = createVersion(resMap);
        }

        // A new MonitorDataLaunch is created and launched on every call after the map is built;
        // its outcome does not change what is returned.
        MonitorDataLaunch monitorDataLaunch = new MonitorDataLaunch();
        monitorDataLaunch.launch();
        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + resMap);

        return resMap;
    }
	
	
	

    /**
     * 将List集合转为JSONString格式的字符串
     * 
     * @param list
     *            待转换的List集合
     * @return JSONString
     */

    @SuppressWarnings("unused")
    private String list2JSONStr(List list) {
        // Converts each element with JSONObject.fromObject, joins them with commas and wraps them
        // in brackets. A null or empty list returns "[]" early, which also keeps deleteCharAt
        // below from removing the opening bracket.
        long begin = System.currentTimeMillis();
        log.info("BEGIN INPARAM:List list=" + list);
        String returnString;
        if (list == null || list.isEmpty()) {
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=[]");
            return "[]";
        }
        // 根据集合元素的个数创建长度
        int len = list.size();
        // 创建string缓存数组...
        StringBuffer strBuf = new StringBuffer("[");
        // 存放对象的缓存空间...
        Object obj = null;
        // 创建JSONObject..
        JSONObject jsonObj = null;
        // 遍历集合的元素完成对JSON串的拼接工作..
        for (int i = 0; i < len; i++) {
            // 取出集合中的第i个对象...
            obj = list.get(i);
            // 将对象i转为json格式,并累加到串上...
            jsonObj = JSONObject.fromObject(obj);
            strBuf.append(jsonObj.toString());
            // Every element is followed by a comma, so the one after the last element is deleted
            // once the loop ends; two elements give [{...},{...}].
            strBuf.append(",");
        }
        // 删除最后一个逗号，并且添加一个右中括号]...
        strBuf.deleteCharAt(strBuf.length() - 1).append("]");
        // 转为字符串..
        returnString = strBuf.toString();
        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + returnString);

        return returnString;

    }

    /**
     * 将JSONString格式的字符串转为List集合
     * 
     * @param jsonStr
     *            待转换的JSONString
     * @return List
     */
    @SuppressWarnings("unused")
    private List<DetailBean> jsonStr2List(String jsonStr) {
        // Parses a JSON array string and maps each object onto a DetailBean with
        // JSONObject.toBean; an empty array yields null rather than an empty list.
        long begin = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String jsonStr=" + jsonStr);

        JSONArray jsonArray = JSONArray.fromObject(jsonStr);
        if (jsonArray == null || jsonArray.isEmpty()) {
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List=" + (List<DetailBean>) null);

            return null;
        }

        List<DetailBean> list = new ArrayList<DetailBean>();
        // 根据集合元素的个数创建长度
        int len = jsonArray.size();
        for (int i = 0; i < len; i++) {
            list.add((DetailBean) JSONObject.toBean(jsonArray.getJSONObject(i), DetailBean.class));
        }
        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:List=" + list);

        return list;
    }
}
