/*
 * Handles the form that edits a CA organization. updateInput only sets the breadcrumb and shows
 * the form. updateCaorg may read an uploaded certificate, then checks the remark and the keytype,
 * keysize and maxcount lists, turns those lists into CakeyinfoBean entries and sends an
 * UpdateCAOrgRequest through connector.doBusiness. A failed read, any field error, a thrown call
 * or a response code other than "0" returns INPUT with messages; only a "0" response reaches
 * SUCCESS, with a link back to /orglist.action. getRadios and getUpdate_radios supply the yes/no
 * choices the form renders.
 */
package cn.com.talvevo.pki.web.km.caorg;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.caorg.request.UpdateCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 修改机构
 */
public class UpdateCaorgAction extends BaseAction {
	private final static Logger log = LoggerFactory
			.getLogger(UpdateCaorgAction.class);

	private static final long serialVersionUID = 4151968114423438158L;

	/* 表单绑定属性 */
	private CaorgBean caorgBean;

	/**
	 * Only the exact string "true" makes updateCaorg read certFile; the raw value is also
	 * forwarded in the request.
	 */
	private String isUpdateOrg;

	private File certFile;

	private String certFileContentType;

	private String certFileFileName;

	/**
	 * Filled from certFile in updateCaorg and sent as the request's certificate content.
	 */
	private byte[] commCertEntity;

	/**
	 * keytype, keysize and maxcount are read by the same index, so updateCaorg needs keysize and
	 * maxcount to have at least as many entries as keytype.
	 */
	private List<String> keytype = new ArrayList<String>();

	private List<String> keysize = new ArrayList<String>();

	private List<String> maxcount = new ArrayList<String>();
	
	private Map<String, String> radios = new Hashtable<String, String>(2);

	private Map<String, String> update_radios = new Hashtable<String, String>(2);

	/**
	 * 编辑信息的输入页面
	 * 
	 * @return
	 */
	public String updateInput() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 存放当前路径
		curPath = getText("nav.systemmanage") + ">>"
				+ getText("nav.caorgmanage");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

	/**
	 * 修改信息
	 * 
	 * @return
	 */
	public String updateCaorg() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		UpdateCAOrgRequest request = new UpdateCAOrgRequest();

