/*
 * Replaces an existing CA organisation record with the values carried by an update request. The
 * request is converted to a Caorg. checkValidate requires the same mandatory fields as an add,
 * requires the model's caid to match a stored record, and requires the certificate to parse and be
 * trusted by the comm keystore. checkStatus then requires every stored record sharing the
 * request's alias, ignoring case, to have status "USING". Only after both checks does updateCAOrg
 * run. Unlike the add path, no check for duplicate serial or alias is made.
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
import cn.com.talvevo.pki.km.caorg.request.UpdateCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.response.UpdateCAOrgResponse;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.caorg.CAOrgErrCodeConstant;

public class UpdateCAOrgHandler implements IService {

    private static final Logger log = LoggerFactory.getLogger(UpdateCAOrgHandler.class);


    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
        // The request must be an UpdateCAOrgRequest, since checkStatus also casts it and reads its
        // alias directly.
        UpdateCAOrgRequest updateCAOrgRequest = (UpdateCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        Caorg newCaorg = null;
        newCaorg = CaOrgBeanConvertor
                .request2Model(updateCAOrgRequest);

        // Validation runs on the converted model and the status check on the raw request. Both run
        // before the write, so a rejected update changes nothing.
        checkValidate(newCaorg);
        checkStatus(request);
        try {
            // Any exception from the update is logged and rethrown as OPT_CAORG_ERR carrying the
            // original cause.
            caorgManager.updateCAOrg(newCaorg);
        } catch (Exception ex) {
            log.error("", ex);
            throw new IDAException(CAOrgErrCodeConstant.OPT_CAORG_ERR, ex);
        }

        UpdateCAOrgResponse response = new UpdateCAOrgResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        return response;
    }

    public String getErrCode() {
        return CAOrgErrCodeConstant.UPDATE_CAORG;
    }

    /**
     * 校验要修改的 CA 信息：必填项、是否已存在以及证书是否可信。
     *
     * @param caorg
     * @throws IDAException
     */
    private void checkValidate(Caorg caorg) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Caorg caorg=" + caorg);
        // Set to true when any stored record has the same caid as the model. The loop keeps
        // scanning after a match, but the outcome only depends on whether at least one match
        // exists.
        boolean exist = false;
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
        // As in the add handler, the serial is checked before the alias, so a model missing both
        // reports VALIDATE_CERTSN_NULL.
        String caalias = caorg.getCaalias();
        String certSN = caorg.getCertsn();
        if (certSN == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        if (caalias == null) {
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAALIAS_NULL);
        }

        /**
         * 根据已有信任信息和要修改的项进行对比，
         * 如果和要修改的其中一项相等时，即存在信任信息的证书。
         */
        ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
        Caorg caorg1 = null;
        List<Caorg> list = new ArrayList<Caorg>();
        // The manager is called with a null argument, and each returned record's caid is compared.
        list = caOrgManager.getCAOrgList(caorg1);
        for (int i = 0; i < list.size(); i++) {
            caorg1 = list.get(i);
            // Unlike the serial and alias comparisons elsewhere, caid matching uses equals and is
            // case-sensitive. For example, a stored "CA01" does not match a request "ca01", which
            // leads to VALIDATE_OLDCAID_NOEXIST.
            if (caorg.getCaid().equals(caorg1.getCaid())) {
                exist = true;//存在信任证书
            }
        }
        if (exist) {
            //只需要判断证书是否可信
            byte[] certData = caorg.getCertentity();
            X509Cert cert = null;
            try {
                // A certificate that fails to parse is reported as VALIDATE_ROOTCERT_NOTTRUSTED,
                // the same code as an untrusted one.
                cert = new X509Cert(certData);
            } catch (Exception ex) {
                log.error("", ex);
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_ROOTCERT_NOTTRUSTED, ex);
            }
            KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
                    .getInstance();
            String keyStorePath = keyStoreConfigBean.getCommKeyStore();
            String keyStorePassword = keyStoreConfigBean
                    .getCommKeyStorePassword();

            // Trust is judged against the comm keystore whose path and password are read from the
            // KeyStoreConfigBean singleton on each call.
            boolean f = TrustCertManager.isTrustCert(cert, keyStorePath,
                    keyStorePassword.toCharArray());

            if (!f) {
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_ROOTCERT_NOTTRUSTED);
            }
        } else {
            //不存在信任证书
            throw new IDAException(CAOrgErrCodeConstant.VALIDATE_OLDCAID_NOEXIST);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    /**
     * Looks for stored records whose alias equals the request alias, ignoring case, and fails if
     * any of them is not "USING". For example, a stored alias "rootA" with status "HOLD" and a
     * request alias "ROOTA" gives VALIDATE_STATUES_ERR. If no alias matches, the check passes.
     */
    private void checkStatus(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        UpdateCAOrgRequest updateCAOrgRequest = (UpdateCAOrgRequest) request;
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        List<Caorg> list = new ArrayList<Caorg>();
        Caorg caOrg = new Caorg();
        // Here the argument to getCAOrgList is a freshly constructed, empty Caorg rather than the
        // converted model.
        list = caorgManager.getCAOrgList(caOrg);
        for (int i = 0; i < list.size(); i++) {
            Caorg caorg2 = list.get(i);
            // The alias is read from the request, not from the converted model, and is
            // dereferenced directly.
            if (updateCAOrgRequest.getCaAlias().equalsIgnoreCase(caorg2.getCaalias())) {
                if (!caorg2.getStatus().equalsIgnoreCase("USING")) {
                    throw new IDAException(CAOrgErrCodeConstant.VALIDATE_STATUES_ERR);
                }
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
