/*
 * Implements IIssue as a check-only publisher. issue and issueList reject a null argument with
 * IDAException code 8001; otherwise they only log their input and return, publishing nothing
 * anywhere.
 */
package cn.com.talvevo.pki.ca.issue.dao.impl;

import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.AbstractEntity;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBaseIssue implements IIssue{

	private static final Logger log = LoggerFactory.getLogger(DataBaseIssue.class);
	
	//默认构造函数
	public DataBaseIssue(){
	}
	
	/**
	 * 校验实体不为空，不做实际发布
	 * @param entity
	 * @param caType
	 * @return 始终返回true
	 */
	@Override
	public boolean issue(AbstractEntity entity,String caType) throws IDAException{

		long beginTime = System.currentTimeMillis();
		
		log.info(new StringBuilder("BEGIN INPARAM:AbstractEntity entity=").append(entity).append(", String caType=").append(caType).toString());
		
		// Any non-null entity passes whatever caType is given; caType is only logged, and true is
		// returned for every input that gets past this check.
		if(entity == null)
			throw new IDAException("8001", "");
		
		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true).toString());
		
		return true;
	}
	
	
	/**
	 * 校验列表不为空，不做实际发布
	 * @param entityList
	 * @param caType
	 */
	@Override
	public void issueList(List entityList,String caType) throws IDAException{
		
		long beginTime = System.currentTimeMillis();
		
		log.info(new StringBuilder("BEGIN INPARAM:List entityList=").append(entityList).append(", String caType=").append(caType).toString());
		
		// An empty list passes, and the elements of a non-empty one are never inspected or
		// published.
		if(entityList == null)
			throw new IDAException("8001", "");
		
		long endTime = System.currentTimeMillis() - beginTime;
		
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

}
