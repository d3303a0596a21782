/*
 * Reads the upgrade-history XML file whose path is fixed in SysConstants and turns each
 * updateHistory element under the root into an UpdatePatchInfo. The list and a status message are
 * exposed through getters for the view that renders the result. Before reading, the SAX parser is
 * told not to load external entities or external DTDs. Any exception is reported through msg and
 * the ERROR result, and success returns SUCCESS.
 */
package cn.com.talvevo.pki.web.ca.console.patch.action;

import cn.com.talvevo.pki.web.ca.console.patch.entity.UpdatePatchInfo;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionSupport;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class QueryUpdatePatchListAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	/**
	 * Resolved once, when the class is loaded, so every call reads the same file.
	 */
	private static final String updateHistoryList = SysConstants.updateHistoryXmlPath;
	/**
	 * Stays null when the file has no updateHistory elements, so the view must handle null as well
	 * as a list.
	 */
	private List<UpdatePatchInfo> updatePatchList;
	private String msg;

	@SuppressWarnings("unchecked")
	public String execute() {
		try {
			// Remains null unless at least one updateHistory element exists, so an empty history
			// yields null rather than an empty list.
			List<UpdatePatchInfo> upList = null;
			InputStream is = new FileInputStream(updateHistoryList);
			SAXReader sr = new SAXReader();
			// 禁止解析外部实体
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// SAXReader.setFeature throws SAXException if the underlying parser rejects a feature;
			// that ends in the catch below and returns ERROR.
			sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = sr.read(is);
			if (doc != null) {
				Element root = doc.getRootElement();
				if (root != null) {
					List<Element> updateHistorys = root
							.elements("updateHistory");
					if (updateHistorys != null && updateHistorys.size() > 0) {
						upList = new ArrayList<UpdatePatchInfo>();
						for (int i = 0; i < updateHistorys.size(); i++) {
							UpdatePatchInfo upi = new UpdatePatchInfo();
							Element updateHistory = updateHistorys
									.get(i);
							// Each child element is optional: element() returns null when a child
							// is absent, and the matching field then stays null. When a child
							// appears twice, only the first is used.
							if (updateHistory != null) {
								Element name = updateHistory.element("name");
								Element updateDate = updateHistory
										.element("updateDate");
								Element oldVer = updateHistory
										.element("oldVer");
								Element newVer = updateHistory
										.element("newVer");
								Element result = updateHistory
										.element("result");
								Element excepMsg = updateHistory
										.element("excepMsg");
								if (name != null) {
									upi.setPatchName(name.getText());
								}
								if (updateDate != null) {
									upi.setUpdateTime(updateDate.getText());
								}
								if (oldVer != null) {
									upi.setOldVersion(oldVer.getText());
								}
								if (newVer != null) {
									upi.setNewVersion(newVer.getText());
								}
								// Only the exact text "1" gives the success label; "0", an empty
								// text or any other value gives the failure label. A missing
								// result element leaves updateResult null.
								if (result != null) {
									String resultStr = result.getText();
									if ("1".equals(resultStr)) {
										upi.setUpdateResult("成功");
									} else {
										upi.setUpdateResult("失败");
									}
								}
								if (excepMsg != null) {
									upi.setExcepMsg(excepMsg.getText());
								}
								upList.add(upi);
							}
						}
					}
				}
			}
			setUpdatePatchList(upList);
			setMsg("读取升级历史成功");
			return Action.SUCCESS;
		} catch (Exception e) {
			setMsg("读取升级历史错误，原因：" + e.getMessage());
			return Action.ERROR;
		}
	}

	public List<UpdatePatchInfo> getUpdatePatchList() {
		return updatePatchList;
	}

	public void setUpdatePatchList(List<UpdatePatchInfo> updatePatchList) {
		this.updatePatchList = updatePatchList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
