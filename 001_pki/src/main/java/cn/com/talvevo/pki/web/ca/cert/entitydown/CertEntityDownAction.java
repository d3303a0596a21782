/*
 * Struts action that downloads a certificate entity through the non-archive download request:
 * execute() sends the serial number, key type and paired serial to the connector, exposes the
 * returned bytes as the cert stream and picks a file name by the R3 rule. getFileName() later
 * hands that name out transcoded for the response. The subject needed by the naming rules is
 * fetched with getCertObject's single-certificate query only in branches that use it, and is
 * passed through X509NameParser.replaceSysCharacter. Error replies return INPUT with the code and
 * message as action errors; all other paths return SUCCESS.
 */
package cn.com.talvevo.pki.web.ca.cert.entitydown;

import cn.com.talvevo.pki.ca.cert.request.CertEntityDownloadRequest;
import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.ca.cert.response.CertEntityQueryResponse;
import cn.com.talvevo.pki.ca.cert.response.CertQuerySingleResponse;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载证书实体的Action，从业务连接器读取证书实体数据
 */
public class CertEntityDownAction extends CertBaseAction {

	/**
	 * serializable vid
	 */
	private static final long serialVersionUID = -8350586583980553343L;

	private static final Logger log = LoggerFactory
			.getLogger(CertEntityDownAction.class);

	/**
	 * certSN, keyType and doublecertsn are request inputs; cert and fileName are filled by execute
	 * for the download.
	 */
	private String certSN;
	private String fileName;
	private InputStream cert;
	
	private String keyType;
	private String doublecertsn;

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		IConnector connector = getConnector();
		CertEntityDownloadRequest request = new CertEntityDownloadRequest();
		request.setCertSN(certSN);
		request.setKeyType(keyType);
		request.setDoublecertsn(doublecertsn);
		Response response = (Response) connector.doBusiness(request);
		// The constant-first comparison makes a null error code count as an error instead of
		// throwing.
		if (!"0".equals(response.getErr())) {
			String[] errMsg = new String[] { response.getErr(),
					response.getMsg() };
			addActionError(getText("errMsgFormat", errMsg));
			errList = super.getErr(response);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}
		CertEntityQueryResponse certEntityDownloadResponse = (CertEntityQueryResponse) response;
		byte[] entity = certEntityDownloadResponse.getCertEntity();
		// With no entity bytes, cert and fileName are left untouched, yet SUCCESS is still
		// returned.
		if (entity != null) {
			cert = new ByteArrayInputStream(entity);
			
			// 将内部参数类中R3的值赋给flag，用于判断下载证书的命名规则，再做相应的业务处理
			String flag = InternalConfig.getInstance().getValue("R3");
			
			// A null keyType means a single certificate, "0" the signing half of a pair (named
			// from certSN), and any other value the encryption half (named from doublecertsn).
			// Rule "1" uses the serial alone and makes no extra query; rule "2" uses the cleaned
			// subject alone; any other value uses the subject followed by the serial. For example,
			// with signing serial 1A, paired serial 2B and subject "abc", the default rule gives
			// "abc1A" and "abc2B".
			if (keyType == null) {
				// 单证书
				if (flag.equals("1")) {
					fileName = certSN;
				} else if (flag.equals("2")) {
					// If the fetched record has no subject, fileName keeps its previous value; the
					// same holds in every subject-based branch below.
					certInfo = getCertObject(certSN);
					if (certInfo.getSubject() != null) {
						fileName = X509NameParser.replaceSysCharacter(certInfo
								.getSubject());
					}
				} else {
					certInfo = getCertObject(certSN);
					if (certInfo.getSubject() != null) {
						fileName = X509NameParser
								.replaceSysCharacter(certInfo.getSubject())
								+ certSN;
					}
				}
			} else {
				// 双证书
				if (keyType.equals("0")) {
					// 签名证书
					if (flag.equals("1")) {
						fileName = certSN;
					} else if (flag.equals("2")) {
						// As in the single-certificate path, rule "2" here queries the subject.
						certInfo = getCertObject(certSN);
						if (certInfo != null && certInfo.getSubject() != null) {
							fileName = X509NameParser.replaceSysCharacter(certInfo
									.getSubject());
						}
					} else {
						certInfo = getCertObject(certSN);
						if (certInfo.getSubject() != null) {
							fileName = X509NameParser
									.replaceSysCharacter(certInfo.getSubject())
									+ certSN;
						}
					}
				} else {
					// 加密证书
					if (flag.equals("1")) {
						fileName = doublecertsn;
					} else if (flag.equals("2")) {
						certInfo = getCertObject(certSN);
						if (certInfo != null && certInfo.getSubject() != null) {
							fileName = X509NameParser.replaceSysCharacter(certInfo
									.getSubject());
						}
					} else {
						certInfo = getCertObject(certSN);
						if (certInfo.getSubject() != null) {
							fileName = X509NameParser
									.replaceSysCharacter(certInfo.getSubject())
									+ doublecertsn;
						}
					}
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}

	/**
	 * Fetches the certificate's details by serial number with a single-certificate query and
	 * returns the CertInfo carried by the reply.
	 */
	public CertInfo getCertObject(String certSn) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSn=" + certSn);
		CertInfo tempCertInfo = new CertInfo();
		IConnector connector = getConnector();
		CertQuerySingleRequest certQuerySingleRequest = new CertQuerySingleRequest();
		certQuerySingleRequest.setCertSN(certSn);
		Response response = (Response) connector
				.doBusiness(certQuerySingleRequest);
		CertQuerySingleResponse certQuerySigleResponse = (CertQuerySingleResponse) response;
		tempCertInfo = certQuerySigleResponse.getCertInfo();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo="
				+ tempCertInfo);
		return tempCertInfo;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return 返回下载文件的文件名称
	 */
	public String getFileName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Callers get the transcoded name, not the raw field stored by execute or setFileName.
		String returnString = enCodingFileName();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 将文件名转换为iso8859-1编码
	 * 
	 * @return 返回转换编码后的新文件名
	 */
	private String enCodingFileName() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
			String encoding = request.getCharacterEncoding();
			// For GBK, GB2312 or UTF-8 requests, the name is encoded as GBK and each byte is
			// reread as one ISO-8859-1 character. A two-byte Chinese character thus becomes two
			// characters, which a Latin-1 writer emits again as the same two GBK bytes. Any other
			// encoding returns the name unchanged.
			if (encoding.equalsIgnoreCase("GBK")
					|| encoding.equalsIgnoreCase("GB2312")
					|| encoding.equalsIgnoreCase("utf-8")) {
				String returnString = new String(fileName.getBytes("GBK"),
						"ISO-8859-1");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			} else {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ fileName);
				return fileName;
			}
		} catch (Exception e) {
			// Any exception, such as a null request encoding or a null fileName on the transcoding
			// branch, is logged, and the literal "error" becomes the file name.
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=error");
		return "error";
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getDoublecertsn() {
		return doublecertsn;
	}

	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}
}
