package cn.com.talvevo.pki.web.ca.pmi;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 向外部应用(PMI)以表单方式POST数据.
 */
public class HttpTookit {
	private static final Logger log = LoggerFactory.getLogger(HttpTookit.class);

	/**
	 * POST表单参数到url, 返回响应内容
	 * @param url 地址
	 * @param params 表单参数
	 * @param charset 请求与响应的字符集
	 * @param ssl 为true时经MySecureProtocolSocketFactory建立https连接
	 */
	public static String doPost(String url, Map params, String charset, boolean ssl) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String url=" + url + ", Map params=" + params + ", String charset=" + charset
				+ ", boolean ssl=" + ssl);
		HttpClient client;
		if (ssl) {
			MySimpleHttpConnectionManager manager = new MySimpleHttpConnectionManager();
			// The https scheme defaults to port 443 when the url names no port.
			manager.setProtocol(new Protocol("https", new MySecureProtocolSocketFactory(), 443));
			client = new HttpClient(manager);
		} else {
			client = new HttpClient();
		}
		PostMethod post = new PostMethod(url);
		// The same charset encodes the form body and decodes the response.
		post.getParams().setContentCharset(charset);
		if (params != null) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys and values go through String.valueOf. A null value is sent as an empty
				// string.
				post.addParameter(new NameValuePair(String.valueOf(entry.getKey()),
						entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
			}
		}
		String response;
		try {
			// The status is only logged. The body is returned for any status.
			int status = client.executeMethod(post);
			response = new String(post.getResponseBody(), charset);
			log.info("HTTP STATUS:" + status);
		} finally {
			// Runs even when execution throws, so the connection is always released.
			post.releaseConnection();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + response);
		return response;
	}
}
