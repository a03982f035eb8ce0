/*
 * Response shared by verifySet and openSet, filled by Gson from JSON keys that match the field
 * names. Its fields have getters only, so they come solely from deserialization. Absent keys leave
 * booleans false and objects null, so an omitted succeed reads as a failed setting.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.User;

/**
 * 彩铃设置验证/设置响应
 */
public class SetCrbtResp extends BaseResp {
	/** 该号码的用户 */
	private User user;
	/** 展示方式,见EnumShowType */
	private int show_type;
	private String show_msg;
	/** 资费说明,以'|'分行 */
	private String fee_info;
	/** 是否二次确认 */
	private boolean show_confirm;
	/** 二次确认内容: 标题|正文|提示 */
	private String confirm_msg;
	/** 是否设置成功 */
	private boolean succeed;

	public User getUser() {
		return user;
	}

	public int getShow_type() {
		return show_type;
	}

	public String getShow_msg() {
		return show_msg;
	}

	public String getFee_info() {
		return fee_info;
	}

	public boolean getShow_confirm() {
		return show_confirm;
	}

	public String getConfirm_msg() {
		return confirm_msg;
	}

	public boolean isSucceed() {
		return succeed;
	}
}