		if (isUpdateOrg.equals("true")) {
			try {
				// A missing upload is raised as an IOException so it takes the same error path as
				// a failed read.
				if (certFile == null) {
					throw new IOException("no certificate file uploaded");
				}
				FileInputStream fi = new FileInputStream(certFile);
				// The long file length goes through its decimal text to an int to size one array
				// for the whole file; a 1024-byte upload gives a 1024-byte buffer.
				int len = Integer.parseInt(String.valueOf(certFile.length()));
				commCertEntity = new byte[len];
				fi.read(commCertEntity);
				request.setCommCertEntity(commCertEntity);
			} catch (IOException e1) {
				log.error("", e1);
				String[] err = new String[2];
				err[0] = "8399997";
				err[1] = getText("errMsgCert");
				addActionError(this.getText("errMsgFormat", err));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
		}
		// 防止页面脚本绕过
		String remark = caorgBean.getRemark();
		// The 120-character limit is enforced on the server too; the error is only recorded here
		// and acted on after the key checks, so every check runs before the method returns.
		if (remark.length() > 120) {
			// 防止脚本绕过
			addFieldError("caorgBean.remark", getText("v.description-stringlength"));
		}
		for (int i = 0; i < keytype.size(); i++) {
			String mc = maxcount.get(i);
			// An empty or unparseable count adds a maxcount error only if no field error exists
			// yet, so at most one maxcount message appears, and none if the remark check already
			// failed.
			if ("".equals(mc)) {
				// 若出现不可预料的错误，直接设置用户没填写密钥信息的错误信息
				if (!this.hasFieldErrors()) {
					addFieldError("maxcount", getText("maxcount-err"));
				}
			} else {
				// The no-limit literal 不限制 is rewritten to -1 both locally and in the list, so the
				// second loop parses -1 for it.
				if (mc.equals("不限制")) {
					mc = "-1";
					maxcount.set(i, "-1");
				}
				try {
					Long.parseLong(mc);
				} catch (Exception e) {
					log.error("", e);
					if (!this.hasFieldErrors()) {
						addFieldError("maxcount", getText("maxcount-int"));
					}
				}
			}
		}

		// Beans are built even when validation failed and are attached to caorgBean before the
		// error check, so a redisplayed form keeps the entered keys; an empty or unparseable count
		// leaves maxcount unset. Example: keysize "2048" with maxcount "不限制" gives keysize 2048,
		// maxcount -1, usedcount 0.
		List<CakeyinfoBean> cakeyinfos = new ArrayList<CakeyinfoBean>();
		for (int i = 0; i < keytype.size(); i++) {
			CakeyinfoBean cakeyinfo = new CakeyinfoBean();
			cakeyinfo.setKeysize(Integer.parseInt(keysize.get(i)));
			cakeyinfo.setKeytype(keytype.get(i));
			String mc = maxcount.get(i);
			if (!mc.equals("")) {
				try {
					cakeyinfo.setMaxcount(Long.parseLong(mc));
				} catch (Exception e) {
					log.error("", e);
				}
			}
			cakeyinfo.setUsedcount(0L);
			cakeyinfos.add(cakeyinfo);
		}
		caorgBean.setCakeyinfoBeans(cakeyinfos);
		if (this.hasFieldErrors()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		request.setIsUpdateOrg(isUpdateOrg);
		request.setCakeyinfos(cakeyinfos);
		// Status is always sent as USING, whatever the bean holds.
		request.setStatus("USING");
		request.setCaAlias(caorgBean.getCaalias());
		request.setDescription(caorgBean.getRemark());
		request.setSignServer(caorgBean.getSignServer());
		request.setCaKeyRecover(caorgBean.getCakeyrecover());
		Response response = null;
		try {
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("", e);
			addActionError(this.getText("errMsgFormat", e.getMessage()));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		// Any code other than "0" counts as failure; the code and message fill the two
		// placeholders of errMsgFormat, and errList is filled from the response for display.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(this.getText("errMsgFormat", errMsg));
			errList = this.getErr(response);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}
		setSuccessMsg(getText("updateCaorgSuccess"));
		otherMsgMap.put(getText("returnlist"), "/orglist.action");
		
		// 存放当前路径
		curPath = getText("nav.systemmanage") + ">>"
				+ getText("nav.caorgmanage");
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;
	}

	public CaorgBean getCaorgBean() {
		return caorgBean;
	}

	public void setCaorgBean(CaorgBean caorgBean) {
		this.caorgBean = caorgBean;
	}

	public String getIsUpdateOrg() {
		return isUpdateOrg;
	}

	public void setIsUpdateOrg(String isUpdateOrg) {
		this.isUpdateOrg = isUpdateOrg;
	}

	public File getCertFile() {
		return certFile;
	}

	public void setCertFile(File certFile) {
		this.certFile = certFile;
	}

	public byte[] getCommCertEntity() {
		return commCertEntity;
	}

	public void setCommCertEntity(byte[] commCertEntity) {
		this.commCertEntity = commCertEntity;
	}

	public List<String> getKeytype() {
		return keytype;
	}

	public void setKeytype(List<String> keytype) {
		this.keytype = keytype;
	}

	public List<String> getKeysize() {
		return keysize;
	}

	public void setKeysize(List<String> keysize) {
		this.keysize = keysize;
	}

	public List<String> getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(List<String> maxcount) {
		this.maxcount = maxcount;
	}

	public String getCertFileContentType() {
		return certFileContentType;
	}

	public void setCertFileContentType(String certFileContentType) {
		this.certFileContentType = certFileContentType;
	}
	
	public String getCertFileFileName() {
		return certFileFileName;
	}
	
	public void setCertFileFileName(String certFileFileName) {
		this.certFileFileName = certFileFileName;
	}

	/**
	 * Rebuilds the labels on every call so they follow the current locale text; the keys "false"
	 * and "true" are replaced each time, so the map keeps two entries.
	 */
	public Map<String, String> getRadios() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		radios.put("false", getText("no"));
		radios.put("true", getText("yes"));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Map<String,String>="
				+ radios);
		return radios;
	}

	public void setRadios(Map<String, String> radios) {
		this.radios = radios;
	}
	
	/**
	 * Works like getRadios, using the update_no and update_yes texts.
	 */
	public Map<String, String> getUpdate_radios() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.update_radios.put("false", getText("update_no"));
		this.update_radios.put("true", getText("update_yes"));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Map<String,String>="
				+ this.update_radios);
		return update_radios;
	}

	public void setUpdate_radios(Map<String, String> update_radios) {
		this.update_radios = update_radios;
	}

}
