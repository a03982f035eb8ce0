/*
 * open() moves the state through OPENING and PREPARE. The MediaPlayer callbacks then either move
 * it to PLAYING or hand off to fail(), and release() is the one path back to READY, which also
 * clears the duration. pause and resume act only from PLAYING and PAUSED. Callbacks from a player
 * that has since been replaced are caught by an identity check against mMediaPlayer and ignored.
 */
package com.xz.base.core.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.xz.ydls.domain.enums.EnumPlayErrorCode;
import com.xz.ydls.domain.enums.EnumPlayState;

import java.io.IOException;

/**
 * 基于android.media.MediaPlayer的播放器。每个音频用一个新的MediaPlayer，
 * 停止、播完或出错后释放，状态回到READY。
 * 须在有Looper的线程(主线程)上使用，回调也在该线程上。
 */
public class MusicPlayer extends AbsPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "MusicPlayer";

	private MediaPlayer mMediaPlayer;
	/**
	 * Stays UNINIT until the first open(); release() keeps UNINIT, so calling stop() before any
	 * open leaves the state unchanged.
	 */
	private EnumPlayState mState = EnumPlayState.UNINIT;
	private int mDuration;
	private OnPlayStateListener mListener;

	public MusicPlayer(OnPlayStateListener listener) {
		mListener = listener;
	}

	@Override
	public void open(String url) {
		// Releasing first drops any earlier player, so its late callbacks fail the identity checks
		// in the listener methods.
		release();
		mState = EnumPlayState.OPENING;
		MediaPlayer mp = new MediaPlayer();
		mMediaPlayer = mp;
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		try {
			mp.setDataSource(url);
			// onPrepared starts playback only in PREPARE; if setDataSource throws, the state never
			// gets here and fail() resets it to READY.
			mState = EnumPlayState.PREPARE;
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// 文件不存在、格式或地址无法打开
			Log.w(TAG, "open failed: " + url, e);
			// Every open failure, including a RuntimeException from a bad argument, is reported
			// with this one code.
			fail(EnumPlayErrorCode.音频文件不存在);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 旧的MediaPlayer的回调(已被换掉)不处理
		if (mp != mMediaPlayer || mState != EnumPlayState.PREPARE) {
			return;
		}
		// The duration is cached here so getDuration() needs no live player; release() puts it
		// back to 0.
		mDuration = mp.getDuration();
		mp.start();
		mState = EnumPlayState.PLAYING;
		mListener.onPlayStarted(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mMediaPlayer) {
			return;
		}
		release();
		mListener.onPlayCompleted(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mMediaPlayer) {
			Log.w(TAG, "play error " + what + "/" + extra);
			// Only MEDIA_ERROR_SERVER_DIED maps to its own code; any other what value is reported
			// as unknown, and extra is only logged.
			fail(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? EnumPlayErrorCode.播放器死掉
					: EnumPlayErrorCode.播放器未知错误);
		}
		// 已处理，不再回调onCompletion
		return true;
	}

	/**
	 * Release happens before the callback, so the listener sees READY and may call open() again
	 * from inside onPlayError.
	 */
	private void fail(EnumPlayErrorCode code) {
		release();
		mListener.onPlayError(this, code);
	}

	@Override
	public void pause() {
		if (mState == EnumPlayState.PLAYING) {
			mMediaPlayer.pause();
			mState = EnumPlayState.PAUSED;
		}
	}

	@Override
	public void resume() {
		if (mState == EnumPlayState.PAUSED) {
			mMediaPlayer.start();
			mState = EnumPlayState.PLAYING;
		}
	}

	@Override
	public void stop() {
		release();
	}

	private void release() {
		if (mMediaPlayer != null) {
			// The field is cleared before release() is called, so even a release that throws
			// leaves no stale player referenced.
			MediaPlayer mp = mMediaPlayer;
			mMediaPlayer = null;
			try {
				mp.release();
			} catch (RuntimeException e) {
				Log.w(TAG, "release failed", e);
			}
		}
		mDuration = 0;
		if (mState != EnumPlayState.UNINIT) {
			mState = EnumPlayState.READY;
		}
	}

	@Override
	public EnumPlayState getState() {
		return mState;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getPosition() {
		// Only PLAYING and PAUSED guarantee a live, prepared player; in every other state 0 is
		// returned.
		if (mState == EnumPlayState.PLAYING || mState == EnumPlayState.PAUSED) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}
}
