/*
 * Picks a parser for an audio file by its extension and has it read the file before returning it,
 * so callers get a parsed object only for .mp3 files and null for any other extension. Subclasses
 * supply readFile and the sample rate.
 */
package com.xz.base.util.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * 音频文件解析基类
 */
public abstract class CheapSoundFile {

	/** 解析进度回调 */
	public interface ProgressListener {
	}

	/**
	 * 按扩展名创建解析器并读取文件：.mp3 返回 CheapMP3，其他格式返回 null
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener)
			throws FileNotFoundException, IOException {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException(fileName);
		}
		// The check ignores case under Locale.ROOT, so "SONG.MP3" matches on any device locale.
		if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
			return null;
		}
		CheapSoundFile soundFile = new CheapMP3();
		soundFile.readFile(file);
		return soundFile;
	}

	protected abstract void readFile(File inputFile) throws IOException;

	/** 采样率，解析失败时为 0 */
	public abstract int getSampleRate();
}
