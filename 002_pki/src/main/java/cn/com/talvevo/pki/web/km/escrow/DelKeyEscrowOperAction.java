/*
 * Sends one delete request per serial number packed into certSN and reports the batch result. The
 * same request object is reused, with only its serial changed per round. Each failure, whether a
 * non-"0" code or a thrown exception, becomes an Errorinfo in batchErrList. Successes are counted
 * in successNum. If any failed, execute returns INPUT with both counts; otherwise it returns
 * SUCCESS.
 */
package cn.com.talvevo.pki.web.km.escrow;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.escrow.request.DelKeyEscrowOperRequest;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.km.Errorinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量删除密钥托管信息
 */
public class DelKeyEscrowOperAction extends BaseAction {
    private static final Logger log = LoggerFactory.getLogger(DelKeyEscrowOperAction.class);
    private static final long serialVersionUID = -2778214841420827277L;

    private String certSN;

    /**
     * One entry per failed serial, with the serial as errId. The counts reported to the page come
     * from here.
     */
    private List<Errorinfo> batchErrList = new ArrayList<Errorinfo>();

    private int successNum = 0;

    public String getCertSN() {
        return certSN;
    }

    public void setCertSN(String certSN) {
        this.certSN = certSN;
    }

    @Override
    public String execute() throws Exception {
    	long beginTime=System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
        // Set before the loop so the return link shows on both the INPUT and SUCCESS paths.
        otherMsgMap.put(getText("returnlist"), "/escrowList.action");
        curPath = getText("nav.systemmanage") + ">>"
                + getText("nav.keyescrowopermanage");
        DelKeyEscrowOperRequest request = new DelKeyEscrowOperRequest();
        // A null certSN throws here, out of execute. An empty or blank value skips the loop, so
        // the method returns SUCCESS without sending anything.
        StringBuffer nameBuffer = new StringBuffer(certSN.trim());
        // This local shadows the field and holds the serial for the current round.
        String certSN;
        Response response;
        Errorinfo errorinfo;
        // certSN holds serial numbers each ended by "|", e.g. "A1|B2|" gives A1 then B2. Text
        // after the last "|" is taken as the last serial number.
        while (nameBuffer.length() > 0) {
            errorinfo = null;
            // An empty segment is still sent. For example, "A1||B2" sends "A1", then "", then
            // "B2".
            int nextIndex = nameBuffer.indexOf("|");
            if (nextIndex == -1) {
                nextIndex = nameBuffer.length();
            }
            certSN = nameBuffer.substring(0, nextIndex);
            // Deleting through nextIndex + 1 also drops the separator. When no separator is left,
            // StringBuffer.delete clamps the end to the length, so the buffer empties.
            nameBuffer.delete(0, nextIndex + 1);
            request.setCertSN(certSN);
            try {
                response = (Response) connector.doBusiness(request);
                if (!response.getErr().equals("0")) {
                    errorinfo = new Errorinfo();
                    errorinfo.setErrId(certSN);
                    errorinfo.setErrNo(response.getErr());
                    errorinfo.setErrMsg(response.getMsg());
                    // errList is overwritten on each failure, so it ends up holding only the last
                    // failing response's details.
                    errList = getErr(response);
                    batchErrList.add(errorinfo);
                } else {
                    successNum++;
                }
            } catch (Exception e) {
            	log.error("",e);
                // Thrown failures carry no errNo, only the exception message.
                errorinfo = new Errorinfo();
                errorinfo.setErrId(certSN);
                errorinfo.setErrMsg(e.getMessage());
                batchErrList.add(errorinfo);
            }
        }

        if (batchErrList.size() != 0) {
            String errMsg[] = new String[2];
            // errMsgFormat1 receives the success count, then the failure count. With 3 deleted and
            // 1 failed, the arguments are {"3","1"}.
            errMsg[0] = Integer.toString(successNum);
            errMsg[1] = Integer.toString(batchErrList.size());
            addActionError(getText("errMsgFormat1", errMsg));
            long endTime=System.currentTimeMillis()-beginTime;
        	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"input");
            return INPUT;
        }
        setSuccessMsg(getText("delKeyEscrowSuccess"));
        long endTime=System.currentTimeMillis()-beginTime;
    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+ "String="+"success");
        return SUCCESS;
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
