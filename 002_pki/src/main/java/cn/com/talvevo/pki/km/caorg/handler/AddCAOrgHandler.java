/*
 * Handles a request to register a new CA organisation record. The request is turned into a Caorg
 * model. checkValidate then requires the mandatory fields, rejects a serial number or alias
 * already present in the stored list, and requires the certificate bytes to parse and be trusted
 * by the configured comm keystore. Only after all checks pass is addCAOrg called, so a rejected
 * request stores nothing. Validation errors keep their own codes, while any failure inside
 * addCAOrg is rewrapped as OPT_CAORG_ERR.
 */
package cn.com.talvevo.pki.km.caorg.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.CaOrgBeanConvertor;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.AddCAOrgResponse;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.caorg.CAOrgErrCodeConstant;

public class AddCAOrgHandler implements IService {
    private static final Logger log = LoggerFactory.getLogger(AddCAOrgHandler.class);

    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);
        // The caller must pass an AddCAOrgRequest; any other Request subtype fails here with a
        // ClassCastException before anything is logged as an error.
        AddCAOrgRequest addCaorgRequest = (AddCAOrgRequest) request;
        Caorg caorg = null;
        caorg = CaOrgBeanConvertor.request2Model(addCaorgRequest);
        // Exceptions from the checks propagate with their specific error codes unchanged, because
        // this call sits outside the try block below.
        checkValidate(caorg);
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        // Every exception from the manager, checked or not, is logged with its stack trace and
        // rethrown as OPT_CAORG_ERR with the original as cause.
        try {
            caorgManager.addCAOrg(caorg);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(CAOrgErrCodeConstant.OPT_CAORG_ERR, ex);
        }
        // The response carries no data, so success is signalled only by returning without an
        // exception.
        AddCAOrgResponse response = new AddCAOrgResponse();
        // Despite its name, endTime holds the elapsed milliseconds since beginTime.
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        return response;
    }

    public String getErrCode() {
        return CAOrgErrCodeConstant.ADD_CAORG;
    }

    /**
     * The null checks run in a fixed order and stop at the first missing field. For example, a
     * model lacking both issuer and DN reports only VALIDATE_ISSUSER_NULL.
     */
    private void checkValidate(Caorg caorg) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Caorg caorg=" + caorg);
        if (caorg.getCertissuer() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_ISSUSER_NULL);
        }
        if (caorg.getCertdn() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_COMMDN_NULL);
        }
        if (caorg.getCertentity() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_COMMCERTENTITY_NULL);
        }
        if (caorg.getStatus() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_STATUS_NULL);
        }
        if (caorg.getCakeyrecover() == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAKEYRECOVER_NULL);
        }
        String caalias = caorg.getCaalias();
        String sn = caorg.getCertsn();
        // The serial number is tested before the alias, so when both are null the error is
        // VALIDATE_CERTSN_NULL.
        if (sn == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        if (caalias == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAALIAS_NULL);
        }
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        Caorg caorg1 = null;
        List<Caorg> list = new ArrayList<Caorg>();
        // The manager is called with a null argument, and every entry of the returned list is
        // compared against the new record.
        list = caorgManager.getCAOrgList(caorg1);
        for (int i = 0; i < list.size(); i++) {
            caorg1 = list.get(i);
            // Comparison ignores case: a new serial "0a1b" clashes with a stored "0A1B". Within
            // one entry the serial is tested first, so an entry matching both serial and alias
            // reports VALIDATE_CERTSN_EXIST.
            if (sn.equalsIgnoreCase(caorg1.getCertsn())) {
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_EXIST);
            }
            if (caalias.equalsIgnoreCase(caorg1.getCaalias())) {
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAALIAS_EXIST);
            }
        }
        byte[] certData = caorg.getCertentity();
        X509Cert cert = null;
        try {
            // A certificate that cannot be parsed is reported with the same code as an untrusted
            // one, VALIDATE_ROOTCERT_NOTTRUSTED, with the parse error attached as the cause.
            cert = new X509Cert(certData);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_ROOTCERT_NOTTRUSTED, ex);
        }
        // The keystore path and password come from the shared KeyStoreConfigBean singleton, so
        // trust is judged against whatever comm keystore is configured at call time.
        KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
        String keyStorePath = keyStoreConfigBean.getCommKeyStore();
        String keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();

        boolean f = TrustCertManager.isTrustCert(cert, keyStorePath,
                keyStorePassword.toCharArray());
        if (!f) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_ROOTCERT_NOTTRUSTED);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
