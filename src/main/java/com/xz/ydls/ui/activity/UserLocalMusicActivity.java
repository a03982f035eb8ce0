/*
 * Shows the audio files found by an AudioInfoHelper scan as a list, lets the user narrow it by
 * typing, and lets them remove selected entries in an edit mode. onCreate starts the scan, and
 * onLoadLocalAudioComplete posts the result to mHandler. The handler drops paths stored in
 * RingClipDao's blacklist and fills two lists: mTotalAudioInfos holds the full set, and
 * mAudioInfos holds what the adapter shows. Typed text goes to LocalMusicFilter. Its result
 * returns through onFilterResult and the handler to onFliteSuccess, which replaces mAudioInfos.
 * Confirming a delete blacklists the checked paths and can also delete their files.
 */
package com.xz.ydls.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.AudioInfoHelper;
import com.xz.base.util.LocalMusicFilter;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.PingYinUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.base.util.soundfile.CheapMP3;
import com.xz.base.util.soundfile.CheapSoundFile;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.database.RingClipDao;
import com.xz.ydls.adapter.UserLocalMusicAdapter;
import com.xz.ydls.domain.entity.AudioInfo;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.FragUser;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserLocalMusicActivity extends Activity implements AudioInfoHelper.OnGetLocalAudioListener,
		AbsListView.OnScrollListener, View.OnClickListener, LocalMusicFilter.OnContextFilterResult {

	/**
	 * True while edit mode is on. The edit button sets and clears it, and onDestroy resets it.
	 * Being public and static, it can be read without a reference to this activity.
	 */
	public static boolean EDITMUSITFLAG = false;

	/**
	 * Intent extra key under which an AudioInfo is passed to other activities.
	 */
	public static final String AUDIOINFO = "audioinfo";

	private AudioInfoHelper mLocalSearchEngine = null;
	/**
	 * Full scan result after blacklist removal; it is the source the search filter runs over and
	 * the list that reInitList restores.
	 */
	private ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	/**
	 * List currently shown and backing the adapter; select-all, the delete count and delete
	 * confirmation all act only on this list, which may be a filtered subset.
	 */
	private ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
	private UserLocalMusicAdapter mAdapter;
	private ListView mListView;
	private View mReScanBtn;
	private LinearLayout ll_header_left;
	private LinearLayout ll_edit;
	private TextView tv_header_title;
	private TextView tv_singer_name;
	private TextView tv_allSelect;
	private TextView tv_delete;
	private TextView search_result_empty_tv;
	private LoadingProgressDialog mProgressDialog;
	private EditText mSearchEditText;
	private View mClearEditView;

	private LocalMusicFilter mLocalMusicFilter;

	private DisapearRunnable mDisapearThread;
	private int mScrollState;

	public static final int QUERY_MAX_ID = 100000;
	private static final int SEARCH_FLITER_END = 100001;
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	private boolean mLoadingKeepGoing;

	private AudioInfo mCurItem;
	private CheapSoundFile mSoundFile;
	public static RingClipDao mRingClipDao;
	
	private CheckBox cb_isdelect;
	private Button bt_user_quit_cancel;
	private Button bt_user_quit_confirm;

	private CustomAlertDialog mDialogRingEdit = null;

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper. Messages and posts from background callbacks therefore run where views
	 * may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Search results from LocalMusicFilter, routed here by onFilterResult.
			case SEARCH_FLITER_END:
				onFliteSuccess(msg);
				break;
			case CREATE_MUSICFILE_ERROR:
				Toast.makeText(getBaseContext(), "裁剪出错了", Toast.LENGTH_SHORT).show();
				break;
			case CREATE_MUSICFILE_SUCCESS: {
				if (mLoadingKeepGoing) {
					GlobalApp.getInstance().setCheapSoundFile((CheapMP3) mSoundFile);
					Intent mIntent = new Intent(getBaseContext(), LocalMusicEditActivity.class);
					mIntent.putExtra(AUDIOINFO, mCurItem);
					startActivity(mIntent);
				}
				break;
			}
			case SERACH_NO_TEXT_OPERATE:
				reInitList();
				mListView.setVisibility(View.VISIBLE);
				break;
			// Sent by the delete confirmation after mAudioInfos has been replaced, so the adapter
			// redraws from the new contents.
			case 110:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Blank text hides the clear button, keyboard and cursor, then filters with an empty
		// string. Other text is passed to the filter unchanged, surrounding spaces included.
		@Override
		public void afterTextChanged(Editable s) {
			String filter = s.toString();
			if (StringUtil.isEmptyOrWhiteBlack(filter)) {
				mClearEditView.setVisibility(View.INVISIBLE);
				ViewUtil.hideInputMethod(mClearEditView);
				mSearchEditText.setCursorVisible(false);
				mLocalMusicFilter.filterRealTime("");
			} else {
				mClearEditView.setVisibility(View.VISIBLE);
				mLocalMusicFilter.filterRealTime(filter);
			}
		}
	};

	/**
	 * Wires every view and click target before startScan; the scan result is applied later on the
	 * main thread through mHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlocalmusic);
		mRingClipDao = new RingClipDao(getBaseContext());
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_singer_name = (TextView) findViewById(R.id.tv_singer_name);
		mClearEditView = findViewById(R.id.clear_edit);
		mSearchEditText = (EditText) findViewById(R.id.edit);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_allSelect = (TextView) findViewById(R.id.tv_allSelect);
		search_result_empty_tv = (TextView) findViewById(R.id.search_result_empty_tv);
		mSearchEditText.setOnClickListener(this);
		mClearEditView.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		tv_singer_name.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_allSelect.setOnClickListener(this);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		tv_singer_name.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.local_audio_list);
		mListView.setOnScrollListener(this);
		mReScanBtn = findViewById(R.id.restart_scan);
		mReScanBtn.setOnClickListener(this);
		// Title comes from the caller's "header_name" extra and is null when the caller omits it.
		tv_header_title.setText(getIntent().getStringExtra("header_name"));
		tv_singer_name.setText("编辑");
		mDisapearThread = new DisapearRunnable();
		startScan();
		// Receives the same list object that onLoadLocalAudioComplete later refills in place with
		// clear and addAll.
		mLocalMusicFilter = new LocalMusicFilter(mTotalAudioInfos, this);

	}

	/**
	 * Stops playback, leaves edit mode and posts a RefreshEventData addressed by FragUser's simple
	 * class name, so a subscriber matching that name can reload.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EDITMUSITFLAG = false;
		stopPlayer();
		mProgressDialog.dismiss();
		EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
	}

	/**
	 * Each call creates a new progress dialog and a new helper. The dialog is closed by updateView
	 * when entries are found, or in the empty branch of onLoadLocalAudioComplete.
	 */
	private void startScan() {
		mProgressDialog = new LoadingProgressDialog(this, true);
		mProgressDialog.show();
		mLocalSearchEngine = new AudioInfoHelper();
		mLocalSearchEngine.start(getBaseContext(), this, true);
	}

	/**
	 * Restores the shown list to the full scan result and scrolls to the top. With an empty or
	 * null full list it returns early and leaves the shown list as it is.
	 */
	private void reInitList() {
		if (mTotalAudioInfos == null || mTotalAudioInfos.isEmpty()) {
			return;
		}
		mAudioInfos.clear();
		mAudioInfos.addAll(mTotalAudioInfos);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	/**
	 * A new adapter is attached after every non-empty scan, which also closes the loading dialog
	 * opened by startScan.
	 */
	private void updateView() {
		mAdapter = new UserLocalMusicAdapter(this, mAudioInfos,-1);
		mListView.setAdapter(mAdapter);
		mProgressDialog.dismiss();
	}

	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> audioInfos) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (audioInfos != null && audioInfos.size() > 0) {
			// Uses AudioInfo's natural ordering, so the list order comes from its compareTo.
			Collections.sort(audioInfos);
		}
		// List mutation and view changes are posted to mHandler so they happen on the main thread,
		// whatever thread the helper calls back on.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Drop entries the user has removed from the list before
				ArrayList<RingItem> mMusicBlackLists = mRingClipDao.musicBlackListItemQuery();
				for (RingItem mitem : mMusicBlackLists) {
					for (int i = 0; i < audioInfos.size(); i++) {
						if (mitem.getPlay_url().equals(audioInfos.get(i).getmPath())) {
							audioInfos.remove(i);
						}
					}
				}

				// A non-empty result refills both lists and shows the edit button. An empty one
				// clears both lists, hides the list and edit button, and shows the empty hint.
				if (audioInfos != null && audioInfos.size() > 0) {
					mAudioInfos.clear();
					mAudioInfos.addAll(audioInfos);
					mTotalAudioInfos.clear();
					mTotalAudioInfos.addAll(audioInfos);
					mListView.setVisibility(View.VISIBLE);
					search_result_empty_tv.setVisibility(View.GONE);
					tv_singer_name.setVisibility(View.VISIBLE);
					updateView();
				} else {
					mAudioInfos.clear();
					mTotalAudioInfos.clear();
					mListView.setVisibility(View.GONE);
					tv_singer_name.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					search_result_empty_tv.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;

		// The button's own label serves as the mode state: "编辑" switches into edit mode and "完成"
		// switches back, so a label change must be made in both the comparison and the setText
		// calls. Either way all checks are cleared and select-all is reset, so a selection never
		// carries over between modes.
		case R.id.tv_singer_name: {
			stopPlayer();
			if (tv_singer_name.getText().equals("编辑")) {
				tv_singer_name.setText("完成");
				ll_edit.setVisibility(View.VISIBLE);
				mReScanBtn.setVisibility(View.GONE);
				EDITMUSITFLAG = true;
			} else {
				tv_singer_name.setText("编辑");
				ll_edit.setVisibility(View.GONE);
				mReScanBtn.setVisibility(View.VISIBLE);
				EDITMUSITFLAG = false;
			}
			for (int i = 0; i < mAudioInfos.size(); i++) {
				mAudioInfos.get(i).setChecked(false);
			}
			tv_allSelect.setText("全选");
			mAdapter.notifyDataSetChanged();
			break;
		}

		// Toggles on the label too: "全选" checks every shown entry and "全不选" unchecks them. Entries
		// hidden by the current search are left as they are.
		case R.id.tv_allSelect: {
			if (tv_allSelect.getText().equals("全选")) {
				int count = mAudioInfos.size();
				for (int i = 0; i < count; i++) {
					mAudioInfos.get(i).setChecked(true);
				}
				tv_allSelect.setText("全不选");

			} else {
				int count = mAudioInfos.size();
				for (int i = 0; i < count; i++) {
					mAudioInfos.get(i).setChecked(false);
				}
				tv_allSelect.setText("全选");

			}
			mAdapter.notifyDataSetChanged();
			break;
		}

		// Counts checked shown entries. Zero only shows a toast, and one or more opens the
		// confirmation dialog.
		case R.id.tv_delete: {
			int checkedCount = 0;
			for (AudioInfo audioInfo : mAudioInfos) {
				if (audioInfo.isChecked()) {
					checkedCount = checkedCount + 1;
				}
			}
			if (checkedCount == 0) {
				MsgUtil.toastShort(getBaseContext(), "未选择删除项");
			} else {
				userDelete();
			}
			break;
		}

		case R.id.edit:
			mSearchEditText.setCursorVisible(true);
			break;
		case R.id.clear_edit:
			// Setting empty text fires afterTextChanged, which filters with "" to bring back the
			// full set.
			mSearchEditText.setText("");
			mClearEditView.setVisibility(View.INVISIBLE);
			if (mAdapter != null) mAdapter.notifyDataSetChanged();
			break;

		case R.id.restart_scan:
			// Clears the search before rescanning so the new result is shown unfiltered.
			mSearchEditText.setText("");
			mClearEditView.setVisibility(View.INVISIBLE);
			startScan();
			break;
		default:
			break;
		}
	}

	/**
	 * Removing any pending result first means only the latest filter result is handled when
	 * several arrive before the handler runs.
	 */
	@Override
	public void onFilterResult(List<AudioInfo> infos) {
		mHandler.removeMessages(SEARCH_FLITER_END);
		mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, infos));
	}

	private void operateMusicFile() {
		if (mCurItem != null) {
			mLoadingKeepGoing = true;
			final String path = mCurItem.mPath;
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				Thread mThread = new Thread() {
					public void run() {
						try {
							mSoundFile = CheapSoundFile.create(path, null);
							if (mSoundFile == null || mSoundFile.getSampleRate() == 0) {
								mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
								return;
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
							return;
						}
						mHandler.sendEmptyMessage(CREATE_MUSICFILE_SUCCESS);
					}
				};
				mThread.start();
			} else {
				Toast.makeText(getBaseContext(), "文件不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onFliteSuccess(Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<AudioInfo> audioInfos = (ArrayList<AudioInfo>) msg.obj;
		ArrayList<RingItem> mMusicBlackLists = mRingClipDao.musicBlackListItemQuery();
		for (RingItem mitem : mMusicBlackLists) {
			for (int i = 0; i < audioInfos.size(); i++) {
				if (mitem.getPlay_url().equals(audioInfos.get(i).getmPath())) {
					audioInfos.remove(i);
				}
			}
		}

		// On an empty result mAudioInfos keeps its previous contents and only the views change.
		// The empty hint stays visible only when the search box is blank, so a search with no
		// match shows neither list nor hint.
		if (audioInfos.isEmpty()) {
			mListView.setVisibility(View.GONE);
			search_result_empty_tv.setVisibility(View.VISIBLE);
			tv_singer_name.setVisibility(View.GONE);
			if (StringUtil.isNotBlank(mSearchEditText.getText().toString())) {
				search_result_empty_tv.setVisibility(View.GONE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			search_result_empty_tv.setVisibility(View.GONE);
			tv_singer_name.setVisibility(View.VISIBLE);
			mAudioInfos.clear();
			mAudioInfos.addAll(audioInfos);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	private void finishOpeningSoundFile() {
		Intent i = new Intent();
		i.putExtra(AUDIOINFO, mCurItem);
		setResult(RESULT_OK, i);
		finish();
	}

	private class DisapearRunnable implements Runnable {

		@Override
		public void run() {
			if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			}
		}
	}

	/**
	 * Each idle transition cancels any queued mDisapearThread and queues it again for 500 ms
	 * later, so at most one is pending.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 500);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAudioInfos != null && mAudioInfos.size() > 0) {
			final String firstSpell = mAudioInfos.get(firstVisibleItem).getFirstChar();
			if (firstSpell.length() > 0) {
				char firstChar = firstSpell.charAt(0);

				if (PingYinUtil.isLetter(firstChar)) {
				}
			}
		}
	}

	/**
	 * Scratch list of unchecked entries, rebuilt on each delete confirmation and then copied into
	 * mAudioInfos.
	 */
	ArrayList<AudioInfo> mKeptAudioInfos = new ArrayList<AudioInfo>();

	/**
	 * Broadcasts a "player_stop" event on the default EventBus; stopping is left to whichever
	 * subscriber handles that tag.
	 */
	protected void stopPlayer() {
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}
	
	/**
	 * The dialog's checkbox decides whether checked files are also deleted from storage. In both
	 * cases each checked entry's path and title are inserted into the blacklist, which later scans
	 * and searches use to hide it.
	 */
	public void userDelete() {
		mDialogRingEdit = new CustomAlertDialog(this,
				R.layout.pop_check_delete, Gravity.CENTER);
		mDialogRingEdit.show();
		cb_isdelect=(CheckBox) mDialogRingEdit.getView(R.id.cb_isdelect);
		bt_user_quit_cancel=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_cancel);
		bt_user_quit_confirm=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_confirm);
		bt_user_quit_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogRingEdit.dismiss();
			}
		});
		bt_user_quit_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlayer();
				mKeptAudioInfos.clear();
				for (AudioInfo audioInfo : mAudioInfos) {
					if (audioInfo.isChecked() && cb_isdelect.isChecked()) {
					
						File mFile = new File(audioInfo.getmPath());
						// The result of delete is not checked, so the entry is blacklisted even if
						// the file remains.
						mFile.delete();
						RingItem mRingItem = new RingItem();
						mRingItem.setPlay_url(audioInfo.getmPath());
						mRingItem.setName(audioInfo.getTitle());
						mRingClipDao.musicBlackListItemInsert(mRingItem);
					} else if (audioInfo.isChecked() && !cb_isdelect.isChecked()) {
						RingItem mRingItem = new RingItem();
						mRingItem.setPlay_url(audioInfo.getmPath());
						mRingItem.setName(audioInfo.getTitle());
						mRingClipDao.musicBlackListItemInsert(mRingItem);
					} else {
						mKeptAudioInfos.add(audioInfo);
					}
				}
				// Only the shown list changes; mTotalAudioInfos still holds removed entries, and
				// the blacklist check in onFliteSuccess keeps them out of later search results.
				// Message 110 refreshes the adapter once this click handler returns.
				mAudioInfos.clear();
				mAudioInfos.addAll(mKeptAudioInfos);
				mHandler.sendEmptyMessage(110);

				// When nothing is left, the list, edit bar and edit button are hidden, and the
				// empty hint is shown only if the search box is blank.
				if (mKeptAudioInfos.size() == 0) {
					tv_singer_name.setVisibility(View.GONE);
					search_result_empty_tv.setVisibility(View.VISIBLE);
					if (StringUtil.isNotBlank(mSearchEditText.getText().toString())) {
						search_result_empty_tv.setVisibility(View.GONE);
					}
					mListView.setVisibility(View.GONE);
					ll_edit.setVisibility(View.GONE);
				}
				mDialogRingEdit.dismiss();
			}
		});
	}
	

}
