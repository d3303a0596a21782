/*
 * Moves a CA organisation record, looked up by certificate serial number, from status "USING" to
 * "HOLD". checkStatus loads the record and requires its status to equal "USING", ignoring case.
 * checkValidate then requires the request's serial to be non-null. The record is then loaded
 * again, its status is set to "HOLD", and it is saved through updateCAOrg. Check failures
 * propagate with their own codes, while manager errors during the load-and-save step become
 * OPT_CAORG_ERR.
 */
package cn.com.talvevo.pki.km.caorg.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.HoldCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.HoldCAOrgResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.caorg.CAOrgErrCodeConstant;

public class HoldCAOrgHandler implements IService {
    private static final Logger log = LoggerFactory.getLogger(HoldCAOrgHandler.class);

    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // The status check runs first, then the serial presence check. Both must pass before the
        // update block is reached.
        checkStatus(request);
        checkValidate(request);
        HoldCAOrgRequest holdCaorgRequest = (HoldCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        try {
            // The record is fetched a second time here instead of reusing the one checkStatus
            // loaded. Any exception from this fetch or from the save is wrapped as OPT_CAORG_ERR.
            Caorg caorg = caorgManager.getCAOrg(holdCaorgRequest.getCertSN());
            // The status is stored in upper case even when the check above matched a mixed-case
            // "using".
            caorg.setStatus("HOLD");
            caorgManager.updateCAOrg(caorg);
        } catch (Exception ex) {
            log.error("",ex);
            throw new IDAException(CAOrgErrCodeConstant.OPT_CAORG_ERR, ex);
        }

        HoldCAOrgResponse response = new HoldCAOrgResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        return response;
    }

    public String getErrCode() {
        return CAOrgErrCodeConstant.HOLD_CAORG;
    }

    /**
     * Only the certificate serial is required for a hold. Its absence raises VALIDATE_CERTSN_NULL.
     */
    private void checkValidate(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        HoldCAOrgRequest holdCAOrgRequest = (HoldCAOrgRequest) request;
        if (holdCAOrgRequest.getCertSN() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Rejects the request with VALIDATE_STATUES_ERR unless the stored status is "USING" in any
     * letter case; "HOLD" or any other value is refused. Errors from getCAOrg here are not
     * rewrapped.
     */
    private void checkStatus(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        HoldCAOrgRequest holdCAOrgRequest = (HoldCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        Caorg caorg = caorgManager.getCAOrg(holdCAOrgRequest.getCertSN());
        if (!caorg.getStatus().equalsIgnoreCase("USING")) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_STATUES_ERR);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
