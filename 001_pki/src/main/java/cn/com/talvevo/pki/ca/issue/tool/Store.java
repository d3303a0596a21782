/*
 * Each of the three operations takes a single BaseEntity and reports failure by throwing
 * IDAException.
 */
package cn.com.talvevo.pki.ca.issue.tool;

import cn.com.talvevo.pki.ca.issue.tool.entity.BaseEntity;
import cn.com.talvevo.pki.core.IDAException;

/**
 * 实体的增、改、删存储接口
 */
public interface Store {
    
	public void add(BaseEntity entity) throws IDAException;
    
    public void update(BaseEntity entity) throws IDAException;
    
    public void delete(BaseEntity entity) throws IDAException;
    
}
