/*
 * Holds or unholds CA organisations through the business connector, for one general signing
 * certificate serial number or for several joined by "|". Each action method sets the follow-up
 * links and the navigation path, then picks a mode from certsn. Single mode sends one request; on
 * failure it reloads caorgBean through getCaorginfo and returns INPUT. Batch mode sends one
 * request per serial, collects failures in batchErrList and counts successes in successNum. It
 * returns "faild" if any item failed, otherwise SUCCESS.
 */
package cn.com.talvevo.pki.web.km.caorg;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UnholdCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.QueryCAOrgResponse;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Errorinfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 挂起，恢复CA机构Action
 */
public class HoldUnholdCaorgAction extends BaseAction {
    /**
     * logger
     */
    private static final Logger log = LoggerFactory.getLogger(HoldUnholdCaorgAction.class);

    private static final long serialVersionUID = 7256532793028631799L;

    /**
     * CA机构通用签名证书序列号
     */
    private String certsn;

    /**
     * 业务层返回CA机构详细信息对象
     */
    private CaorgBean caorgBean;

    /**
     * 页面上单选按钮名称
     */
    private Map<String, String> radios = new Hashtable<String, String>(2);

    /**
     * 批量挂起或恢复发生错误CA机构集合
     */
    private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();

    /**
     * 挂起或恢复成功的CA数
     */
    private int successNum = 0;

