package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;

import java.util.List;

/**
 * <p>Title:定时任务DAO接口</p>
 * 
 */
public interface ITaskscheduleDAO {
	/**
	 * @param transientInstance
	 */
	void persist(Taskschedule transientInstance);

	/**
	 * @param detachedInstance
	 */
	void attachDirty(Taskschedule detachedInstance);

	/**
	 * @param instance
	 */
	void attachClean(Taskschedule instance);

	/**
	 * @param persistentInstance
	 */
	void delete(Taskschedule persistentInstance);

	/**
	 * @param detachedInstance
	 */
	Taskschedule merge(Taskschedule detachedInstance);

	/**
	 * @param id
	 */
	Taskschedule findById(String id);

	/**
	 * @param instance
	 */
	List<Taskschedule> findByExample(Taskschedule instance);

}
