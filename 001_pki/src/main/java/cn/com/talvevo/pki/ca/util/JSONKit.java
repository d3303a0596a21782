package cn.com.talvevo.pki.ca.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务包中与JSON有关的实用方法, 主要用于页面的异步查询(分页表格数据为 {"total":总数,"rows":[...]}).
 */
public class JSONKit {
	private static final Logger log = LoggerFactory.getLogger(JSONKit.class);

	/**
	 * 将列表(Map 或 JavaBean)转换为JSON数组字符串.
	 */
	public static String List2JSONStr(List data) {
		// A null list gives "[]" rather than an error.
		return JSONArray.fromObject(data == null ? new ArrayList() : data).toString();
	}

	/**
	 * 将一页列表数据转换为分页表格的JSON字符串.
	 * 
	 * @param totalCount 符合条件的记录总数
	 */
	public static String List2JSONStr(List data, int totalCount) {
		// total is the full match count, not the page size. For example, page 1 of 57 rows with 2
		// shown gives {"total":57,"rows":[{..},{..}]}.
		JSONObject json = new JSONObject();
		json.put("total", Integer.valueOf(totalCount));
		json.put("rows", JSONArray.fromObject(data == null ? new ArrayList() : data));
		return json.toString();
	}

	/**
	 * 将JSON数组字符串转换为列表, 每个元素的属性值转换为字符串.
	 */
	public static List<HashMap<String, String>> JSONStr2List(String jsonStr) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The input must be a JSON array whose every element is an object.
		JSONArray array = JSONArray.fromObject(jsonStr);
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Iterator it = obj.keys(); it.hasNext();) {
				String key = (String) it.next();
				Object value = obj.get(key);
				// Java null and JSON null both become null. Other values become their text, so 3
				// becomes "3" and nested objects become JSON text.
				map.put(key, value == null || JSONObjectNull(value) ? null : value.toString());
			}
			list.add(map);
		}
		return list;
	}

	private static boolean JSONObjectNull(Object value) {
		return value instanceof JSONObject && ((JSONObject) value).isNullObject();
	}

	/**
	 * 向页面直接输出JSON字符串.
	 */
	public static void outJSONInfo(String info) {
		HttpServletResponse response = ServletActionContext.getResponse();
		// Set before getWriter, so the UTF-8 charset applies to the writer.
		response.setContentType("application/json;charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(info);
			out.flush();
		} catch (final IOException e) {
			// A write failure is only logged, and the caller gets no error.
			log.error("", e);
		}
	}
}
