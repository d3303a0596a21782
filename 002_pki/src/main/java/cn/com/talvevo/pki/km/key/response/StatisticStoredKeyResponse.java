package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;

import java.util.List;

/**
 * 密钥统计分组管理响应类;
  */
public class StatisticStoredKeyResponse extends Response {
	
    /*常量参数:密钥是否已经备份类型*/
    private Long                             groupType            	= null;		 
    
/*  密钥统计结果存储对象 */    
	private List<StatisticStoredKeyBean> countList 		= null;



	/**
	 * @return Returns the countList.
	 */
	public List<StatisticStoredKeyBean> getCountList() {
		// Returns the stored list itself, so callers share it with this response.
		return countList;
	}
	/**
	 * @param countList The countList to set.
	 */
	public void setCountList(List<StatisticStoredKeyBean> countList) {
		this.countList = countList;
	}
	/**
	 * @return Returns the groupType.
	 */
	public Long getGroupType() {
		return groupType;
	}
	/**
	 * @param groupType The groupType to set.
	 */
	public void setGroupType(Long groupType) {
		this.groupType = groupType;
	}

}
