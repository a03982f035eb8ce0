/*
 * Shows a one-button message dialog, built from the layout each time show() runs. show() fills in
 * the message and a button label that falls back to a string resource when blank. A click hides
 * the dialog and then, if a listener was given, calls it with 0 and null.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;

/**
 * 通用提示对话框
 */
public class TipDialog extends CustomDialog implements View.OnClickListener {
    private String mMsg;

    private String mButtonText;

    private Activity mActivity;

    private CustomAlertDialog mDialog;

    /**
     * Null when the three-argument constructor is used, so onClick checks it before calling.
     */
    private OnCallBackListener<Integer, Integer> mListener;

    public TipDialog() {

    }

    public TipDialog(Activity activity, String msg, String buttonText) {
        this(activity, msg, buttonText, null);
    }

    public TipDialog(Activity activity, String msg, String buttonText,
            OnCallBackListener<Integer, Integer> listener) {
        this.mActivity = activity;
        this.mMsg = msg;
        this.mButtonText = buttonText;
        this.mListener = listener;
    }

    @Override
    public void show() {
        mDialog = new CustomAlertDialog(mActivity, R.layout.pop_tip, Gravity.CENTER, true, true);
        TextView tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
        Button btn_got_it = (Button) mDialog.getView(R.id.btn_got_it);
        // The fallback label is written back into mButtonText, so later calls to show() reuse it.
        if (StringUtil.isBlank(mButtonText)) {
            mButtonText = mActivity.getString(R.string.btn_got_it);
        }
        tv_tip.setText(mMsg);
        btn_got_it.setText(mButtonText);

        btn_got_it.setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void onClick(View v) {
        mDialog.hide();
        if (mListener != null) {
            mListener.onCallBack(0, null);
        }
    }
}
