package com.xz.ydls.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.stub.GatewayStub;
import com.xz.ydls.R;
import com.xz.ydls.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenRingFirstStepDialogTest {

    @Test
    public void opensTheAccountWithTheSmsCode() throws Exception {
        GatewayStub stub = TestUtil.gateway();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String mobile = "13912340010";
        new OpenRingFirstStepDialog(activity, mobile, true, "开通彩铃|正文|提示", false, "信息费:5元/月|可随时退订").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("信息费:5元/月\n可随时退订", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        TestUtil.waitFor(() -> activity.getString(R.string.send_succeed).equals(ShadowToast.getTextOfLatestToast()));
        EditText code = (EditText) dialog.findViewById(R.id.et_verify_code);

        code.setText("12");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        code.setText(stub.getLastCode(mobile));
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        TestUtil.waitFor(() -> "开通失败！".equals(ShadowToast.getTextOfLatestToast())); // 未支付
        assertTrue(dialog.isShowing());

        stub.setPaid(true);
        try {
            dialog.findViewById(R.id.btn_sure).performClick();
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it) != null);
            assertEquals("彩铃功能已开通",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        } finally {
            stub.setPaid(false);
        }
    }
}
