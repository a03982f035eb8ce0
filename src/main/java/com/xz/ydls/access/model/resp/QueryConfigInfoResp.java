/*
 * Response of queryConfigInfo; is_charged stays false when the JSON omits it.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 配置信息响应
 */
public class QueryConfigInfoResp extends BaseResp {
	/** 是否开放计费业务 */
	private boolean is_charged;

	public boolean isIs_charged() {
		return is_charged;
	}
}
