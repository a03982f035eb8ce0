/*
 * Drives the flow for setting a ring item through the business interface, from deciding whether
 * its button is shown to the final confirmation. The constructor takes a snapshot of the charged
 * flag, the stored user, the interface and a formatted title, and showButton reads that snapshot.
 * showDialog uses a known mobile number to call verifySet directly. Without one, it opens a login
 * dialog that collects a number and an SMS code and then calls verifySet. The verifySet response
 * picks which dialog to show next; confirmation dialogs receive this object as their callback, and
 * onCallBack routes them to sendSms or openSet. State the steps share, such as the current
 * dialogs, user and validity date, lives in fields, so one instance is meant to serve one ring
 * item.
 */
package com.xz.ydls.domain.biz;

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

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumChannelSubType;
import com.xz.ydls.domain.enums.EnumOperatorType;
import com.xz.ydls.domain.enums.EnumRingSubType;
import com.xz.ydls.domain.enums.EnumSetCrbtCallBackType;
import com.xz.ydls.domain.enums.EnumShowType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.ui.view.ConfirmDialog;
import com.xz.ydls.ui.view.CustomDialog;
import com.xz.ydls.ui.view.RingOrderDialog;
import com.xz.ydls.ui.view.SingleRingConfirmDialog;
import com.xz.ydls.ui.view.TipDialog;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * Serves as the IME action listener for the verify-code field and as the callback target for the
 * confirmation dialogs created in verifySet.
 */
public class SetCrbt implements TextView.OnEditorActionListener, OnCallBackListener<Integer, String> {
    private RingItem mRingItem;
    /**
     * Assigned only in showLoginDialog; onEditorAction clicks it, and it can only fire from the
     * field that dialog wires up.
     */
    private Button btn_sure;
    /**
     * Login dialog; stays null when showDialog goes straight to verifySet, which is why verifySet
     * checks it before hiding.
     */
    private CustomAlertDialog mDialog;
    /**
     * Holds the most recent tip or confirmation dialog so openSet can hide it once the server
     * reports success.
     */
    private CustomDialog mCustomDialog;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Application context, used for preferences, strings and statistics; mActivity is used for
     * dialogs and toasts, which need an activity.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Starts as the stored user and is replaced by the user returned from verifySet.
     */
    private User mUser;
    private boolean mIsCharged;
    /**
     * Turns true on the first tap of the get-code button and is never reset here; from then on the
     * confirm button validates the code instead of requesting one.
     */
    private boolean mIsSendedSms;
    /**
     * Chosen in verifySet from the ring item's per-operator dates and passed only to the
     * single-ring confirmation dialogs.
     */
    private String mVdate;
    private String mRingTitle;
    private IBizInterface mBizInterface;

    /**
     * init runs at once, so preference values are read at construction; later changes are not seen
     * until a new instance is made.
     */
    public SetCrbt(Activity context, RingItem ringItem) {
        mContext = context.getApplicationContext();
        mActivity = context;
        mRingItem = ringItem;
        init();
    }

    private void init() {
        // 统计
        BizUtil.statistics(mActivity, null, "set_crbt");
        mIsCharged = SharePreferenceUtil.getInstance(mContext).getIsCharged();
        mUser = SharePreferenceUtil.getInstance(mContext).getUser();
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        // The ring name is formatted into a resource string; the result is used only as the title
        // of the single-ring confirmation dialogs.
        mRingTitle = String.format(mContext.getString(R.string.set_single_title), mRingItem.getName());
    }

