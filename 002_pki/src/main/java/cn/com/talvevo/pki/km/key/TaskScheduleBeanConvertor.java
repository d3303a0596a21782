/*
 * Converts Taskschedule records into TaskScheduleBean view objects, singly or for a list. The list
 * method passes each element to the single-item method, so both share the same copy behaviour.
 */
package cn.com.talvevo.pki.km.key;

import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.vo.TaskScheduleBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:Beans转换类</p>
 */
public class TaskScheduleBeanConvertor {
	/**
	 * 转换TaskSchedule-->TaskScheduleBeans
	 * @param taskSchedule
	 * @return
	 */
	public static TaskScheduleBean convert2Bean(Taskschedule taskSchedule){
		TaskScheduleBean taskScheduleBean = new TaskScheduleBean();
		try {
			// The target comes first and the source second. Exceptions from the copy are
			// swallowed, and the freshly created bean is returned regardless.
			BeanCopier.copyBean(taskScheduleBean, taskSchedule);
		}catch(Exception e) {
		}
		return taskScheduleBean;
	}
	/**
	 * 转换TaskSchedule-->TaskScheduleBeans
	 * @param taskScheduleList
	 * @return
	 */
	public static List<TaskScheduleBean> convert2BeanList(List<Taskschedule> taskScheduleList){
		List<TaskScheduleBean> taskScheduleBeanList = new ArrayList<TaskScheduleBean>();
		TaskScheduleBean taskScheduleBean = null;
		// Null input throws NullPointerException. Empty input returns an empty list, and output
		// order follows input order.
		for(Taskschedule taskSchedule : taskScheduleList) {
			taskScheduleBean = convert2Bean(taskSchedule);
			taskScheduleBeanList.add(taskScheduleBean);
		}
		return taskScheduleBeanList;
	}
}
