/*
 * Holds the fields of an add request whose type is RAEXTENDCERTAPPLYADD. The constructor sets that
 * type. The apply type starts as "0", the day count starts as null, and both are read and replaced
 * only through the getters and setters.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class ExtendCertValidApplyAddRequest extends RABaseRequest {
    private String applyType = "0";
    /**
     * Stored as text, so no parsing or range check happens in this class.
     */
    private String extendDays;//延长有效期天数


    protected void decodeBody(ICoder decoder) {
        
    }

    protected void encodeBody(ICoder coder) {
       
    }
    
    public ExtendCertValidApplyAddRequest() {
        super.setReqType("RAEXTENDCERTAPPLYADD");
    }



    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    
    public String getExtendDays() {
        return extendDays;
    }

    public void setExtendDays(String extendDays) {
        this.extendDays = extendDays;
    }

}
