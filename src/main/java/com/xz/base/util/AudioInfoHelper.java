package com.xz.base.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.xz.base.core.AsyncUtil;
import com.xz.ydls.domain.entity.AudioInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 扫描外部存储中的本地音频文件
 */
public class AudioInfoHelper {

	private static final String TAG = AudioInfoHelper.class.getSimpleName();

	/** 支持的音频格式 */
	private static final String[] AUDIO_EXTENSIONS = { "mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "wma" };

	/** 扫描结果回调 */
	public interface OnGetLocalAudioListener {
		void onLoadLocalAudioComplete(ArrayList<AudioInfo> audioInfos);
	}

	/**
	 * 开始扫描
	 * 
	 * @param context 上下文
	 * @param listener 扫描完成回调
	 * @param isAsync true 在后台线程扫描，结果在该线程回调；false 在当前线程扫描
	 */
	public void start(Context context, final OnGetLocalAudioListener listener, boolean isAsync) {
		if (!isAsync) {
			listener.onLoadLocalAudioComplete(scan());
			return;
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			private boolean mDelivered = false;

			@Override
			public void work() throws Exception {
				ArrayList<AudioInfo> audioInfos = scan();
				mDelivered = true;
				listener.onLoadLocalAudioComplete(audioInfos);
			}

			@Override
			public void onTaskComplete() {
			}

			@Override
			public void onError(Exception ex) {
				Log.e(TAG, "扫描本地音乐出错", ex);
				// 扫描本身失败时也回调空列表，让调用方关闭加载框
				if (!mDelivered) {
					listener.onLoadLocalAudioComplete(new ArrayList<AudioInfo>());
				}
			}
		});
	}

	private ArrayList<AudioInfo> scan() {
		ArrayList<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
		File root = Environment.getExternalStorageDirectory();
		if (root != null && root.isDirectory()) {
			scanDir(root, audioInfos, new HashSet<String>());
		}
		return audioInfos;
	}

	private void scanDir(File dir, ArrayList<AudioInfo> audioInfos, Set<String> visited) {
		// 记录访问过的目录，防止符号链接造成死循环
		try {
			if (!visited.add(dir.getCanonicalPath())) {
				return;
			}
		} catch (IOException e) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				// 跳过隐藏目录
				if (!fileName.startsWith(".")) {
					scanDir(file, audioInfos, visited);
				}
				continue;
			}
			int dot = fileName.lastIndexOf('.');
			if (dot <= 0 || !file.isFile() || file.length() == 0) {
				continue;
			}
			String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
			for (String audioExtension : AUDIO_EXTENSIONS) {
				if (audioExtension.equals(extension)) {
					AudioInfo audioInfo = new AudioInfo();
					audioInfo.mName = fileName.substring(0, dot);
					audioInfo.mPath = file.getAbsolutePath();
					audioInfos.add(audioInfo);
					break;
				}
			}
		}
	}
}
