/*
 * Describes a certificate application and carries it in a message body of type "CERTREQUST". The
 * body holds certDN, ctmlName, notBefore, notAfter and validity as strings. It also holds the two
 * extension sets as strings made from ExtenSet.encode, which decodeBody turns back with
 * ExtenSet.decode. setCertInfo fills the same fields from a CertInfo. certsn, oldCertsn,
 * oldDoubleCertsn, isRetainkey, ca_id and catype are kept only in memory, set and read through
 * accessors.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;

/** * 证书申请请求报文对象. */
public class CertApplyRequest extends Request {
	/**
	 * The tag names are protected so that CertApplyDownRequest writes and reads the same body
	 * keys.
	 */
	protected static final String PROTOCOL_CERTDN = "certDN";

	protected static final String PROTOCOL_CTMLNAME = "ctmlName";

	protected static final String PROTOCOL_NOTbEFORE = "notBefore";

	protected static final String PROTOCOL_NOTAFTER = "notAfter";

	protected static final String PROTOCOL_VALIDITY = "validity";

	protected static final String PROTOCOL_VALUE = "value";

	protected static final String PROTOCOL_NAME = "name";

	protected static final String PROTOCOL_PARENT_NAME = "parentName";
	
	protected static final String PROTOCOL_SIGEXTENSET = "sigExtenSet";
	
	protected static final String PROTOCOL_ENCEXTENSET = "encExtenSet";

	/** 证书请求DN. */
	protected String certDN = null;

	/** 证书类型. */
	protected String ctmlName = null;

	/** 证书开始生效时间. */
	protected String notBefore = null;

	/** 证书有效期. */
	protected String validity = null;
	
	/**证书失效时间*/
	protected String notAfter = null;
	
	/**
	 * Both start as null; decodeBody makes a set for a tag the body contains and none is held yet.
	 */
	private ExtenSet sigExtenSet = null; // 全局拓展域
	private ExtenSet encExtenSet = null; // 证书加密拓展域
	
	/**
	 * Not part of the message body; only the accessors and toString use them.
	 */
	private Integer ca_id;
	private String catype = null;
	
	//证书SN
	private String certsn = null;

	//需要重发的证书SN
	private String oldCertsn = null;
	
	//需要重发的双证书SN-单双证申请使用
	private String oldDoubleCertsn = null;
	
	//单双证重发是否保留双密钥
	private String isRetainkey = null;

	/** 构造函数. */
	public CertApplyRequest() {
		super.setReqType("CERTREQUST");
	}

	/**
	 * 报文体解析.
	 * 
	 * @param coder --报文IO工具对象
	 */
	public void decodeBody(ICoder coder) {
		// Each field takes whatever getBody returns, so a tag missing from the body overwrites an
		// earlier value with that result.
		this.certDN = coder.getBody(PROTOCOL_CERTDN);
		this.ctmlName = coder.getBody(PROTOCOL_CTMLNAME);
		this.notBefore = coder.getBody(PROTOCOL_NOTbEFORE);
		this.notAfter = coder.getBody(PROTOCOL_NOTAFTER);
		this.validity = coder.getBody(PROTOCOL_VALIDITY);
		// An extension set already held, for example one given by setSigExtenSet or setCertInfo,
		// is decoded into rather than replaced. The tag text is turned into bytes with getBytes,
		// which uses the platform default charset.
		if(coder.getBody(PROTOCOL_SIGEXTENSET)!=null){
			if(sigExtenSet==null)
				sigExtenSet=new ExtenSet();
			sigExtenSet.decode(coder.getBody(PROTOCOL_SIGEXTENSET).getBytes());
		}
		if(coder.getBody(PROTOCOL_ENCEXTENSET)!=null){
			if(encExtenSet==null)
				encExtenSet=new ExtenSet();
			encExtenSet.decode(coder.getBody(PROTOCOL_ENCEXTENSET).getBytes());
		}
	}

