/*
 * Builds and reads the body of a certificate list query reply. encodeBody writes totalRowCount,
 * then six fields for each entry of resultList, each under its key with the entry's index
 * appended, and decodeBody reads the same keys back into those entries. decodeBody walks only the
 * entries already in resultList, so a caller must put that many RACertInfo objects there before
 * decoding. With the initial empty list, decoding reads only totalRowCount.
 */
package cn.com.talvevo.pki.ra.cert.response.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;
import cn.com.talvevo.pki.ra.vo.RACertInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书查询
 */
public class CertQueryResponse extends RABaseResponse {

	public CertQueryResponse() {
        super();
    }

    public CertQueryResponse(Object object){
        super.convertObject(object);
    }
    
    /**
     * These are the wire key names; the per-entry keys gain the index, so a two-entry list uses
     * "optTime0" and "optTime1".
     */
    private static final String CERTQUERYRESPONSE_TOTALROWCOUNT = "totalRowCount";//总记录数
    private static final String CERTQUERYRESPONSE_ISADMIN = "isadmin";//是否为管理员
    private static final String CERTQUERYRESPONSE_USERINFOID = "userinfoId";//证书所属用户信息表中的主键id
    private static final String CERTQUERYRESPONSE_CERTTYPE = "certType";//证书所属用户类型：1：个人证书  2：单位证书 3：设备证书
    private static final String CERTQUERYRESPONSE_ORGANID = "organid";//个人证书的所属单位证书编号
    private static final String CERTQUERYRESPONSE_OPTTIME = "optTime"; //最后操作时间
    private static final String CERTQUERYRESPONSE_STORETYPE = "storeType";//证书的存储类型
    
    private String totalRowCount;
    private List<RACertInfo> resultList = new ArrayList<RACertInfo>(); //结果集
    /**
     * Kept only through its accessors; neither body method reads or writes it.
     */
    private boolean impExcle;//是否导出excel
    
    @Override
	protected void decodeBody(ICoder coder) {
    	this.totalRowCount = coder.getBody(CERTQUERYRESPONSE_TOTALROWCOUNT);
    	// The loop count is the list's current size, not totalRowCount, so a list of three reads
    	// indices 0 to 2 whatever count was received.
    	for(int i = 0; i < this.resultList.size(); i++){
    		RACertInfo certApply = this.resultList.get(i);
    		// Long.parseLong throws NumberFormatException if the value is null or not a decimal
    		// long, which stops decoding partway through the list.
    		certApply.setOptTime(Long.parseLong(coder.getBody(CERTQUERYRESPONSE_OPTTIME + i)));
    		certApply.setStoreType(coder.getBody(CERTQUERYRESPONSE_STORETYPE + i));
    		certApply.setIsAdmin(coder.getBody(CERTQUERYRESPONSE_ISADMIN + i));
    		certApply.setUserInfoId(coder.getBody(CERTQUERYRESPONSE_USERINFOID + i));
    		certApply.setCertType(coder.getBody(CERTQUERYRESPONSE_CERTTYPE + i));
    		certApply.setOrganId(coder.getBody(CERTQUERYRESPONSE_ORGANID + i));

        	this.resultList.set(i, certApply);
        }
    }

	@Override
    protected void encodeBody(ICoder coder) {
        // Replies with an error code, or with no count set, get no body at all; a null getErr()
        // would throw NullPointerException here.
        if (!this.getErr().equals("0") || totalRowCount == null) {
            return;
        }
        coder.putBody(CERTQUERYRESPONSE_TOTALROWCOUNT, this.totalRowCount);
        // Each entry adds six keys, so two entries give twelve keys plus totalRowCount.
        for(int i = 0; i < this.resultList.size(); i++){
        	RACertInfo certApply = this.resultList.get(i);
        	// Written as decimal text so that Long.parseLong in decodeBody can read it back.
        	coder.putBody(CERTQUERYRESPONSE_OPTTIME + i, Long.toString(certApply.getOptTime()));
        	coder.putBody(CERTQUERYRESPONSE_STORETYPE + i, certApply.getStoreType());
        	coder.putBody(CERTQUERYRESPONSE_ISADMIN + i, certApply.getIsAdmin());
        	coder.putBody(CERTQUERYRESPONSE_USERINFOID + i, certApply.getUserInfoId());
        	coder.putBody(CERTQUERYRESPONSE_CERTTYPE + i, certApply.getCertType());
        	coder.putBody(CERTQUERYRESPONSE_ORGANID + i, certApply.getOrganId());
        }
    }

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public List<RACertInfo> getResultList() {
		return resultList;
	}

	/**
	 * Replaces the list whose size decodeBody uses to decide how many indexed entries to read.
	 */
	public void setResultList(List<RACertInfo> resultList) {
		this.resultList = resultList;
	}

	public boolean isImpExcle() {
		return impExcle;
	}

	public void setImpExcle(boolean impExcle) {
		this.impExcle = impExcle;
	}
}
