/*
 * Start-up list screen. onCreate fills a plain list from the main_entries string array and starts
 * a background query. A row click picks a screen from the row's position and passes the row label
 * as header_name, or for later rows runs an update check instead. The background task stores the
 * charge flag and version info in preferences, and both completion and failure end in
 * UpdateMgr.suggestUpdate, so the update prompt follows either way.
 */
package com.xz.ydls.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xz.base.core.AsyncUtil;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.update.UpdateMgr;
import com.xz.ydls.util.SharePreferenceUtil;

/**
 * 启动页：功能列表,启动时后台查询配置和版本信息
 */
public class MainActivity extends ListActivity {
    private static final String TAG = "MainActivity";

    /** 列表第1~4行(设置彩铃/来电铃声/闹铃/短信铃声)对应的铃声类型 */
    private static final EnumRingtoneType[] RING_TYPES = {EnumRingtoneType.彩铃,
            EnumRingtoneType.来电, EnumRingtoneType.闹铃, EnumRingtoneType.短信};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_entries)));
        checkConfig();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String label = (String) l.getItemAtPosition(position);
        Intent intent;
        // Position mapping: 0 opens local music. 1 to 4 open the ring screen with
        // RING_TYPES[position - 1], so position 2 sends 来电's value as type. 5 opens cache
        // clearing, and any later row only runs the update check.
        if (position == 0) {
            intent = new Intent(this, UserLocalMusicActivity.class);
        } else if (position <= RING_TYPES.length) {
            intent = new Intent(this, ChangeColorRingActivity.class);
            intent.putExtra("type", RING_TYPES[position - 1].getValue());
        } else if (position == RING_TYPES.length + 1) {
            intent = new Intent(this, ClearCacheActivity.class);
        } else {
            // 检查更新
            UpdateMgr.getInstance(this).checkUpdate(null);
            return;
        }
        intent.putExtra("header_name", label);
        startActivity(intent);
    }

    /**
     * 后台查询配置(是否收费)和版本信息,完成后提示更新;请求失败时保留原有的值
     */
    private void checkConfig() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                IBizInterface biz = BizInterfaceFactory.getBizInterface(MainActivity.this);
                SharePreferenceUtil sp = SharePreferenceUtil.getInstance(MainActivity.this);
                QueryConfigInfoResp config = biz.queryConfigInfo();
                // An exception thrown anywhere in work, including by queryConfigInfo, skips the
                // version query and goes straight to onError.
                if (config.isFlag()) {
                    sp.setIsCharged(config.isIs_charged());
                }
                CheckVersionResp version = biz.checkVersion();
                if (version.isFlag()) {
                    // The Gson round trip copies the response into VersionInfo by matching JSON
                    // field names, and fields that VersionInfo lacks are dropped.
                    Gson gson = new Gson();
                    sp.setVersionInfo(gson.fromJson(gson.toJson(version), VersionInfo.class));
                }
            }

            @Override
            public void onTaskComplete() {
                UpdateMgr.getInstance(MainActivity.this).suggestUpdate(null);
            }

            @Override
            public void onError(Exception ex) {
                // The failure is only logged, and the update prompt still runs afterwards.
                Log.w(TAG, "start-up check failed", ex);
                UpdateMgr.getInstance(MainActivity.this).suggestUpdate(null);
            }
        });
    }
}
