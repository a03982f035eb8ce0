/*
 * Exercises RingClipDao through Robolectric's application context, with ring files placed in a
 * JUnit temporary folder. The ring-record table is expected to drop records whose play_url file is
 * missing and to list the newest insert first. The blacklist table keeps records whatever the
 * files. Both tables are cleared first so that the assertions see only this test's rows.
 */
package com.xz.ydls.access.database;

import static org.junit.Assert.*;

import com.xz.ydls.domain.entity.RingItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingClipDaoTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * With withFile false the path points into the temp folder, but no file is created, so the DAO
	 * sees a missing file; play_url holds the local path.
	 */
	private RingItem item(String name, boolean withFile) throws Exception {
		File f = withFile ? mTmp.newFile(name + ".mp3") : new File(mTmp.getRoot(), name + ".mp3");
		RingItem r = new RingItem();
		r.setId("u-" + name);
		r.setName(name);
		r.setPlay_url(f.getPath());
		r.setAuthor("作者" + name);
		r.setDescription("描述" + name);
		// Appends the name's length as the last digit, so "bb" gets a value ending in 02, which is
		// checked on readback.
		r.setCreate_time("2024-01-0" + name.length());
		return r;
	}

	private static List<String> names(List<RingItem> l) {
		List<String> r = new ArrayList<>();
		for (RingItem i : l) {
			r.add(i.getName());
		}
		return r;
	}

	@Test
	public void ringRecordsAndBlacklist() throws Exception {
		RingClipDao dao = new RingClipDao(RuntimeEnvironment.getApplication());
		dao.clear();
		dao.clearMusicBlackList();

		RingItem a = item("a", true), gone = item("gone", false), b = item("bb", true);
		dao.ringItemInsert(a);
		dao.ringItemInsert(gone);
		dao.ringItemInsert(b);
		// A null insert is expected to add nothing and not throw.
		dao.ringItemInsert(null);
		List<RingItem> l = dao.ringItemQuery();
		// "gone" is absent because its file was never created, and the rows come back in reverse
		// insert order: bb before a.
		assertEquals(Arrays.asList("bb", "a"), names(l));
		RingItem first = l.get(0);
		// Every stored field of the first row survives the round trip.
		assertEquals(Arrays.asList("u-bb", b.getPlay_url(), "作者bb", "描述bb", "2024-01-02"), Arrays.asList(
				first.getId(), first.getPlay_url(), first.getAuthor(), first.getDescription(), first.getCreate_time()));

		// Deletion is keyed by play_url.
		dao.ringItemDelete(b.getPlay_url());
		assertEquals(Arrays.asList("a"), names(dao.ringItemQuery()));
		dao.clear();
		assertTrue(dao.ringItemQuery().isEmpty());

		// the blacklist keeps records whatever the files
		dao.musicBlackListItemInsert(a);
		dao.musicBlackListItemInsert(gone);
		List<RingItem> black = dao.musicBlackListItemQuery();
		// "gone" is listed despite its missing file, and the latest insert again comes first.
		assertEquals(Arrays.asList("gone", "a"), names(black));
		assertEquals(gone.getPlay_url(), black.get(0).getPlay_url());
		dao.musicBlackListItemDelete(gone.getPlay_url());
		assertEquals(Arrays.asList("a"), names(dao.musicBlackListItemQuery()));
		dao.clearMusicBlackList();
		assertTrue(dao.musicBlackListItemQuery().isEmpty());
	}
}
