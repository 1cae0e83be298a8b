/*
 * Holds five executors, created with each instance and handed out by getters, so tasks go to a
 * pool chosen by kind of work.
 */
package com.bribeno.newonesdk.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public final class AppExecutors {
	/**
	 * Adds threads on demand and reuses idle ones.
	 */
	private final Executor executor = Executors.newCachedThreadPool();
	/**
	 * Runs at most three network tasks at once; the rest queue.
	 */
	private final Executor networkIO = Executors.newFixedThreadPool(3);
	private final Executor diskIO = Executors.newFixedThreadPool(1);
	/**
	 * diskIO and this pool each run one task at a time in submit order, independently of each
	 * other.
	 */
	private final Executor serialExecutor = Executors.newFixedThreadPool(1);
	private final Executor mainThread = new MainThreadExecutor();

	public Executor getExecutor() {
		return executor;
	}

	public Executor networkIO() {
		return networkIO;
	}

	public Executor diskIO() {
		return diskIO;
	}

	/**
	 * 任务逐个执行
	 */
	public Executor getSerialExecutor() {
		return serialExecutor;
	}

	public Executor mainThread() {
		return mainThread;
	}

	private static final class MainThreadExecutor implements Executor {
		/**
		 * Posts runnables to the main looper, so they run later on the UI thread even when execute
		 * is called from it.
		 */
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {
			mainHandler.post(command);
		}
	}
}
