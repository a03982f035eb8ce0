/*
 * Walks external storage recursively and turns each non-empty file with a listed extension into an
 * AudioInfo holding its name and absolute path. The finished list is handed to the listener. The
 * walk runs either on the caller's thread or on a new thread, and the listener is called on the
 * thread that did the walk.
 */
package com.xz.base.util;

import android.content.Context;
import android.os.Environment;

import com.xz.ydls.domain.entity.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 扫描外部存储中的本地音频文件
 */
public class AudioInfoHelper {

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
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onLoadLocalAudioComplete(scan());
			}
		}).start();
	}

	private ArrayList<AudioInfo> scan() {
		ArrayList<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
		File root = Environment.getExternalStorageDirectory();
		// A null root, or a root that is not a directory, yields an empty list, which is still
		// delivered.
		if (root != null && root.isDirectory()) {
			scanDir(root, audioInfos);
		}
		return audioInfos;
	}

	private void scanDir(File dir, ArrayList<AudioInfo> audioInfos) {
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable directory, which is then skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				// 跳过隐藏目录
				if (!fileName.startsWith(".")) {
					scanDir(file, audioInfos);
				}
				continue;
			}
			int dot = fileName.lastIndexOf('.');
			// dot <= 0 skips names without an extension and names that start with a dot, such as
			// .nomedia.
			if (dot <= 0 || !file.isFile() || file.length() == 0) {
				continue;
			}
			// Lowercased with the root locale so that MP3 matches mp3; for example, Song.Live.MP3
			// gives the extension mp3 and the name Song.Live.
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
