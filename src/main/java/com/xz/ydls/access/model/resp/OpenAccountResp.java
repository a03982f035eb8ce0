/*
 * Response of open_Account; Gson fills show_msg from the same-named key.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 开户响应
 */
public class OpenAccountResp extends BaseResp {
	/** 开户结果提示 */
	private String show_msg;

	public String getShow_msg() {
		return show_msg;
	}
}
