/*
 * Shared ring list. onCreateView inflates the layout and calls init, which finds the views, reads
 * change_ring_type, attaches the adapter and starts loadData. loadData runs the subclass's
 * queryList off the main thread and hands either the result or a failure note to showList, which
 * refills mItems and refreshes the list. The adapter draws the rows, also acts as the player
 * listener, and tracks the current preview's button, item and playing flag. A row's change button
 * opens the SetCrbt dialog, or downloads the ring and sets it through PhoneUtil, depending on the
 * type.
 */
package com.xz.ydls.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.PhoneUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.biz.SetCrbt;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumPlayState;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.update.DownloadMgr;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述	：铃声列表（推荐、我的收藏）
 * 后台加载列表，每行可试听，并按change_ring_type设彩铃或设铃声
 * </pre>
 */
public abstract class BaseRingListFrag extends BaseListFrag {
	/**
	 * Page size that subclasses pass when they query the first page.
	 */
	protected static final int PAGE_SIZE = 20;

	private ListView mListView;
	private TextView mTvNote;
	private RingListAdapter mAdapter;
	/**
	 * The adapter reads this list directly, and showList clears and refills this same instance
	 * rather than replacing it.
	 */
	private List<RingItem> mItems = new ArrayList<RingItem>();
	/**
	 * The change_ring_type argument, compared with EnumRingtoneType values to pick the change
	 * button's label and action.
	 */
	private int mType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mActivity and mView must be set before init, because initView and initData read them.
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.frag_ring_list, container, false);
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mListView = (ListView) mView.findViewById(R.id.lv_ring);
		mTvNote = (TextView) mView.findViewById(R.id.tv_note);
		// 列表为空时显示提示
		mListView.setEmptyView(mTvNote);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// getArguments() must not be null here, and Bundle.getInt returns 0 when the key is
		// missing.
		mType = getArguments().getInt("change_ring_type");
		mAdapter = new RingListAdapter();
		mListView.setAdapter(mAdapter);
		loadData();
	}

	/**
	 * 后台加载列表
	 */
	protected void loadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			// Written by work on the background thread and read later in onTaskComplete.
			List<RingItem> list;

			@Override
			public void work() throws Exception {
				list = queryList();
			}

			@Override
			public void onTaskComplete() {
				// An empty result shows the 暂无铃声 note through the list's empty view, and showList
				// treats a null list as empty.
				showList(list, "暂无铃声");
			}

			@Override
			public void onError(Exception ex) {
				// On error the list is emptied, so the failure note replaces any earlier items.
				showList(null, "加载失败，请稍后重试");
			}
		});
	}

	/**
	 * 在后台线程查询列表
	 */
	protected abstract List<RingItem> queryList() throws Exception;

	/**
	 * 显示列表，列表为空时显示提示
	 */
	protected void showList(List<RingItem> list, String note) {
		// 正在播放本列表的铃声时先停止
		if (mAdapter.mCurrentItem != null) {
			// Stops the player and clears the adapter's playback state before the rows change
			// under it.
			resetPlayButton();
		}
		mItems.clear();
		if (list != null) {
			mItems.addAll(list);
		}
		// The note is set on every call, so the empty view always shows the text that matches this
		// load.
		mTvNote.setText(note);
		mAdapter.notifyDataSetChanged();
	}

	/** 刷新列表 **/
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 重置播放按钮 **/
	public void resetPlayButton() {
		// Posts the stop event first, then resets the adapter directly instead of waiting for a
		// player callback.
		stopPlayer();
		if (mAdapter != null) {
			mAdapter.onStopped(true);
		}
	}

	/**
	 * 下载铃声并设为来电/短信/闹铃铃声，完成后关闭界面
	 */
	private void downloadAndSet(final RingItem item, final int ringtoneType) {
		// Downloads go to <cache dir>/audio_cache, and mkdirs does nothing when the folder already
		// exists.
		File dir = new File(BizUtil.getCacheDir() + File.separator + "audio_cache");
		dir.mkdirs();
		String url = item.getPlay_url();
		String segment = Uri.parse(url).getLastPathSegment();
		// The extension comes from the URL's last path segment, so b.wav gives .wav. A segment
		// with no dot, a segment with only a leading dot such as .x, or a URL with no path falls
		// back to .mp3.
		String ext = (segment != null && segment.lastIndexOf('.') > 0) ? segment.substring(segment.lastIndexOf('.')) : ".mp3";
		// The file is named after the ring id, so downloading the same ring again overwrites the
		// earlier file.
		final String path = new File(dir, item.getId() + ext).getAbsolutePath();

		DownloadMgr downloadMgr = new DownloadMgr(mActivity, item.getName(), "正在下载铃声");
		downloadMgr.setShowProgress(false);
		downloadMgr.setListener(new DownloadMgr.DownloadListener() {
			@Override
			public void onDownloadComplete() {
				// Sets the ring from the saved file, posts a refresh event whose target is
				// FragUser's simple name, and then closes the host activity.
				PhoneUtil.setRingtone(mActivity, ringtoneType, path, item.getName());
				// 更新UI
				EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
				mActivity.finish();
			}

			@Override
			public void onDownloadError() {
				MsgUtil.toastShort(mActivity, "铃声下载失败");
			}

			@Override
			public void onDownloadCancel() {
			}
		});
		// false means the task never started (blank URL or unwritable path). No listener call will
		// follow, so the failure toast is shown here.
		if (!downloadMgr.submitTask(url, path)) {
			MsgUtil.toastShort(mActivity, "铃声下载失败");
		}
	}

	/**
	 * 铃声列表适配器，同时作为播放监听
	 */
	private class RingListAdapter extends BaseAdapter implements OnPlayerListener {
		/**
		 * The button in the row of the current preview, and the only button that player callbacks
		 * update.
		 */
		private PlayButton mPlayButton;
		/**
		 * The item last sent to the player, which getView compares against each row by reference.
		 */
		private RingItem mCurrentItem;
		/**
		 * True from the first play until onStopped. Pausing does not clear it, which lets a later
		 * tap resume instead of restarting.
		 */
		private boolean mIsPlaying;

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row inflates the layout once and caches its child views in
			// a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_localmusic_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_all_layout = (LinearLayout) convertView.findViewById(R.id.ll_all_layout);
				viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
				viewHolder.tv_singer_name = (TextView) convertView.findViewById(R.id.tv_singer_name);
				viewHolder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
				viewHolder.rl_change_button = (RelativeLayout) convertView.findViewById(R.id.rl_change_button);
				viewHolder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
				viewHolder.btn_play = (PlayButton) convertView.findViewById(R.id.btn_play);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RingItem item = mItems.get(position);
			viewHolder.ll_select.setVisibility(View.GONE);
			viewHolder.tv_music_name.setText(item.getName());
			viewHolder.tv_singer_name.setText(item.getAuthor());
			// 注册为播放监听，播放状态回调到当前铃声的按钮
			GlobalApp.getBizService().setPlayerListener(this);

			// Only the row with the current item takes over mPlayButton and mirrors the player
			// state. Every other row, including recycled ones, is reset to the start icon.
			if (item == mCurrentItem) {
				mPlayButton = viewHolder.btn_play;
				mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_gray_normal);
				initPlayBtn();
			} else {
				viewHolder.btn_play.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);
			}

			final PlayButton btn_play = viewHolder.btn_play;
			// 点击整行与点击播放按钮相同
			View.OnClickListener playListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playMusic(item, btn_play);
				}
			};
			viewHolder.btn_play.setOnClickListener(playListener);
			viewHolder.ll_all_layout.setOnClickListener(playListener);

			// For 彩铃 the button shows only when SetCrbt.showButton allows it; for every other type
			// it always shows.
			if (mType == EnumRingtoneType.彩铃.getValue()) {
				viewHolder.tv_change.setText("设彩铃");
				// 是否显示设彩铃按钮
				boolean show = new SetCrbt(mActivity, item).showButton();
				viewHolder.rl_change_button.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				viewHolder.tv_change.setText("设铃声");
				viewHolder.rl_change_button.setVisibility(View.VISIBLE);
			}
			viewHolder.rl_change_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As written here, 来电 passes 1, 短信 passes 3 and 闹铃 passes 2 to downloadAndSet,
					// and a type that matches none of the four does nothing.
					if (mType == EnumRingtoneType.彩铃.getValue()) {
						new SetCrbt(mActivity, item).showDialog();
					} else if (mType == EnumRingtoneType.来电.getValue()) {
						downloadAndSet(item, 1);
					} else if (mType == EnumRingtoneType.短信.getValue()) {
						downloadAndSet(item, 3);
					} else if (mType == EnumRingtoneType.闹铃.getValue()) {
						downloadAndSet(item, 2);
					}
				}
			});
			return convertView;
		}

		private void playMusic(RingItem item, PlayButton button) {
			GlobalApp.getBizService().setPlayerListener(this);
			mPlayButton = button;
			PlayerEventData playerEventData = new PlayerEventData(item);
			// Trace: the first tap on A sends player_play. A tap on A while its button is playing
			// sends player_pause, and the next tap before A completes sends player_resume. A tap
			// on B sends player_play for B.
			String action;
			// 同一首正在播放时暂停；同一首未播完时继续；否则从头播放
			if (mPlayButton.isPlaying() && mCurrentItem == item) {
				action = "player_pause";
			} else if (mIsPlaying && mCurrentItem == item && !mPlayButton.isComplete()) {
				action = "player_resume";
			} else {
				action = "player_play";
			}
			EventBus.getDefault().post(new EventObject<PlayerEventData>(action, playerEventData));
			mIsPlaying = true;
			mCurrentItem = item;
			// Redraws every row, so the previous item's button goes back to the start icon and the
			// new row mirrors the player.
			notifyDataSetChanged();
		}

		private void initPlayBtn() {
			// With no current player the button is left as it is.
			AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
			if (player != null) {
				EnumPlayState state = player.getState();
				if (state == EnumPlayState.PLAYING) {
					mPlayButton.startProAnim(player.getDuration());
				} else if (state == EnumPlayState.PREPARE || state == EnumPlayState.OPENING) {
					mPlayButton.showLoading();
				} else {
					mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);
				}
			}
		}

		@Override
		public void onStarted(int duration) {
			// A duration of zero is ignored; otherwise the progress animation restarts with the
			// reported duration.
			if (mPlayButton != null && duration != 0) {
				mPlayButton.stopProAnim();
				mPlayButton.startProAnim(duration);
			}
		}

		@Override
		public void onPaused() {
			if (mPlayButton != null) {
				mPlayButton.stopProAnim();
			}
		}

		@Override
		public void onResumed(int pos) {
			if (mPlayButton != null) {
				mPlayButton.startProAnim(pos);
			}
		}

		@Override
		public void onStopped(boolean isRefresh) {
			if (mPlayButton != null) {
				mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_select);
				mPlayButton.stopProAnim();
			}
			// 停止后再点击从头播放
			mPlayButton = null;
			mCurrentItem = null;
			mIsPlaying = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	class ViewHolder {
		LinearLayout ll_all_layout, ll_select;
		RelativeLayout rl_change_button;
		TextView tv_music_name, tv_singer_name, tv_change;
		PlayButton btn_play;
	}
}
