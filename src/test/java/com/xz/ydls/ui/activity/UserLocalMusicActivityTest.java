package com.xz.ydls.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.TestUtil;
import com.xz.ydls.ui.fragment.FragUserLocalMusic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLocalMusicActivityTest {

	@After
	public void tearDown() {
		UserLocalMusicActivity.EDITMUSITFLAG = false;
	}

	private static File make(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		return f;
	}

	private static UserLocalMusicActivity open() throws Exception {
		Intent intent = new Intent().putExtra("header_name", "本地歌曲");
		UserLocalMusicActivity a = Robolectric.buildActivity(UserLocalMusicActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.local_audio_list);
		TestUtil.waitFor(() -> list.getAdapter() != null || a.findViewById(R.id.search_result_empty_tv).isShown());
		return a;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The rows' titles as the list shows them (nothing when the list is hidden). */
	private static List<String> titles(ListView list) {
		List<String> r = new ArrayList<>();
		ListAdapter ad = list.getAdapter();
		for (int i = 0; list.getVisibility() == View.VISIBLE && ad != null && i < ad.getCount(); i++) {
			r.add(((TextView) row(list, i).findViewById(R.id.tv_music_name)).getText().toString());
		}
		return r;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void confirmDelete(boolean alsoFile) {
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.cb_isdelect)).setChecked(alsoFile);
		d.findViewById(R.id.bt_user_quit_confirm).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void listsSortedSearchesAndRescans() throws Exception {
		make("Music/铃声.mp3");
		make("Music/abc.m4a");
		make("Zoo.wav");
		make("1st.ogg");
		make("sub/阿姨.flac");
		make("notes.txt");
		UserLocalMusicActivity a = open();
		ListView list = a.findViewById(R.id.local_audio_list);
		assertEquals("本地歌曲", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(Arrays.asList("abc", "阿姨", "铃声", "Zoo", "1st"), titles(list));

		EditText edit = a.findViewById(R.id.edit);
		edit.setText("ls");
		TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("铃声")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.clear_edit).getVisibility());
		edit.setText("ZO");
		TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("Zoo")));

		click(a, R.id.clear_edit);
		TestUtil.waitFor(() -> titles(list).size() == 5);
		assertEquals("", edit.getText().toString());

		make("new.mp3");
		new File(Environment.getExternalStorageDirectory(), "Zoo.wav").delete();
		click(a, R.id.restart_scan);
		TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("abc", "阿姨", "铃声", "new", "1st")));
	}

	@Test
	public void editSelectAndDelete() throws Exception {
		File alpha = make("alpha.mp3");
		File beta = make("beta.mp3");
		File gamma = make("gamma.mp3");
		UserLocalMusicActivity a = open();
		ListView list = a.findViewById(R.id.local_audio_list);
		TextView editBtn = a.findViewById(R.id.tv_singer_name);

		// 编辑: a row tap selects it; delete it but keep the file
		editBtn.performClick();
		assertEquals("完成", editBtn.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit).getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_select).getVisibility());
		row(list, 0).findViewById(R.id.ll_all_layout).performClick();
		click(a, R.id.tv_delete);
		confirmDelete(false);
		TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("beta", "gamma")));
		assertTrue(alpha.exists());

		// 完成, rescan: the blacklist keeps alpha out
		editBtn.performClick();
		assertEquals("编辑", editBtn.getText().toString());
		click(a, R.id.restart_scan);
		TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("beta", "gamma")));

		// select all and delete the files too
		editBtn.performClick();
		click(a, R.id.tv_allSelect);
		assertEquals("全不选", ((TextView) a.findViewById(R.id.tv_allSelect)).getText().toString());
		// 完成, 编辑 clears the checks and the label with them
		editBtn.performClick();
		editBtn.performClick();
		assertEquals("全选", ((TextView) a.findViewById(R.id.tv_allSelect)).getText().toString());
		click(a, R.id.tv_allSelect);
		click(a, R.id.tv_delete);
		confirmDelete(true);
		TestUtil.waitFor(() -> list.getVisibility() == View.GONE);
		assertTrue(a.findViewById(R.id.search_result_empty_tv).isShown());
		assertFalse(beta.exists() || gamma.exists());
		assertTrue(alpha.exists());

		a.finish();
		UserLocalMusicActivity b = open();
		assertTrue(titles(b.findViewById(R.id.local_audio_list)).isEmpty());
		assertEquals(View.VISIBLE, b.findViewById(R.id.search_result_empty_tv).getVisibility());
		// no songs: typing and clearing the search must not crash
		((EditText) b.findViewById(R.id.edit)).setText("a");
		click(b, R.id.clear_edit);
	}

	/** The default sound of that type is a media store entry with the song's title, flag and bytes. */
	private static void assertDefault(Activity a, int type, String flag) throws Exception {
		Uri u = RingtoneManager.getActualDefaultRingtoneUri(a, type);
		try (Cursor c = a.getContentResolver().query(u, new String[] { MediaStore.MediaColumns.TITLE, flag }, null, null, null);
				InputStream in = a.getContentResolver().openInputStream(u)) {
			assertTrue(c.moveToFirst());
			assertEquals("歌曲", c.getString(0));
			assertEquals(1, c.getInt(1));
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}

	@Test
	public void setButtonSetsDefaultSound() throws Exception {
		make("歌曲.mp3");
		make("zz.mp3");
		// mode -1: the choice dialog, 短信铃声
		UserLocalMusicActivity a = open();
		ListView list = a.findViewById(R.id.local_audio_list);
		View r = row(list, 0);
		assertEquals("设铃声", ((TextView) r.findViewById(R.id.tv_change)).getText().toString());
		r.findViewById(R.id.rl_change_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertDefault(a, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
		assertEquals("已设为短信铃声", ShadowToast.getTextOfLatestToast());

		// the change-ring screen's local tab with type 2 (来电)
		TestUtil.gateway();
		Intent intent = new Intent().putExtra("header_name", "来电铃声").putExtra("type", 2);
		ChangeColorRingActivity c = Robolectric.buildActivity(ChangeColorRingActivity.class, intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewPager pager = c.findViewById(R.id.vp_fragment_work_detail);
		pager.setCurrentItem(2);
		Fragment local = c.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_fragment_work_detail + ":2");
		ListView localList = local.getView().findViewById(R.id.local_audio_list);
		TestUtil.waitFor(() -> localList.getAdapter() != null);
		// a song deleted from the tab stays out when the search is cleared
		int n = localList.getAdapter().getCount();
		row(localList, 1).findViewById(R.id.cb_select).performClick();
		((FragUserLocalMusic) local).userDelete();
		confirmDelete(false);
		local.getView().findViewById(R.id.clear_edit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(n - 1, localList.getAdapter().getCount());
		row(localList, 0).findViewById(R.id.rl_change_button).performClick();
		assertDefault(c, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
		assertTrue(c.isFinishing());
	}
}
