package com.xz.ydls.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xz.ydls.R;
import com.xz.ydls.TestUtil;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateMgrTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        TestUtil.gateway();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 保存版本信息(地址为网关替身的安装包),并设置当前网络 */
    private void given(int suggestType, int networkType, String apk) {
        SharePreferenceUtil.getInstance(mActivity).setVersionInfo(new Gson().fromJson(
                "{has_new:true,enable_suggest:true,enable_check:true,suggest_type:" + suggestType
                        + ",new_version:'1.8.0',remark:'修复已知问题',"
                        + "download_url:'http://gw.ringapp.example/release/" + apk + "'}",
                VersionInfo.class));
        shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void suggestOnWifiDownloadsButDoesNotInstallForeignFile() throws Exception {
        given(1, ConnectivityManager.TYPE_WIFI, "ydls-1.8.0.apk");
        UpdateMgr.getInstance(mActivity).suggestUpdate(null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("修复已知问题",
                ((TextView) d.findViewById(R.id.tv_update_content)).getText().toString());
        TextView sure = d.findViewById(R.id.btn_sure);
        assertEquals("立即更新", sure.getText().toString());

        File apk = new File(Environment.getExternalStorageDirectory(), "铃声1.8.0.apk");
        sure.performClick();
        assertFalse(d.isShowing());
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        byte[] expected = "ydls-1.8.0".repeat(256).getBytes(StandardCharsets.UTF_8);
        TestUtil.waitFor(() -> apk.length() == expected.length);
        long end = System.currentTimeMillis() + 300;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // 不是本应用的安装包：不安装
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void forcedCloseExitsApp() {
        given(2, ConnectivityManager.TYPE_MOBILE, "");
        UpdateMgr.getInstance(mActivity).suggestUpdate(null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.iv_close_icon).performClick();
        assertFalse(d.isShowing());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void noWifiNoSuggestion() {
        given(1, ConnectivityManager.TYPE_MOBILE, "");
        UpdateMgr.getInstance(mActivity).suggestUpdate(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void unservedAddressFails() throws Exception {
        given(1, ConnectivityManager.TYPE_WIFI, "none.apk");
        UpdateMgr.getInstance(mActivity).suggestUpdate(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        TestUtil.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
