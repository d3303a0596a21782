package cn.com.talvevo.pki.ca.config.selfExtConfig;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;

import java.util.List;

/**
 * 自定义扩展项导入导出文件的内容: 一组自定义扩展项.
 */
public class SelfExtConfig {

	/**
	 * This is null until set. The manager's reader always sets a list, possibly an empty one.
	 */
	private List<SelfExtInfo> selfExtInfos;

	public SelfExtConfig() {
	}

	public List<SelfExtInfo> getSelfExtInfos() {
		return selfExtInfos;
	}

	public void setSelfExtInfos(List<SelfExtInfo> selfExtInfos) {
		this.selfExtInfos = selfExtInfos;
	}
}
