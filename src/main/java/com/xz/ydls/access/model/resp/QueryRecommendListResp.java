/*
 * Response of queryRecommendList; Gson fills list from the key named list, and it stays null if
 * missing.
 */
package com.xz.ydls.access.model.resp;

import java.util.List;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingItem;

public class QueryRecommendListResp extends BaseResp {
	/** 铃声列表 */
	private List<RingItem> list;

	public List<RingItem> getList() {
		return list;
	}
}
