/*
 * Checks that LocalMusicFilter matches AudioInfo titles by plain text or by pinyin initials, and
 * reports each result through the callback given at construction. The callback here turns the
 * result into a list of titles in mResult, and each assertion then reads that list. Rows appended
 * to mSource after construction still take part in later calls.
 */
package com.xz.base.util;

import static org.junit.Assert.assertEquals;

import com.xz.ydls.domain.entity.AudioInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalMusicFilterTest {

	private final List<AudioInfo> mSource = new ArrayList<>();
	private List<String> mResult;

	private void add(String name) {
		AudioInfo a = new AudioInfo();
		a.mName = name;
		mSource.add(a);
	}

	@Test
	public void filtersByNameOrPinyinInitials() {
		add("铃声");
		add("来电");
		add("Love song");
		LocalMusicFilter f = new LocalMusicFilter(mSource, infos -> {
			mResult = new ArrayList<>();
			// The cast to ArrayList<AudioInfo> would throw if the filter handed the callback any
			// other list type.
			for (AudioInfo a : (ArrayList<AudioInfo>) infos) {
				mResult.add(a.getTitle());
			}
		});
		// Only 铃声 is expected to match, so the English title whose two words also start with L and
		// S is left out.
		f.filterRealTime("LS");
		assertEquals(Arrays.asList("铃声"), mResult);
		// One lowercase letter hits the pinyin initials of 铃声 and 来电 as well as the English title,
		// and results keep source order.
		f.filterRealTime("l");
		assertEquals(Arrays.asList("铃声", "来电", "Love song"), mResult);
		f.filterRealTime("电");
		assertEquals(Arrays.asList("来电"), mResult);
		// Matches case-insensitively as a substring of "love song", with the space included.
		f.filterRealTime("E s");
		assertEquals(Arrays.asList("Love song"), mResult);
		// the list is read when filtering
		add("雨天");
		f.filterRealTime("yt");
		assertEquals(Arrays.asList("雨天"), mResult);
		// An empty query returns every row, which is now four.
		f.filterRealTime("");
		assertEquals(4, mResult.size());
	}
}
