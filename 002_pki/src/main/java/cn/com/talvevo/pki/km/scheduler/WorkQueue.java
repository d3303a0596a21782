package cn.com.talvevo.pki.km.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide pool of worker threads for background loading jobs. Tasks run in submission order
 * as threads become free; a task's exception is logged and does not stop the pool.
 */
public class WorkQueue {

	private static final Logger log = LoggerFactory.getLogger(WorkQueue.class);

	/** 工作线程数 */
	private static final int THREAD_COUNT = 5;

	/**
	 * Created on the first getInstance call and shared by the whole process.
	 */
	private static WorkQueue instance;

	private final ExecutorService executor;

	private WorkQueue(int threadCount) {
		final AtomicInteger number = new AtomicInteger(0);
		executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				// Threads are numbered KM-WorkQueue-1, -2 and so on by a counter shared by every
				// thread this pool creates.
				Thread thread = new Thread(r, "KM-WorkQueue-" + number.incrementAndGet());
				// Daemon threads do not keep the JVM alive, so tasks still queued at exit may
				// never run.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static WorkQueue getInstance() {
		if (instance == null) {
			synchronized (WorkQueue.class) {
				if (instance == null) {
					instance = new WorkQueue(THREAD_COUNT);
				}
			}
		}
		return instance;
	}

	/**
	 * 将任务放入队列，由空闲的工作线程执行
	 */
	public void execute(final Runnable task) {
		log.info("BEGIN INPARAM:Runnable task=" + task);
		executor.execute(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					log.error("", e);
				}
			}
		});
		log.info("END ");
	}
}
