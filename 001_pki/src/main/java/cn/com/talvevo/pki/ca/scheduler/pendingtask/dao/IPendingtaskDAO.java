/*
 * Declares persistence for automatic tasks: entity lifecycle operations (persist, saveOrUpdate,
 * reattach, merge, delete), lookup by id or by example, and a query for tasks of one operation
 * type whose execution time has already arrived.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao;

import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;

import java.util.List;

public interface IPendingtaskDAO {
	/**
	 * 添加自动任务
	 */
	public void persist(Pendingtask transientInstance);

	/**
	 * 添加或更新自动任务
	 */
	public void attachDirty(Pendingtask instance);

	/**
	 * 重新关联自动任务（不加锁）
	 */
	public void attachClean(Pendingtask instance);

	/**
	 * 删除自动任务
	 */
	public void delete(Pendingtask persistentInstance);

	/**
	 * 合并自动任务
	 */
	public Pendingtask merge(Pendingtask detachedInstance);

	/**
	 * 查询自动任务
	 */
	public Pendingtask findById(String id);

	/**
	 * 按照例子查询自动任务
	 */
	public List<Pendingtask> findByExample(Pendingtask instance);

	/**
	 * 按照操作类型查询所有小于等于当前时间的自动任务
	 */
	public List<Pendingtask> findByTime(String optType);
}
