/*
 * Defines what each player provides: open a URL, pause, resume, stop, and report its state,
 * duration and position in milliseconds. Outcomes reach the caller through OnPlayStateListener,
 * which an implementation calls back.
 */
package com.xz.base.core.player;

import com.xz.ydls.domain.enums.EnumPlayErrorCode;
import com.xz.ydls.domain.enums.EnumPlayState;

/**
 * 播放器基类：打开一个音频地址(本地路径或http地址)并播放、暂停、继续、停止
 */
public abstract class AbsPlayer {

	/**
	 * 播放器回调，在主线程上调用
	 */
	public interface OnPlayStateListener {
		/** 已开始播放 */
		void onPlayStarted(AbsPlayer player);

		/** 播放到结尾 */
		void onPlayCompleted(AbsPlayer player);

		/** 打开或播放失败，播放器已回到就绪状态 */
		void onPlayError(AbsPlayer player, EnumPlayErrorCode code);
	}

	/**
	 * 从头播放url，先停掉正在播放的音频
	 */
	public abstract void open(String url);

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract EnumPlayState getState();

	/**
	 * 总时长(毫秒)，未打开时为0
	 */
	public abstract int getDuration();

	/**
	 * 当前位置(毫秒)
	 */
	public abstract int getPosition();
}
