/*
 * Queries the backend for escrow entries and exposes the returned list to the page as
 * keyEscrowOperBeans. Every path returns SUCCESS: when the call throws or the code is not "0", the
 * list stays unset and a formatted action error is added instead. Each path sets the same
 * breadcrumb path. getStartDate gives the page the current system time, formatted by JITTime.
 */
package cn.com.talvevo.pki.web.km.escrow;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.escrow.request.QueryKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.response.QueryKeyEscrowOperResponse;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EscrowListAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(EscrowListAction.class);
    private static final long serialVersionUID = 201345234778881458L;

    /**
     * Raw list of whatever getKeyEscrowOpers returns. It stays null after any failure.
     */
    private List keyEscrowOperBeans;

    public String execute() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        QueryKeyEscrowOperRequest request = new QueryKeyEscrowOperRequest();
        Response response;
        try {
            response = (Response) connector.doBusiness(request);
        } catch (Exception e) {
        	log.error("",e);
            String errMsg[] = new String[2];
            errMsg[0] = "8399998";
            errMsg[1] = getText("errMsg");
            addActionError(getText("errMsgFormat", errMsg));
            curPath = getText("nav.systemmanage") + ">>"
                    + getText("nav.keyescrowopermanage");
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"success");
            // SUCCESS even on failure, so the list page still renders and shows the error message.
            return SUCCESS;
        }

        // The cast comes before the error check, so the connector must return this response type
        // even for a failed query.
        QueryKeyEscrowOperResponse queryKeyEscrowOperResponse = (QueryKeyEscrowOperResponse) response;

        if (!response.getErr().equals("0")) {
            String errMsg[] = new String[2];
            errMsg[0] = response.getErr();
            errMsg[1] = response.getMsg();
            addActionError(getText("errMsgFormat", errMsg));

            // errList carries the detailed errors from getErr for the page.
            errList = getErr(response);
            curPath = getText("nav.systemmanage") + ">>"
                    + getText("nav.keyescrowopermanage");
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"success");
            return SUCCESS;
        }

        // Reached only when the code is "0".
        keyEscrowOperBeans = queryKeyEscrowOperResponse.getKeyEscrowOpers();

        curPath = getText("nav.systemmanage") + ">>"
                + getText("nav.keyescrowopermanage");
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"success");
        return SUCCESS;
    }

    public List getKeyEscrowOperBeans() {
        return keyEscrowOperBeans;
    }

    public void setKeyEscrowOperBeans(List keyEscrowOperBeans) {
        this.keyEscrowOperBeans = keyEscrowOperBeans;
    }

    /**
     * Evaluated each time the page reads it, so the value is the time of that read, not the time
     * of execute.
     */
    public String getStartDate() {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        long longTime = JITTime.getLongSysCurDateTime();
        String returnString = JITTime.getFormattedTime(longTime);
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+returnString);
        return returnString;
    }
}
