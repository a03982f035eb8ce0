/*
 * Runs a task's work() on a new thread, then posts onError to the main looper if work threw an
 * Exception, or onTaskComplete otherwise, so either callback may touch the UI.
 */
package com.xz.base.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步任务工具：work在后台线程执行,结果回到主线程
 */
public class AsyncUtil {

	public static void invoke(final SyncTask task) {
		final Handler mHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.work();
				} catch (final Exception ex) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							task.onError(ex);
						}
					});
					// Returning here stops the completion post from also running after a failure.
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						task.onTaskComplete();
					}
				});
			}
		}).start();
	}

	public interface SyncTask {
		/** 后台执行 */
		void work() throws Exception;

		/** work完成后在主线程执行 */
		void onTaskComplete();

		/** work抛出异常时在主线程执行 */
		void onError(Exception ex);
	}
}
