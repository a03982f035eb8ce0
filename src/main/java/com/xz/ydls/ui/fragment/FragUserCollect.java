/*
 * Favorites list. loadData first checks for a saved user: with none, it shows an empty list and a
 * sign-in note; otherwise it keeps the token for queryList and runs the base load. The fragment
 * stays registered with the default EventBus from onCreate to onDestroy and reloads when an event
 * targets this class's simple name.
 */
package com.xz.ydls.ui.fragment;

import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述	：我的收藏
 * 未登录时显示空列表和提示；收到发给本类的刷新事件时重新加载
 * </pre>
 */
public class FragUserCollect extends BaseRingListFrag {
	private String mToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void loadData() {
		User user = SharePreferenceUtil.getInstance(mActivity).getUser();
		if (user == null) {
			showList(new ArrayList<RingItem>(), "登录后可查看我的收藏");
			return;
		}
		// Kept in a field because queryList runs later on a background thread.
		mToken = user.getToken();
		super.loadData();
	}

	@Override
	protected List<RingItem> queryList() throws Exception {
		QueryCollectListResp resp = BizInterfaceFactory.getBizInterface(mActivity).queryCollectList(mToken, 1, PAGE_SIZE);
		if (!resp.isFlag()) {
			// Throwing sends the failure to the base class, which shows its failure note.
			throw new Exception(resp.getMsg());
		}
		return resp.getList();
	}

	public void onEventMainThread(EventObject event) {
		// 刷新收藏列表
		if (FragUserCollect.class.getSimpleName().equals(event.getTarget()) && mView != null) {
			// Runs only once mView is set; before onCreateView, showList would reach the adapter
			// and note views while they are still null.
			loadData();
		}
	}
}