	/**
	 * 报文体编码.
	 * 
	 * @param coder --报文IO工具对象
	 */
	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_CERTDN, this.certDN);

		coder.putBody(PROTOCOL_CTMLNAME, this.ctmlName);

		coder.putBody(PROTOCOL_NOTbEFORE, this.notBefore);
		coder.putBody(PROTOCOL_NOTAFTER, this.notAfter);

		coder.putBody(PROTOCOL_VALIDITY, this.validity);
		
		// A null set writes no tag at all. Otherwise the encoded bytes become a String through the
		// platform default charset, the same charset getBytes uses in decodeBody.
		if(sigExtenSet!=null)
			coder.putBody(PROTOCOL_SIGEXTENSET, new String(sigExtenSet.encode()));
		if(encExtenSet!=null)
			coder.putBody(PROTOCOL_ENCEXTENSET, new String(encExtenSet.encode()));
	}
	
	/**
	 * The long times become decimal strings, e.g. a notBefore of 1700000000000 is stored as
	 * "1700000000000". The extension sets are whatever objects the CertInfo getters return. A null
	 * certInfo throws NullPointerException.
	 */
	public void setCertInfo(CertInfo certInfo){
		this.certDN = certInfo.getSubject();
		this.ctmlName=certInfo.getCtmlName();
		this.notBefore=Long.toString(certInfo.getNotBefore());
		this.notAfter=Long.toString(certInfo.getNotAfter());
		this.validity=Long.toString(certInfo.getValidity());
		this.encExtenSet=certInfo.getEncExtenSet();
		this.sigExtenSet=certInfo.getSigExtenSet();
	}

	/**
	 * 读取证书DN.
	 * 
	 * @return certDN 证书DN
	 */
	public String getCertDN() {
		return this.certDN;
	}

	/**
	 * 设置证书DN.
	 * 
	 * @param certDN --证书DN
	 */
	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	/**
	 * 读取证书类型标识符.
	 * 
	 * @return the ctmlName
	 */
	public String getCtmlName() {
		return this.ctmlName;
	}

	/**
	 * 设置证书类型标识符.
	 * 
	 * @param ctmlName --证书类型标识符
	 */
	public void setCtmlName(String ctmlName) {
		// trim with no null check means a null argument throws NullPointerException. setNotBefore
		// and setValidity behave the same, while setCertDN and setNotAfter store values unchanged.
		this.ctmlName = ctmlName.trim();
	}

	/**
	 * 读取证书开始生效时间.
	 * 
	 * @return the 证书开始生效时间
	 */
	public String getNotBefore() {
		return notBefore;
	}

	/**
	 * 设置证书开始生效时间.
	 * 
	 * @param notBefore --证书开始生效时间
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore.trim();
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity.trim();
	}

	/**
	 * @return the sigExtenSet
	 */
	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	/**
	 * @param sigExtenSet the sigExtenSet to set
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return the encExtenSet
	 */
	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	/**
	 * @param encExtenSet the encExtenSet to set
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}
	
	public Integer getCa_id() {
		return ca_id;
	}

	public void setCa_id(Integer ca_id) {
		this.ca_id = ca_id;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}

	/**
	 * certsn, oldCertsn, oldDoubleCertsn and isRetainkey are not printed.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CertApplyRequest [ca_id=");
		builder.append(ca_id);
		builder.append(", catype=");
		builder.append(catype);
		builder.append(", certDN=");
		builder.append(certDN);
		builder.append(", ctmlName=");
		builder.append(ctmlName);
		builder.append(", encExtenSet=");
		builder.append(encExtenSet);
		builder.append(", notAfter=");
		builder.append(notAfter);
		builder.append(", notBefore=");
		builder.append(notBefore);
		builder.append(", sigExtenSet=");
		builder.append(sigExtenSet);
		builder.append(", validity=");
		builder.append(validity);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * These four values are only held for callers; neither encodeBody nor decodeBody carries them
	 * in the body.
	 */
	public String getCertsn() {
		return certsn;
	}

	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	public String getOldCertsn() {
		return oldCertsn;
	}

	public void setOldCertsn(String oldCertsn) {
		this.oldCertsn = oldCertsn;
	}

	public String getOldDoubleCertsn() {
		return oldDoubleCertsn;
	}

	public void setOldDoubleCertsn(String oldDoubleCertsn) {
		this.oldDoubleCertsn = oldDoubleCertsn;
	}

	public String getIsRetainkey() {
		return isRetainkey;
	}

	public void setIsRetainkey(String isRetainkey) {
		this.isRetainkey = isRetainkey;
	}
}
