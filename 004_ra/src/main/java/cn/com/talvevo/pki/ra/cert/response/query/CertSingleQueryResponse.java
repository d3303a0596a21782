/*
 * Builds and reads the body of a single-certificate query reply, moving six RACertInfo fields to
 * and from fixed coder keys with no index suffix. encodeBody writes them only when getErr() is
 * "0", and decodeBody fills the held raCertInfo in place. orgName is kept only through its
 * accessors and is not part of the body.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.vo.RACertInfo;

/**
 * 单个证书信息查询
 */
public class CertSingleQueryResponse extends RABaseResponse {

	public CertSingleQueryResponse() {
        super();
    }

    public CertSingleQueryResponse(Object object){
        super.convertObject(object);
    }
    
    private static final String CERTSINGLEQUERYRESPONSE_ISADMIN = "isadmin";//是否为管理员
    private static final String CERTSINGLEQUERYRESPONSE_USERINFOID = "userinfoId";//证书所属用户信息表中的主键id
    private static final String CERTSINGLEQUERYRESPONSE_CERTTYPE = "certType";//证书所属用户类型：1：个人证书  2：单位证书 3：设备证书
    private static final String CERTSINGLEQUERYRESPONSE_ORGANID = "organid";//个人证书的所属单位证书编号
    private static final String CERTSINGLEQUERYRESPONSE_OPTTIME = "optTime";//最后一次操作的时间
    private static final String CERTSINGLEQUERYRESPONSE_STORETYPE = "storeType";//证书存储容器类型
    
    /**
     * Package-private and non-null from the start; after setRaCertInfo(null), both body methods
     * would throw NullPointerException.
     */
    RACertInfo raCertInfo = new RACertInfo(); //证书信息
    private String orgName = null;
    
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * Writes the decoded fields into the existing raCertInfo, which starts as a fresh RACertInfo,
	 * so a new response can decode without setRaCertInfo.
	 */
	@Override
    protected void decodeBody(ICoder coder) {
    	RACertInfo certApplyTemp = raCertInfo;
    	// optTime is read first, so a null or non-numeric value makes Long.parseLong throw before
    	// any other field is set.
    	certApplyTemp.setOptTime(Long.parseLong(coder.getBody(CERTSINGLEQUERYRESPONSE_OPTTIME)));
    	certApplyTemp.setStoreType(coder.getBody(CERTSINGLEQUERYRESPONSE_STORETYPE));
    	certApplyTemp.setIsAdmin(coder.getBody(CERTSINGLEQUERYRESPONSE_ISADMIN));
    	certApplyTemp.setUserInfoId(coder.getBody(CERTSINGLEQUERYRESPONSE_USERINFOID));
    	certApplyTemp.setCertType(coder.getBody(CERTSINGLEQUERYRESPONSE_CERTTYPE));
    	certApplyTemp.setOrganId(coder.getBody(CERTSINGLEQUERYRESPONSE_ORGANID));

        this.raCertInfo = certApplyTemp;
    }

	@Override
    protected void encodeBody(ICoder coder) {
        // An error reply sends no certificate fields; a null getErr() would throw
        // NullPointerException here.
        if (!this.getErr().equals("0")) {
            return;
        }
        RACertInfo certApplyTemp = raCertInfo;
    	// Stored as decimal text to match the Long.parseLong in decodeBody.
    	coder.putBody(CERTSINGLEQUERYRESPONSE_OPTTIME, Long.toString(certApplyTemp.getOptTime()));
    	coder.putBody(CERTSINGLEQUERYRESPONSE_STORETYPE, certApplyTemp.getStoreType());
    	coder.putBody(CERTSINGLEQUERYRESPONSE_ISADMIN, certApplyTemp.getIsAdmin());
    	coder.putBody(CERTSINGLEQUERYRESPONSE_USERINFOID, certApplyTemp.getUserInfoId());
    	coder.putBody(CERTSINGLEQUERYRESPONSE_CERTTYPE, certApplyTemp.getCertType());
    	coder.putBody(CERTSINGLEQUERYRESPONSE_ORGANID, certApplyTemp.getOrganId());        		
    }
	
	public RACertInfo getRaCertInfo() {
		return raCertInfo;
	}

	public void setRaCertInfo(RACertInfo raCertInfo) {
		this.raCertInfo = raCertInfo;
	}

}
