/*
 * Drives ordering a ring-back tone resource through a pop_ringorder popup showing the phone number
 * and fee tips. When show_verify_code is set, it adds a code field backed by an SMS from
 * IBizInterface.sendSms for the given resource_type and resource_id. Confirming checks the code,
 * hides the popup, and either calls openSet at once or first shows a RingTwoConfirmDialog built
 * from confirm_msg. The class listens to its own follow-up dialogs through onCallBack, where type
 * 2 runs openSet. openSet shows a loading dialog around IBizInterface.openSet and reopens the
 * popup after a failed response so the user can retry.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.util.BizUtil;

/**
 * 彩铃订购对话框。
 *
 */
public class RingOrderDialog extends CustomDialog implements View.OnClickListener, OnCallBackListener<Integer, Integer> {
    private Activity mActivity;
    private String mobile;
    private CustomAlertDialog mDialog;
    private int resource_type;
    private String resource_id;
    private String fee;
    private String verify_code;
    private Button btn_get_verify_code;
    private EditText et_verify_code;

    private boolean show_verify_code;
    private boolean show_confirm;
    private String confirm_msg;
    private ImageView mClearEditView;

    protected LoadingProgressDialog mLoadingProgressDialog;
    private String fee_info;
    private IBizInterface mBizInterface;

    /**
     * Always this object. It is given to RingTwoConfirmDialog and TipDialog so their results reach
     * onCallBack.
     */
    private OnCallBackListener mListener;

    /**
     * 构造提示框对象
     *
     * @param activity
     * @param resource_type
     * @param resource_id
     */
    public RingOrderDialog(Activity activity, String mobile, String verify_code, int resource_type, String resource_id, String fee,
                           boolean show_verify_code, boolean show_confirm, String confirm_msg, String fee_info) {
        mActivity = activity;
        this.mobile = mobile;
        // Overwritten by the field's text each time confirm is tapped, and when openSet runs with
        // the code row shown.
        this.verify_code = verify_code;
        this.resource_type = resource_type;
        this.resource_id = resource_id;
        this.fee = fee;
        this.show_verify_code = show_verify_code;
        this.show_confirm = show_confirm;
        this.confirm_msg = confirm_msg;
        this.fee_info = fee_info;
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        mListener = this;
    }

