/*
 * Checks whether a remote endpoint answers. execute calls testConnect, which posts appIdStr to url
 * through HttpTookit and maps the reply to a fixed JSON string. execute then writes that string
 * into the HTTP response and returns the result name "none". url and appIdStr must be set through
 * their setters before execute runs.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: 测试连接
 * </p>
 */
public class TestConnectAction {
	
	private static final Logger log = LoggerFactory.getLogger(TestConnectAction.class);

	private static final long serialVersionUID = -7549352451518803709L;
	/**
	 * Target address of the test POST.
	 */
	private String url;
	private String appIdStr;

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			// Encoding and content type are set before getWriter, because the writer's charset is
			// fixed when it is obtained.
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/javascript");
			PrintWriter writer = response.getWriter();
			String returnResult = testConnect();
			writer.println(returnResult);
			writer.close();
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "none");
		
		return "none";
	}

	public String testConnect() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appIdStr", appIdStr);
			String response = HttpTookit.doPost(url, params, "UTF-8", false);
			// Only this exact body counts as success. For example, {"connection": "true"} with a
			// space falls through to the else branch and reports false.
			if ("{\"connection\":\"true\"}".equals(response)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String={\"connection\":\"true\", \"serverIdStr\":\"ca\"}");
				return "{\"connection\":\"true\", \"serverIdStr\":\"ca\"}";
			} else if ("{\"connection\":\"false\"}".equals(response)) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String={\"connection\":\"false\", \"serverIdStr\":\"ca\"}");
				return "{\"connection\":\"false\", \"serverIdStr\":\"ca\"}";
			} else{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String={\"connection\":\"false\", \"serverIdStr\":\"ca\"}");
				return "{\"connection\":\"false\", \"serverIdStr\":\"ca\"}";
			}
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String={\"connection\":\"false\", \"serverIdStr\":\"ca\"}");
			return "{\"connection\":\"false\", \"serverIdStr\":\"ca\"}";
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppIdStr() {
		return appIdStr;
	}

	public void setAppIdStr(String appIdStr) {
		this.appIdStr = appIdStr;
	}

}
