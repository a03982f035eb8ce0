/*
 * Two-step confirm dialog for 彩铃. The constructor only stores the four texts and the listener.
 * show builds a fresh CustomAlertDialog from pop_ring_two_confirm, fills in the texts and sends
 * the close, cancel and confirm clicks to this object's onClick. The listener's second argument is
 * always null, so only the code carries meaning.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.R;

/**
 * 彩铃二次确认对话框。
 * 关闭、取消、确定分别回调 0、1、2,回调前先隐藏本对话框。
 */
public class RingTwoConfirmDialog extends CustomDialog implements View.OnClickListener {
    private Activity mActivity;
    private String mTitle;
    private String mGreeting;
    private String mBody;
    private String mTip;
    private CustomAlertDialog mDialog;
    private OnCallBackListener<Integer, Integer> mListener;

    public RingTwoConfirmDialog(Activity activity, String title, String greeting, String body, String tip,
                                OnCallBackListener<Integer, Integer> listener) {
        mActivity = activity;
        mTitle = title;
        mGreeting = greeting;
        mBody = body;
        mTip = tip;
        mListener = listener;
    }

    @Override
    public void show() {
        // A new dialog is built on every show, so mDialog always holds the latest one, and hide
        // needs show to have run first.
        mDialog = new CustomAlertDialog(mActivity, R.layout.pop_ring_two_confirm, Gravity.CENTER, true, true);
        RelativeLayout rl_close = (RelativeLayout) mDialog.getView(R.id.rl_close);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        TextView tv_greeting = (TextView) mDialog.getView(R.id.tv_greeting);
        TextView tv_body = (TextView) mDialog.getView(R.id.tv_body);
        TextView tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        tv_title.setText(mTitle);
        tv_greeting.setText(mGreeting);
        tv_body.setText(mBody);
        tv_tip.setText(mTip);
        // All three controls share one handler, and onClick tells them apart by view id.
        rl_close.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void onClick(View v) {
        hide();
        // A click from any other view id only hides the dialog and makes no callback.
        switch (v.getId()) {
            case R.id.rl_close:
                mListener.onCallBack(0, null);
                break;
            case R.id.btn_cancel:
                mListener.onCallBack(1, null);
                break;
            case R.id.btn_sure:
                mListener.onCallBack(2, null);
                break;
            default:
                break;
        }
    }
}