    @Override
    public void show() {
        mDialog = new CustomAlertDialog(mActivity, R.layout.pop_ringorder, Gravity.CENTER, true,
                true);
        RelativeLayout rl_close = (RelativeLayout) mDialog.getView(R.id.rl_close);
        TextView tv_mobile = (TextView) mDialog.getView(R.id.tv_mobile);
        et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
        et_verify_code.addTextChangedListener(mTextWatcher);
        mClearEditView = (ImageView) mDialog.getView(R.id.clear_edit);
        btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
        LinearLayout ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        TextView tv_tips = (TextView) mDialog.getView(R.id.tv_tips);

        rl_close.setOnClickListener(this);
        mClearEditView.setOnClickListener(this);
        et_verify_code.setOnClickListener(this);
        btn_get_verify_code.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        // When a code is needed, the get-code button is disabled and an SMS for this resource is
        // sent as the popup opens.
        if (show_verify_code) {
            ViewUtil.disableButton(et_verify_code, btn_get_verify_code); //禁用点击事件
            sendSms();
            BizUtil.monitorNumber(mActivity, et_verify_code);
        } else {
            tv_mobile.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.GONE);
        }
        // fee_info is required here; a value like "a|b" shows as two lines.
        tv_tips.setText(fee_info.replace('|', '\n'));
        tv_mobile.setText("手机号码：" + mobile);
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    /**
     * Reopens the existing popup without rebuilding views or sending an SMS. It works only after
     * show() has created mDialog.
     */
    public void shows() {
        mDialog.show();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close:
                mDialog.hide();
                break;
            case R.id.btn_sure:
                verify_code = et_verify_code.getText().toString();
                // The code is checked (and its error shown) only while the verification row is shown.
                if (show_verify_code && !BizUtil.checkVerifyCode(mActivity, verify_code, et_verify_code)) {
                    ViewUtil.selectFrameShake(mActivity, et_verify_code);
                    return;
                }
                mDialog.hide();
                if (show_confirm) {
                    // Needs at least three '|'-separated parts: a title, a body indented by eight
                    // spaces, and a tip. In the tip, the literal text backslash-r-backslash-n
                    // becomes a newline and each '-' becomes a space. Fewer parts throw
                    // ArrayIndexOutOfBoundsException.
                    String[] confirm_msgs = confirm_msg.split("[|]");
                    RingTwoConfirmDialog ringTwoConfirmDialog = new RingTwoConfirmDialog(mActivity, confirm_msgs[0], "尊敬" + mobile
                            + "用户，您好", "        " + confirm_msgs[1],
                            "温馨提示：\n" + confirm_msgs[2].replace("\\r\\n", "\n").replace("-", " "), mListener);
                    ringTwoConfirmDialog.show();
                } else {
                    openSet();
                }
                break;
            case R.id.btn_get_verify_code:
                ViewUtil.disableButton(v, btn_get_verify_code);
                sendSms();
                BizUtil.monitorNumber(mActivity, et_verify_code);
                break;
            case R.id.clear_edit:
                et_verify_code.setText("");
                break;
            default:
                break;
        }
    }


    public void sendSms() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            SendSmsResp resp = null;

            @Override
            public void work() throws Exception {
                // Requests a code tied to this mobile, resource_type and resource_id. The result
                // is toasted as success or failure according to resp.isFlag().
                resp = mBizInterface.sendSms(mobile, resource_type, resource_id);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    MsgUtil.toastShort(mActivity, R.string.send_succeed);
                } else {
                    MsgUtil.toastShort(mActivity, R.string.send_error);
                }
            }

            @Override
            public void onError(Exception e) {
                MsgUtil.toastShort(mActivity, R.string.send_error);
            }

        });
    }

    public void openSet() {
        // Re-reads and checks the code because openSet is also reached from onCallBack after the
        // two-step confirmation. If the code is rejected, the hidden popup is reshown for
        // correction and no request is made.
        if (show_verify_code) {
            verify_code = et_verify_code.getText().toString();
            if (!BizUtil.checkVerifyCode(mActivity, verify_code, et_verify_code)) {
                mDialog.show();
                InputTools.toggleHideSoftInput(et_verify_code);
                return;
            }
        }
        // Shown before the request; dismissed in both onTaskComplete and onError.
        mLoadingProgressDialog.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            SetCrbtResp resp = null;

            public void work() throws Exception {
                resp = mBizInterface.openSet(mobile, verify_code, resource_type, resource_id);
            }

            public void onTaskComplete() {
                mLoadingProgressDialog.dismiss();
                // If isFlag() is false: toast resp.getMsg(), reopen the popup and toggle the
                // keyboard. If isFlag() and isSucceed() are both true: a TipDialog with the
                // indented show message reports back via mListener. If isFlag() is true but
                // isSucceed() is false: only a long toast of the show message, and the popup stays
                // hidden.
                if (resp.isFlag()) {
                    if (resp.isSucceed()) {
                        TipDialog dialog = new TipDialog(mActivity, "        " + resp.getShow_msg(), null, mListener);
                        dialog.show();
                    } else {
                        MsgUtil.toastLong(mActivity, resp.getShow_msg());
                    }
                } else {
                    MsgUtil.toastLong(mActivity, resp.getMsg());
                    mDialog.show();
                    InputTools.toggleHideSoftInput(et_verify_code);
                }
            }

            // On error the loader closes and the order dialog reopens for a retry.
            public void onError(Exception e) {
                mLoadingProgressDialog.dismiss();
                MsgUtil.toastShort(mActivity, R.string.send_error);
                mDialog.show();
            }
        });
    }

    /**
     * When isEmptyOrWhiteBlack accepts the text, the clear icon becomes INVISIBLE and the keyboard
     * is hidden; otherwise the icon becomes visible.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (StringUtil.isEmptyOrWhiteBlack(text)) {
                mClearEditView.setVisibility(View.INVISIBLE);
                ViewUtil.hideInputMethod(mClearEditView);
            } else {
                mClearEditView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCallBack(Integer type, Integer[] params) {
        // Types 0 and 1 hide the popup, 2 places the order through openSet, and any other type is
        // ignored.
        switch (type) {
            case 0:
                mDialog.hide();

                break;
            case 1:
                mDialog.hide();
                break;
            case 2:
                openSet();
                break;
            default:
                break;
        }
    }
}
