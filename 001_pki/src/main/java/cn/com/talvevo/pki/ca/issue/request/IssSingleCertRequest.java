/*
 * Request of type ISSSINGLECERT that names one certificate by serial number and carries two flags,
 * toFile and toLDAP, both false until set. Its encodeBody and decodeBody write and read nothing,
 * so these fields are filled through their setters rather than by decoding.
 */
package cn.com.talvevo.pki.ca.issue.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class IssSingleCertRequest extends Request {

    private static final String XMLTAG_ISSSIGLECERT_DESC = "ISSSINGLECERTDESC";
    private static final String XMLTAG_CERTSN = "CERTSN";

    private String certSN;

    public String getCertSN() {
        return this.certSN;
    }

    public void setCertSN(String certSN) {
        this.certSN = certSN;
    }

    public IssSingleCertRequest() {
        super.setReqType("ISSSINGLECERT");
    }

    public IssSingleCertRequest(byte[] data) {
        // Calling this() first sets the request type before decode runs on the given bytes.
        this();
        decode(data);
    }

    public void encodeBody(ICoder coder) {
    }

    public void decodeBody(ICoder coder) {
    }
    
    private boolean toFile;
    private boolean toLDAP;

	public boolean isToFile() {
		return toFile;
	}

	public void setToFile(boolean toFile) {
		this.toFile = toFile;
	}

	public boolean isToLDAP() {
		return toLDAP;
	}

	public void setToLDAP(boolean toLDAP) {
		this.toLDAP = toLDAP;
	}

	@Override
	public String toString() {
		return "IssSingleCertRequest [certSN=" + certSN + ", toFile=" + toFile
				+ ", toLDAP=" + toLDAP + "]";
	}

}
