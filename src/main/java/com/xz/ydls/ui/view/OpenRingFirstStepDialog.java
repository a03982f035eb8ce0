/*
 * Shows the first step of opening the ring-back service: a pop_ringorder popup with the phone
 * number and fee tips. When need_verify_code is set, it adds a verification-code field backed by
 * an SMS from IBizInterface.send_Account_Sms. Confirming checks the code, hides the popup, and
 * either calls open_Account directly or first shows a RingTwoConfirmDialog built from confirm_msg.
 * The class is its own OnCallBackListener: the follow-up dialogs report back through onCallBack,
 * whose type 2 runs openAccount. Network calls run as AsyncUtil tasks; work() stores the response
 * and the completion methods read it.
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
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.OpenAccountResp;
import com.xz.ydls.util.BizUtil;

/**
 * 开通彩铃第一步骤 发送信息
 *
 */
public class OpenRingFirstStepDialog extends CustomDialog implements View.OnClickListener, OnCallBackListener<Integer, Integer> {
    private Activity mActivity;
    private String mobile;
    private CustomAlertDialog mDialog;
    private EditText et_verify_code;
    private Button btn_get_verify_code;
    private String verify_code;

    private String confirm_msg;
    private boolean need_verify_code;
    private boolean isShow_confirm;
    private ImageView mClearEditView;

    protected LoadingProgressDialog mLoadingProgressDialog;
    private String fee_info;
    private IBizInterface mBizInterface;

    /**
     * Always this object. It is handed to RingTwoConfirmDialog and TipDialog so their callbacks
     * land in onCallBack.
     */
    private OnCallBackListener mListener;

    /**
     * 构造提示框对象
     *
     * @param activity
     * @param mobile
     * @param need_verify_code
     * @param confirm_msg
     * @param isShow_confirm
     * @param fee_info
     */
    public OpenRingFirstStepDialog(Activity activity, String mobile, boolean need_verify_code, String confirm_msg, boolean isShow_confirm,
                                   String fee_info) {
        mActivity = activity;
        this.mobile = mobile;
        this.need_verify_code = need_verify_code;
        this.confirm_msg = confirm_msg;
        this.isShow_confirm = isShow_confirm;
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
        // When a code is required, the get-code button is disabled and an SMS is sent as soon as
        // the dialog opens. Otherwise the number and code rows are hidden.
        if (need_verify_code) {
            ViewUtil.disableButton(et_verify_code, btn_get_verify_code); //禁用点击事件
            sendSms();
            BizUtil.monitorNumber(mActivity, et_verify_code);
        } else {
            tv_mobile.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.GONE);
        }
        // fee_info must be non-null here; each '|' becomes a line break.
        tv_tips.setText(fee_info.replace('|', '\n'));
        tv_mobile.setText("手机号码：" + mobile);
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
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
                // Read even when no code is required; the check runs only if need_verify_code is
                // set.
                verify_code = et_verify_code.getText().toString();
                if (need_verify_code && !BizUtil.checkVerifyCode(mActivity, verify_code, et_verify_code)) {
                    ViewUtil.selectFrameShake(mActivity, et_verify_code);
                    return;
                }
                // Hidden before the next step. openAccount reshows it if the server rejects the
                // opening.
                mDialog.hide();
                if (isShow_confirm) {
                    // Splits on a literal '|' and needs at least three parts; fewer throw
                    // ArrayIndexOutOfBoundsException. For T|B|x-y followed by the literal text
                    // backslash-r-backslash-n and z: the title is T and the body is B after eight
                    // spaces. The tip is 温馨提示： followed by "x y" and "z" on separate lines.
                    String[] confirm_msgs = confirm_msg.split("[|]");
                    RingTwoConfirmDialog ringTwoConfirmDialog = new RingTwoConfirmDialog(mActivity, confirm_msgs[0], "尊敬" + mobile
                            + "用户，您好", "        " + confirm_msgs[1],
                            "温馨提示：\n" + confirm_msgs[2].replace("\\r\\n", "\n").replace("-", " "), mListener);
                    ringTwoConfirmDialog.show();
                } else {
                    openAccount();
                }
                break;
            case R.id.btn_get_verify_code:
                // Repeats what show() does on open: disables the button, resends the SMS and
                // starts monitoring the field.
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
        // work() stores the send response. onTaskComplete toasts success or failure according to
        // resp.isFlag(), and onError toasts the send error.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            BaseResp resp = null;

            public void work() throws Exception {
                resp = mBizInterface.send_Account_Sms(mobile);
            }

            public void onTaskComplete() {
                if (resp.isFlag()) {
                    MsgUtil.toastShort(mActivity, R.string.send_succeed);
                } else {
                    MsgUtil.toastShort(mActivity, R.string.send_error);
                }
            }

            public void onError(Exception e) {
                MsgUtil.toastShort(mActivity, R.string.send_error);
            }

        });
    }

    public void openAccount() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            OpenAccountResp resp = null;

            public void work() throws Exception {
                // Takes the code from the field at request time rather than from verify_code.
                resp = mBizInterface.open_Account(mobile, et_verify_code.getText().toString());
            }

            public void onTaskComplete() {
                // On success, a TipDialog shows the server's message and reports back through
                // mListener. On failure, the hidden popup is reshown and the soft keyboard toggled
                // so the user can retry.
                if (resp.isFlag()) {
                    TipDialog dialog = new TipDialog(mActivity, resp.getShow_msg(), null, mListener);
                    dialog.show();
                } else {
                    MsgUtil.toastShort(mActivity, "开通失败！");
                    mDialog.show();
                    InputTools.toggleHideSoftInput(et_verify_code);
                }
            }

            // Only toasts; the popup hidden on confirm stays hidden.
            public void onError(Exception e) {
                MsgUtil.toastShort(mActivity, R.string.send_error);
            }
        });
    }

    /**
     * When StringUtil.isEmptyOrWhiteBlack accepts the text, hides the clear icon and the keyboard.
     * INVISIBLE keeps the icon's space in the layout. Any other text shows the icon.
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
        // Types 0 and 1 only hide the popup, 2 runs openAccount, and any other value is ignored.
        switch (type) {
            case 0:
                mDialog.hide();
                break;
            case 1:
                mDialog.hide();
                break;
            case 2:
                openAccount();
                break;
            default:
                break;
        }
    }
}
