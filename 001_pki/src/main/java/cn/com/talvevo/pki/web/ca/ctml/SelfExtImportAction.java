/*
 * Imports self-defined extension items from an uploaded XML file and records an outcome for each
 * item. execute() parses the file with SelfExtConfigManager. For each SelfExtInfo it checks the
 * name, OID and description, uses getSelfExt() to make sure no item with that name exists, and
 * adds the item through addSelfExt(); both helpers send requests through the inherited connector.
 * Rejected items go to failList with the reason in errDesc, and the others go to successList. The
 * name and oid fields are overwritten for each item, so afterwards they hold values from the last
 * item processed.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.config.selfExtConfig.SelfExtConfig;
import cn.com.talvevo.pki.ca.config.selfExtConfig.SelfExtConfigManager;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtAddRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.ca.util.CheckOID;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfExtImportAction extends BaseAction {
   
	private static final Logger log = LoggerFactory
			.getLogger(SelfExtImportAction.class);

	private static final long serialVersionUID = -869811268617577706L;
	/**
	 * Uploaded import file, handed to SelfExtConfigManager.getConfig.
	 */
	private File selfExtNameList;// 自定义扩展项导入 Xml文件
	private String name = null;// 自定义扩展项名称
	private String oid = null;// 自定义扩展项OID

	private List selfExtList = null;// 自定义扩展项列表
	private SelfExtInfo selfExt = null;// 自定义扩展项对象
	/**
	 * Filled during execute() with items whose checks, duplicate lookup or add failed; each item's
	 * errDesc carries the reason.
	 */
	private List<SelfExtInfo> failList = new ArrayList<SelfExtInfo>();//失败列表
	private List<SelfExtInfo> successList = new ArrayList<SelfExtInfo>();//成功列表
	
	/**
	 * 导入页面初始化
	 * 
	 * @return
	 * @throws Exception
	 */
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("SELFEXTGET");
		String returnString = super.input();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 导入自定义扩展项
	 * 
	 * @return
	 */
	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A missing upload or a file that does not exist is reported before the file is read.
		if(selfExtNameList == null || !selfExtNameList.exists()){
			this.addActionError(this.getText("fileisnotexists"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		List<SelfExtInfo> templist = null;
		
		try {
			SelfExtConfigManager selfExtConfigManager = SelfExtConfigManager.getInstance();//初始化一个实例配置管理器
			SelfExtConfig  selfExtConfig =selfExtConfigManager.getConfig(selfExtNameList);//从selfExtNameList中取出配置文件
			templist = selfExtConfig.getSelfExtInfos();
		} catch (Exception e1) {
			log.error("",e1);
			this.addActionError(this.getText("v.fileiserror"));
			return "input";
		}
		
		// A null or empty item list goes straight to "result" with both lists empty.
		if(templist!=null&&templist.size()>0){
			for (int i = 0; i < templist.size(); i++) {
				SelfExtInfo selfextInfo = new SelfExtInfo();
				selfextInfo = templist.get(i);
				// Holds the latest check message. Any non-null value later rejects the item, and
				// when several checks fail only the last message reaches errDesc.
				String errMsg = null;
				
				name = selfextInfo.getSelfextName();
				name = name == null ? null : name.trim();
				if (name != null && !name.equals("")) {
					// The limit counts bytes in the platform default charset. Under UTF-8, for
					// example, 43 three-byte characters make 129 bytes and fail.
					if (name.getBytes().length > 128) {
						addFieldError(name, errMsg = this
								.getText("NameLongerIsError"));
					} else {
						// Any one of these characters rejects the name; the loop stops at the
						// first hit, so each name gets at most one message from this check.
						String[] ss={"~","`","-","_","+","=","{","}",",",".","[","]","@","!","#","$","%","^","&","*","(",")","/",";","?","\"","\\","<",">","|"};
						for(int j=0;j<ss.length;j++){
							if(name.indexOf(ss[j])>=0){
								addFieldError(name,  errMsg = this.getText("v.name-forbiddencode"));
								break;
							}	
						}
					}
				} else {
					addFieldError(name, errMsg = this.getText("v.name-required"));
				}
				oid = selfextInfo.getSelfextOid();
				if (oid != null && !oid.equals("")) {
					// All spaces are removed, then the value is checked by CheckOID, whose return
					// value replaces oid on success.
					oid = oid.replaceAll(" ", "");
						try {
							oid = CheckOID.ObjectIdentifier(oid);
						} catch (Exception e) {
							log.error("",e);
							addFieldError(oid, errMsg = this.getText("oidIsErr"));
						}
				} else {
					addFieldError(oid, errMsg = this.getText("v.oid-required"));
				}
				String description=selfextInfo.getSelfextDescription();
				// A null description is allowed; the limit of 1000 is measured in default-charset
				// bytes.
				if(description!=null&&description.getBytes().length>1000){
					addFieldError(description, errMsg = this.getText("DescribeLongerIsError"));
				}
				

				try {
					// Check failures are thrown so that every rejection reason takes the same
					// failList path below.
					if (errMsg != null)
						throw new IDAException(errMsg);
					// Duplicate lookup by the trimmed name; a failed query here also puts the item
					// in failList.
					SelfExtInfo info = getSelfExt(name);
					if (info != null)
						throw new IDAException(
								this.getText("v.selfExtnameisExist-error"));
					
					// The original item is sent, so the OID added is the value read from the file,
					// not the space-stripped form held in oid.
					this.addSelfExt(selfextInfo);
				} catch (Exception e) {
					log.error("",e);
					selfextInfo.setErrDesc(e.getMessage());
					failList.add(selfextInfo);
					continue;
				}
				
				successList.add(selfextInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "result");
		return "result";
	}

	/****
	 * 从数据库中获取自定义扩展项信息
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	private SelfExtInfo getSelfExt(String name) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String name=" + name);
		SelfExtQueryRequest selfExtQueryReq = new SelfExtQueryRequest();// 自定义扩展项查询请求对象
		selfExtQueryReq.setName(name);
		try {
			Response response = (Response)connector.doBusiness(selfExtQueryReq);// 返回查询结果
			if (!response.getErr().equals("0")) {
				errList = getErr(response);
				throw new Exception(this.getText("queryError")
						+ response.getErr() + ";" + response.getMsg());
			}
			SelfExtQueryResponse selfExtRep = (SelfExtQueryResponse)response;// 自定义扩展项查询返回对象
			selfExtList = selfExtRep.getSelfExtList();
			// 得到自定义扩展项返回对象
			selfExtList = selfExtRep.getSelfExtList();
			// Only the first match is returned. An empty list gives null, which execute() treats
			// as the name being free; selfExtList and selfExt are overwritten as a side effect.
			selfExt = selfExtList.isEmpty() ? null : (SelfExtInfo) selfExtList.get(0);
		} catch (Throwable e) {
			log.error("",e);
			// Throwable is caught, so an error code, a failed call or a bad cast all surface as
			// the single querySelfExtError message.
			throw new IDAException(this.getText("querySelfExtError"));
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info("END TOTALTIME:" + endTime + " OUTPARAM:SelfExtInfo="
						+ selfExt);
		return selfExt;
	}

	/**
	 * 添加自定义扩展项
	 * 
	 * @param selfExtInfo
	 * @throws Exception
	 */
	private void addSelfExt(SelfExtInfo selfExtInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "SelfExtInfo selfExtInfo="
				+ selfExtInfo);
		Response response = null;
		SelfExtAddRequest selfAddReq = new SelfExtAddRequest();// 自定义扩展项添加请求对象

		// execute() calls this only after the name check passed, so getSelfextName() is non-null
		// and non-blank here.
		selfAddReq.setName(selfExtInfo.getSelfextName().trim());// 设置名字
		selfAddReq.setOid(selfExtInfo.getSelfextOid());// 设置OID
		selfAddReq.setEncodeType(selfExtInfo.getSelfextEncodetype());// 设置编码方式
		selfAddReq.setDescription(selfExtInfo.getSelfextDescription());// 设置描述
		try {
			response = (Response)connector.doBusiness(selfAddReq);// 添加返回
			
			// This exception is caught by the block below, which rethrows it with a new message.
			if (!"0".equals(response.getErr())) {
				throw new IDAException(response.getMsg());
			}
		} catch (Exception e) {
			log.error("",e);
			// When the call itself threw, response is still null and the original message is kept;
			// otherwise response.getMsg() is used as a key for getText.
			throw new IDAException(response == null ? e.getMessage() : this.getText(response.getMsg()));
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " );
	}

	public File getSelfExtNameList() {
		return selfExtNameList;
	}

	public void setSelfExtNameList(File selfExtNameList) {
		this.selfExtNameList = selfExtNameList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public List getSelfExtList() {
		return selfExtList;
	}

	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}

	public SelfExtInfo getSelfExt() {
		return selfExt;
	}

	public void setSelfExt(SelfExtInfo selfExt) {
		this.selfExt = selfExt;
	}

	public List<SelfExtInfo> getFailList() {
		return failList;
	}

	public void setFailList(List<SelfExtInfo> failList) {
		this.failList = failList;
	}

	public List<SelfExtInfo> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<SelfExtInfo> successList) {
		this.successList = successList;
	}

}
