/*
 * Binds a list of local AudioInfo entries to rows that can play a file, set it as a ring, or be
 * checked in an edit mode, and maps initial letters to list positions for fast scrolling. getView
 * fills each recycled row through a ViewHolder and tags the play button and row with their
 * AudioInfo so click handlers can reach it. It also registers the adapter as the BizService player
 * listener. Taps go through playMusic, which posts player_play, player_pause or player_resume
 * events on EventBus and records the current item, and the player callbacks then animate the
 * PlayButton held in mPlayButton. mCurrentItem, mPlayButton and mIsPlaying are shared state
 * between getView, playMusic and those callbacks.
 */
package com.xz.ydls.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.PhoneUtil;
import com.xz.base.util.PingYinUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.biz.SetLocalRing;
import com.xz.ydls.domain.entity.AudioInfo;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumPlayState;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.UserLocalMusicActivity;
import com.xz.ydls.ui.fragment.FragUser;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for local audio files. It also serves as the player listener, so playback callbacks
 * drive the PlayButton of the row that shows the current item.
 */
public class UserLocalMusicAdapter extends BaseAdapter implements SectionIndexer, OnPlayerListener {

    private Activity mActivity;
    private List<AudioInfo> mItems;
    private int mSelectPos = -1;
    private BizService mBizService = null;

    /**
     * First list position for each upper-case initial letter, or "#" for other initials; filled
     * only by the constructors, so it is not rebuilt when the list changes afterwards.
     */
    private Map<String, Integer> mPosMap;

    /**
     * Button of the row showing mCurrentItem; playMusic sets it on a tap and getView sets it when
     * that row is rebound, and every player callback acts on it.
     */
    private PlayButton mPlayButton;

    /**
     * Becomes true after the first tap and is not cleared anywhere here; together with
     * mCurrentItem it lets a second tap on the same unfinished item resume instead of restarting.
     */
    private boolean mIsPlaying;

    /**
     * With -1 the change button runs SetLocalRing; other values are matched against
     * EnumRingtoneType values to set a specific ring type and close the activity.
     */
    private Integer mType = -1;

    /**
     * Item last tapped for playback; compared by reference, so it matches only that same AudioInfo
     * instance.
     */
    private AudioInfo mCurrentItem;

    public UserLocalMusicAdapter(Activity activity, List<AudioInfo> l, int pos) {
        mItems = l;
        mActivity = activity;
        mSelectPos = pos;
        initPosMap();
    }

    /**
     * Same as the three-argument constructor, but it also stores type, which selects what the
     * change button does.
     */
    public UserLocalMusicAdapter(Activity activity, List<AudioInfo> l, int pos, Integer type) {
        mItems = l;
        mActivity = activity;
        mSelectPos = pos;
        mType = type;
        initPosMap();
    }

