/*
 * Adds nothing to RABaseResponse, so it offers only the inherited reqSN and certSN.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class ExtendCertValidApplyAddResponse extends RABaseResponse {

}
