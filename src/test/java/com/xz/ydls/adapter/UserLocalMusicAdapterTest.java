/*
 * Checks the adapter's section index on a list already in sorted order. getPositionForSection is
 * expected to give the first row whose initial matches, with pinyin and Latin letters grouped
 * together and other titles under '#'.
 */
package com.xz.ydls.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xz.ydls.domain.entity.AudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLocalMusicAdapterTest {

	@Test
	public void sectionLookupGivesFirstRowOfEachInitial() {
		List<AudioInfo> l = new ArrayList<>();
		for (String n : new String[] { "Apple", "阿姨", "lemon", "铃声", "zebra", "123", "#x" }) {
			AudioInfo a = new AudioInfo();
			a.mName = n;
			l.add(a);
		}
		UserLocalMusicAdapter ad = new UserLocalMusicAdapter(Robolectric.buildActivity(Activity.class).get(), l, -1);
		// Apple and 阿姨 share A, so the first of them, row 0, is returned.
		assertEquals(0, ad.getPositionForSection('A'));
		assertEquals(2, ad.getPositionForSection('L'));
		assertEquals(4, ad.getPositionForSection('Z'));
		// "123" and "#x" both fall under '#', starting at row 5.
		assertEquals(5, ad.getPositionForSection('#'));
		// Returns -1 for a letter no row has, and for lowercase too, since sections are uppercase.
		assertEquals(-1, ad.getPositionForSection('B'));
		assertEquals(-1, ad.getPositionForSection('a'));
	}
}
