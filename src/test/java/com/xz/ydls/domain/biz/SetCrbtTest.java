/*
 * Walks the SetCrbt ringback dialogs on a Robolectric activity against GatewayStub: login with
 * mobile and code, the order page, the confirm dialog, the failure and success messages, and the
 * showButton rule. Static helpers find the newest shown dialog, wait for a toast, click and then
 * idle the main looper, and read or type view text. Waiting goes through TestUtil.waitFor, which
 * idles the main looper until a condition holds. Preferences keep the logged-in user across
 * SetCrbt instances, and the stub's paid flag decides whether ordering succeeds.
 */
package com.xz.ydls.domain.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xz.stub.GatewayStub;
import com.xz.ydls.R;
import com.xz.ydls.TestUtil;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SetCrbtTest {
    private GatewayStub mStub;
    private Activity mActivity;
    private SharePreferenceUtil mPrefs;

    @Before
    public void setUp() throws Exception {
        // gateway() starts the stub once per JVM but rewrites the proxy properties on every call,
        // which undoes a proxy change left by an earlier test.
        mStub = TestUtil.gateway();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPrefs = SharePreferenceUtil.getInstance(mActivity);
    }

    /**
     * Queries the stub's recommend list and returns the ring with this id, so the tests use the
     * stub's own ring data; it fails with the id as the message if the ring is not found.
     */
    private RingItem stubRing(String id) {
        for (RingItem ring : BizInterfaceFactory.getBizInterface(mActivity).queryRecommendList(null, 1, 10).getList()) {
            if (ring.getId().equals(id)) {
                return ring;
            }
        }
        throw new AssertionError(id);
    }

    /** 等到含有该控件的对话框显示出来 */
    static Dialog shown(int viewId) throws InterruptedException {
        // Matching on a view id tells dialogs apart, since the previous dialog may still be the
        // latest until the new one shows.
        TestUtil.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void toast(String text) throws InterruptedException {
        // Waits until the latest toast has exactly this text, so an earlier identical toast would
        // satisfy it at once.
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static int visibility(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void setsRingbackFromLoginThroughOrderPage() throws Exception {
        String mobile = "13912340008";
        // The send-success text is the toast shown after a code is requested.
        String sent = mActivity.getString(R.string.send_succeed);
        RingItem ring = stubRing("101");
        new SetCrbt(mActivity, ring).showDialog();
        Dialog login = shown(R.id.et_mobile);

        // A seven-digit number is rejected by the mobile check before any code row appears.
        type(login, R.id.et_mobile, "1391234");
        click(login, R.id.btn_sure);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(login, R.id.ll_verify_code));

        type(login, R.id.et_mobile, mobile);
        click(login, R.id.btn_sure); // 未获取验证码: 展开验证码行并代为获取
        assertEquals(View.VISIBLE, visibility(login, R.id.ll_verify_code));
        // Waits for the toast of the code request that the previous click triggered.
        toast(sent);
        // Clicking while the code field is still empty is expected to give the code error.
        click(login, R.id.btn_sure);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_verify_code, mStub.getLastCode(mobile));
        click(login, R.id.btn_sure);
        Dialog order = shown(R.id.tv_tips); // 新号码且验证码正确: 无验证码订购页面
        assertFalse(login.isShowing());
        assertEquals(View.GONE, visibility(order, R.id.ll_verify_code));
        // A successful verify stores both the user and the mobile number in preferences, and the
        // second pass below relies on them.
        assertEquals(mobile, mPrefs.getUser().getMobile());
        assertEquals(mobile, mPrefs.getMobile());

        // Counting toasts before and after shows that the click raised none.
        int toasts = ShadowToast.shownToastCount();
        click(order, R.id.btn_sure); // 无验证码行: 不校验验证码, 无提示
        assertEquals(toasts, ShadowToast.shownToastCount());
        Dialog confirm = shown(R.id.tv_greeting);
        // The greeting is built from the stored mobile number.
        assertEquals("尊敬" + mobile + "用户，您好", text(confirm, R.id.tv_greeting));
        // the order request fails: a message, and the order page is back for a retry
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding and then closing a socket leaves a local port with nothing listening, so
            // pointing the proxy there makes the order request fail to connect.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        click(confirm, R.id.btn_sure);
        toast(mActivity.getString(R.string.send_error));
        assertTrue(order.isShowing());
        // Points the proxy back at the stub before the retry.
        TestUtil.gateway();
        click(order, R.id.btn_sure);
        click(shown(R.id.tv_greeting), R.id.btn_sure);
        // With the stub's paid flag off, the order attempt ends in the charge-failed message.
        toast("扣费未成功,彩铃未设置,请稍后再试");

        // 再次设彩铃: 已保存的号码直接校验, 不带验证码 → 有验证码订购页面
        mStub.setPaid(true);
        // The finally block resets the paid flag, since the stub is shared by every test in the
        // JVM.
        try {
            // A new SetCrbt finds the saved number and skips login, opening the order page with
            // its code row.
            new SetCrbt(mActivity, ring).showDialog();
            order = shown(R.id.tv_tips);
            assertEquals(View.VISIBLE, visibility(order, R.id.ll_verify_code));
            // Opening this page requests a code, so the test waits for its toast before reading
            // the code from the stub.
            toast(sent);
            type(order, R.id.et_verify_code, mStub.getLastCode(mobile));
            click(order, R.id.btn_sure);
            click(shown(R.id.tv_greeting), R.id.btn_sure);
            Dialog tip = shown(R.id.btn_got_it);
            assertEquals("《" + ring.getName() + "》已设为您的彩铃", text(tip, R.id.tv_tip).trim());
        } finally {
            mStub.setPaid(false);
        }
    }

    @Test
    public void verifySetShowsTheConfirmDialogForTheShowType() throws Exception {
        String open = "13800000001"; // 彩铃账户已开通
        SetCrbt single = new SetCrbt(mActivity, stubRing("101"));
        // verifySet with a null code is expected to open the single-ring confirm dialog that has a
        // code row.
        single.verifySet(open, null);
        Dialog d = shown(R.id.tv_vdate); // 单曲有验证码确认框, 打开即发验证码
        assertEquals(View.VISIBLE, visibility(d, R.id.ll_verify_code));
        toast(mActivity.getString(R.string.send_succeed));

        // Passing the code the stub issued gives the variant without a code row.
        single.verifySet(open, mStub.getLastCode(open));
        d = shown(R.id.tv_vdate); // 单曲无验证码确认框
        assertEquals(View.GONE, visibility(d, R.id.ll_verify_code));
        assertEquals("手机号码：" + open, text(d, R.id.tv_mobile_nocode));

        // Ring 104 from the stub leads to the DIY dialog, which is told apart by tv_title and by
        // having no tv_vdate.
        new SetCrbt(mActivity, stubRing("104")).verifySet(open, null);
        d = shown(R.id.tv_title); // DIY有验证码确认框
        assertNull(d.findViewById(R.id.tv_vdate));
        assertEquals(View.VISIBLE, visibility(d, R.id.ll_verify_code));
    }

    @Test
    public void showButtonFollowsChargeUserAndChannel() {
        // 两首只有移动有效期的铃声
        RingItem single = new Gson().fromJson("{id:'1',name:'a',sub_type:1,mobile_vdate:'2026-12-31'}", RingItem.class);
        // Gson's fromJson accepts the unquoted keys and single quotes here; sub_type 1 and 2 give
        // the single ring and the DIY ring.
        RingItem diy = new Gson().fromJson("{id:'2',name:'b',sub_type:2,mobile_vdate:'2026-12-31'}", RingItem.class);
        // With the charge flag unset, the button is hidden.
        assertFalse(new SetCrbt(mActivity, single).showButton());
        mPrefs.setIsCharged(true);
        // Once the charge flag is set in preferences, the single ring shows the button.
        assertTrue(new SetCrbt(mActivity, single).showButton());
        // 用户: 运营商, 是否配置产品, 频道类型(1 单曲 / 2 混合)
        assertButton(false, single, 1, false, 1);
        // With a user stored, the outcome follows ring sub_type and channel sub_type: a DIY ring
        // shows for channel 2 but not 1, and a single ring shows for 3 but not 2.
        assertButton(false, diy, 2, true, 1);
        assertButton(true, diy, 2, true, 2);
        assertButton(false, single, 2, true, 2);
        assertButton(true, single, 2, true, 3);
    }

    /**
     * Stores a user with the given operator, product flag and channel sub_type, then checks
     * showButton; the failure message names all four inputs, so a failing case can be told apart.
     */
    private void assertButton(boolean expected, RingItem ring, int operator, boolean configed, int subType) {
        mPrefs.setUser(new Gson().fromJson("{mobile:'13912340001',operator_type:" + operator
                + ",channel_configed_product:" + configed + ",channel_sub_type:" + subType + "}", User.class));
        assertEquals(ring.getSub_type() + "/" + operator + "/" + configed + "/" + subType, expected,
                new SetCrbt(mActivity, ring).showButton());
    }
}
