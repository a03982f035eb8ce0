/*
 * Lists the audio files found by a local scan, narrows them by the text typed into the search box,
 * and lets the user hide or delete rows they tick. The first time the fragment becomes visible, it
 * creates the blacklist DAO, starts an AudioInfoHelper scan behind a loading dialog, and builds a
 * LocalMusicFilter over mTotalAudioInfos. Scan results and filter results both drop entries whose
 * path matches a blacklisted play URL, then reach the views through mHandler. mAudioInfos is the
 * list the adapter shows, while mTotalAudioInfos keeps the full scanned set and is copied back
 * when the search text is cleared.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.AudioInfoHelper;
import com.xz.base.util.LocalMusicFilter;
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
import com.xz.ydls.ui.activity.LocalMusicEditActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * 描述	：用户本地音乐
 * </pre>
 */
public class FragUserLocalMusic extends BaseListFrag implements 
		View.OnClickListener, 
		AudioInfoHelper.OnGetLocalAudioListener, 	
		AbsListView.OnScrollListener,
		LocalMusicFilter.OnContextFilterResult{

	/**
	 * Intent extra key under which the selected AudioInfo is passed to LocalMusicEditActivity.
	 */
	public static final String AUDIOINFO="audioinfo";
	/**
	 * Message codes handled by mHandler; 110 is used separately for the refresh after userDelete.
	 */
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	private static final int SEARCH_FLITER_END = 100001;
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	public static final int QUERY_MAX_ID=100000;
	private AudioInfoHelper mLocalSearchEngine = null;
	/**
	 * Full scan result after blacklist removal; it is refilled in place, so the filter built over
	 * this same object sees later scans.
	 */
	private ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	/**
	 * Backing list of the adapter; it is changed in place and must be followed by
	 * notifyDataSetChanged for the list view to update.
	 */
	private ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
	private UserLocalMusicAdapter mAdapter;
	private ListView mListView;
	private View mClearEditView;
	private EditText mSearchEditText;
	private View mReScanBtn;
	private TextView search_result_empty_tv;
	public static  boolean EDITMUSITFLAG=false;
	private CustomAlertDialog mDialogRingEdit = null;
	private CheckBox cb_isdelect;
	private Button bt_user_quit_cancel;
	private Button bt_user_quit_confirm;
	/**
	 * Created on first visibility; onLoadLocalAudioComplete, onFilterResult and userDelete all
	 * query it, so they need that setup first.
	 */
	public static RingClipDao mRingClipDao;
	private CheapSoundFile mSoundFile;
	private AudioInfo mCurItem ;
	/**
	 * The CREATE_MUSICFILE_SUCCESS case opens the editor only when this is true.
	 */
	private boolean mLoadingKeepGoing; 
	/**
	 * Read from the "change_ring_type" argument and handed to each new adapter.
	 */
	private Integer type;
	private DisapearRunnable mDisapearThread;
	/**
	 * Last scroll state reported by onScrollStateChanged, checked again by DisapearRunnable when
	 * it runs.
	 */
	private int mScrollState;
	
	 /**
	  * Handler built with the constructing thread's Looper; every view update from scan and filter
	  * callbacks is funnelled through it.
	  */
	 private Handler mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
					
					// Sent by userDelete after it rebuilds mAudioInfos.
					case 110:
						mAdapter.notifyDataSetChanged();
					
						break;
						//过滤已经成功了
						case SEARCH_FLITER_END:
							onFliteSuccess(msg);
							break;
						case CREATE_MUSICFILE_ERROR:
							Toast.makeText(getActivity(), "裁剪出错了", Toast.LENGTH_SHORT).show();
							break;
						case CREATE_MUSICFILE_SUCCESS:
							if(!mLoadingKeepGoing)return;
							// The editor activity reads the sound file from the app instance; the
							// cast requires mSoundFile to be a CheapMP3.
							GlobalApp.getInstance().setCheapSoundFile((CheapMP3)mSoundFile);
							Intent mIntent=new Intent(getActivity(),LocalMusicEditActivity.class);
							mIntent.putExtra(AUDIOINFO, mCurItem);
							startActivity(mIntent);
							break;
						// Empty search text: restore the full list and show it again, since a
						// filter with no matches hides it.
						case SERACH_NO_TEXT_OPERATE:
							reInitList();
							mListView.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
					
				}
		};

	private LocalMusicFilter mLocalMusicFilter;

	private LoadingProgressDialog mProgressDialog;

	/**
	 * Counts first-visibility setup so the scan and DAO creation run only once per fragment
	 * instance.
	 */
	private int mVisibleCount=0;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_userlocalmusic, container,false);
		mActivity = getActivity();
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
			
			// First visible call only; later visible calls just stop playback and reset the
			// adapter's play state, and only while the list is not GONE.
			if(isVisibleToUser && mVisibleCount==0){
				mVisibleCount++;
				type=getArguments().getInt("change_ring_type");
				
				//黑名单对象
				mRingClipDao=new RingClipDao(getActivity());
				//延迟加载
				mDisapearThread=new DisapearRunnable();
				startScan();
				//数据源改变时，需要为过滤器重新设置数据源
				mLocalMusicFilter=new LocalMusicFilter(mTotalAudioInfos, this);
				
			}else if(isVisibleToUser && mListView.getVisibility()!= View.GONE){
				//每次切换都全部设置为原始状态
				//重置播放按钮
				resetPlayButton();
					
			}
			
			super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		//获得控件
		mListView = (ListView) mView.findViewById(R.id.local_audio_list);
		mClearEditView = mView.findViewById(R.id.clear_edit);
		mSearchEditText = (EditText) mView.findViewById(R.id.edit);
		search_result_empty_tv = (TextView) mView.findViewById(R.id.search_result_empty_tv);
		mReScanBtn = mView.findViewById(R.id.restart_scan);
		//设置监听
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mSearchEditText.setOnClickListener(this);
		mClearEditView.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mReScanBtn.setOnClickListener(this);
	}
	@Override
	public void initData(Bundle savedInstanceState) {
	}
	
	/*
	 * 注入新的数据列表
	 * 1 置列表为空
	 * 2 将完整数据添加到源数据中去
	 */
	private void reInitList(){
		
		// With no scan data, the shown list is left unchanged.
		if(mTotalAudioInfos==null || mTotalAudioInfos.isEmpty())return;
		mAudioInfos.clear();
		mAudioInfos.addAll(mTotalAudioInfos);
		
		// The adapter exists only after updateView has run for a non-empty scan.
		if(mAdapter==null)return;
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);
	}
	
	
	/**
	 * An empty result hides the list but leaves mAudioInfos untouched, so clearing the search
	 * later still shows the full set; a non-empty result replaces the contents and scrolls to the
	 * top.
	 */
	private void onFliteSuccess(Message msg){
	    //过滤列表
	    @SuppressWarnings("unchecked")
		ArrayList<AudioInfo> list = (ArrayList<AudioInfo>) msg.obj;
	    
	    if(list.isEmpty()){
	    	mListView.setVisibility(View.GONE);
	    }else{
	    	
	    	mListView.setVisibility(View.VISIBLE);
	    	mAudioInfos.clear();
	    	mAudioInfos.addAll(list);
	    	mAdapter.notifyDataSetChanged();
	    	mListView.setSelection(0);
	    }
	}
	
	
	/**
	 * Each call makes a new dialog and helper; the restart button calls it again, and
	 * onLoadLocalAudioComplete dismisses the dialog.
	 */
	private void startScan() {
		mProgressDialog = new LoadingProgressDialog(getActivity(),true);
		mProgressDialog.show();
		mLocalSearchEngine = new AudioInfoHelper();
		mLocalSearchEngine.start(getActivity(), this,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			mSearchEditText.setCursorVisible(true);
			break;
		case R.id.clear_edit:
			mSearchEditText.setText("");
			mClearEditView.setVisibility(View.INVISIBLE);
			break;
		// Falls through to default, which only breaks.
		case R.id.restart_scan:
			mSearchEditText.setText("");
			mClearEditView.setVisibility(View.INVISIBLE);
			startScan();
		default:
			break;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			String filter=s.toString();
			
			// Blank text goes through the handler to restore the full list; other text starts a
			// filter whose result arrives in onFilterResult.
			if(StringUtil.isEmptyOrWhiteBlack(filter)){
				mClearEditView.setVisibility(View.INVISIBLE);
				ViewUtil.hideInputMethod(mClearEditView);
				 mHandler.sendEmptyMessage(SERACH_NO_TEXT_OPERATE);
				 mSearchEditText.setCursorVisible(false);
			}else{
				
				mClearEditView.setVisibility(View.VISIBLE);
				//触发过滤事件，处理编辑之间为null的情况
				mLocalMusicFilter.filterRealTime(filter);
			}
		}
	};
	
	/**
	 * Builds a fresh adapter over mAudioInfos on each non-empty scan and closes the loading dialog
	 * opened by startScan.
	 */
	private void updateView() {
		
		mAdapter = new UserLocalMusicAdapter(getActivity(), mAudioInfos,-1,type);
		mListView.setAdapter(mAdapter);
		mProgressDialog.dismiss();
	}

	/*
	 * 赋值到要列表中
	 * 1 排序
	 * 2 过滤掉黑名单里面已经存在的
	 * 所有黑名单中的所有集合，去除
	 * 
	*/
	ArrayList<AudioInfo> mKeptAudioInfos=new ArrayList<AudioInfo>();
	/**
	 * Sorts the scan result, removes blacklisted paths, then hands the rest to the UI through
	 * mHandler.
	 */
	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> audioInfos) {
		// Makes Collections.sort use the legacy merge sort process-wide, which does not throw when
		// a compareTo breaks its contract.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	    if(audioInfos != null && audioInfos.size() > 0){
	    	Collections.sort(audioInfos);
	    }
	    
	   
	    ArrayList<AudioInfo> keptInfos=new ArrayList<AudioInfo>();
	    // Blacklisted entries are marked by blanking their path, then dropped; e.g. paths a, b, c
	    // with b blacklisted leave a and c. An entry whose path was already "" is dropped too.
	    ArrayList<RingItem> mMusicBlackLists=mRingClipDao.musicBlackListItemQuery();
	    for(RingItem r:mMusicBlackLists)
	    {
	    	for(int i=0;i<audioInfos.size();i++)
	    	{
	    		if(r.getPlay_url().equals(audioInfos.get(i).getmPath()))
	    		{
	    			audioInfos.get(i).setmPath("");
	    		}
	    	}
	    }
	    
	    for(AudioInfo a:audioInfos)
	    {
	    	if(!a.getmPath().equals(""))
	    	{
	    		keptInfos.add(a);
	    	}
	    }
	    // The contents are replaced in place because the posted Runnable reads this same final
	    // list.
	    audioInfos.clear();
	    audioInfos.addAll(keptInfos);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (audioInfos != null && audioInfos.size() > 0) {
					mAudioInfos.clear();
					mAudioInfos.addAll(audioInfos);
					
					//存储数据源
				    mTotalAudioInfos.clear();
				    mTotalAudioInfos.addAll(audioInfos);
					
					mListView.setVisibility(View.VISIBLE);
					search_result_empty_tv.setVisibility(View.GONE);
					// The non-empty branch dismisses the dialog through updateView; the empty
					// branch dismisses it directly.
					updateView();
				}else{
					mAudioInfos.clear();
					
					//存储数据源
				    mTotalAudioInfos.clear();
					
					mListView.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					search_result_empty_tv.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		
		// Removing any pending run first means only one DisapearRunnable fires, 500 ms after the
		// last time scrolling stopped.
		if (scrollState == SCROLL_STATE_IDLE) {
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread,500);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if(mAudioInfos!=null && mAudioInfos.size()>0 ){
			// firstVisibleItem indexes mAudioInfos directly because the adapter is backed by that
			// list.
			String firstSpell = mAudioInfos.get(firstVisibleItem).getFirstChar();
			
			
				char firstLetter;
				if(firstSpell.length()>0){
					
				 firstLetter =firstSpell.charAt(0);
				 if(PingYinUtil.isLetter(firstLetter)){
					 
				 } 
				}
		}
		
	}
	/**
	 * Receives filter matches and applies the same blacklist removal as the scan, blanking and
	 * dropping matching paths in the given list.
	 */
	@Override
	public void onFilterResult(List<AudioInfo> infos) {
		
		//黑名单对象展示过滤出去的对象
		ArrayList<AudioInfo> keptInfos=new ArrayList<AudioInfo>();
	    ArrayList<RingItem> mMusicBlackLists=mRingClipDao.musicBlackListItemQuery();
	    for(RingItem r:mMusicBlackLists)
	    {
	    	for(int i=0;i<infos.size();i++)
	    	{
	    		if(r.getPlay_url().equals(infos.get(i).getmPath()))
	    		{
	    			infos.get(i).setmPath("");
	    		}
	    	}
	    }
	    
	    for(AudioInfo a:infos)
	    {
	    	if(!a.getmPath().equals(""))
	    	{
	    		keptInfos.add(a);
	    	}
	    }
	    infos.clear();
	    infos.addAll(keptInfos);
        /**过滤数据已经完成**/  
        //只关心最后一次搜索结果  
        mHandler.removeMessages(SEARCH_FLITER_END);  
        // onFliteSuccess casts msg.obj back to ArrayList, so infos must be an ArrayList here.
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, infos)); 
		
	}
	@Override
	protected void stopPlayer() {
		
		/**
		 * 停止掉播放器
		 */
		PlayerEventData playerEventData = new PlayerEventData();
		// Playback is stopped by posting a "player_stop" event on the default EventBus rather than
		// by calling a player directly.
		EventBus.getDefault().post(new EventObject<Object>("player_stop", playerEventData));
	}
	/**
	 * Shows the delete dialog; all list changes happen only when the confirm button is pressed.
	 */
	public void userDelete()
	{
			mDialogRingEdit = new CustomAlertDialog(getActivity(),
					R.layout.pop_check_delete, Gravity.CENTER);
			mDialogRingEdit.show();
			cb_isdelect = (CheckBox) mDialogRingEdit.getView(R.id.cb_isdelect);
			bt_user_quit_cancel = (Button) mDialogRingEdit.getView(R.id.bt_user_quit_cancel);
			bt_user_quit_confirm = (Button) mDialogRingEdit.getView(R.id.bt_user_quit_confirm);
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
					// Ticked rows are added to the blacklist and left out of the list, and when
					// the dialog checkbox is ticked their files are also deleted. Unticked rows
					// are kept in their order.
					mKeptAudioInfos.clear();
					for(AudioInfo a:mAudioInfos)
					{
						// Ticked with the dialog checkbox set: the file is deleted, its path is
						// blacklisted and it is removed from the full list.
						if(a.isChecked()&&cb_isdelect.isChecked())
						{
							
							File mFile=new File(a.getmPath());
							mFile.delete();
							RingItem mRingItem=new RingItem();
							mRingItem.setPlay_url(a.getmPath());
							mRingItem.setName(a.getTitle());
							mRingClipDao.musicBlackListItemInsert(mRingItem);
							// remove relies on AudioInfo equality and drops the first match from
							// the full set, so a cleared search will not bring the row back.
							mTotalAudioInfos.remove(a);
							continue;
						}
						if(a.isChecked()&&!cb_isdelect.isChecked())
						{
							RingItem mRingItem=new RingItem();
							mRingItem.setPlay_url(a.getmPath());
							mRingItem.setName(a.getTitle());
							mRingClipDao.musicBlackListItemInsert(mRingItem);
							mTotalAudioInfos.remove(a);
							continue;
						}
						
						mKeptAudioInfos.add(a);
					}
					
					mAudioInfos.clear();
					mAudioInfos.addAll(mKeptAudioInfos);
					

					// Message 110 refreshes the adapter after mAudioInfos has been rebuilt.
					mHandler.sendEmptyMessage(110);
					mDialogRingEdit.dismiss();
				}
			});
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog exists only if a scan was started.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**重置播放按钮**/
	public void resetPlayButton() {
		// Stops playback through the event bus, then tells the adapter its items are stopped; it
		// needs mAdapter to have been created by a scan.
		stopPlayer();
		mAdapter.onStopped(true);
	}
	
	private class DisapearRunnable implements Runnable {
		
		@Override
		public void run() {
			// Scrolling may have restarted during the 500 ms delay, so the state is checked again
			// before going on.
			if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				return;
			}
		}
	}
	
	
}
