/*
 * Runs an app update from cached version info. suggestUpdate and checkUpdate read VersionInfo
 * through SharePreferenceUtil, choose an update mode, and pass an UpdateInfo to update(). update()
 * stores that info and the target APK path, then either shows a dialog (user-select or forced) or
 * starts downloading at once (silent). startDownload hands the URL and path to DownloadMgr and
 * maps its error, complete and cancel events onto an UpdateEventCallback: the one set by the
 * caller, or else a default built for the mode. On completion the APK is installed only if it
 * exists and matches the running app's package name and signatures.
 */
package com.xz.ydls.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.enums.EnumUpdateSuggestType;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 更新管理器
 * 
 */
public class UpdateMgr {
    private CustomAlertDialog mDialog;

    private Context mContext;

    /**
     * Default target path; update() replaces it with a name built from the app name and version
     * before any download starts.
     */
    private String mApkPath = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "package.apk";

    private static UpdateMgr mUpdateMgr;

    private UpdateMgr(Context context) {
        this.mContext = context;
    }

    /**
     * Caller-supplied callback; when set, getUpdateCallback returns it instead of any mode-based
     * default.
     */
    private UpdateEventCallback mUpdateCallback;

    public void setUpdateEventCallback(UpdateEventCallback callback) {
        this.mUpdateCallback = callback;
    }

    /**
     * Each call builds a separate object, so a callback or dialog held by one instance is not seen
     * by another.
     */
    public static UpdateMgr getInstance(Context context) {
        // 每次返回新的实例，不采用单例
        return new UpdateMgr(context);
    }

    /**
     * 步骤1：提供建议更新
     * 
     * @param callback
     */
    public void suggestUpdate(UpdateEventCallback callback) {
        VersionInfo version = SharePreferenceUtil.getInstance(mContext).getVersionInfo();
        if (version == null) {
            return;
        }
        // Nothing happens unless the cached info reports a new version and has suggestions
        // enabled.
        if (version.isHas_new() && version.isEnable_suggest()) {
            // The callback is stored before the Wi-Fi check, so it is kept even when that check
            // returns early.
            setUpdateEventCallback(callback);
            EnumUpdateMode updateMode;
            // Any suggest type other than 非强制 leads to FORCE_UPDATE, which is offered whatever the
            // network.
            if (version.getSuggest_type() == EnumUpdateSuggestType.非强制.getValue()) {
                // 非强制,建议wifi下载
                if (!NetUtil.isWifiConnected(mContext)) {
                    return;
                }
                updateMode = EnumUpdateMode.USER_SELECT;
            } else {
                updateMode = EnumUpdateMode.FORCE_UPDATE;
            }
            UpdateInfo updateInfo = new UpdateInfo(updateMode,
                    version.getNew_version(),
                    version.getDownload_url(),
                    version.getRemark());
            update(updateInfo);
        }
    }

    /**
     * 步骤2：提供手动检测更新
     * 
     * @param callback
     */
    public void checkUpdate(UpdateEventCallback callback) {
        VersionInfo version = SharePreferenceUtil.getInstance(mContext).getVersionInfo();
        if (version == null) {
            return;
        }
        // Manual checks use SILENT_UPDATE, so update() starts downloading with no dialog; both a
        // new version and isEnable_check are required.
        if (version.isHas_new() && version.isEnable_check()) {
            setUpdateEventCallback(callback);
            UpdateInfo updateInfo = new UpdateInfo(EnumUpdateMode.SILENT_UPDATE,
                    version.getNew_version(),
                    version.getDownload_url(),
                    version.getRemark());
            update(updateInfo);
        }
    }

