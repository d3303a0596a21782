/*
 * Registers a CA organization from a web form. addInput prepares the entry page; addCaorg reads
 * the uploaded certificate, turns the parallel keytype, keysize and maxcount lists into
 * CakeyinfoBean rows, and sends an AddCAOrgRequest through the connector. Each failure adds an
 * action or field error and returns "input"; a response error code of "0" leads to "success" with
 * follow-up links. The start and total time of each step are logged.
 */
package cn.com.talvevo.pki.web.km.caorg;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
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

public class AddCaorgAction extends BaseAction {
	
	private final static Logger log = LoggerFactory.getLogger(AddCaorgAction.class);
	
	private static final long serialVersionUID = -176268667458656929L;

	private File certFile;

	private String certFileContentType;

	private String certFileFileName;

	private String caAlias;

	private String status;

	private String caKeyRecover = "false";

	private String signServer;

	private String description;

	/**
	 * getRadios fills this map with "false" and "true" keys; the default caKeyRecover of "false"
	 * matches one of them.
	 */
	private Map<String, String> radios = new Hashtable<String, String>(2);

	private List<String> keytype = new ArrayList<String>();

	private List<String> keysize = new ArrayList<String>();

	/**
	 * Each entry is either the localized "no limit" label or a whole number, as text.
	 */
	private List<String> maxcount = new ArrayList<String>();

	private String flag = "false";

	private String result;	

	public AddCaorgAction() {

		// Preloads ten "no limit" labels, so key rows default to unlimited unless setMaxcount
		// replaces the list.
		for (int i = 0; i < 10; i++) {
			maxcount.add(getText("lab.nolimit"));
		}
	}

	public String addInput() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );
		this.curPath = this.getText("nav.systemmanage") + ">>"
				+ this.getText("nav.caorgmanage");
		// Both entry points set flag to "true"; it starts as "false".
		flag = "true";
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
		return "input";
	}

	public String addCaorg() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );
		
		flag = "true";
		AddCAOrgRequest request = new AddCAOrgRequest();
		byte[] commCertEntity = null;
		try {
			// A missing upload goes through the same IOException handler as a read failure, giving
			// error code 8399997 and the "input" result.
			if (certFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			FileInputStream fi = new FileInputStream(certFile);
			// The whole file is read into a single array sized from the file length.
			int len = Integer.parseInt(String.valueOf(certFile.length()));
			commCertEntity = new byte[len];
			fi.read(commCertEntity);
			fi.close();
		} catch (IOException e1) {
			log.error("", e1);
			String[] err = new String[2];
			err[0] = "8399997";
			err[1] = this.getText("errMsgCert");
			this.addActionError(this.getText("errMsgFormat", err));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
			return "input";
		}
		List<CakeyinfoBean> cakeyinfos = new ArrayList<CakeyinfoBean>();
		// The loop runs over keytype's size, so keysize and maxcount need at least as many
		// entries; row i combines keytype[i], keysize[i] and maxcount[i].
		for (int i = 0; i < keytype.size(); i++) {
			CakeyinfoBean cakeyinfo = new CakeyinfoBean();
			cakeyinfo.setKeysize(Integer.parseInt(keysize.get(i)));
			cakeyinfo.setKeytype(keytype.get(i));
			String mc = maxcount.get(i);
			if (mc == null || mc.equals("")) {
				this.addFieldError("maxcount", this.getText("maxcount-null"));
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
				return "input";
			}
			// The "no limit" label becomes -1. For example, the label yields maxcount -1, "500"
			// yields 500, and "abc" fails parsing and returns a maxcount-int field error.
			if (mc.equals(this.getText("lab.nolimit"))) {
				mc = "-1";
			}
			try {
				cakeyinfo.setMaxcount(Long.parseLong(mc));
			} catch (Exception e) {
				log.error("", e);
				this.addFieldError("maxcount", this.getText("maxcount-int"));
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
				return "input";
			}
			// Each new key info row starts with a used count of zero.
			cakeyinfo.setUsedcount(0L);
			cakeyinfos.add(cakeyinfo);
		}
		request.setCakeyinfos(cakeyinfos);
		request.setCommCertEntity(commCertEntity);
		// Status is always sent as "USING"; the status field bound from the form is not read here.
		request.setStatus("USING");
		// Rejects an alias that contains "|" after trimming; this check runs only after the
		// certificate and every key row have passed.
		if(caAlias.trim().indexOf("|")!=-1){
			this.addActionError(this.getText("nameerror",new String[]{"|"}));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
			return "input";
		}
		request.setCaAlias(caAlias.trim());
		request.setDescription(description);
		request.setSignServer(signServer);
		request.setCaKeyRecover(caKeyRecover);

		Response response;
		try {
			// Any exception from the connector maps to error code 8399998; a returned response is
			// checked below.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("", e);
			String[] err = new String[2];
			err[0] = "8399998";
			err[1] = this.getText("errMsg");
			this.addActionError(this.getText("errMsgFormat", err));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
			return "input";
		}
		// Only "0" counts as success; for any other code, the response's code and message form the
		// error text and fill errList.
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			this.addActionError(this.getText("errMsgFormat", errMsg));
			this.errList = this.getErr(response);
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "input");
			return "input";
		}
		setSuccessMsg(this.getText("addCaorgSuccess"));
		// After success, two links are offered: add another organization, or return to the list.
		otherMsgMap.put(this.getText("addAnotherCaorg"),
				"/addCaorgInput.action");
		otherMsgMap.put(this.getText("returnlist"), "/orglist.action");
		this.curPath = this.getText("nav.systemmanage") + ">>"
				+ this.getText("nav.caorgmanage");
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+ "success");
		return "success";
	}

	public String getCaAlias() {
		return caAlias;
	}

	public void setCaAlias(String caAlias) {
		this.caAlias = caAlias;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public File getCertFile() {
		return certFile;
	}

	public void setCertFile(File certFile) {
		this.certFile = certFile;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Puts both entries on every call; Hashtable replaces existing keys, so the map keeps exactly
	 * two entries however often it is read.
	 */
	public Map<String, String> getRadios() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );
		radios.put("false", this.getText("no"));
		radios.put("true", this.getText("yes"));
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Map<String,String>="+radios);
		return radios;
	}

	public void setRadios(Map<String, String> radios) {
		this.radios = radios;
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

	public List<String> getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(List<String> maxcount) {
		this.maxcount = maxcount;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
