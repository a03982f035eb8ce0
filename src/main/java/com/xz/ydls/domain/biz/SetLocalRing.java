/*
 * Shows a list dialog of three ring kinds and, when one is picked, passes the path and title to
 * PhoneUtil.setRingtone, then toasts success or failure. The chosen index plus one is the type
 * code, so reordering RING_TYPES changes which kind of ring gets set.
 */
package com.xz.ydls.domain.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xz.base.util.MsgUtil;
import com.xz.base.util.PhoneUtil;

/**
 * 设置本地铃声：选择铃声类型后设为系统默认
 */
public class SetLocalRing {

	/** 选项顺序对应 PhoneUtil.setRingtone 的类型 1、2、3 */
	private static final String[] RING_TYPES = { "来电铃声", "闹铃", "短信铃声" };

	private Activity mActivity;

	public SetLocalRing(Activity activity) {
		mActivity = activity;
	}

	public void setLocalRing(final String path, final String title) {
		new AlertDialog.Builder(mActivity)
				.setTitle("设为铃声")
				.setItems(RING_TYPES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (PhoneUtil.setRingtone(mActivity, which + 1, path, title)) {
							MsgUtil.toastShort(mActivity, "已设为" + RING_TYPES[which]);
						} else {
							MsgUtil.toastShort(mActivity, RING_TYPES[which] + "设置失败");
						}
					}
				})
				.show();
	}
}
