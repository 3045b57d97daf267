/*
 * A lazily created, shared pool of three fixed threads; execThread queues each runnable until a
 * thread is free.
 */
package cn.elrizo.elrizo.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {

	private static final int POOL_SIZE = 3;

	private static ThreadPool instance;

	/**
	 * The pool is never shut down here, so its threads stay for the life of the process.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPool() {
	}

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	/**
	 * 在线程池中执行
	 */
	public void execThread(Runnable runnable) {
		executor.execute(runnable);
	}
}
