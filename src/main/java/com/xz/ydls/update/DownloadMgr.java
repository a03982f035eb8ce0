/*
 * Downloads a URL to a file off the main thread. submitTask checks the URL, the path and the
 * target directory, then hands download to AsyncUtil and forwards its completion or error to the
 * listener if one is set. The listener is read when a callback fires, not when the task is
 * submitted. download streams the HTTP body straight into the file and deletes the partial file
 * when copying fails.
 */
package com.xz.ydls.update;

import android.content.Context;
import android.util.Log;

import com.xz.base.core.AsyncUtil;
import com.xz.base.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理器：后台下载文件到指定路径,结果在主线程通知监听器
 */
public class DownloadMgr {
    private static final String TAG = "DownloadMgr";

    private Context mContext;
    private String mTitle;
    private String mDesc;
    /** 是否显示进度(只保存此标志,不绘制进度) */
    private boolean mShowProgress = true;
    private DownloadListener mListener;

    public DownloadMgr(Context context, String title, String desc) {
        this.mContext = context;
        this.mTitle = title;
        this.mDesc = desc;
    }

    public void setShowProgress(boolean showProgress) {
        this.mShowProgress = showProgress;
    }

    public void setListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * 提交下载任务
     * 
     * @return 任务无法开始(无下载地址或路径不可写)时返回false
     */
    public boolean submitTask(final String url, String path) {
        // A blank URL or path fails at once, and no listener call follows.
        if (StringUtil.isBlank(url) || StringUtil.isBlank(path)) {
            return false;
        }
        final File file = new File(path);
        // getAbsoluteFile gives a relative path a parent directory; only a root path leaves dir
        // null.
        File dir = file.getAbsoluteFile().getParentFile();
        // The directory must exist or be creatable and must be writable, and the target must not
        // itself be a directory. A path that names an existing folder, for example, returns false.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs()) || !dir.canWrite()
                || file.isDirectory()) {
            return false;
        }
        Log.i(TAG, mTitle + " " + mDesc + ": " + url + " -> " + path);
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                download(url, file);
            }

            @Override
            public void onTaskComplete() {
                if (mListener != null) {
                    mListener.onDownloadComplete();
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.w(TAG, "download failed: " + url, ex);
                if (mListener != null) {
                    mListener.onDownloadError();
                }
            }
        });
        return true;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout is 15 s and read timeout is 30 s; a stalled read throws and reaches
        // onDownloadError.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, which reaches the listener as
            // onDownloadError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            // FileOutputStream truncates an existing file, so a repeated download replaces it.
            OutputStream out = new FileOutputStream(file);
            boolean done = false;
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // Set only after the last chunk is written, so any exception in the loop leaves it
                // false and the file is deleted.
                done = true;
            } finally {
                out.close();
                in.close();
                // 下载不完整时删除残留文件
                if (!done) {
                    file.delete();
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 下载事件监听器(在主线程回调)
     */
    public interface DownloadListener {
        void onDownloadError();

        void onDownloadComplete();

        void onDownloadCancel();
    }
}