    /**
     * 挂起CA机构业务方法
     *
     * @return String
     */
    public String holdCaorg() {
    	// beginTime is used only to log the elapsed time before each return.
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // 设置其他操作
        otherMsgMap.put(getText("holdAnotherCaorg"), "/orglist.action?statusQuery=using");
        otherMsgMap.put(getText("unholdAnotherCaorg"), "/orglist.action?statusQuery=hold");
        otherMsgMap.put(getText("returnlist"), "/orglist.action");

        // 设置导航
        curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");

        // One request object serves both modes; in batch mode its serial is overwritten before
        // each call.
        HoldCAOrgRequest request = new HoldCAOrgRequest();
        // 多个序列号以"|"分隔时按批量处理
        StringBuffer nameBuffer=new StringBuffer(certsn.trim());
        // A "|" anywhere selects batch mode. In batch mode each serial number ends at the next "|"
        // or at the end. For "A|B|" or "A|B" the loop sends A, then B, and the buffer ends empty.
        int n = nameBuffer.indexOf("|");
        if(n==-1){
        	// Single mode sends certsn as received, not the trimmed copy held in nameBuffer.
        	request.setCertSN(certsn);
        	Response response;
            try {
                // 执行业务层方法
                response = (Response)connector.doBusiness(request);
            } catch (Exception e) {
                log.error("", e);
                // 8399998 is the fixed code used when the business call throws instead of
                // returning an error code.
                addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
                // CA管理员通用签名证书序列号查询CA结构
                getCaorginfo(certsn);
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input"); 
                // getCaorginfo runs before INPUT is returned so that caorgBean is filled for that
                // result; if the lookup fails, caorgBean keeps its previous value.
                return INPUT;
            }
            // 挂起CA机构不成功
            if (!response.getErr().equals("0")) {
                addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));
                // CA管理员通用签名证书序列号查询CA结构
                getCaorginfo(certsn);
                // errList (inherited) is refilled from this response, so its details go with the
                // action error above.
                errList = getErr(response);
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input"); 
                return INPUT;
            }
            setSuccessMsg(getText("holdCaorgSuccess"));
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + SUCCESS); 
            return SUCCESS;
        }
        Errorinfo errorinfo;
        Response response;
        String certSN;
        // Each pass removes one serial and the "|" after it. For "A||B" the passes send "A", then
        // "" for the empty segment between the bars, then "B"; inner spaces stay, so "A| B" sends
        // " B".
        while(nameBuffer.length()>0){
        	 // This takes the text before the next "|", or the rest when no "|" follows, as "B" in
        	 // "A|B".
        	 int nextIndex = nameBuffer.indexOf("|");
        	 if (nextIndex == -1) {
        	 	nextIndex = nameBuffer.length();
        	 }
        	 certSN=nameBuffer.substring(0,nextIndex);
        	// StringBuffer.delete clamps an end past the length, so nextIndex+1 on the last
        	// segment simply clears the buffer.
        	nameBuffer.delete(0, nextIndex+1);
        	request.setCertSN(certSN);
        	try {
                // 执行业务层方法
                response = (Response)connector.doBusiness(request);
                // A business error records the serial, code and message and the loop goes on;
                // errList ends up with the details of the last failing response only.
                if (!response.getErr().equals("0")) {
                	errorinfo= new Errorinfo();
                	errorinfo.setErrId(certSN);
                	errorinfo.setErrNo(response.getErr());
                	errorinfo.setErrMsg(response.getMsg());
                	batchErrList.add(errorinfo);
                	errList = getErr(response);
                }else{
                	successNum++;
                }
                
            } catch (Exception e) {
                // A thrown exception also becomes an entry, with no error number, and does not
                // stop the remaining serials.
                log.error("", e);
                errorinfo = new Errorinfo();
                errorinfo.setErrId(certSN);
                errorinfo.setErrMsg(e.getMessage());
                batchErrList.add(errorinfo);
            }
        }
        // Any failure, even one among many successes, ends the batch with "faild". errMsgFormat1
        // gets the success count and then the failure count, so 3 serials with 1 failure give
        // {"2","1"}.
        if(batchErrList.size()!=0){	
        	addActionError(getText("errMsgFormat1",new String[]{Integer.toString(successNum),Integer.toString(batchErrList.size())}));
        	long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "faild"); 
        	return "faild";
        }
        // Reached only when every batch item returned "0".
        setSuccessMsg(getText("holdCaorgSuccess"));
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + SUCCESS); 
        return SUCCESS;
    }
    
    /**
     * 恢复CA机构业务方法
     *
     * @return String
     */
    public String unholdCaorg() {
    	// Same flow as holdCaorg, with UnholdCAOrgRequest and the unhold success text; the three
    	// follow-up links are the same, with the unhold link put first.
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // 设置其他操作
        otherMsgMap.put(getText("unholdAnotherCaorg"), "/orglist.action?statusQuery=hold");
        otherMsgMap.put(getText("holdAnotherCaorg"), "/orglist.action?statusQuery=using");
        otherMsgMap.put(getText("returnlist"), "/orglist.action");

        // 设置导航
        curPath = getText("nav.systemmanage") + ">>" + getText("nav.caorgmanage");

        UnholdCAOrgRequest request = new UnholdCAOrgRequest();
        // 多个序列号以"|"分隔时按批量处理
        StringBuffer nameBuffer=new StringBuffer(certsn.trim());
        // A "|" anywhere selects batch mode, exactly as in holdCaorg.
        int n = nameBuffer.indexOf("|");
        if(n==-1){
        	request.setCertSN(certsn);
        	Response response;
            try {
                // 执行业务层方法
                response = (Response)connector.doBusiness(request);
            } catch (Exception e) {
                log.error("", e);
                addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
                //CA管理员通用签名证书序列号查询CA结构
                getCaorginfo(certsn);
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input"); 
                return INPUT;
            }

            // 恢复CA机构不成功
            if (!response.getErr().equals("0")) {
                addActionError(getText("errMsgFormat", new String[]{response.getErr(), response.getMsg()}));
                // CA管理员通用签名证书序列号查询CA结构
                getCaorginfo(certsn);
                errList = getErr(response);
                long endTime = System.currentTimeMillis() - beginTime;
        		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input"); 
                return INPUT;
            }
            setSuccessMsg(getText("unholdCaorgSuccess"));
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + SUCCESS); 
            return SUCCESS;
        }
        Errorinfo errorinfo;
        Response response;
        String certSN;
        while(nameBuffer.length()>0){
        	 // As with hold, a last serial number with no trailing "|" is taken as the rest.
        	 int nextIndex = nameBuffer.indexOf("|");
        	 if (nextIndex == -1) {
        	 	nextIndex = nameBuffer.length();
        	 }
        	 certSN=nameBuffer.substring(0,nextIndex);
        	nameBuffer.delete(0, nextIndex+1);
        	request.setCertSN(certSN);
        	try {
                // 执行业务层方法
                response = (Response)connector.doBusiness(request);
                // Failures are recorded the same way as in holdCaorg: serial, code and message,
                // and the loop continues.
                if (!response.getErr().equals("0")) {
                	errorinfo= new Errorinfo();
                	errorinfo.setErrId(certSN);
                	errorinfo.setErrNo(response.getErr());
                	errorinfo.setErrMsg(response.getMsg());
                	batchErrList.add(errorinfo);
                	errList = getErr(response);
                }else{
                	successNum++;
                }
                
            } catch (Exception e) {
                log.error("", e);
                errorinfo = new Errorinfo();
                errorinfo.setErrId(certSN);
                errorinfo.setErrMsg(e.getMessage());
                batchErrList.add(errorinfo);
            }
        }
        // As in hold, a partial success still returns "faild" with the success and failure counts.
        if(batchErrList.size()!=0){
        	addActionError(getText("errMsgFormat1",new String[]{Integer.toString(successNum),Integer.toString(batchErrList.size())}));
        	long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "faild"); 
        	return "faild";
        }
        setSuccessMsg(getText("unholdCaorgSuccess"));
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + SUCCESS); 
        return SUCCESS;
    }

    /**
     * CA管理员通用签名证书序列号查询CA机构
     *
     * @param certsn CA机构通用签名证书序列号
     */
    public void getCaorginfo(String certsn) {
    	// Looks up the organisation by its general signing serial and keeps the first match in
    	// caorgBean. The response code is not checked. A thrown call, a response of another type
    	// or an empty result all land in the catch, which only logs, so caorgBean is left
    	// unchanged.
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:" + "String certsn=" + certsn);
        // 构造查询机构信息列表的请求对象
        QueryCAOrgRequest request = new QueryCAOrgRequest();
        // 设置通用签名证书序列号为查询条件
        request.setCommSN(certsn);
        Response response;

        try {
            // 执行业务层方法
            response = (Response)connector.doBusiness(request);
            QueryCAOrgResponse queryCAOrgResponse = (QueryCAOrgResponse)response;
            // With no match, get(0) throws IndexOutOfBoundsException, which the catch below
            // absorbs.
            caorgBean = queryCAOrgResponse.getCaorgBeans().get(0);
        } catch (Exception e) {
            log.error("", e);
        }
        long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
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
     *
     * @param certsn
     *          certsn CA机构通用签名证书序列号
     */
    public void setCertsn(String certsn) {
        this.certsn = certsn;
    }
    
    public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	/**
     * 设置单选按钮的内容
     * @return 页面单选按钮
     */
    public Map<String, String> getRadios() {
    	// Each call puts the same two keys, so the default map stays at two entries; a map
    	// supplied through setRadios gets these two keys added to whatever it holds.
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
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
     * get batchErrList
     * @return List<Errorinfo>
     */
    public List<Errorinfo> getBatchErrList() {
        // Returns the live field, so a caller sees the entries the batch loop added.
        return batchErrList;
    }

    /**
     * set batchErrList
     * @param batchErrList List<Errorinfo>
     */
    public void setBatchErrList(List<Errorinfo> batchErrList) {
        this.batchErrList = batchErrList;
    }
}
