/*
 * Adds a key escrow operator from a certificate sent in the request. It rejects the add when the
 * stored operator count has already reached the configured N. Next it parses the certificate and
 * checks its public key type against the R30 setting. It then builds a KeyEscrowOper from the
 * serial number and subject, rejects a duplicate serial, and passes the record to the manager.
 * Every rejection is an IDAException carrying one of EscrowErrCodeConstant's codes, and success
 * returns an empty AddKeyEscrowOperResponse.
 */
package cn.com.talvevo.pki.km.escrow.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.escrow.EscrowErrCodeConstant;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.escrow.manager.KeyEscrowOperManagerFactory;
import cn.com.talvevo.pki.km.escrow.request.AddKeyEscrowOperRequest;
import cn.com.talvevo.pki.km.escrow.response.AddKeyEscrowOperResponse;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 增加密钥托管操作员
public class AddKeyEscrowOperHandler implements IService
{
	
	private static final Logger log = LoggerFactory.getLogger(AddKeyEscrowOperHandler.class);
	
	@Override
	public Response doService(Request request, BSession session) throws IDAException
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "Request request=" + request + ", BSession session=" + session);

		// 国密标识,决定托管操作员证书应有的公钥类型
		InternalConfig internalConfig = InternalConfig.getInstance();
		// A missing R30 value makes the equals calls below throw NullPointerException. A value
		// other than exactly true or false skips the key-type check.
		String isSM2Escrowoper = internalConfig.getValue("R30");
		
		IKeyEscrowOperManager keoManager = KeyEscrowOperManagerFactory.newInstance();

		KMConfigBean kmconfig = KMConfigBean.getInstance();

		// Non-numeric config makes parseInt throw NumberFormatException, which is not converted to
		// an IDAException.
		int n = Integer.parseInt(kmconfig.getElisorCountN());// 管理员总个数

		int escCount = keoManager.getKeyEscrowOperList().size();
		
		// Example: with N=3 and three operators already stored, 3 >= 3 is true, so the fourth add
		// is rejected with 2001.
		if (escCount >= n) {
			
			throw new IDAException(EscrowErrCodeConstant.VALIDATE_ELISORCOUNT_BIG);
		}
		
		// A request of another type fails this cast with ClassCastException, not an IDAException.
		AddKeyEscrowOperRequest addKeoRequest = (AddKeyEscrowOperRequest) request;

		// 解析证书，加检验
		byte[] certEntity = addKeoRequest.getCertEntity();

		if (certEntity == null) {
			
			throw new IDAException(EscrowErrCodeConstant.VALIDATE_CERTENTITY_NULL);
		}

		X509Cert cert = null;
		// 解析证书,如果证书有问题则抛出IDAException
		try {
			// Parse errors are logged and rethrown as 2002 with the original exception attached as
			// the cause.
			cert = new X509Cert(certEntity);
		}
		catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(EscrowErrCodeConstant.VALIDATE_PARSE_CERTENTITY_FAILD, ex);
		}
		
		// 判断密钥类型与国密标识是否一致
		if (isSM2Escrowoper.equals("true")) 
		{
			
			String pulicKeyType = null;
			// 获得公钥类型,如果证书有问题则抛出异常
			try {
				pulicKeyType = cert.getPublicKey().getKeyType();
			}
			catch (Exception ex) {
				log.error("", ex);
				throw new IDAException(EscrowErrCodeConstant.VALIDATE_GET_PULICKEY_FAILD, ex);
			}
			// An exact, case-sensitive match against the key type string reported by X509Cert; the
			// RSA branch below works the same way.
			if (!pulicKeyType.equals("SM2_Public")) {
				throw new IDAException(EscrowErrCodeConstant.VALIDATE_KEYTYPE_ERR);
			}
			
		}
		
		// 判断密钥类型与国密标识是否一致
		if (isSM2Escrowoper.equals("false")) 
		{
			
			String pulicKeyType = null;
			// 获得公钥类型,如果证书有问题则抛出异常
			try {
				pulicKeyType = cert.getPublicKey().getKeyType();
			}
			catch (Exception ex) {
				log.error("", ex);
				throw new IDAException(EscrowErrCodeConstant.VALIDATE_GET_PULICKEY_FAILD, ex);
			}
			if (!pulicKeyType.equals("RSA_Public")) {
				throw new IDAException(EscrowErrCodeConstant.VALIDATE_KEYTYPE_ERR);
			}
			
		}

		String remark = addKeoRequest.getRemark();
		
		KeyEscrowOper keo = new KeyEscrowOper();

		// The serial is stored as a base-16 string. checkValidate compares serials ignoring case,
		// so hex digits in either case still match.
		keo.setCertSN(cert.getSerialNumber().toString(16));
		keo.setCertDN(cert.getSubject());
		// The request's original bytes are stored, not a re-encoding of the parsed certificate.
		keo.setCertEntity(addKeoRequest.getCertEntity());
		keo.setRemark(remark);
		
		// The duplicate check must follow parsing because it needs the serial taken from the
		// certificate.
		checkValidate(keo);

		try {
			keoManager.addKeyEscrowOper(keo);
		}
		catch (Exception ex) {
			
			log.error("", ex);
			
			throw new IDAException(EscrowErrCodeConstant.OPT_KEYESCROWOPER_ERR, ex);
		}
		
		AddKeyEscrowOperResponse response = new AddKeyEscrowOperResponse();
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " OUTPARAM:" + "Response=" + response);

		return response;
	}
	
	//校验
	private void checkValidate(KeyEscrowOper keo) throws IDAException
	{
		
		long bTime = System.currentTimeMillis();
		
		log.info("BEGIN " + "INPARAM:" + "KeyEscrowOper keo=" + keo);

		IKeyEscrowOperManager escrowManager = KeyEscrowOperManagerFactory.newInstance();

		KeyEscrowOper escrow = null;

		List<KeyEscrowOper> list = new ArrayList<KeyEscrowOper>();
		
		// The newly allocated list is replaced at once. The full stored list is scanned linearly,
		// so the cost grows with the operator count.
		list = escrowManager.getKeyEscrowOperList();
		
		for (int i = 0; i < list.size(); i++) {
			escrow = list.get(i);
			// A stored record with a null serial just fails this comparison, because
			// equalsIgnoreCase returns false for null.
			if (keo.getCertSN().equalsIgnoreCase(escrow.getCertSN()))
				throw new IDAException(EscrowErrCodeConstant.VALIDATE_CERTSN_EXIST);// 证书序列号重复
		}
		
		long totalTime = System.currentTimeMillis() - bTime;
		
		log.info("END " + "TOTALTIME:" + totalTime + " ");

	}
	
	/**
	 * Code 50 identifies this service.
	 */
	@Override
	public String getErrCode()
	{
		// 增加密钥托管操作员
		return EscrowErrCodeConstant.ADD_KEYESCROWOPER;
	}
	
}
