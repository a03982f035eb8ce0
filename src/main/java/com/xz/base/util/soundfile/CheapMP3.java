/*
 * readFile skips a leading ID3v2 tag, then scans the bytes for the first plausible MPEG frame
 * header and stores its sample rate; getSampleRate returns 0 if no header was found.
 */
package com.xz.base.util.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MP3 解析：从第一个 MPEG 音频帧头读出采样率
 */
public class CheapMP3 extends CheapSoundFile {

	/** MPEG1 的采样率，MPEG2 减半，MPEG2.5 再减半 */
	private static final int[] SAMPLE_RATES_MPEG1 = { 44100, 48000, 32000 };

	private int mSampleRate = 0;

	@Override
	protected void readFile(File inputFile) throws IOException {
		InputStream stream = new BufferedInputStream(new FileInputStream(inputFile));
		try {
			skipId3Tag(stream);
			// 滑动窗口找帧同步字：11 个 1，且版本、层、码率、采样率都有效
			int b0 = -1;
			int b1 = -1;
			int b2;
			while ((b2 = stream.read()) != -1) {
				// 0xFF followed by a byte whose top three bits are set forms the 11-bit sync.
				if (b0 == 0xFF && (b1 & 0xE0) == 0xE0) {
					int version = (b1 >> 3) & 0x03;
					int layer = (b1 >> 1) & 0x03;
					int bitrateIndex = (b2 >> 4) & 0x0F;
					int sampleRateIndex = (b2 >> 2) & 0x03;
					// Rejects reserved version 1, reserved layer 0, invalid bitrate index 15 and
					// reserved rate index 3. For example, the bytes FF FB 90 give version 3
					// (MPEG1) and rate index 0, so 44100 Hz; version 2 would give 22050.
					if (version != 1 && layer != 0 && bitrateIndex != 0x0F && sampleRateIndex != 3) {
						int sampleRate = SAMPLE_RATES_MPEG1[sampleRateIndex];
						if (version == 2) {
							sampleRate /= 2;
						} else if (version == 0) {
							sampleRate /= 4;
						}
						mSampleRate = sampleRate;
						break;
					}
				}
				b0 = b1;
				b1 = b2;
			}
		} finally {
			stream.close();
		}
	}

	/** 跳过文件开头的 ID3v2 标签 */
	private void skipId3Tag(InputStream stream) throws IOException {
		// mark lets a file without a tag be rewound to its first byte.
		stream.mark(10);
		byte[] header = new byte[10];
		int read = 0;
		while (read < 10) {
			int n = stream.read(header, read, 10 - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		if (read < 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
			stream.reset();
			return;
		}
		// 标签长度是 4 个 7 位字节
		long size = ((header[6] & 0x7F) << 21) | ((header[7] & 0x7F) << 14)
				| ((header[8] & 0x7F) << 7) | (header[9] & 0x7F);
		// The size counts only the bytes after the 10-byte header, which has already been read;
		// for example, size bytes 00 00 02 01 give 2*128+1 = 257. Flag 0x10 marks a 10-byte
		// footer, which is skipped as well.
		if ((header[5] & 0x10) != 0) {
			size += 10;
		}
		long skipped = 0;
		while (skipped < size) {
			long n = stream.skip(size - skipped);
			if (n <= 0) {
				break;
			}
			skipped += n;
		}
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}
}
