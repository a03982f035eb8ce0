/*
 * Sorts AudioInfo by its natural order and checks both the order and getFirstChar. Titles are
 * expected to group by initial letter, with Chinese titles taking their pinyin initial, and every
 * letter group comes before '#'.
 */
package com.xz.ydls.domain.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudioInfoTest {

	@Test
	public void sortsByPinyinLettersBeforeOthers() {
		List<AudioInfo> l = new ArrayList<>();
		for (String n : new String[] { "zebra", "123", "铃声", "阿姨", "Apple", "#tag", "lemon", "来电" }) {
			AudioInfo a = new AudioInfo();
			a.mName = n;
			l.add(a);
		}
		Collections.sort(l);
		List<String> names = new ArrayList<>();
		List<String> firsts = new ArrayList<>();
		for (AudioInfo a : l) {
			names.add(a.getTitle());
			firsts.add(a.getFirstChar());
		}
		// Within each letter, Latin and Chinese titles interleave rather than forming separate
		// blocks.
		assertEquals(Arrays.asList("Apple", "阿姨", "来电", "lemon", "铃声", "zebra", "#tag", "123"), names);
		// Both non-letter titles take '#' and sort after Z.
		assertEquals(Arrays.asList("A", "A", "L", "L", "L", "Z", "#", "#"), firsts);
	}
}
