/*
 * Changes the status of one current key. The operator serial number, read from the session,
 * selects a CA organisation, and that organisation's CA id together with the request's certificate
 * serial number identifies the key record. doService validates the request first; execute then
 * looks up the record, overwrites its status with the requested value and merges it back through
 * the injected DAO. The response carries no data, and failures surface as IDAException codes.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.request.UpdKeyStatusRequest;
import cn.com.talvevo.pki.km.key.response.UpdKeyStatusResponse;
import cn.com.talvevo.sf.control.BSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 修改密钥状态Service
 */
public class UpdKeyStatusHandler implements IService {

    private static final Logger log = LoggerFactory.getLogger(UpdKeyStatusHandler.class);

    private ICurrentkeyDAO currentKeyDAO;

    /**
     * 修改状态
     */
    public Response doService(Request request, BSession session)
            throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);

        // The operator is read from the session attribute "operator". If it is missing, validation
        // still runs, but execute then fails with NullPointerException when it reads the serial
        // number.
        Operator operator = (Operator) session.getAttribute("operator");
        checkRequestValidate(request);

        execute(request, operator);

        UpdKeyStatusResponse response = new UpdKeyStatusResponse();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
    	return response;
    }
    
	private void execute(Request request, Operator operator) throws IDAException {
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
        		+ ", Operator operator=" + operator);
        UpdKeyStatusRequest kmRequest = (UpdKeyStatusRequest) request;
        String optSN = operator.getOperatorSN();
        //获取caid
		ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
        // A new manager is obtained from the factory on each call. The organisation is found by
        // the operator serial number, and its caid scopes the key lookup.
        Caorg caOrg = caOrgManager.getCAOrg(optSN);
        String caId = caOrg.getCaid();
        //获取密钥id和密钥状态
        String keyId = kmRequest.getKeyId();
        String keyState = kmRequest.getKeyState();
        String certSn = kmRequest.getCertSN();
        //按caid和证书序列号判断密钥是否存在
        KeyId keyIdBean = new KeyId();
        keyIdBean.setCaId(caId);
        keyIdBean.setCertSn(certSn);
        Currentkey keyInfo = currentKeyDAO.findById(keyIdBean);
        if (keyInfo == null) {
        	throw new IDAException(KeyErrCodeConstant.VALIDATE_NOFOUNDKEY_BYOLDSN);
        }
        // The requested state replaces the stored one as given, with no check of the current
        // value; merge then writes the changed record back.
        keyInfo.setStatus(keyState);
        currentKeyDAO.merge(keyInfo);
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
	}

	void checkRequestValidate(Request request) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        UpdKeyStatusRequest kmRequest = (UpdKeyStatusRequest) request;
        // Checks run in this order, so a request missing several fields reports the key id error
        // first. Only null is rejected, so empty strings pass.
        if(kmRequest.getKeyId() == null) {
        	throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYID_NULL);
        }
        if(kmRequest.getCertSN() == null) {
       	 throw new IDAException(KeyErrCodeConstant.VALIDATE_CERTSN_NULL);
        }
        if(kmRequest.getKeyState() == null) {
          	 throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYSTATUS_NULL);
        }
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
    }

    
    /**
     * 获得当前服务服务状态码
     */
	public String getErrCode(){
		return KeyErrCodeConstant.UPDATE_KEY_STATUS;
	}
    
    public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	/**
	 * Must be set before doService is called; execute calls the DAO without a null check.
	 */
	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}
}
