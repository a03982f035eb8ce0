/*
 * Player events for the UI: start, pause, resume, and stop with a refresh flag.
 */
package com.xz.base.core.ui.listeners;

/**
 * 播放器状态监听
 */
public interface OnPlayerListener {
	/** 开始播放,duration为总时长(毫秒) */
	void onStarted(int duration);

	void onPaused();

	/** 继续播放,pos为当前位置(毫秒) */
	void onResumed(int pos);

	void onStopped(boolean isRefresh);
}