    // Maps each initial letter (or "#" for non-letters) to the first position using it
    private void initPosMap() {
        mPosMap = new HashMap<>();
        for (int i = 0; i < mItems.size(); i++) {
            String name = PingYinUtil.converterToFirstSpell(mItems.get(i).mName);
            // Entries whose converted name is empty or blank get no entry in the map.
            if (StringUtil.isEmptyOrWhiteBlack(name)) {
                continue;
            }
            String l = name.substring(0, 1).toUpperCase();
            if (PingYinUtil.isLetter(l.charAt(0))) {
                // Only the first position per key is kept: converted names starting with "ab",
                // "9x", "ac" give A to 0 and # to 1, and index 2 adds nothing.
                if (!mPosMap.containsKey(l)) {
                    mPosMap.put(l, i);
                }
            }
            else {
                String key = "#";
                if (!mPosMap.containsKey(key)) {
                    mPosMap.put(key, i);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.list_localmusic_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_music_name);
            viewHolder.tv_singer_name = (TextView)convertView.findViewById(R.id.tv_singer_name);
            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            viewHolder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            viewHolder.ll_all_layout = (LinearLayout) convertView.findViewById(R.id.ll_all_layout);
            viewHolder.rl_description = (RelativeLayout) convertView.findViewById(R.id.rl_description);
            viewHolder.rl_change_button = (RelativeLayout) convertView.findViewById(R.id.rl_change_button);
            viewHolder.tv_change = (TextView)convertView.findViewById(R.id.tv_change);
            viewHolder.ll_play_button = (RelativeLayout) convertView.findViewById(R.id.ll_play_button);
            viewHolder.btn_play = (PlayButton) convertView
                    .findViewById(R.id.btn_play);
            viewHolder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the -1 mode sets the label text here; other modes keep the text the layout
        // provides.
        if(mType == -1){
            viewHolder.tv_change.setText("设铃声");
        }

        mItems.get(position).setIndex(position);
        final AudioInfo item = mItems.get(position);
        // The tags carry the AudioInfo so playMusic can read it from whichever view was clicked.
        viewHolder.btn_play.setTag(item);
        viewHolder.ll_all_layout.setTag(item);
        mBizService = GlobalApp.getBizService();
        // Registered again on every bind, so the service's listener is this adapter whenever a row
        // is drawn.
        mBizService.setPlayerListener(this);

        // Only the current item's row takes the player callbacks; playMusic sets the tapped one.
        if (item == mCurrentItem) {
            mPlayButton = viewHolder.btn_play;
        }
        // Must come after the mPlayButton assignment above, because initPlayBtn drives mPlayButton
        // rather than the holder's button.
        initPlayBtn(viewHolder, item);

        // Runs after initPlayBtn and sets the icons from the opened flag, which playMusic gives
        // only to the tapped item.
        if(mItems.get(position).isOpened()){
            viewHolder.btn_play.setPauseBgImg(R.drawable.icon_play_pause_gray_normal);
        }else {
            viewHolder.btn_play.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);
        }
        viewHolder.rl_change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mType == -1){//选择铃声

                    SetLocalRing mSetLocalRing = new SetLocalRing(mActivity);
                    mSetLocalRing.setLocalRing(mItems.get(position).getmPath(),mItems.get(position).getTitle());
                }else if(mType == EnumRingtoneType.来电.getValue()){//设置
                    PhoneUtil.setRingtone(mActivity, 1,item.getmPath(), item.getTitle());
                    // 更新UI
                    EventBus.getDefault().post(new EventObject<>(FragUser.class.getSimpleName(), new RefreshEventData()));
                    mActivity.finish();
                }else if(mType == EnumRingtoneType.短信.getValue()){
                    PhoneUtil.setRingtone(mActivity, 3,item.getmPath(), item.getTitle());
                    // 更新UI
                    EventBus.getDefault().post(new EventObject<>(FragUser.class.getSimpleName(), new RefreshEventData()));
                    mActivity.finish();
                }else if(mType == EnumRingtoneType.闹铃.getValue()){
                    PhoneUtil.setRingtone(mActivity, 2,item.getmPath(), item.getTitle());
                    // 更新UI
                    EventBus.getDefault().post(new EventObject<>(FragUser.class.getSimpleName(), new RefreshEventData()));
                    mActivity.finish();
                }
            }
        });
        viewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(v);
            }
        });
        /*--------选择的状态更改-------*/
        if(UserLocalMusicActivity.EDITMUSITFLAG){
            // The static flag on UserLocalMusicActivity switches every row between a checkbox and
            // the play and change controls.
            viewHolder.ll_select.setVisibility(View.VISIBLE);
            viewHolder.ll_play_button.setVisibility(View.GONE);
            viewHolder.rl_change_button.setVisibility(View.GONE);
        }else{
            viewHolder.ll_select.setVisibility(View.GONE);
            viewHolder.ll_play_button.setVisibility(View.VISIBLE);
            viewHolder.rl_change_button.setVisibility(View.VISIBLE);
        }
        // Reapplied on each bind because a recycled row still shows the previous item's checkbox
        // state.
        viewHolder.cb_select.setChecked(item.isChecked());

        viewHolder.ll_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap toggles the item's checked flag and redraws; otherwise it
                // plays through the row's play button, so playMusic still gets the tagged
                // AudioInfo.
                if(UserLocalMusicActivity.EDITMUSITFLAG){
                    if(mItems.get(position).isChecked()){
                        mItems.get(position).setChecked(false);
                    }else{
                        mItems.get(position).setChecked(true);
                    }
                    notifyDataSetChanged();
                }else{
                    playMusic(v.findViewById(R.id.btn_play));
                }
            }
        });

        // Toggles the same flag as the row tap, and notifyDataSetChanged then redraws the checkbox
        // from the item.
        viewHolder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItems.get(position).isChecked()){
                    mItems.get(position).setChecked(false);
                }else{
                    mItems.get(position).setChecked(true);
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.mTextView.setText(item.getTitle());
        viewHolder.tv_singer_name.setText("singer");

        return convertView;
    }

    private void playMusic(View view){
        final AudioInfo ringItem = (AudioInfo) view.getTag();
        // Wraps the local file as a RingItem, with a fixed author and id, to carry in the player
        // events.
        RingItem ri = new RingItem();
        ri.setPlay_url(ringItem.getmPath());
        ri.setName(ringItem.getTitle());
        ri.setAuthor("singer");
        ri.setId("1");
        // All opened flags are cleared first so that only the tapped item ends up marked opened.
        resetData();
        ringItem.setOpened(true);
        mPlayButton = (PlayButton) view;

        // Tapping the same item while its button plays sends a pause. The same item already
        // started and not complete is resumed. Anything else sends player_play, so tapping row 3
        // while row 5 plays starts row 3 because mCurrentItem differs.
        if (mPlayButton.isPlaying()
                && mCurrentItem == ringItem) {
            PlayerEventData playerEventData = new PlayerEventData(ri);

            EventObject<PlayerEventData> event = new EventObject<PlayerEventData>(
                    "player_pause", playerEventData);
            EventBus.getDefault().post(event);
        } else {
            PlayerEventData playerEventData = new PlayerEventData(ri);
            if (mIsPlaying && mCurrentItem == ringItem
                    && !mPlayButton.isComplete()) {
                EventObject<PlayerEventData> event = new EventObject<PlayerEventData>(
                        "player_resume", playerEventData);
                EventBus.getDefault().post(event);
            } else {
                EventObject<PlayerEventData> event = new EventObject<PlayerEventData>(
                        "player_play", playerEventData);
                EventBus.getDefault().post(event);
            }
        }
        // Set after posting so the checks above compare against the previous tap; the redraw then
        // rebinds mPlayButton for the new current row.
        mIsPlaying = true;
        mCurrentItem = ringItem;

        notifyDataSetChanged();
    }

    private void resetData(){
        for(int i = 0; i < mItems.size(); i++){
            mItems.get(i).setOpened(false);
        }
    }

    private void initPlayBtn(ViewHolder viewHolder,
                             AudioInfo ri) {

        // Only the current item's row reflects the player state; other rows keep the icons getView
        // sets afterwards.
        if (ri != null && ri == mCurrentItem) {
            boolean isBuffering = false;
            AbsPlayer player = mBizService.getCurrentPlayer();
            if (player != null) {
                EnumPlayState state = player.getState();
                // PREPARE and OPENING count as buffering and show the loading indicator. PLAYING
                // starts the progress animation over the track duration. Any other state shows the
                // start icon.
                if (state == EnumPlayState.PREPARE
                        || state == EnumPlayState.OPENING) {
                    isBuffering = true;
                }
                if (state == EnumPlayState.PLAYING) {
                    int time = player.getDuration();
                    mPlayButton.startProAnim(time);
                }
                else if (isBuffering) {
                    mPlayButton.showLoading();
                }
                else {
                    mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);
                }

                // The pause background is set for every state once a player exists.
                mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_gray_normal);
            }
        }
    }

    @Override
    public void onStarted(int duration) {

        // A zero duration is ignored; otherwise the animation is stopped and restarted with the
        // new duration.
        if (mPlayButton != null && duration != 0) {
            mPlayButton.stopProAnim();
            mPlayButton.startProAnim(duration);
            notifyDataSetChanged();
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
            // Forwards its argument to startProAnim unchanged, without first stopping the
            // animation as onStarted does.
            mPlayButton.startProAnim(pos);
        }
    }

    @Override
    public void onStopped(boolean isRefresh) {
        if (mPlayButton != null) {
            // The redraw that follows rebinds the row, so getView's opened-flag icons then replace
            // this one.
            mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_select);
            mPlayButton.stopProAnim();
            notifyDataSetChanged();
        }
    }

    public void setSelected(int position) {
        mSelectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // section is read as a character code: 65 becomes "A" and returns the first position
        // stored for A, or -1 when no item starts with it.
        String key = String.valueOf((char)section);
        return mPosMap.containsKey(key) ? mPosMap.get(key) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        LinearLayout ll_main;
        RelativeLayout rl_description;
        TextView mTextView,tv_singer_name,tv_change;
        PlayButton btn_play;
        CheckBox cb_select;
        LinearLayout ll_download;
        LinearLayout ll_select;
        LinearLayout ll_all_layout;
        RelativeLayout rl_change_button;
        RelativeLayout ll_play_button;
    }
}
