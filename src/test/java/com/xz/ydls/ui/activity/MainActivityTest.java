/*
 * Launches the app from the manifest's launcher intent, with Wi-Fi reported connected and HTTP
 * routed to GatewayStub. Startup is expected to save the charge flag and the stub's version info
 * to preferences, then open an update dialog that shows the remark. Launcher rows 0 to 5 start
 * screens with header and type extras. Row 6 downloads the new package in the background without
 * starting a screen.
 */
package com.xz.ydls.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.TestUtil;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 从清单的启动入口启动应用(网关替身在本进程内) */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherRowsAndStartupChecks() throws Exception {
        TestUtil.gateway();
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(app);
        // The charge flag starts false, so its later true value must come from startup.
        assertFalse(sp.getIsCharged());
        // Reports an active, connected Wi-Fi network to the app's ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the launch intent rather than named, so the test follows the
        // manifest; it must be a ListActivity for getListView below.
        ListActivity a = (ListActivity) Robolectric.buildActivity(Class.forName(
                launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // 启动检查：保存配置与版本信息,然后提示更新
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Once the update dialog has appeared, the config and version results are already saved.
        assertTrue(sp.getIsCharged());
        VersionInfo v = sp.getVersionInfo();
        assertTrue(v.isHas_new() && v.isEnable_suggest() && v.isEnable_check());
        assertEquals(1, v.getSuggest_type());
        assertEquals("1.8.0", v.getNew_version());
        assertEquals("http://gw.ringapp.example/release/ydls-1.8.0.apk", v.getDownload_url());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(v.getRemark(),
                ((TextView) d.findViewById(R.id.tv_update_content)).getText().toString());
        // Closes the update dialog before the list rows are tapped.
        d.findViewById(R.id.iv_close_icon).performClick();

        ListView lv = a.getListView();
        String[] labels = {"本地音乐", "设置彩铃", "来电铃声", "闹铃", "短信铃声", "清除缓存", "检查更新"};
        Class<?>[] screens = {UserLocalMusicActivity.class, ChangeColorRingActivity.class,
                ChangeColorRingActivity.class, ChangeColorRingActivity.class,
                ChangeColorRingActivity.class, ClearCacheActivity.class};
        // There are seven labels but six screens: the last row starts no activity and is tested
        // separately.
        assertEquals(labels.length, lv.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(labels[i], lv.getAdapter().getItem(i));
            lv.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each row's check sees only
            // its own intent.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(labels[i], next.getStringExtra("header_name"));
            // 设置彩铃/来电铃声/闹铃/短信铃声 → EnumRingtoneType 1/2/3/4
            assertEquals(i <= 4 ? i : 0, next.getIntExtra("type", 0));
        }

        // 检查更新：后台静默下载
        File apk = new File(Environment.getExternalStorageDirectory(), "铃声1.8.0.apk");
        // Deleted first so that the size check below can only pass on a new download.
        apk.delete();
        lv.performItemClick(null, 6, 6);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        // Waits until the background download has written 2560 bytes to the file.
        TestUtil.waitFor(() -> apk.length() == 2560);
    }
}
