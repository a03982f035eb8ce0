/*
 * Builds equal-width TextView tabs from the titles and keeps mCurrentItem as the single selected
 * index, shared by tab clicks and the ViewPager. A click selects the tab, moves the pager and
 * notifies the listener, while a page change coming from the pager only re-marks the tabs.
 * markCurrent() is the only place where tabs are coloured, so every change to mCurrentItem is
 * followed by a call to it.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 简单的ViewPager导航：每个标题一个选项卡，当前页的选项卡被标记
 */
public class SimpleViewPagerIndicator extends LinearLayout {
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF5A5F;

	private ViewPager mViewPager;
	private int mCurrentItem;
	private OnItemClickListener mListener;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置标题，每个标题生成一个选项卡
	 */
	public void setTitles(String[] titles) {
		// Old tabs are removed, so a second call replaces the tabs instead of adding to them;
		// mCurrentItem is kept, and an index past the new count marks no tab.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setText(titles[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					if (mListener != null) {
						mListener.onClick(v, position);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally among all tabs.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		markCurrent();
	}

	/**
	 * 关联ViewPager，页面切换时跟随标记
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This setter replaces any page listener already set on the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				markCurrent();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 选中某一页
	 */
	public void setCurrentItem(int position) {
		mCurrentItem = position;
		markCurrent();
		// Moves the pager only when it shows another page; its onPageSelected then sets the same
		// index again.
		if (mViewPager != null && mViewPager.getCurrentItem() != position) {
			mViewPager.setCurrentItem(position);
		}
	}

	public void setListener(OnItemClickListener listener) {
		mListener = listener;
	}

	private void markCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean selected = (i == mCurrentItem);
			tv.setSelected(selected);
			tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
