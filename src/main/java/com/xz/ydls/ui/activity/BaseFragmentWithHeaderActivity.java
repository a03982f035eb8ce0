/*
 * Base activity for fragment screens with a shared header. initView finds the back area, title and
 * right area, sets the title from mTitle and the right area's visibility from mShowRight, and
 * makes the back area call finish(). init runs initView and then the subclass's initData, so both
 * fields and the content layout must be set before init. stopPlayer posts a player_stop event to
 * the default EventBus, built with a no-argument PlayerEventData.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * 带标题栏的Fragment界面基类
 * 子类在调用super.initView之前设置mTitle和mShowRight
 */
public abstract class BaseFragmentWithHeaderActivity extends FragmentActivity {
	protected String mTitle; // 标题
	protected boolean mShowRight; // 是否显示右侧按钮

	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private TextView tv_header_title;

	public void init(Bundle savedInstanceState) {
		this.initView(savedInstanceState);
		this.initData(savedInstanceState);
	}

	public void initView(Bundle savedInstanceState) {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);

		tv_header_title.setText(mTitle);
		// INVISIBLE rather than GONE keeps the right area's space, so the title does not shift
		// when the button is hidden.
		ll_header_right.setVisibility(mShowRight ? View.VISIBLE : View.INVISIBLE);
		// 返回
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public abstract void initData(Bundle savedInstanceState);

	/**
	 * 停止播放
	 */
	protected void stopPlayer() {
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}
}
