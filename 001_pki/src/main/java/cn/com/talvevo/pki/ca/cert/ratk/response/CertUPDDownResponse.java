/*
 * Handles the reply to an update-and-download request and reuses every field of
 * CertDownloadResponse. The Response constructor casts the source to CertUpdateDownResponse and
 * copies its error code and message. All other fields stay as the parent's constructor sets them,
 * with useKMC as "FALSE".
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.ca.cert.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.core.Response;

/**
 * 更新证书并下载证书的响应消息
 */
public class CertUPDDownResponse   extends CertDownloadResponse {

	public CertUPDDownResponse(){
	}

	public CertUPDDownResponse(byte[] body){
	}

	public CertUPDDownResponse(Response response){
		CertUpdateDownResponse cadr = (CertUpdateDownResponse)response;
		this.setErr(cadr.getErr());
		this.setMsg(cadr.getMsg());
	}
}
