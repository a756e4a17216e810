package com.zalneno.smw.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池
 * <p>
 * One shared instance with three queues, so that slow downloads never hold up API requests and
 * neither holds up local work: network requests (CTHttpClient) run on up to 5 threads, downloads
 * (CTHttpDownloader) on up to 2, local tasks (clearing caches, aborting requests) on 1. Tasks wait
 * in their queue until a thread is free; cancelAllNotScheduledTasks() drops the ones still
 * waiting. Threads are daemon threads and end after 30 idle seconds.
 * </p>
 */
public class ThreadsPool {

	private static final int NETWORK_THREADS = 5;

	private static final int DOWNLOAD_THREADS = 2;

	private static final int LOCAL_THREADS = 1;

	private static final long KEEP_ALIVE_SECONDS = 30;

	private static ThreadsPool sInstance;

	private final ThreadPoolExecutor mNetworkExecutor;

	private final ThreadPoolExecutor mDownloadExecutor;

	private final ThreadPoolExecutor mLocalExecutor;

	private ThreadsPool() {
		mNetworkExecutor = createExecutor(NETWORK_THREADS, "smw-network");
		mDownloadExecutor = createExecutor(DOWNLOAD_THREADS, "smw-download");
		mLocalExecutor = createExecutor(LOCAL_THREADS, "smw-local");
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ThreadsPool getInstanse() {
		if (sInstance == null) {
			sInstance = new ThreadsPool();
		}
		return sInstance;
	}

	/**
	 * 执行网络请求任务
	 */
	public Future<?> executeNetWorkTask(Runnable task) {
		return mNetworkExecutor.submit(task);
	}

	/**
	 * 执行下载任务
	 */
	public Future<?> executeDownloadTask(Runnable task) {
		return mDownloadExecutor.submit(task);
	}

	/**
	 * 执行本地任务
	 */
	public Future<?> executeLocalTask(Runnable task) {
		return mLocalExecutor.submit(task);
	}

	/**
	 * 取消给定任务，正在运行的任务会被中断
	 */
	public void cancel(List<Future<?>> tasks) {
		if (tasks == null) {
			return;
		}
		// The loop runs over a copy, so changes to the caller's list while cancelling do not
		// disturb it.
		for (Future<?> task : new ArrayList<Future<?>>(tasks)) {
			if (task != null && !task.isDone()) {
				// true interrupts a task that is already running. A cancelled task that has not
				// started stays in its queue until purge().
				task.cancel(true);
			}
		}
		// purge() takes cancelled tasks out of all three queues, so they no longer sit there as
		// waiting work.
		mNetworkExecutor.purge();
		mDownloadExecutor.purge();
		mLocalExecutor.purge();
	}

	/**
	 * 取消所有还在排队、尚未开始执行的任务；正在运行的任务不受影响
	 */
	public void cancelAllNotScheduledTasks() {
		cancelQueued(mNetworkExecutor);
		cancelQueued(mDownloadExecutor);
		cancelQueued(mLocalExecutor);
	}

	private static void cancelQueued(ThreadPoolExecutor executor) {
		List<Runnable> waiting = new ArrayList<Runnable>();
		// Drained tasks can no longer be started by any thread. Running tasks are not in the queue
		// and are left alone.
		executor.getQueue().drainTo(waiting);
		for (Runnable runnable : waiting) {
			// submit() queues FutureTasks; cancelling them wakes anyone waiting on their result.
			if (runnable instanceof Future) {
				((Future<?>) runnable).cancel(false);
			}
		}
	}

	private static ThreadPoolExecutor createExecutor(int threads, final String name) {
		// Core equals maximum and the queue is unbounded, so a pool never grows past threads and
		// extra tasks wait rather than being rejected.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads,
				KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
		// Core threads also end after KEEP_ALIVE_SECONDS idle, so an unused pool holds no threads.
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private static class NamedThreadFactory implements ThreadFactory {
		private final String mName;
		private final AtomicInteger mCount = new AtomicInteger(1);

		NamedThreadFactory(String name) {
			mName = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			// Names such as "smw-network-1", counted from 1 within each pool.
			Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
			// Daemon threads do not keep the process's JVM alive.
			thread.setDaemon(true);
			return thread;
		}
	}
}
