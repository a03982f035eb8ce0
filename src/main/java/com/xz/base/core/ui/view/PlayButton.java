/*
 * Keeps one of three states and works out progress from the uptime clock rather than from timers.
 * While playing or loading, each onDraw draws the ring for the current time and schedules the next
 * frame, and the loop stops once the state returns to idle. updateProgress() runs from every
 * public query and from onDraw, so the switch from playing to finished happens lazily, at
 * whichever of these runs first after the duration has passed. Completion is a separate flag that
 * the owner reads to tell a finished or stopped play from a pause.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放按钮：未播放时显示播放图标；播放中显示暂停图标和一圈进度，进度在给定时长后走完；
 * 缓冲中显示播放图标和一段转动的弧。进度按时钟计算，onDraw直接画出，不用动画库。
 */
public class PlayButton extends View {

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_PLAYING = 2;

	/** 重绘间隔(毫秒) */
	private static final int FRAME_DELAY = 40;

	private Drawable mPlayStatusIcon;
	private Drawable mPauseBgImg;

	/**
	 * IDLE shows the play icon, LOADING adds a spinning arc, and PLAYING shows the pause icon with
	 * the progress ring.
	 */
	private int mState = STATE_IDLE;
	/** 进度开始的时刻(SystemClock.uptimeMillis) */
	private long mProStartTime;
	/** 进度总时长(毫秒) */
	private int mProDuration;
	/**
	 * Set when the progress has run out or when stopProAnim runs while not playing; cleared by
	 * showLoading and startProAnim.
	 */
	private boolean mIsComplete;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private final float mStrokeWidth;

	public PlayButton(Context context) {
		this(context, null);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ring is 2dp thick, converted to pixels; both measuring and drawing inset by this
		// width.
		mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(mStrokeWidth);
		mTrackPaint.setColor(Color.LTGRAY);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mStrokeWidth);
		mArcPaint.setColor(Color.rgb(0xff, 0x66, 0x00));
		setClickable(true);
	}

	/**
	 * 未播放：显示该图标
	 */
	public void setPlayStatusIcon(int resId) {
		mPlayStatusIcon = loadDrawable(resId);
		// Runs before IDLE is forced, so a progress that has already run out is still marked
		// complete.
		updateProgress();
		mState = STATE_IDLE;
		invalidate();
	}

	/**
	 * 播放中显示的图标
	 */
	public void setPauseBgImg(int resId) {
		mPauseBgImg = loadDrawable(resId);
		invalidate();
	}

	/**
	 * 缓冲中
	 */
	public void showLoading() {
		mState = STATE_LOADING;
		mIsComplete = false;
		invalidate();
	}

	/**
	 * 开始播放进度，ms毫秒后走完
	 */
	public void startProAnim(int ms) {
		mState = STATE_PLAYING;
		mIsComplete = false;
		mProDuration = ms;
		mProStartTime = SystemClock.uptimeMillis();
		updateProgress();
		invalidate();
	}

	/**
	 * 停止进度：正在走的进度停下(暂停，可继续)；已停下或未开始时算作完成(停止)
	 */
	public void stopProAnim() {
		// Checked first so that a progress that has run out counts as complete. For example, after
		// startProAnim(1000), a stop 1500 ms later finds IDLE and sets complete, while a stop at
		// 500 ms finds PLAYING and only pauses.
		updateProgress();
		if (mState != STATE_PLAYING) {
			mIsComplete = true;
		}
		mState = STATE_IDLE;
		invalidate();
	}

	public boolean isPlaying() {
		updateProgress();
		return mState == STATE_PLAYING;
	}

	public boolean isComplete() {
		updateProgress();
		return mIsComplete;
	}

	private float currentProgress() {
		// A zero or negative duration counts as already finished, which also avoids dividing by
		// zero.
		if (mProDuration <= 0) {
			return 1f;
		}
		long elapsed = SystemClock.uptimeMillis() - mProStartTime;
		// Clamped to 0..1; for example, 750 ms into a 3000 ms run gives 0.25, drawn as a 90 degree
		// sweep.
		return Math.max(0f, Math.min(1f, (float) elapsed / mProDuration));
	}

	/**
	 * 播放中的进度走完：回到未播放并算作完成
	 */
	private void updateProgress() {
		if (mState == STATE_PLAYING && currentProgress() >= 1f) {
			mState = STATE_IDLE;
			mIsComplete = true;
		}
	}

	@SuppressWarnings("deprecation")
	private Drawable loadDrawable(int resId) {
		return resId == 0 ? null : getResources().getDrawable(resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least 24dp, enlarged to the larger side of either icon, plus the stroke on both
		// sides; resolveSize then applies the parent's constraints.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		if (mPlayStatusIcon != null) {
			size = Math.max(size, Math.max(mPlayStatusIcon.getIntrinsicWidth(), mPlayStatusIcon.getIntrinsicHeight()));
		}
		if (mPauseBgImg != null) {
			size = Math.max(size, Math.max(mPauseBgImg.getIntrinsicWidth(), mPauseBgImg.getIntrinsicHeight()));
		}
		size += (int) (2 * mStrokeWidth);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateProgress();
		float left = getPaddingLeft() + mStrokeWidth;
		float top = getPaddingTop() + mStrokeWidth;
		float right = getWidth() - getPaddingRight() - mStrokeWidth;
		float bottom = getHeight() - getPaddingBottom() - mStrokeWidth;
		float side = Math.min(right - left, bottom - top);
		// Nothing can be drawn once padding and stroke use up all the space.
		if (side <= 0) {
			return;
		}
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		mArcRect.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);

		Drawable image = mState == STATE_PLAYING ? mPauseBgImg : mPlayStatusIcon;
		if (image != null) {
			// 图标画在圆圈内
			int inset = (int) (side * 0.15f);
			// Each edge of the icon moves in by 15% of the ring's side, for example 6 px on a 40
			// px ring.
			image.setBounds((int) mArcRect.left + inset, (int) mArcRect.top + inset,
					(int) mArcRect.right - inset, (int) mArcRect.bottom - inset);
			image.draw(canvas);
		}

		if (mState == STATE_PLAYING) {
			canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
			// Starting at -90 degrees makes the progress grow clockwise from the top.
			canvas.drawArc(mArcRect, -90, 360 * currentProgress(), false, mArcPaint);
			// Asks for the next frame about every 40 ms; in IDLE onDraw posts nothing, so the loop
			// ends by itself.
			postInvalidateDelayed(FRAME_DELAY);
		} else if (mState == STATE_LOADING) {
			// One full turn per second: at an uptime ending in 250 ms, the 90 degree arc starts at
			// 90 degrees.
			float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
			canvas.drawArc(mArcRect, start, 90, false, mArcPaint);
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
