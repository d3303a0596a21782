/*
 * Carries the changes for updating a CA organisation through the Request coder. The body is the
 * same as the add request's plus an isUpdateOrg text entry. encodeBody writes the certificate as
 * Base64 text, then the plain fields, then one numbered group per key (keytype0, keysize0, ...),
 * and finally the cakeyinfoSize count. decodeBody reads the count first and uses it to fetch that
 * many groups. The type is fixed to UPDATECAORG on construction, and the getters and setters fill
 * or expose the fields.
 */
package cn.com.talvevo.pki.km.caorg.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改CA机构属性，XML编码请求对象
 * 
 */
public class UpdateCAOrgRequest extends Request{
	
	private static final Logger log = LoggerFactory.getLogger(UpdateCAOrgRequest.class);
	
	/**
	 * Entry names shared by both directions; apart from isUpdateOrg they match those of the add
	 * request.
	 */
	private String XML_ISUPDATEORG = "isUpdateOrg";
	private String XML_COMMCERTENTITY = "commCertEntity";
	private String XML_DESC = "description";
	private String XML_STATUS = "status";
	private String XML_CAALIAS = "caAlias";
	private String XML_SIGNSERVER = "signserver";
	private String XML_CAKEYRECOVER = "caKeyRecover";
	
	//CA秘钥信息
	private String XML_KEYTYPE = "keytype";
	/**
	 * The list index is appended to each prefix, so the third key's type is stored under keytype2.
	 */
	private String XML_KEYSIZE = "keysize";
	private String XML_MAXCOUNT = "maxcount";
	private String XML_USECOUNT = "usecount";
	private String XML_KEYSIGNSERVER = "keysignserver";
	private String XML_CAKEYINFOSIZE = "cakeyinfoSize";
	
	/**
	 * The flag is passed through as text, and nothing in this class interprets it.
	 */
	private String isUpdateOrg;
	private byte[] commCertEntity;
	private String signServer;
	private String description;
	private String status;
	private String caAlias;
	private String caKeyRecover;
	private List<CakeyinfoBean> cakeyinfos;
	
	public UpdateCAOrgRequest() {
		super();
		// Every instance carries the UPDATECAORG type from construction.
		super.setReqType("UPDATECAORG");
	}

	@Override
	protected void decodeBody(ICoder coder) {
		// The start time lets the closing log line report elapsed milliseconds.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		String b64Str1=coder.getBody(XML_COMMCERTENTITY);
		// Base64 text from the entry is turned back into the raw certificate bytes.
		commCertEntity = Base64.decode(b64Str1.getBytes());
		isUpdateOrg = coder.getBody(XML_ISUPDATEORG);
		description = coder.getBody(XML_DESC);
		status = coder.getBody(XML_STATUS);
		caAlias = coder.getBody(XML_CAALIAS);
		caKeyRecover = coder.getBody(XML_CAKEYRECOVER);
		signServer = coder.getBody(XML_SIGNSERVER);
		
		// A non-numeric count makes parseInt throw NumberFormatException, which stops the decode.
		int cakeyinfoSize = Integer.parseInt(coder.getBody(XML_CAKEYINFOSIZE));
		// A zero count returns here, leaving cakeyinfos as it was (null on a new object) and
		// skipping the end-time log.
		if(cakeyinfoSize==0) return;
		
		cakeyinfos = new ArrayList<CakeyinfoBean>();
		// The loop reads groups 0 to count-1 in order, so the list order matches the writer's.
		// With a count of 1, only keysize0, keytype0, maxcount0, usecount0 and keysignserver0 are
		// read. Size and count values are parsed as numbers.
		for(int i = 0 ; i<cakeyinfoSize ;i++){
			CakeyinfoBean cakeyinfoBean = new CakeyinfoBean();
			cakeyinfoBean.setKeysize(Integer.parseInt(coder.getBody(XML_KEYSIZE + i)));
			cakeyinfoBean.setKeytype(coder.getBody(XML_KEYTYPE + i));
			cakeyinfoBean.setMaxcount(Long.parseLong(coder.getBody(XML_MAXCOUNT + i)));
			cakeyinfoBean.setUsedcount(Long.parseLong(coder.getBody(XML_USECOUNT + i)));
			cakeyinfoBean.setSignServer(coder.getBody(XML_KEYSIGNSERVER + i));
			cakeyinfos.add(cakeyinfoBean);
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+ endTime +" ");
	}

	@Override
	protected void encodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder"+" coder="+ coder);
		// The certificate bytes are Base64-encoded so they fit in a string entry.
		String b64Str2= new String(Base64.encode(commCertEntity));
		coder.putBody(XML_COMMCERTENTITY, b64Str2);
		coder.putBody(XML_ISUPDATEORG, isUpdateOrg);
		coder.putBody(XML_DESC, description);
		coder.putBody(XML_STATUS, status);
		coder.putBody(XML_CAALIAS, caAlias);
		coder.putBody(XML_CAKEYRECOVER, caKeyRecover);
		coder.putBody(XML_SIGNSERVER, signServer);
		
		// i follows the list position and gives each group its suffix.
		int i = 0;
		for(CakeyinfoBean cakeyinfoBean : cakeyinfos) {
			coder.putBody(XML_KEYTYPE + i, cakeyinfoBean.getKeytype());
			coder.putBody(XML_KEYSIZE + i, String.valueOf(cakeyinfoBean.getKeysize()));
			coder.putBody(XML_MAXCOUNT + i, String.valueOf(cakeyinfoBean.getMaxcount()));
			coder.putBody(XML_USECOUNT + i, String.valueOf(cakeyinfoBean.getUsedcount()));
			coder.putBody(XML_KEYSIGNSERVER + i , cakeyinfoBean.getSignServer());
			i++;
		}
		
		// The count is written last and equals the number of groups written above, which is what
		// decodeBody needs to loop correctly.
		coder.putBody(XML_CAKEYINFOSIZE, String.valueOf(cakeyinfos.size()));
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<CakeyinfoBean> getCakeyinfos() {
		return cakeyinfos;
	}

	public void setCakeyinfos(List<CakeyinfoBean> cakeyinfos) {
		this.cakeyinfos = cakeyinfos;
	}

	/**
	 * Returns the array field itself, so a caller's changes to it reach the next encode.
	 */
	public byte[] getCommCertEntity() {
		return commCertEntity;
	}

	public void setCommCertEntity(byte[] commCertEntity) {
		this.commCertEntity = commCertEntity;
	}

	public String getIsUpdateOrg() {
		return isUpdateOrg;
	}

	public void setIsUpdateOrg(String isUpdateOrg) {
		this.isUpdateOrg = isUpdateOrg;
	}
	
}