    /**
     * 步骤3：提供更新实现
     * 
     * @param info
     */
    public void update(UpdateInfo info) {
        // Null info is ignored, leaving mInfo and the path unchanged.
        if (info == null)
            return;

        // mInfo must be set before startDownload runs, because its listener and its failure branch
        // read the mode from it.
        this.mInfo = info;
        // For example, app name "App" and version "2.0" give the external storage path, a
        // separator, and "App2.0.apk".
        generateApkPath(mContext.getString(R.string.app_name), mInfo.getUpdateVersion());

        switch (mInfo.getUpdateMode()) {
            // User-select mode: closing only hides the dialog, and only the update button starts a
            // download.
            case USER_SELECT:
                mDialog = new CustomAlertDialog(mContext, R.layout.pop_app_update, Gravity.CENTER,
                        false,
                        false);
                TextView tv_update_content = (TextView) mDialog.getView(R.id.tv_update_content);
                Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
                ImageView iv_close_icon = (ImageView) mDialog.getView(R.id.iv_close_icon);
                tv_update_content.setText(mInfo.getUpdateDesc());
                btn_sure.setText(mContext.getString(R.string.btn_update_now));
                btn_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BizUtil.statistics(mContext, null, "update_select_suggest");
                        mDialog.hide();
                        startDownload();
                    }
                });
                iv_close_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BizUtil.statistics(mContext, null, "update_cancel_suggest");
                        mDialog.hide();
                    }
                });
                mDialog.show();
                break;

            // Forced mode uses the same layout, but closing also calls exitApp.
            case FORCE_UPDATE:
                mDialog = new CustomAlertDialog(mContext, R.layout.pop_app_update, Gravity.CENTER,
                        false,
                        false);
                TextView tv_update_content_force = (TextView) mDialog.getView(R.id.tv_update_content);
                Button btn_sure_force = (Button) mDialog.getView(R.id.btn_sure);
                ImageView iv_close_icon_force = (ImageView) mDialog.getView(R.id.iv_close_icon);
                tv_update_content_force.setText(mInfo.getUpdateDesc());
                btn_sure_force.setText(mContext.getString(R.string.btn_update_now));
                btn_sure_force.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BizUtil.statistics(mContext, null, "update_select_force");
                        mDialog.hide();
                        startDownload();
                    }
                });
                iv_close_icon_force.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BizUtil.statistics(mContext, null, "update_cancel_force");
                        mDialog.hide();
                        exitApp();
                    }
                });
                mDialog.show();
                break;

            case SILENT_UPDATE:
                startDownload();
                break;
        }
    }

    /**
     * Shows a toast, then downloads into mApkPath with the progress display turned off.
     */
    private void startDownload() {
        MsgUtil.toastShort(mContext, R.string.update_download_backgroud);
        DownloadMgr mgr = new DownloadMgr(mContext, mContext.getString(R.string.app_name),
                mContext.getString(R.string.update_downloading));
        mgr.setShowProgress(false);
        // Each event looks up its callback at the moment it fires, using the mode stored in mInfo
        // at that time.
        mgr.setListener(new DownloadMgr.DownloadListener() {

            @Override
            public void onDownloadError() {
                UpdateEventCallback listener = getUpdateCallback(mInfo.getUpdateMode());
                if (listener != null) {
                    listener.onUpdateFailEvent();
                }
            }

            @Override
            public void onDownloadComplete() {
                UpdateEventCallback listener = getUpdateCallback(mInfo.getUpdateMode());
                if (listener != null) {
                    listener.onUpdateCompleteEvent();
                }
            }

            @Override
            public void onDownloadCancel() {
                UpdateEventCallback listener = getUpdateCallback(mInfo.getUpdateMode());
                if (listener != null) {
                    listener.onUpdateCancelEvent();
                }
            }
        });
        // If submitTask returns false, the failure callback runs at once.
        boolean flag = mgr.submitTask(mInfo.getDownloadUrl(), mApkPath);
        if (!flag) {
            UpdateEventCallback listener = getUpdateCallback(mInfo.getUpdateMode());
            if (listener != null) {
                listener.onUpdateFailEvent();
            }
        }
    }

    private UpdateInfo mInfo;

    private void generateApkPath(String appName, String version) {
        mApkPath = Environment.getExternalStorageDirectory().getPath() + File.separator + appName
                + version + ".apk";
    }

    /**
     * 通过更新模式，构建一个匹配的更新事件回调实现类
     * 
     * @param updateMode
     * @return
     */
    private UpdateEventCallback getUpdateCallback(EnumUpdateMode updateMode) {
        // A caller's callback always takes priority. Otherwise each call builds a new default for
        // the mode, e.g. FORCE_UPDATE gives an OnForceUpdateEvent.
        UpdateEventCallback listener = null;

        if (mUpdateCallback != null) {
            listener = mUpdateCallback;
        } else {
            switch (updateMode) {
                case USER_SELECT:
                    listener = new OnAdviceUpdateEvent();
                    break;

                case FORCE_UPDATE:
                    listener = new OnForceUpdateEvent();
                    break;

                case SILENT_UPDATE:
                    listener = new OnSilentUpdateEvent();
                    break;
            }
        }

        return listener;
    }

    /**
     * 默认提供三种更新事件
     * 
     * <p>
     * 功能说明：
     * <ul>
     * <li>需要弹出对话框告知用户的建议更新事件监听器</li>
     * </ul>
     * </p>
     */
    public class OnAdviceUpdateEvent implements UpdateEventCallback {
        @Override
        public void onUpdateFailEvent() {
            MsgUtil.toastShort(mContext, R.string.update_failed);
        }

        @Override
        public void onUpdateCancelEvent() {
            // mDialog is null when no dialog was shown, as in SILENT_UPDATE, so it is checked
            // first.
            if (mDialog != null) {
                mDialog.hide();
            }
        }

        @Override
        public void onUpdateCompleteEvent() {
            installApk();
        }
    }

    /**
     * 默认强制更新事件
     * 
     * <p>
     * 功能说明：
     * <ul>
     * <li>需要弹出对话框告知用户的强制更新事件监听器</li>
     * </ul>
     * </p>
     */
    public class OnForceUpdateEvent implements UpdateEventCallback {
        @Override
        public void onUpdateFailEvent() {
            MsgUtil.toastShort(mContext, R.string.update_failed);
            // 创建线程，延时2秒后退出app
            new Thread(new Runnable() {
                public void run() {
                    // An interrupted sleep only prints the stack trace, and exitApp still runs
                    // afterwards.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    exitApp();
                }
            }).start();
        }

        @Override
        public void onUpdateCancelEvent() {
            // 直接退出
            exitApp();
        }

        @Override
        public void onUpdateCompleteEvent() {
            installApk();
        }
    }

    /**
     * 默认静默更新事件
     * 
     * <p>
     * 功能说明：
     * <ul>
     * <li>静默更新事件监听器</li>
     * </ul>
     * </p>
     */
    public class OnSilentUpdateEvent implements UpdateEventCallback {
        /**
         * Silent updates give no feedback on failure or cancel; only completion acts.
         */
        @Override
        public void onUpdateFailEvent() {
        }

        @Override
        public void onUpdateCancelEvent() {
        }

        @Override
        public void onUpdateCompleteEvent() {
            installApk();
        }
    }

    private void installApk() {
        File file = new File(mApkPath);
        // A missing file or a failed package check ends silently, with no log entry and no install
        // prompt.
        if (!file.exists()) {
            return;
        }
        if (!matchesInstalledPackage(file)) {
            return;
        }
        // The install is logged before the installer starts, so the entry exists even if the user
        // leaves the installer.
        logRecord(EnumOtherOperateType.安装新版本.getValue());
        Intent intent = new Intent();
        // NEW_TASK is required when starting an activity from a context that is not an Activity,
        // and mContext is not guaranteed to be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
                    PackageManager.GET_SIGNATURES);
            // The archive must parse, carry at least one signature, and declare the running app's
            // package name. An APK for another package returns false before the installed app is
            // looked up.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // counts and each signature must match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up the running package counts as a mismatch.
            return false;
        }
    }

    private void exitApp() {
        GlobalApp.getInstance().exit();
    }

    public void logRecord(Integer otherOperateType) {
        // Builds a log request of type 其它 carrying the given operation type and saves it through
        // SaveLog.
        SaveLogReq slr = new SaveLogReq();
        slr.setOther_operate_type(otherOperateType);
        slr.setType(EnumLogType.其它.getValue());
        SaveLog.save(mContext, slr);
    }

    /**
     * 自定义更新事件接口
     */
    public interface UpdateEventCallback {
        /**
         * 更新取消执行代码
         */
        void onUpdateCancelEvent();

        /**
         * 更新完成执行代码
         */
        void onUpdateCompleteEvent();

        /**
         * 更新失败待执行代码
         */
        void onUpdateFailEvent();
    }
}
