/*
 * Exports chosen self-defined extension items as one XML document. input() sets the breadcrumb
 * path and defers to the base class. execute() splits the submitted name field on "|" and queries
 * each name through the inherited connector. It collects every returned SelfExtInfo into one list
 * and has SelfExtConfigManager turn that list into XML bytes, which end up in selfExtXml. Each
 * failure path shown adds an action error, logs the elapsed time and returns "input".
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.config.selfExtConfig.SelfExtConfig;
import cn.com.talvevo.pki.ca.config.selfExtConfig.SelfExtConfigManager;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfExtExportAction  extends BaseAction {

	private static final long serialVersionUID = 4216386714243496687L;
	private String name = null;//名称列表
	/**
	 * Overwritten by each name's query response, so after execute() it holds only the last name's
	 * list; the combined export uses the local result list instead.
	 */
	private List selfExtList = null;//自定义扩展项列表
	private SelfExtInfo selfExt=null ;//自定义扩展项对象
	/**
	 * Set only at the end of a successful execute(), so it stays null on every "input" return.
	 */
	private InputStream selfExtXml;//自定义扩展项xml文件输入流
	private static final Logger log = LoggerFactory.getLogger(SelfExtExportAction.class);//日志
	
	/**
	 * 导出页面初始化
	 * @return
	 * @throws Exception
	 */
	public String input()
	throws Exception
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Breadcrumb text built from two message keys joined with ">>".
		curPath = getText("SYSTEMMANGER")+">>"+getText("SELFEXTGET");
		String returnString = super.input();
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	/**
	 * 自定义扩展项导出
	 * @return
	 */
	public String execute()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Only null counts as no selection; a blank name passes here, skips the loop and ends at
		// the empty-result error below.
		if(name==null)
		{
			this.addActionError(this.getText("noSelectSelfExt"));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		//名称以"|"分隔拼接
		StringBuffer nameBuffer= new StringBuffer(name.trim());
		// One request object is reused for every name, and only its name is reset on each pass.
		SelfExtQueryRequest selfExtQueryReq = new SelfExtQueryRequest();//自定扩展项查询请求对象
		java.util.Map query = new HashMap();
		// Assigned inside the loop; it is read below only when result is non-empty, which needs at
		// least one pass to have reached that assignment.
		SelfExtConfigManager selfExtConfigManager=null;
		byte[] selfExtData=null;
		List<SelfExtInfo> result=new ArrayList();
		while(nameBuffer.length()>0)
		{
			// Reads up to the next "|", or the rest when no "|" follows.
			int nextIndex = nameBuffer.indexOf("|");
			if (nextIndex == -1) {
				nextIndex = nameBuffer.length();
			}
			String selfExtName = nameBuffer.substring(0, nextIndex);
			// Deletes the name and its separator, so the loop ends once the last name is consumed.
			nameBuffer.delete(0, nextIndex+1);
			// Empty segments are not skipped, so "a||b" also sends an empty name.
			selfExtQueryReq.setName(selfExtName);
			Response response = null;
			try{			
				response = (Response)connector.doBusiness(selfExtQueryReq);//String中取出一个自定扩展项的名称，传入自定扩展项查询对象查询
			}catch(Exception e){
				log.error("",e);
				addActionError(this.getText("searchSelfExtError"));
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			// Any code other than "0" aborts the whole export, even when earlier names already
			// succeeded.
			if(!response.getErr().equals("0"))	
			{
				addActionError(response.getMsg());		
				errList = getErr(response);
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			
			SelfExtQueryResponse selfExtRep = (SelfExtQueryResponse)response;
			try{
				//将信息放入自定义扩展项配置管理对象
				selfExtConfigManager=SelfExtConfigManager.getInstance();
				// A null list or an element that is not a SelfExtInfo throws inside this try and
				// is reported with the "does not exist" message.
				selfExtList = selfExtRep.getSelfExtList();
				Iterator selfExitListIterator=selfExtList.iterator();
			while(selfExitListIterator.hasNext())
			{
				SelfExtInfo selfextInfo=(SelfExtInfo)selfExitListIterator.next();//得到查询出来自定义扩展项信息
				result.add(selfextInfo);
			 }
			}catch(Exception e){
				log.error("",e);
				addActionError(this.getText("selectselfExtIsNotExist"));
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}	
		}
		try{
			// A selection with no matches at all is refused rather than exported as an empty XML
			// document.
			if(result.size()>0){//有查询结果时
			//将配置文件信息传入
				SelfExtConfig selfExtConfig = new SelfExtConfig();
				selfExtConfig.setSelfExtInfos(result);
				selfExtData = selfExtConfigManager.getXmlData(selfExtConfig);//获得导出xml文件
			}else{
				addActionError(this.getText("selectselfExtIsNotExist"));
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
		}catch(Exception e){
			log.error("",e);
			addActionError(this.getText("xmlError"));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
				
		// A null result from getXmlData is reported under the zipError message.
		if(selfExtData==null){
			addActionError(this.getText("zipError"));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		// The bytes are wrapped in memory, and getSelfExtXml returns this stream.
		this.selfExtXml=new ByteArrayInputStream(selfExtData);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public InputStream getSelfExtXml() {
		return selfExtXml;
	}
	public void setSelfExtXml(InputStream selfExtXml) {
		this.selfExtXml = selfExtXml;
	}

}
