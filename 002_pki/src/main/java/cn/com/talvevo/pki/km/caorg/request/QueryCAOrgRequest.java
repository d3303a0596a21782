/*
 * Holds the full description of a CA organisation for a QUERYCAORG request. encodeBody writes
 * every field to the coder under its XML_ entry name, and decodeBody reads each one back from the
 * same name, so the two calls mirror each other. Both certificate byte arrays travel as Base64
 * text, while the other fields are plain strings. The request type is set on construction, and
 * callers fill or read the fields through the getters and setters.
 */
package cn.com.talvevo.pki.km.caorg.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查找CA机构，XML编码请求对象
 *
 */
public class QueryCAOrgRequest extends Request{
	
	private static final Logger log = LoggerFactory.getLogger(QueryCAOrgRequest.class);
	
	public QueryCAOrgRequest() {
		super();
		// Every instance carries the QUERYCAORG type from construction.
		super.setReqType("QUERYCAORG");
	}
	
	/**
	 * CA标识
	 */
	private String XML_CAID = "caid";
	/**
	 * CA证书的序列号
	 */
	private String XML_CASN = "caSN";
	/**
	 * 服务证书序列号
	 */
	private String XML_COMMSN = "commSN";
	/**
	 * 服务证书主体DN
	 */
	private String XML_COMMDN = "commDN";
	/**
	 * CA证书实体内容
	 */
	private String XML_CACERTENTITY = "cacertEntity";
	/**
	 * 通信证书实体
	 */
	private String XML_COMMCERTENTITY = "commcertEntity";
	/**
	 * CA描述信息
	 */
	private String XML_DESC = "description";
	/**
	 * CA状态
	 */
	private String XML_STATUS = "status";
	/**
	 * CA别名
	 */
	private String XML_CAALIAS = "caAlias";
	/**
	 * CA代理人
	 */
	private String XML_ISSUSER = "issuser";
	/**
	 * 签名服务器名称
	 */
	private String XML_SIGNSERVER = "signserver";
	/**
	 * CA密钥托管状态
	 */
	private String XML_CAKEYRECOVER = "caKeyRecover";
	
	/**
	 * caid
	 */
	private String caid;
	/**
	 * 签名服务器名称
	 */
	private String signServer;
	/**
	 * CA证书序列号
	 */
	private String caSN;
	/**
	 * 服务证书序列号
	 */
	private String commSN;
	/**
	 * 服务证书主题DN
	 */
	private String commDN;
	/**
	 * CA证书实体内容
	 */
	private byte[] cacertEntity;
	/**
	 * CA通信证书实体
	 */
	private byte[] commcertEntity;
	/**
	 * CA描述信息
	 */
	private String description;
	/**
	 * CA状态
	 */
	private String status;
	/**
	 * CA别名
	 */
	private String caAlias;
	/**
	 * CA代理人
	 */
	private String issuser;
	/**
	 * CA密钥托管的状态
	 */
	private String caKeyRecover;
	
	@Override
	protected void decodeBody(ICoder coder) {
		// The start time lets the closing log line report elapsed milliseconds.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		// Each value is looked up by its entry name. The reads run in a different sequence from
		// the writes in encodeBody: caSN, commDN and commSN come before caid here.
		caSN = coder.getBody(XML_CASN);
		commDN = coder.getBody(XML_COMMDN);
		commSN = coder.getBody(XML_COMMSN);
		caid=coder.getBody(XML_CAID);
		signServer = coder.getBody(XML_SIGNSERVER);
		String b64Str1=coder.getBody(XML_CACERTENTITY);
		// The CA certificate entry is decoded from Base64 text into the raw bytes held by
		// cacertEntity.
		cacertEntity= Base64.decode(b64Str1.getBytes());
		// This entry is named commcertEntity, while the add and update requests use
		// commCertEntity. The communication certificate therefore sits under a different key
		// depending on the request type.
		String b64Str2=coder.getBody(XML_COMMCERTENTITY);
		commcertEntity= Base64.decode(b64Str2.getBytes());
		// The remaining text fields are copied as returned by the coder, with no parsing or range
		// checks.
		description=coder.getBody(XML_DESC);
		status=coder.getBody(XML_STATUS);
		caAlias=coder.getBody(XML_CAALIAS);
		issuser=coder.getBody(XML_ISSUSER);
		caKeyRecover=coder.getBody(XML_CAKEYRECOVER);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+ endTime +" ");
	}

	@Override
	protected void encodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		// caid and signServer are written first, then the serial numbers and DN, then the
		// certificates and text fields. decodeBody fetches each of them by the same name.
		coder.putBody(XML_CAID, caid);
		coder.putBody(XML_SIGNSERVER, signServer);
		coder.putBody(XML_CASN, caSN);
		coder.putBody(XML_COMMDN, commDN);
		coder.putBody(XML_COMMSN, commSN);
		// Both arrays are turned into Base64 strings before they are stored, matching the decode
		// step that turns them back into bytes.
		String b64Str1= new String(Base64.encode(cacertEntity));
		coder.putBody(XML_CACERTENTITY,b64Str1);
		String b64Str2= new String(Base64.encode(commcertEntity));
		coder.putBody(XML_COMMCERTENTITY, b64Str2);
		coder.putBody(XML_DESC,description);
		coder.putBody(XML_STATUS,status);
		coder.putBody(XML_CAALIAS,caAlias);
		coder.putBody(XML_ISSUSER,issuser);
		coder.putBody(XML_CAKEYRECOVER, caKeyRecover);
		// Elapsed milliseconds since the start of the encode, logged with the closing line.
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+ endTime +" ");
	}

	public String getCaAlias() {
		return caAlias;
	}

	public void setCaAlias(String caAlias) {
		this.caAlias = caAlias;
	}
	
	public String getCaKeyRecover() {
		return caKeyRecover;
	}

	public void setCaKeyRecover(String caKeyRecover) {
		this.caKeyRecover = caKeyRecover;
	}
	
	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getCaid() {
		return caid;
	}

	public void setCaid(String caid) {
		this.caid = caid;
	}

	public String getCaSN() {
		return caSN;
	}

	public void setCaSN(String caSN) {
		this.caSN = caSN;
	}

	public String getCommDN() {
		return commDN;
	}

	public void setCommDN(String commDN) {
		this.commDN = commDN;
	}

	/**
	 * Returns the array field itself rather than a copy, so changes a caller makes to it show up
	 * in the request and in the next encode.
	 */
	public byte[] getCacertEntity() {
		return cacertEntity;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array also change what
	 * encodeBody sends.
	 */
	public void setCacertEntity(byte[] cacertEntity) {
		this.cacertEntity = cacertEntity;
	}

	public byte[] getCommcertEntity() {
		return commcertEntity;
	}

	public void setCommcertEntity(byte[] commcertEntity) {
		this.commcertEntity = commcertEntity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIssuser() {
		return issuser;
	}

	public void setIssuser(String issuser) {
		this.issuser = issuser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getCommSN() {
		return commSN;
	}

	public void setCommSN(String commSN) {
		this.commSN = commSN;
	}

}