    /**
     * 是否显示设彩铃按钮
     */
    public boolean showButton() {
        // Not charged gives false. Charged with no stored user gives true. A user without a
        // configured product gives false. For sub type 单曲, canSubRing decides. For 混合, canSubRing
        // decides only when the ring's own sub type is 单曲. Any other combination keeps true, e.g.
        // 混合 with a non-单曲 ring.
        boolean flag = false;
        if (mIsCharged) {
            flag = true;
            if (mUser != null) {
                if (mUser.isChannel_configed_product()) {
                    if (mUser.getChannel_sub_type() == EnumChannelSubType.单曲.getValue()) {
                        flag = mRingItem.canSubRing(mUser.getOperator_type());
                    } else if (mUser.getChannel_sub_type() == EnumChannelSubType.混合.getValue() &&
                            mRingItem.getSub_type() == EnumRingSubType.单曲.getValue()) {
                        flag = mRingItem.canSubRing(mUser.getOperator_type());
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * 展示设置彩铃弹出框
     */
    public void showDialog() {
        // The number is taken from the stored user first, then the IMSI number; a null verify code
        // lets verifySet skip the SMS step, and only when both are blank is the login dialog
        // shown.
        if (mUser != null && StringUtil.isNotBlank(mUser.getMobile())) {
            verifySet(mUser.getMobile(), null);
        } else {
            String imsiMobile = SharePreferenceUtil.getInstance(mActivity).getImsiMobile();
            if (StringUtil.isNotBlank(imsiMobile)) {
                verifySet(imsiMobile, null);
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * 显示登录的彩铃弹出框
     */
    private void showLoginDialog() {
        mDialog = new CustomAlertDialog(mActivity, R.layout.pop_set_crbt_login, Gravity.CENTER);
        final LinearLayout ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
        final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
        final EditText et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
        final LinearLayout ll_clear_mobile = (LinearLayout) mDialog.getView(R.id.ll_clear_mobile);
        final LinearLayout ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
        final Button btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        // Prefills the stored mobile when the IMSI number is empty, otherwise the IMSI number; the
        // user's mobile may overwrite this below.
        if (SharePreferenceUtil.getInstance(mContext).getImsiMobile().equals("")) {
            et_mobile.setText(SharePreferenceUtil.getInstance(mContext).getMobile());
        } else {
            et_mobile.setText(SharePreferenceUtil.getInstance(mContext).getImsiMobile());
        }
        // Places the cursor after the prefilled text.
        ViewUtil.editTextFocusIndex(et_mobile, et_mobile.getText().length());
        // Both clear buttons start hidden; the text watchers below show or hide them as each
        // field's text changes.
        ll_clear_mobile.setVisibility(View.GONE);
        ll_clear_verify_code.setVisibility(View.GONE);
        // 验证码输入
        et_verify_code.setOnEditorActionListener(SetCrbt.this);

        if (mUser != null && StringUtil.isNotBlank(mUser.getMobile())) {
            // Runs after the prefill above, so a user's non-blank mobile replaces the IMSI or
            // stored mobile.
            et_mobile.setText(mUser.getMobile());
        }
        ViewUtil.showInputMethod(et_mobile);
        et_mobile.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                ViewUtil.toggleView(value, ll_clear_mobile);
            }
        }));
        et_verify_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                ViewUtil.toggleView(value, ll_clear_verify_code);
            }
        }));

        ll_clear_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_mobile.setText(null);
                ViewUtil.requestFocus(et_mobile);
            }
        });
        ll_clear_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_verify_code.setText(null);
                ViewUtil.requestFocus(et_verify_code);
            }
        });
        /** 发送验证码 **/
        btn_get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the number is checked, so even a rejected number moves
                // the confirm button into its code-checking branch.
                mIsSendedSms = true;
                String mobile = et_mobile.getText().toString();
                boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
                if (flag) {
                    // The button is disabled before the request is sent, and the code field is
                    // handed to BizUtil.monitorNumber.
                    ViewUtil.disableButton(v, btn_get_verify_code);
                    sendSms(mobile);
                    BizUtil.monitorNumber(mActivity, et_verify_code);
                }
            }
        });
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizUtil.statistics(mContext, mRingItem, "cancel_set_crbt");
                ViewUtil.hideInputMethod(et_mobile);
                ViewUtil.hideInputMethod(et_verify_code);
                // hide keeps the dialog object in mDialog; verifySet hides it again on success.
                mDialog.hide();
            }
        });
        // 设置彩铃
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag;
                String mobile = et_mobile.getText().toString();
                flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
                if (mIsSendedSms) {
                    String verify_code = et_verify_code.getText().toString();
                    // checkVerifyCode runs before the && with the mobile result, so both fields
                    // are checked and can mark their own errors even when the number was invalid.
                    flag = BizUtil.checkVerifyCode(mContext, verify_code, et_verify_code) && flag;
                    if (flag) {
                        verifySet(mobile, verify_code);
                    }
                } else {
                    if (flag) {
                        // 如果未点击获取验证码,帮助用户点击
                        ViewUtil.expandLayoutNoAnimation(ll_verify_code);
                        ViewUtil.requestFocus(et_verify_code);
                        btn_get_verify_code.performClick();
                    }
                }
            }
        });
    }

    /**
     * 发送短信
     */
    public void sendSms(final String mobile) {
        // work makes the request; onTaskComplete toasts based on resp.isFlag(), and onError shows
        // the same send_error toast as a false flag.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            SendSmsResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.sendSms(mobile, mRingItem.getType(), mRingItem.getId());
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
            public void onError(Exception ex) {
                MsgUtil.toastShort(mActivity, R.string.send_error);
            }
        });
    }

    /**
     * 校验并设置彩铃
     */
    public void verifySet(final String mobile, final String verify_code) {
        // The loading dialog is shown before the request, and both onTaskComplete and onError
        // dismiss it.
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        mLoadingProgressDialog.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            SetCrbtResp resp = null;

            @Override
            public void work() throws Exception {
                // verify_code is null when reached from showDialog and holds the typed code when
                // reached from the login dialog.
                resp = mBizInterface.verifySet(mobile, verify_code, mRingItem.getType(), mRingItem.getId());
            }

            @Override
            public void onTaskComplete() {
                mLoadingProgressDialog.dismiss();
                // A false flag toasts getMsg; a true flag with no user toasts show_msg and leaves
                // the login dialog open.
                if (resp.isFlag()) {
                    mUser = resp.getUser();
                    if (mUser == null) {
                        MsgUtil.toastShort(mActivity, resp.getShow_msg());
                    } else {
                        // 放入有效期
                        if (mUser.getOperator_type().equals(EnumOperatorType.移动.getValue())) {
                            mVdate = mRingItem.getMobile_vdate();
                        } else if (mUser.getOperator_type().equals(EnumOperatorType.联通.getValue())) {
                            mVdate = mRingItem.getUnicom_vdate();
                        } else if (mUser.getOperator_type().equals(EnumOperatorType.电信.getValue())) {
                            mVdate = mRingItem.getTelecom_vdate();
                        }
                        // The user is stored in preferences and the global app, and the mobile is
                        // saved so later prefills find it. The refresh event is posted with
                        // FragUser's simple name as its key.
                        SharePreferenceUtil.getInstance(mContext).setUser(mUser);
                        // 保存手机号
                        SharePreferenceUtil.getInstance(mContext).saveMobile(mUser.getMobile());
                        GlobalApp.getInstance().setUser(mUser);
                        // 刷新我的界面
                        EventBus.getDefault().post(
                                new EventObject<RefreshEventData>(FragUser.class.getSimpleName(),
                                        new RefreshEventData()));

                        if (mDialog != null) {
                            mDialog.hide();
                        }
                        // After the login dialog is hidden, show_type picks a toast, a tip, one of
                        // three confirmation dialogs or an order dialog; a value matching none of
                        // them shows nothing.
                        if (resp.getShow_type() == EnumShowType.Toast提示.getValue()) {
                            MsgUtil.toastLong(mActivity, resp.getShow_msg());
                        } else if (resp.getShow_type() == EnumShowType.弹出框提示.getValue()) {
                            mCustomDialog = new TipDialog(mActivity, resp.getShow_msg(), null);
                            mCustomDialog.show();
                        } else if (resp.getShow_type() == EnumShowType.单曲无验证码确认框.getValue()) {
                            // The two single-ring variants differ only in the boolean flag, false
                            // here and true below; passing this lets the dialog report back
                            // through onCallBack.
                            mCustomDialog = new SingleRingConfirmDialog(mActivity, false, mRingTitle, resp
                                    .getShow_msg(), resp.getFee_info(), mobile, mVdate,
                                    SetCrbt.this);
                            mCustomDialog.show();
                        } else if (resp.getShow_type() == EnumShowType.单曲有验证码确认框.getValue()) {
                            mCustomDialog = new SingleRingConfirmDialog(mActivity, true, mRingTitle, resp
                                    .getShow_msg(), resp.getFee_info(), mobile, mVdate,
                                    SetCrbt.this);
                            mCustomDialog.show();
                        } else if (resp.getShow_type() == EnumShowType.DIY有验证码确认框.getValue()) {
                            // Unlike the single-ring dialogs, no title or validity date is passed.
                            mCustomDialog = new ConfirmDialog(mActivity, true, resp.getShow_msg(), resp
                                    .getFee_info(), mobile, SetCrbt.this);
                            mCustomDialog.show();
                        } else if (resp.getShow_type() == EnumShowType.无验证码订购页面.getValue()
                                || resp.getShow_type() == EnumShowType.有验证码订购页面.getValue()) {
                            // A single dialog class covers both order page types; only
                            // showVerifyCode tells them apart. It receives the mobile, code and
                            // ring ids directly and no callback to this class.
                            boolean showVerifyCode = (resp.getShow_type() == EnumShowType.有验证码订购页面.getValue());
                            RingOrderDialog ringOrderDialog = new RingOrderDialog(mActivity, mobile,
                                    verify_code, mRingItem.getType(), mRingItem.getId(), resp.getShow_msg(), showVerifyCode,
                                    resp.getShow_confirm(), resp.getConfirm_msg(), resp.getFee_info());
                            ringOrderDialog.show();
                        }
                    }
                } else {
                    MsgUtil.toastShort(mActivity, resp.getMsg());
                }
            }

            @Override
            public void onError(Exception ex) {
                // On error the loading dialog is closed and no message is shown.
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * 开通彩铃
     */
    public void openSet(final String mobile, final String verify_code) {
        // Second step, reached from a confirmation dialog through onCallBack with the mobile and,
        // where collected, the verify code.
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        mLoadingProgressDialog.show();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            SetCrbtResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.openSet(mobile, verify_code, mRingItem.getType(), mRingItem.getId());
            }

            @Override
            public void onTaskComplete() {
                mLoadingProgressDialog.dismiss();
                // A false flag toasts getMsg. A true flag that is not succeed shows show_msg as a
                // long toast and leaves the confirmation dialog open. Success hides that dialog
                // and shows a tip or a short toast according to show_type.
                if (resp.isFlag()) {
                    if (resp.isSucceed()) {
                        if (mCustomDialog != null) {
                            mCustomDialog.hide();
                        }
                        if (resp.getShow_type() == EnumShowType.弹出框提示.getValue()) {
                            TipDialog dialog = new TipDialog(mActivity, resp.getShow_msg(), null);
                            dialog.show();
                        } else if (resp.getShow_type() == EnumShowType.Toast提示.getValue()) {
                            MsgUtil.toastShort(mActivity, resp.getShow_msg());
                        }
                    } else {
                        MsgUtil.toastLong(mActivity, resp.getShow_msg());
                    }
                } else {
                    MsgUtil.toastShort(mActivity, resp.getMsg());
                }
            }

            @Override
            public void onError(Exception ex) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The GO action submits through the same click handler as the confirm button; returning
        // false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            btn_sure.performClick();
        }
        return false;
    }

    @Override
    public void onCallBack(Integer type, String[] param) {
        // 发短信
        if (type == EnumSetCrbtCallBackType.发短信.getValue()) {
            sendSms(param[0]);
        }
        // 设彩铃
        else if (type == EnumSetCrbtCallBackType.设彩铃.getValue()) {
            openSet(param[0], param[1]);
        }
    }
}
