/*
 * Builds a confirmation popup from the pop_set_confirm layout with an optional mobile-number and
 * verification-code row and an optional fee row, and reports the user's choice through an
 * OnCallBackListener<Integer, String>. The constructors only store values. show() inflates the
 * views, sets which rows are visible and registers this object as the click, editor-action and
 * text-change listener. onClick then sends the 发短信 callback when a code is requested, and the 设彩铃
 * callback with mobile and code when the user confirms. hide() and the handlers use views created
 * in show(), so show() must run first.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.enums.EnumSetCrbtCallBackType;
import com.xz.ydls.util.BizUtil;

/**
 * 确认对话框。
 */
public class ConfirmDialog extends CustomDialog implements View.OnClickListener, TextView.OnEditorActionListener, OnEditTextChangedListener {
    /**
     * Created anew on each show() and null until then; hide() depends on show() having set it.
     */
    private CustomAlertDialog mDialog;
    private Button btn_sure = null;//确定
    private Button btn_cancel = null;
    private Context mContext;
    private String mTitle;
    private String mFee;
    private String fee_info;
    private String mMobile;
    /**
     * Filled from the input only when confirming with the code row shown. Otherwise it stays null
     * and goes out as null in the 设彩铃 callback.
     */
    private String mVerifyCode;
    private boolean mShowVerifyCode;
    private LinearLayout ll_verify_code;
    private LinearLayout ll_mobile;
    private LinearLayout ll_fee;
    private LinearLayout ll_clear_verify_code;
    private TextView tv_title;
    private TextView tv_mobile;
    private TextView tv_fee;
    private TextView tv_fee_info;
    private EditText et_verify_code;
    private Button btn_get_verify_code;
    private OnCallBackListener<Integer, String> mListener;

    /**
     * Sets nothing, so every field stays null or false; the values show() reads are set only by
     * the other constructors.
     */
    public ConfirmDialog() {
        super();
    }

    /**
     * 构造提示框对象
     *
     * @param context
     * @param show_verify_code
     * @param title
     * @param fee
     * @param fee_info
     * @param mobile
     * @param listener
     */
    public ConfirmDialog(Context context, boolean show_verify_code, String title, String fee, String fee_info, String mobile,
                         OnCallBackListener listener) {
        mContext = context;
        mShowVerifyCode = show_verify_code;
        mTitle = title;
        mFee = fee;
        this.fee_info = fee_info;
        mMobile = mobile;
        mListener = listener;
    }

    /**
     * 构造提示框对象
     *
     * @param context
     * @param show_verify_code
     * @param title
     * @param fee_info
     * @param mobile
     * @param listener
     */
    public ConfirmDialog(Context context, boolean show_verify_code, String title, String fee_info, String mobile,
                         OnCallBackListener<Integer, String> listener) {
        // Delegates with a null fee, for a dialog with no charge line.
        this(context, show_verify_code, title, null, fee_info, mobile, listener);
    }

    @Override
    public void show() {
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_set_confirm, Gravity.CENTER, true, true);   // 创建提示框
        ll_fee = (LinearLayout) mDialog.getView(R.id.ll_fee);
        ll_mobile = (LinearLayout) mDialog.getView(R.id.ll_mobile);
        ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
        ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
        tv_title = (TextView) mDialog.getView(R.id.tv_title);
        tv_mobile = (TextView) mDialog.getView(R.id.tv_mobile);
        tv_fee = (TextView) mDialog.getView(R.id.tv_fee);
        tv_fee_info = (TextView) mDialog.getView(R.id.tv_fee_info);
        et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);  //验证码
        btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
        btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        tv_title.setText(mTitle);
        // The code-related listeners are attached only in this branch, so with mShowVerifyCode
        // false the get-code button has no click listener.
        if (mShowVerifyCode) {
            ll_mobile.setVisibility(View.VISIBLE);
            ll_verify_code.setVisibility(View.VISIBLE);
            tv_mobile.setText(mContext.getString(R.string.txt_mobile) + mMobile);
            et_verify_code.setOnEditorActionListener(this);
            et_verify_code.addTextChangedListener(new EditTextWatcher(this));
            ll_clear_verify_code.setOnClickListener(this);
            btn_get_verify_code.setOnClickListener(this);
        } else {
            ll_mobile.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.GONE);
        }
        if (StringUtil.isBlank(mFee)) {
            ll_fee.setVisibility(View.GONE);
        } else {
            ll_fee.setVisibility(View.VISIBLE);
            tv_fee.setText(mContext.getString(R.string.txt_fee) + mFee);
            tv_fee_info.setVisibility(View.VISIBLE);
            // Runs only when a fee is given. Each '|' in fee_info becomes a line break, so "a|b"
            // shows as two lines.
            tv_fee_info.setText(fee_info.replace('|', '\n'));
        }
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Simulates a tap to request a code as the dialog opens. It reaches onClick only when the
        // listener above was set, that is, only when the code row is shown.
        btn_get_verify_code.performClick();
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_sure:
                if (mShowVerifyCode) {
                    mVerifyCode = et_verify_code.getText().toString();
                    // If the code is rejected, the field shakes and no callback is sent.
                    if (!BizUtil.checkVerifyCode(mContext, mVerifyCode, et_verify_code)) {
                        ViewUtil.selectFrameShake(mContext, et_verify_code);
                        return;
                    }
                }
                // The dialog is not hidden here. The listener gets the 設彩铃 type value with
                // {mobile, code}; when the code row is hidden, the code is null.
                mListener.onCallBack(EnumSetCrbtCallBackType.设彩铃.getValue(), new String[]{mMobile, mVerifyCode});
                break;
            case R.id.btn_cancel:
                hide();
                break;
            case R.id.ll_clear_verify_code:
                et_verify_code.setText(null);
                ViewUtil.requestFocus(et_verify_code);
                break;
            case R.id.btn_get_verify_code:
                // Disables the button, then sends the 发短信 callback with {mobile}. The SMS request
                // itself is left to the listener.
                ViewUtil.disableButton(v, btn_get_verify_code);
                BizUtil.monitorNumber((Activity) mContext, et_verify_code);
                mListener.onCallBack(EnumSetCrbtCallBackType.发短信.getValue(), new String[]{mMobile});
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Go action acts like tapping confirm. Returning false lets the system
        // still run its default handling for the action.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            btn_sure.performClick();
        }
        return false;
    }

    @Override
    public void afterTextChanged(String changedText) {
        // Hands visibility of the clear row to ViewUtil.toggleView based on the new text.
        ViewUtil.toggleView(changedText, ll_clear_verify_code);
    }
}
