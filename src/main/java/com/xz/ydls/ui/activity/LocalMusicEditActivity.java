package com.xz.ydls.ui.activity;

import android.app.Activity;

/**
 * 本地音乐裁剪界面
 */
public class LocalMusicEditActivity extends Activity {
}
