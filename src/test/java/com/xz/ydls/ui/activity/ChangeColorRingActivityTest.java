/*
 * Opens ChangeColorRingActivity with an intent carrying the header and a ring type. It checks the
 * tab indicator, the ViewPager pages, the recommend list fed by GatewayStub, the collection list
 * and each row's set button. start() routes HTTP to the stub and makes every media source a 5000
 * ms track, so any row can play. Pages are found by the tag FragmentPagerAdapter gives its
 * fragments. Type 1 shows two tabs and sends the set button into the ringback login; type 2 adds a
 * local-music page, and its set button makes the ring the default ringtone.
 */
package com.xz.ydls.ui.activity;

import static com.xz.ydls.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.TestUtil;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumPlayState;
import com.xz.ydls.ui.fragment.FragUserLocalMusic;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The change-ring screen's tabs, its recommend and collection lists, and the set button. */
@RunWith(RobolectricTestRunner.class)
public class ChangeColorRingActivityTest {
	private ChangeColorRingActivity mActivity;
	private ViewPager mPager;
	private SimpleViewPagerIndicator mTabs;

	private void start(int type) throws Exception {
		TestUtil.gateway();
		// A provider answers for every data source, so rows whose addresses come from the stub can
		// play without being registered one by one.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		Intent intent = new Intent().putExtra("header_name", "换铃声").putExtra("type", type);
		mActivity = Robolectric.buildActivity(ChangeColorRingActivity.class, intent).setup().get();
		// Idles the looper so that work posted during setup runs before views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		mPager = mActivity.findViewById(R.id.vp_fragment_work_detail);
		mTabs = mActivity.findViewById(R.id.svpi_indicator);
	}

	private Object page(int i) {
		// Uses the tag FragmentPagerAdapter gives the fragment at position i; the result is null
		// if that page has not been created.
		return mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + i);
	}

	private ListView list(int i) {
		// Casts the page to a support Fragment and reads its lv_ring list, so it works only once
		// the page's view exists.
		return ((android.support.v4.app.Fragment) page(i)).getView().findViewById(R.id.lv_ring);
	}

	private static String text(ListView lv, int row, int id) {
		// Reads from on-screen child rows, so the row must already be laid out.
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void tabsFollowTypeAndTapSwitchesPageAndStopsPlayback() throws Exception {
		// Sets the charge flag in preferences before the activity starts.
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setIsCharged(true);
		start(1); // 彩铃
		assertEquals("换铃声", ((TextView) mActivity.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(2, mTabs.getChildCount());
		assertEquals(2, mPager.getAdapter().getCount());
		assertTrue(mTabs.getChildAt(0).isSelected());

		ListView rec = list(0);
		waitFor(() -> rec.getChildCount() > 0);
		// 彩铃: the set button leads into the ringback flow (no user: the login dialog)
		assertEquals("设彩铃", text(rec, 0, R.id.tv_change));
		// With no stored user, the set button opens the login dialog, which is recognised by its
		// mobile field and dismissed so later checks start clean.
		rec.getChildAt(0).findViewById(R.id.rl_change_button).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_mobile));
		ShadowDialog.getLatestDialog().dismiss();

		rec.getChildAt(0).findViewById(R.id.btn_play).performClick();
		AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
		PlayButton btn = rec.getChildAt(0).findViewById(R.id.btn_play);
		// Waits until both the player and the row's button report playing.
		waitFor(() -> player.getState() == EnumPlayState.PLAYING && btn.isPlaying());

		// A tab tap is expected to switch pages, stop playback and reset the button.
		mTabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mPager.getCurrentItem());
		assertTrue(mTabs.getChildAt(1).isSelected());
		assertFalse(mTabs.getChildAt(0).isSelected());
		assertNotEquals(EnumPlayState.PLAYING, player.getState());
		assertFalse(btn.isPlaying());
		// the tabs follow a page change
		mPager.setCurrentItem(0);
		assertTrue(mTabs.getChildAt(0).isSelected());

		// A second start replaces mActivity, mPager and mTabs, so the helpers now read the type-2
		// screen.
		start(2); // 来电
		assertEquals(3, mTabs.getChildCount());
		assertEquals(3, mPager.getAdapter().getCount());
		assertTrue(page(2) instanceof FragUserLocalMusic);
		mTabs.getChildAt(1).performClick();
		// Checked without idling, so the tab click switches the pager at once.
		assertEquals(1, mPager.getCurrentItem());
	}

	@Test
	public void listsCollectionAndCallRingtone() throws Exception {
		start(2); // 来电
		IBizInterface api = BizInterfaceFactory.getBizInterface(mActivity);
		// Reads the stub's recommend list directly, to compare it with the rows shown.
		List<RingItem> rings = api.queryRecommendList(20, 1, 20).getList();
		ListView rec = list(0);
		ListView col = list(1);
		// Waits until every ring in that list has a row.
		waitFor(() -> rec.getChildCount() == rings.size());
		assertEquals(rings.get(1).getName(), text(rec, 1, R.id.tv_music_name));
		assertEquals(rings.get(1).getAuthor(), text(rec, 1, R.id.tv_singer_name));
		assertEquals("设铃声", text(rec, 1, R.id.tv_change));

		// no user: an empty collection with a note
		assertEquals(0, col.getCount());
		// The empty view's text is expected to mention logging in (登录).
		assertTrue(((TextView) col.getEmptyView()).getText().toString().contains("登录"));

		// a user from the ringback flow collects ring 102 through the client
		User user = api.verifySet("13900000002", null, 1, "101").getUser();
		SharePreferenceUtil.getInstance(mActivity).setUser(user);
		// Collects ring 102 with the user's token, so the collection should then hold that one
		// ring.
		assertTrue(api.collect(user.getToken(), 102, null).isFlag());
		mTabs.getChildAt(1).performClick(); // posts the collection's refresh event
		// Waits for the refreshed collection to show exactly the collected ring.
		waitFor(() -> col.getChildCount() == 1);
		assertEquals("星空下的约定", text(col, 0, R.id.tv_music_name));

		// 来电: ring 101 is downloaded, becomes the default ringtone and the screen closes
		rec.getChildAt(0).findViewById(R.id.rl_change_button).performClick();
		// The screen finishing marks the end of the download and ringtone step.
		waitFor(mActivity::isFinishing);
		// The download is stored in audio_cache under BizUtil's cache dir and named by ring id.
		assertTrue(new File(BizUtil.getCacheDir() + "/audio_cache/101.mp3").exists());
		// The default ringtone URI must lead to a media entry titled with the ring's name and
		// flagged IS_RINGTONE.
		Uri u = RingtoneManager.getActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE);
		try (Cursor c = mActivity.getContentResolver().query(u, new String[] { MediaStore.MediaColumns.TITLE,
				MediaStore.Audio.Media.IS_RINGTONE }, null, null, null);
				InputStream in = mActivity.getContentResolver().openInputStream(u)) {
			assertTrue(c.moveToFirst());
			assertEquals("夏日微风", c.getString(0));
			assertEquals(1, c.getInt(1));
			// The entry's bytes, read through the resolver, must decode in UTF-8 to the name
			// repeated 256 times, so the downloaded body reaches the media entry intact.
			assertEquals("夏日微风".repeat(256), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
