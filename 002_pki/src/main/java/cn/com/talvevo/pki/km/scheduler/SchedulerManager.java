/*
 * Holds one lazily created Quartz scheduler shared by the KM jobs. getInstance builds it from
 * StdSchedulerFactory under double-checked locking. clear interrupts and deletes the KM jobs,
 * shuts the scheduler down and drops the reference, so the next getInstance builds a fresh one.
 */
package cn.com.talvevo.pki.km.scheduler;

import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulerManager {
	private static Scheduler scheduler;
	
	// 取得一个调度程序
	public static Scheduler getInstance(){
		if(scheduler == null){
			// The second null check inside the lock stops two threads that both saw null from
			// creating two schedulers.
			synchronized(SchedulerManager.class){
				if(scheduler == null){
					try{
						// If creation throws, the field stays null and getInstance returns null.
						scheduler = new StdSchedulerFactory().getScheduler();
					}catch(Exception e){
					}
				}
			}
		}
		return scheduler;
	}
	
	// 清理调度程序的Trigger和Job
	public static void clear(){
		if(scheduler != null){
			try{
				// 清除密钥分发中的Trigger和job
				String[] keyJobNames = scheduler.getJobNames(AutoJobDetailFactory.KM_GROUP);
				for(int i=0; i<keyJobNames.length; ++i){
					// Each job is interrupted before it is deleted, so a running archive job can
					// stop at its next record check.
					scheduler.interrupt(keyJobNames[i], AutoJobDetailFactory.KM_GROUP);
					scheduler.deleteJob(keyJobNames[i], AutoJobDetailFactory.KM_GROUP);
				}
				// 清除自动密钥归档中的Trigger和job
				String[] autoArchKeyJobNames = scheduler.getJobNames(AutoJobDetailFactory.KM_AUTOARCHKEY);
				for(int i=0; i<autoArchKeyJobNames.length; ++i){
					scheduler.interrupt(autoArchKeyJobNames[i] , AutoJobDetailFactory.KM_GROUP);
					scheduler.deleteJob(autoArchKeyJobNames[i] , AutoJobDetailFactory.KM_GROUP);
				}
				// 清除操作日志自动归档中的Trigger和job
				String[] autoArchLogJobNames = scheduler.getJobNames(AutoJobDetailFactory.KM_AUTOARCHLOG);
				for(int i=0; i<autoArchLogJobNames.length; ++i){
					scheduler.interrupt(autoArchLogJobNames[i] , AutoJobDetailFactory.KM_GROUP);
					scheduler.deleteJob(autoArchLogJobNames[i] , AutoJobDetailFactory.KM_GROUP);
				}
				// 停止调度程序
				scheduler.shutdown();
			}catch(Exception e){
			}
			// Reached even when a step above threw, since the catch falls through, so the
			// reference is always cleared once clear runs on a live scheduler.
			scheduler = null;
		}
	}
}
