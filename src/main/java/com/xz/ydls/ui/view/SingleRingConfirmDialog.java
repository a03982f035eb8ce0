/*
 * Shows a confirmation dialog for setting a single ring. The dialog is built fresh from the layout
 * on each show() and closed with hide(). The constructors only store values; show() inflates the
 * views, fills in the title, validity date, mobile and optional fee, and switches between two
 * layouts by the verify-code flag. Every user action comes back through the one
 * OnCallBackListener: the get-code button reports EnumSetCrbtCallBackType.发短信 with the mobile, and
 * the confirm button reports EnumSetCrbtCallBackType.设彩铃 with the mobile and the entered code. The
 * keyboard Go action and the clear button feed into the same onClick handler.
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
 * <p>
 * 设置彩铃确认
 * </p>
 */
public class SingleRingConfirmDialog extends CustomDialog implements View.OnClickListener,
        TextView.OnEditorActionListener, OnEditTextChangedListener {

    /**
     * When true, show() displays the mobile row, the code input and the tip, and the confirm
     * button checks the code before it reports.
     */
    private boolean mShowVerifyCode;

    private String mTitle;

    private String mFee;
    
    /**
     * Fee description shown under the fee; each '|' in it becomes a line break, and it is read
     * only when mFee is not blank.
     */
    private String fee_info;
    
    private String mMobile;

    private String mVdate;

    /**
     * Created anew by every call to show(); hide() and the click handlers use it.
     */
    private CustomAlertDialog mDialog;

    private Context mContext;

    private OnCallBackListener<Integer, String> mListener;

    private Button btn_sure = null;

    private Button btn_cancel = null;

    private LinearLayout ll_fee;
    
    private TextView tv_tip;
    
    private TextView tv_mobile_nocode;
    
    private TextView tv_vdate;
    
    private LinearLayout ll_mobile;

    private LinearLayout ll_verify_code;

    private LinearLayout ll_clear_verify_code;

    private TextView tv_title;

    private TextView tv_mobile;

    private TextView tv_fee;
    
    private TextView tv_fee_info;

    private EditText et_verify_code;

    private Button btn_get_verify_code;

    /**
     * Read from the input only when the verify-code flag is set; otherwise it stays null and is
     * sent as null in the confirm callback.
     */
    private String mVerifyCode;

    public SingleRingConfirmDialog() {

    }

    /**
     * Only stores the arguments; no views exist until show() runs.
     */
    public SingleRingConfirmDialog(Context context, boolean show_verify_code, String title,
            String fee,String fee_info, String mobile, String vdate, OnCallBackListener listener) {
        this.mContext = context;
        this.mShowVerifyCode = show_verify_code;
        this.mTitle = title;
        this.mFee = fee;
        this.fee_info = fee_info;
        this.mMobile = mobile;
        this.mVdate = vdate;
        this.mListener = listener;
    }

    /**
     * Passes null as the fee, while the given fee_info still goes into the fee_info slot.
     */
    public SingleRingConfirmDialog(Context context, boolean show_verify_code, String title,
            String fee_info, String mobile, String vdate,
            OnCallBackListener<Integer, String> listener) {
        this(context, show_verify_code, title, null, fee_info, mobile, vdate, listener);
    }

    @Override
    public void show() {
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_set_singlering_confirm,
                Gravity.CENTER, true, true);
        ll_fee = (LinearLayout) mDialog.getView(R.id.ll_fee);
        tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
        tv_mobile_nocode = (TextView) mDialog.getView(R.id.tv_mobile_nocode);
        tv_vdate = (TextView) mDialog.getView(R.id.tv_vdate);
        ll_mobile = (LinearLayout) mDialog.getView(R.id.ll_mobile);
        ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
        ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
        tv_title = (TextView) mDialog.getView(R.id.tv_title);
        tv_mobile = (TextView) mDialog.getView(R.id.tv_mobile);
        tv_fee = (TextView) mDialog.getView(R.id.tv_fee);
        tv_fee_info = (TextView) mDialog.getView(R.id.tv_fee_info);
        et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
        btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
        btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        
        tv_title.setText(mTitle);
        tv_vdate.setText("有效期:"+mVdate);
        
        // In verify mode the input, clear and get-code listeners are attached only here, so in the
        // other branch the get-code button has no click listener.
        if (mShowVerifyCode) {
            ll_mobile.setVisibility(View.VISIBLE);
            ll_verify_code.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.VISIBLE);
            tv_mobile.setText(mContext.getString(R.string.txt_mobile) + mMobile);
            et_verify_code.setOnEditorActionListener(this);
            et_verify_code.addTextChangedListener(new EditTextWatcher(this));
            ll_clear_verify_code.setOnClickListener(this);
            btn_get_verify_code.setOnClickListener(this);
        }else{
            ll_mobile.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.GONE);
            tv_mobile_nocode.setVisibility(View.VISIBLE);
            tv_mobile_nocode.setText(mContext.getString(R.string.txt_mobile) + mMobile);
            tv_tip.setVisibility(View.GONE);
        }
        // The fee section shows only for a non-blank fee, and fee_info is then split into lines,
        // e.g. "a|b" displays as two lines.
        if (StringUtil.isBlank(mFee)) {
            ll_fee.setVisibility(View.GONE);
        } else {
            ll_fee.setVisibility(View.VISIBLE);
            tv_fee.setText(mContext.getString(R.string.txt_fee) + mFee);
            tv_fee_info.setText(fee_info.replace('|', '\n'));
        }
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // performClick runs the button's click listener if one is set. In verify mode, opening the
        // dialog therefore goes straight through the get-code branch of onClick and reports a 发短信
        // callback. Without verify mode no listener was attached, so nothing is sent.
        btn_get_verify_code.performClick();
        mDialog.show();
    }

    /**
     * show() must have run first, because mDialog is only created there.
     */
    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                ViewUtil.disableButton(v, btn_get_verify_code);
                // This cast needs mContext to be an Activity, or it throws ClassCastException.
                BizUtil.monitorNumber((Activity) mContext, et_verify_code);
                mListener.onCallBack(EnumSetCrbtCallBackType.发短信.getValue(),
                        new String[] {
                            mMobile
                        });
                break;
            case R.id.btn_sure:
                if (mShowVerifyCode) {
                    mVerifyCode = et_verify_code.getText().toString();
                    // On a failed check the input shakes and the method returns, so no 设彩铃
                    // callback is sent and the dialog stays open.
                    if (!BizUtil.checkVerifyCode(mContext, mVerifyCode, et_verify_code)) {
                        ViewUtil.selectFrameShake(mContext, et_verify_code);
                        return;
                    }
                }
                // This branch does not hide the dialog; only the cancel button calls hide().
                mListener.onCallBack(EnumSetCrbtCallBackType.设彩铃.getValue(), new String[] {
                        mMobile, mVerifyCode
                });
               
                break;
            case R.id.btn_cancel:
                hide();
                break;
            case R.id.ll_clear_verify_code:
                // Clears the input, then focuses it again so the user can retype.
                this.et_verify_code.setText(null);
                ViewUtil.requestFocus(this.et_verify_code);
                break;
        }
    }

    // 监听键盘按钮事件,ime_action_go
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_GO is handled, by simulating a click on the confirm button, which goes
        // through the same verify-code check.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                btn_sure.performClick();
                break;
        }
        // Returning false leaves the event unconsumed, so the system still applies its default
        // handling.
        return false;
    }

    @Override
    public void afterTextChanged(String value) {
        // Called on each text change through EditTextWatcher; it passes the current text and the
        // clear-button container to ViewUtil.toggleView.
        ViewUtil.toggleView(value, ll_clear_verify_code);
    }
}
