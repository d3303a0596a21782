/*
 * Takes a user-info submission, parses its JSON attribute list and caches the result under the
 * request's transactionId, then replies with an errorCode JSON body. Struts fills the fields
 * through the setters. execute copies them into a CacheUserInfoBean, adds the parsed name/value
 * pairs and hands the bean to UserInfoCache.addUnserInfo. If parsing fails, the reply carries
 * errorCode -1 and nothing is cached; otherwise it carries errorCode 0. The action result is
 * always "none".
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheUserInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.UserInfoBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.json.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUserInfoAction extends BaseAction {

	private static final Logger log = LoggerFactory.getLogger(CacheUserInfoAction.class);

	private static final long serialVersionUID = 1767819566339314839L;
	
	/**
	 * The key under which UserInfoCache.addUnserInfo stores the bean.
	 */
	private String transactionId;
	
	/**
	 * JSON text expected to be an object whose "attrlist" array holds objects with string "name"
	 * and "value" keys. Other top-level keys are ignored.
	 */
	private String userinfo;


	private String userId;

	private String subject;
	private String ctmlName;
	private String userType;
	private String notBefore;
	private String notAfter;

	
	private String oldCertSN;
	private String attrUnique;
	
	public String execute() {
		long mothedBeginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CacheUserInfoBean cacheUserInfoBean = null;
		try {
			cacheUserInfoBean = new CacheUserInfoBean();
			cacheUserInfoBean.setCtmlName(ctmlName);
			cacheUserInfoBean.setNotAfter(notAfter);
			cacheUserInfoBean.setNotBefore(notBefore);
			cacheUserInfoBean.setSubject(subject);
			cacheUserInfoBean.setTransactionId(transactionId);
			cacheUserInfoBean.setUserId(userId);
			cacheUserInfoBean.setOldCertSN(oldCertSN);
			cacheUserInfoBean.setAttrUnique(attrUnique);
			
			// The pairs are kept two ways. The list holds every pair in order, while the map keeps
			// only the last value for a repeated name, so [{a,1},{a,2}] gives two list entries but
			// a=2 in the map.
			List<UserInfoBean> userinfoList = new ArrayList<UserInfoBean>(); 
			Map<String,String> userinfoMap = new HashMap<String,String>();
			try {
				// Malformed or null text ends up in the catch below. So does a non-empty object
				// without "attrlist" (the loop then reads a null list) and a name or value that is
				// not a string. An empty object {} skips the loop and caches empty collections.
				Map map = (HashMap) JSONUtil.deserialize(userinfo);
				if (map.size() > 0) {
					// 第一层循环,把从上传过来的JSON格式拆分,并存放到集合中
					List attrlist = (List) map.get("attrlist");
					for (Object object : attrlist) {
						Map map2 = (Map) object;
						String name = (String) map2.get("name");
						String value = (String) map2.get("value");
						
						UserInfoBean userInfoBean = new UserInfoBean();
						userInfoBean.setName(name);
						userInfoBean.setValue(value);
						
						userinfoList.add(userInfoBean);
						userinfoMap.put(name, value);
					}
				}
			} catch (Exception e) {
				log.error("",e);
				// The error reply is written and the method returns before the cache is touched,
				// so a failed parse leaves the cache unchanged.
				HttpServletResponse response = ServletActionContext
						.getResponse();
				response.setCharacterEncoding("utf-8");
				response.setContentType("text/javascript");
				PrintWriter writer = response.getWriter();
				writer.println(this.getCacheInfoJasonError());
				writer.close();
				long mothedCostTime = System.currentTimeMillis() - mothedBeginTime;

				log.info("END TOTALTIME:" + mothedCostTime + " OUTPARAM:String="
						+ "none");
				return "none";
			}
			// Reached only after the whole attribute list parsed.
			cacheUserInfoBean.setUserinfoMap(userinfoMap);
			cacheUserInfoBean.setUserinfo(userinfoList);
			cacheUserInfoBean.setUserType(userType);		
			// The bean is cached before the reply is written. A failure while writing therefore
			// still leaves the entry cached and is only logged by the outer catch.
			UserInfoCache.addUnserInfo(this.transactionId, cacheUserInfoBean);
			
			HttpServletResponse response = ServletActionContext
					.getResponse();
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/javascript");
			PrintWriter writer = response.getWriter();
			writer.println(this.getCacheInfoJason());
			writer.close();
			
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		}

		long mothedCostTime = System.currentTimeMillis() - mothedBeginTime;
		
		
		log.info("END TOTALTIME:" + mothedCostTime + " OUTPARAM:String=" + "none");
		return "none";

	}
	/**
	 * Always produces {"errorCode":"0"}.
	 */
	private String getCacheInfoJason(){
		return  "{\"errorCode\":\"" + 0 + "\"}";
	}
	/**
	 * Always produces {"errorCode":"-1"}.
	 */
	private String getCacheInfoJasonError(){
		return "{\"errorCode\":\""+-1+"\"}";
	}
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}
	/**
	 * oldCertSN and attrUnique are copied into the bean as received, with no check made here.
	 */
	public String getOldCertSN() {
		return oldCertSN;
	}
	public void setOldCertSN(String oldCertSN) {
		this.oldCertSN = oldCertSN;
	}
	public String getAttrUnique() {
		return attrUnique;
	}
	public void setAttrUnique(String attrUnique) {
		this.attrUnique = attrUnique;
	}
	

}
