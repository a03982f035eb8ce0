/*
 * Recommended rings. queryList fetches the list through the biz interface and throws with the
 * server's message when the flag is false, so the base class shows its failure note.
 */
package com.xz.ydls.ui.fragment;

import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * <pre>
 * 描述	：推荐铃声
 * </pre>
 */
public class FragUserRecommend extends BaseRingListFrag {

	@Override
	protected List<RingItem> queryList() throws Exception {
		QueryRecommendListResp resp = BizInterfaceFactory.getBizInterface(mActivity).queryRecommendList(PAGE_SIZE, 1, PAGE_SIZE);
		if (!resp.isFlag()) {
			throw new Exception(resp.getMsg());
		}
		return resp.getList();
	}
}
