/*
 * Screen for choosing a ringtone. It reads a header title and a ringtone type code from the
 * launching intent, then builds a ViewPager of tabs whose fragments all receive that code under
 * "change_ring_type". For the 彩铃 code (1) only the recommend and collection tabs are shown; any
 * other code adds a local-songs tab. Tapping a tab stops playback and refreshes a list, and a
 * result for request code 10 resets the play buttons in the fragments.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.ydls.R;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.BaseFrag;
import com.xz.ydls.ui.fragment.FragUserCollect;
import com.xz.ydls.ui.fragment.FragUserLocalMusic;
import com.xz.ydls.ui.fragment.FragUserRecommend;

import de.greenrobot.event.EventBus;

/**
 * 改变彩铃界面
 */

public class ChangeColorRingActivity extends BaseFragmentWithHeaderActivity {
	private SimpleViewPagerIndicator mIndicator; // 自定义导航

	private ViewPager mViewPager; // Fragment容器

	private FragmentPagerAdapter mAdapter;
	private String[] mTitles;
	private BaseFrag[] mFragments;

	private FragUserCollect mFragUserCollect;
	private FragUserRecommend mFragUserRecommend;
	private FragUserLocalMusic mFragUserLocalMusic;
	private Integer type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_color_ring);
		this.init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		this.mTitle = intent.getStringExtra("header_name");
		// Defaults to 0 when the extra is absent, which takes the three-tab branch below.
		type = intent.getIntExtra("type", 0);
		// The header fields are assigned before super.initView so they are already set when the
		// base setup runs.
		this.mShowRight = true;
		super.initView(savedInstanceState);

		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.svpi_indicator);
		mViewPager = (ViewPager) findViewById(R.id.vp_fragment_work_detail);

		mFragUserRecommend = new FragUserRecommend();
		mFragUserCollect = new FragUserCollect();
		// All three fragments are always created, even when only two tabs are shown.
		mFragUserLocalMusic = new FragUserLocalMusic();
		Bundle bundle = new Bundle();
		bundle.putInt("change_ring_type", type);
		if (type == EnumRingtoneType.彩铃.getValue()) {
			mFragUserRecommend.setArguments(bundle);
			mFragUserCollect.setArguments(bundle);

			mTitles = new String[] { "推荐", "我的收藏" };
			// A limit equal to the tab count keeps every tab's fragment alive off screen, so
			// switching tabs does not recreate them.
			mViewPager.setOffscreenPageLimit(mTitles.length);

			mFragments = new BaseFrag[] { mFragUserRecommend, mFragUserCollect };
		} else {
			mFragUserRecommend.setArguments(bundle);
			mFragUserCollect.setArguments(bundle);
			mFragUserLocalMusic.setArguments(bundle);
			
			mTitles = new String[] { "推荐", "我的收藏","本地歌曲" };
			mViewPager.setOffscreenPageLimit(mTitles.length);

			mFragments = new BaseFrag[] { mFragUserRecommend, mFragUserCollect,mFragUserLocalMusic };
		}

		// getItem hands back the prebuilt instances, so the fragment fields are the same objects
		// the pager displays.
		mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}
		};

		mViewPager.setAdapter(mAdapter);
		mIndicator.setTitles(mTitles);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mIndicator.setListener(new SimpleViewPagerIndicator.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				ChangeColorRingActivity.this.stopPlayer();
				// Position 1 is the collection tab, refreshed through an EventBus event tagged
				// with FragUserCollect's simple name. Any other position, including local songs at
				// 2, makes the recommend fragment refresh its list.
				if (position == 1)
					EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUserCollect.class.getSimpleName(),new RefreshEventData()));
				else {
					((FragUserRecommend) mFragments[0]).notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 resets the play buttons in all three fragments. This includes the
		// local-music fragment, which exists even when its tab is not shown.
		if (requestCode == 10) {
			// 修改列表中按钮状态
			mFragUserRecommend.resetPlayButton();
			mFragUserCollect.resetPlayButton();
			mFragUserLocalMusic.resetPlayButton();
		}
	}
}
