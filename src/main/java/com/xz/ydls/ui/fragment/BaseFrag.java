/*
 * Base fragment that holds the inflated root view and the host activity for subclasses to set.
 * init runs initView before initData, so data setup can use the views, and stopPlayer posts a
 * player_stop event to the default EventBus.
 */
package com.xz.ydls.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类
 */
public abstract class BaseFrag extends Fragment {
	protected View mView;
	protected Activity mActivity;

	/**
	 * 初始化：先初始化控件,再初始化数据
	 */
	public void init(Bundle savedInstanceState) {
		initView(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract void initView(Bundle savedInstanceState);

	public abstract void initData(Bundle savedInstanceState);

	/**
	 * 停止播放器
	 */
	protected void stopPlayer() {
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", new PlayerEventData()));
	}
}
