/*
 * Reverses a hold by moving a CA organisation record, looked up by certificate serial number, from
 * "HOLD" back to "USING". checkStatus loads the record and insists its status is "HOLD", ignoring
 * case. checkValidate then requires a non-null serial. The record is reloaded, given status
 * "USING" and saved with updateCAOrg. This mirrors the hold handler, so calling hold and then
 * unhold returns a record to "USING".
 */
package cn.com.talvevo.pki.km.caorg.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.UnholdCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.UnholdCAOrgResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.caorg.CAOrgErrCodeConstant;

public class UnholdCAOrgHandler implements IService {
    private static final Logger log = LoggerFactory.getLogger(UnholdCAOrgHandler.class);

    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // Status is checked before serial presence. A record whose status is anything other than
        // "HOLD" is refused before any write.
        checkStatus(request);
        checkValidate(request);
        UnholdCAOrgRequest unholdCaorgRequest = (UnholdCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        try {
            // The record is loaded again rather than reused from checkStatus. A failure in this
            // load or in the save below is wrapped as OPT_CAORG_ERR with its cause.
            Caorg caorg = caorgManager.getCAOrg(unholdCaorgRequest
                    .getCertSN());
            // The stored value is always the upper-case "USING", even if the check matched a
            // lower-case "hold".
            caorg.setStatus("USING");
            caorgManager.updateCAOrg(caorg);


        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(CAOrgErrCodeConstant.OPT_CAORG_ERR, ex);
        }
        UnholdCAOrgResponse response = new UnholdCAOrgResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        return response;
    }

    public String getErrCode() {
        return CAOrgErrCodeConstant.UNHOLD_CAORG;
    }

    /**
     * The serial number is the only required input. When it is null the request fails with
     * VALIDATE_CERTSN_NULL.
     */
    private void checkValidate(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        UnholdCAOrgRequest unholdCAOrgRequest = (UnholdCAOrgRequest) request;
        if (unholdCAOrgRequest.getCertSN() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Only a record whose status equals "HOLD", in any letter case, may be unheld. A record
     * already in "USING" is rejected with VALIDATE_STATUES_ERR.
     */
    private void checkStatus(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        UnholdCAOrgRequest unholdCAOrgRequest = (UnholdCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        Caorg caorg = caorgManager.getCAOrg(unholdCAOrgRequest
                .getCertSN());
        if (!caorg.getStatus().equalsIgnoreCase("HOLD")) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_STATUES_ERR);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

}
