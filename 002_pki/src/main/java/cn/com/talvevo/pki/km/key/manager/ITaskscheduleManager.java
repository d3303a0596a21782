/*
 * Contract for task schedule records: list, add, look up and delete by id, with initialize
 * expected to load the records when the system starts.
 */
package cn.com.talvevo.pki.km.key.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;

import java.util.List;

public interface ITaskscheduleManager {
	
	public List<Taskschedule> getTaskscheduleList();
	public void addTaskschedule(Taskschedule Taskschedule)throws IDAException;
	public Taskschedule getTaskschedule(String id);
	public void delTaskschedule(String id)throws IDAException;
	/**
	 * 启动时初始化Taskschedule表
	 */
	public void initialize()throws IDAException;
}
