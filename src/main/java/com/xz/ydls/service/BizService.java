/*
 * Turns EventBus player events into calls on one MusicPlayer and forwards player callbacks to the
 * current OnPlayerListener, skipping them while none is set. pause acts only while PLAYING. resume
 * continues a PAUSED player, or replays from the start when the player is READY or UNINIT. stop
 * does nothing in those two idle states. Completion, a playback error and a play request with no
 * usable URL report onStopped(true), while an explicit stop reports onStopped(false).
 */
package com.xz.ydls.service;

import android.content.Context;
import android.util.Log;

import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.MusicPlayer;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumPlayErrorCode;
import com.xz.ydls.domain.enums.EnumPlayState;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * 业务服务：接收播放事件(player_play / player_pause / player_resume / player_stop)，
 * 驱动唯一的播放器，并把播放状态报告给最后设置的OnPlayerListener。
 */
public class BizService implements AbsPlayer.OnPlayStateListener {

	private static final String TAG = "BizService";

	private static final String PLAYER_PLAY = "player_play";
	private static final String PLAYER_PAUSE = "player_pause";
	private static final String PLAYER_RESUME = "player_resume";
	private static final String PLAYER_STOP = "player_stop";

	private AbsPlayer mPlayer;
	private OnPlayerListener mPlayerListener;
	/** 当前(或最后)播放的地址，继续播放时已停止则从头重播 */
	private String mPlayUrl;

	public BizService(Context context) {
		mPlayer = new MusicPlayer(this);
		// Registration makes onEventMainThread receive EventObject posts, and
		// GlobalApp.onTerminate undoes it.
		EventBus.getDefault().register(this);
	}

	public void setPlayerListener(OnPlayerListener listener) {
		mPlayerListener = listener;
	}

	public AbsPlayer getCurrentPlayer() {
		return mPlayer;
	}

	/**
	 * 从主线程发出的事件在发出时同步处理，其它线程发出的在主线程上处理
	 */
	public void onEventMainThread(EventObject event) {
		String target = event.getTarget();
		RingItem ringItem = null;
		// Data of any other type, or null, leaves ringItem null; pause and stop ignore it, and
		// play treats it as having nothing to play.
		if (event.getData() instanceof PlayerEventData) {
			ringItem = ((PlayerEventData) event.getData()).getRingItem();
		}
		// Targets that match no branch are ignored, so unrelated EventObject posts can share the
		// bus.
		if (PLAYER_PLAY.equals(target)) {
			play(ringItem);
		} else if (PLAYER_PAUSE.equals(target)) {
			pause();
		} else if (PLAYER_RESUME.equals(target)) {
			resume(ringItem);
		} else if (PLAYER_STOP.equals(target)) {
			stop();
		}
	}

	/**
	 * 从头播放
	 */
	private void play(RingItem ringItem) {
		// Example: a play_url of "  " trims to length 0 and counts as missing, just like null.
		if (ringItem == null || ringItem.getPlay_url() == null
				|| ringItem.getPlay_url().trim().length() == 0) {
			// 没有可播放的地址，与停止相同
			mPlayer.stop();
			notifyStopped(true);
			return;
		}
		// Stored before opening so that onPlayError can log which address failed.
		mPlayUrl = ringItem.getPlay_url();
		mPlayer.open(mPlayUrl);
	}

	private void pause() {
		if (mPlayer.getState() == EnumPlayState.PLAYING) {
			mPlayer.pause();
			if (mPlayerListener != null) {
				mPlayerListener.onPaused();
			}
		}
	}

	private void resume(RingItem ringItem) {
		EnumPlayState state = mPlayer.getState();
		if (state == EnumPlayState.PAUSED) {
			mPlayer.resume();
			if (mPlayerListener != null) {
				// Passes the player's position after resuming, so the listener learns where
				// playback continues.
				mPlayerListener.onResumed(mPlayer.getPosition());
			}
		} else if (state == EnumPlayState.READY || state == EnumPlayState.UNINIT) {
			// 已停止或播完：从头播放
			play(ringItem);
		}
		// 打开中、准备中或播放中：不用处理
	}

	private void stop() {
		EnumPlayState state = mPlayer.getState();
		if (state == EnumPlayState.READY || state == EnumPlayState.UNINIT) {
			// 没有在播放，不通知
			return;
		}
		mPlayer.stop();
		notifyStopped(false);
	}

	private void notifyStopped(boolean isRefresh) {
		if (mPlayerListener != null) {
			mPlayerListener.onStopped(isRefresh);
		}
	}

	@Override
	public void onPlayStarted(AbsPlayer player) {
		if (mPlayerListener != null) {
			// Duration is read from the player when it reports the start, once the opened source
			// is known.
			mPlayerListener.onStarted(player.getDuration());
		}
	}

	@Override
	public void onPlayCompleted(AbsPlayer player) {
		notifyStopped(true);
	}

	@Override
	public void onPlayError(AbsPlayer player, EnumPlayErrorCode code) {
		Log.w(TAG, "play error " + code.name() + " " + mPlayUrl);
		notifyStopped(true);
	}
}
