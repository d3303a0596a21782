/*
 * Revokes one or more self-defined extensions by name through the connector and tells the
 * framework which page to show (INPUT, SUCCESS or "faild"). execute reads the name field that the
 * framework binds. When the name holds no '|', it sends a single request and shows the backend's
 * own error code and message. Otherwise it splits the name on '|' and sends one request per piece,
 * counting successes in successNum and collecting per-name failures in batchErrList, which the
 * result page reads through the getters. input only sets the navigation path and defers to the
 * base class.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.request.SelfExtRevokeRequest;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfExtRevokeAction extends BaseAction {
    private static final Logger log;

    private static final long serialVersionUID = 1L;

    static {
        log = LoggerFactory.getLogger(SelfExtRevokeAction.class);
    }

    /**
     * Bound from the request; in batch form it holds several extension names joined by '|'.
     */
    String name = null;
    String status = null;
    /**
     * Filled only in the batch path: one Errorinfo per name whose revoke failed, with the name
     * stored as errId.
     */
    private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();
    /**
     * Incremented only in the batch path, once per name the backend accepted with err "0".
     */
    private int successNum = 0;

    public SelfExtRevokeAction() {

    }

    public String execute() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        this.curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
        // Added before any outcome is known, so every result page offers the link back to the
        // query list.
        otherMsgMap.put(getText("m.returnlist"), "/SelfExtQueryAction.action");

        IConnector connector = getConnector();
        SelfExtRevokeRequest selfExtReq = new SelfExtRevokeRequest();

        // The name copy is consumed from the front by the batch loop; the status copy is not read
        // again in this method.
        StringBuffer nameBuffer = new StringBuffer(name.trim());
        StringBuffer statusBuffer = new StringBuffer(status.trim());
        // several names are passed as one '|'-separated string
        int separatorIndex = nameBuffer.indexOf("|");
        if (separatorIndex == -1) {
            selfExtReq.setName(name);
            Response response;
            try {
                // A thrown exception is reported with the fixed code 8399998 and a generic
                // message, while a backend rejection below shows the backend's own code and text.
                response = (Response) connector.doBusiness(selfExtReq);
            } catch (Exception e) {
                log.error("", e);
                String[] err = new String[2];
                err[0] = "8399998";
                err[1] = getText("errMsg");
                this.addActionError(getText("errMsgFormat", err));
                long endTime = (System.currentTimeMillis() - beginTime);
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + INPUT);
                return INPUT;
            }

            // Any err other than "0" counts as failure; the code and message fill the two slots of
            // errMsgFormat.
            if (!response.getErr().equals("0")) {
                String[] errMsg = new String[2];
                errMsg[0] = response.getErr();
                errMsg[1] = response.getMsg();
                addActionError(getText("errMsgFormat", errMsg));
                long endTime = (System.currentTimeMillis() - beginTime);
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + INPUT);
                return INPUT;
            }
            setSuccessMsg(getText("m.selfExtRevsuccess"));

            long endTime = (System.currentTimeMillis() - beginTime);
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                    + SUCCESS);
            return SUCCESS;
        } else {
            // Each pass takes the text before the next '|' and deletes it together with the
            // separator. For "a|b|c", the first pass takes "a" and leaves "b|c". The last pass
            // finds no '|', so nextIndex becomes the length, and delete(0, length+1) clamps to the
            // end and empties the buffer, which ends the loop. "a||b" yields an empty middle name,
            // which is sent as well.
            while (nameBuffer.length() > 0) {
                int nextIndex = nameBuffer.indexOf("|");
                if (nextIndex == -1) {
                    nextIndex = nameBuffer.length();
                }
                String selfextName = nameBuffer.substring(0, nextIndex);
                nameBuffer.delete(0, nextIndex + 1);
                selfExtReq.setName(selfextName);
                try {
                    Response response = (Response) connector
                            .doBusiness(selfExtReq);
                    if (!response.getErr().equals("0")) {
                        Errorinfo errorinfo = new Errorinfo();
                        errorinfo.setErrId(selfextName);
                        errorinfo.setErrNo(response.getErr());
                        errorinfo.setErrMsg(response.getMsg());
                        this.batchErrList.add(errorinfo);
                    } else {
                        successNum++;
                    }
                } catch (Exception e) {
                    log.error("", e);
                    Errorinfo errorinfo = new Errorinfo();
                    errorinfo.setErrId(selfextName);
                    errorinfo.setErrMsg(e.getMessage());
                    this.batchErrList.add(errorinfo);
                }
            }
            // Any failure gives the "faild" result. The message carries success and failure
            // counts; for example, three names with one rejected give {"2","1"}.
            if (batchErrList.size() != 0) {
                String[] errMsg = new String[2];
                errMsg[0] = Integer.toString(successNum);
                errMsg[1] = Integer.toString(batchErrList.size());
                addActionError(getText("errMsgFormat1", errMsg));
                long endTime = (System.currentTimeMillis() - beginTime);
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "faild");
                return "faild";
            } else {
                setSuccessMsg(getText("m.selfExtRevsuccess"));
                long endTime = (System.currentTimeMillis() - beginTime);
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + SUCCESS);
                return SUCCESS;
            }
        }
    }

    @Override
    public String input() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        this.curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
        String returnString = super.input();
        long endTime = (System.currentTimeMillis() - beginTime);
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                + returnString);
        return returnString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public List<Errorinfo> getBatchErrList() {
        return batchErrList;
    }

    public void setBatchErrList(List<Errorinfo> batchErrList) {
        this.batchErrList = batchErrList;
    }

}
