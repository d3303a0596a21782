package cn.com.talvevo.pki.ca.issue.dao;

import cn.com.talvevo.pki.ca.issue.dao.model.AbstractEntity;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * 签发发布接口
 * 
 */
public interface IIssue {

	/**
	 * 发布DAO层传入实体
	 * 
	 * 该方法只发布单条记录
	 * 
	 * @param entity
	 * @param caType
	 * 
	 * @return 发布成功返回true
	 */
	public boolean issue(AbstractEntity entity, String caType)
			throws IDAException;

	/**
	 * 发布列表，该列表由DAO层的查询实体构成
	 * 
	 * 该方法发布列表中的所有记录
	 * 
	 * @param entityList
	 * @param caType
	 */
	public void issueList(List entityList, String caType) throws IDAException;
}
