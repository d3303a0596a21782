package cn.com.talvevo.pki.ca.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide pool of worker threads for the CA's background jobs (certificate count, privilege
 * data, timed tasks, certificate publishing). Its size is set once by newInstance (R26); a task's
 * exception is logged and does not stop the pool.
 */
public class WorkQueue {

	private static final Logger log = LoggerFactory.getLogger(WorkQueue.class);

	/** 未调用 newInstance 时的线程数 */
	private static final int DEFAULT_THREAD_COUNT = 5;

	private static WorkQueue instance;

	private final ExecutorService executor;

	private WorkQueue(int threadCount) {
		// Numbers threads CA-WorkQueue-1, -2 and so on, as the pool creates them.
		final AtomicInteger number = new AtomicInteger(0);
		executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "CA-WorkQueue-" + number.incrementAndGet());
				// Daemon threads do not keep the JVM alive, so tasks still queued at shutdown may
				// never run.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 以指定线程数创建工作队列; 已存在时返回已有的队列.
	 */
	public static synchronized WorkQueue newInstance(int poolSize) {
		// A size of zero or below falls back to 5. Once any instance exists, including one made by
		// getInstance, poolSize is ignored.
		if (instance == null) {
			instance = new WorkQueue(poolSize > 0 ? poolSize : DEFAULT_THREAD_COUNT);
		}
		return instance;
	}

	public static synchronized WorkQueue getInstance() {
		if (instance == null) {
			instance = new WorkQueue(DEFAULT_THREAD_COUNT);
		}
		return instance;
	}

	/**
	 * 将任务放入队列，由空闲的工作线程执行
	 */
	public void execute(final Runnable task) {
		log.info("BEGIN INPARAM:Runnable task=" + task);
		// The fixed pool's queue is unbounded, so execute returns at once however many tasks are
		// waiting.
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
