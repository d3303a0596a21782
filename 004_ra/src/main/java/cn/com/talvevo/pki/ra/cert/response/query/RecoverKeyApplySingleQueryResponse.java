/*
 * Builds and reads the body of a single application query reply, moving seven ApplyInfo fields
 * (application number, status, operation type, role, user-info id, certificate type and unit id)
 * to and from fixed coder keys. encodeBody writes them only when getErr() is "0", and decodeBody
 * fills the held applyInfo in place. adminInfoBean is kept only through its accessors and is not
 * part of the body.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.privilege.vo.AdminInfoBean;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

/**
 * The body layout matches ExtendCertApplySingleQueryResponse exactly, with the same seven keys, so
 * either class can read the other's body.
 */
public class RecoverKeyApplySingleQueryResponse extends RABaseResponse{
	
	public RecoverKeyApplySingleQueryResponse() {
        super();
    }

    public RecoverKeyApplySingleQueryResponse(Object object){
        super.convertObject(object);
    }
    
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_REQSN = "reqsn";//申请编号
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS = "reqstatus";//申请状态
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE = "opttype";//申请操作类型
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN = "isadmin";//操作角色
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID = "userinfoId";//用户信息表中的id
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE = "certType";//1:个人证书；2：单位证书；3：设备证书
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_ORGANID = "organid";//个人证书的所属单位编号
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_EXCLUSIVEFLAG = "exclusiveflag";//是否独占标志
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_OPTTIME = "optTime";//操作时间
    private static final String CERTAPPLYSINGLEQUERYRESPONSE_REFUSEREASON = "refuseReason";//拒绝原因
    
    /**
     * Package-private; setApplyInfo(null) makes both body methods throw NullPointerException.
     */
    ApplyInfo applyInfo = new ApplyInfo();//申请信息
    AdminInfoBean adminInfoBean;//管理员信息
    
	/**
	 * Copies the seven keyed values into the existing applyInfo, which starts as a fresh
	 * ApplyInfo, so a new response can decode without setApplyInfo.
	 */
	@Override
    protected void decodeBody(ICoder coder) {
    	ApplyInfo certApply = applyInfo;
    	// Values are stored as the strings getBody returns, without parsing, so no field here can
    	// fail on a bad number the way optTime does in the certificate replies.
    	certApply.setReqSN(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSN));
    	certApply.setReqStatus(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS));
    	certApply.setOptType(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE));
    	certApply.setIsAdmin(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN));
    	certApply.setUserInfoId(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID));
    	certApply.setCertType(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE));
    	certApply.setOrganId(coder.getBody(CERTAPPLYSINGLEQUERYRESPONSE_ORGANID));

        this.applyInfo = certApply;
    }

	@Override
    protected void encodeBody(ICoder coder) {
        // Error replies carry no application fields; a null getErr() would throw
        // NullPointerException here.
        if (!this.getErr().equals("0")) {
            return;
        }
        // applyInfo must be non-null here, because each following line calls a getter on it.
        ApplyInfo certApply = applyInfo;
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSN, certApply.getReqSN());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_REQSTATUS, certApply.getReqStatus());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_OPTTYPE, certApply.getOptType());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_ISADMIN, certApply.getIsAdmin());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_USERINFOID, certApply.getUserInfoId());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_CERTTYPE, certApply.getCertType());
    	coder.putBody(CERTAPPLYSINGLEQUERYRESPONSE_ORGANID, certApply.getOrganId());

    }
	
	public ApplyInfo getApplyInfo() {
		return applyInfo;
	}

	/**
	 * Replaces the object decodeBody writes into, so set it before decoding to receive the values
	 * in a caller's own bean.
	 */
	public void setApplyInfo(ApplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	public AdminInfoBean getAdminInfoBean() {
		return adminInfoBean;
	}

	/**
	 * adminInfoBean starts null and is changed only here.
	 */
	public void setAdminInfoBean(AdminInfoBean adminInfoBean) {
		this.adminInfoBean = adminInfoBean;
	}
	
}
