/*
 * Fills the audio cache under BizUtil.getCacheDir() and an image cache under the app's cache dir
 * with files of set lengths, including files in nested folders. It then checks
 * ClearCacheActivity's size labels, the cancel and confirm paths of its confirm dialog, the toast
 * for an empty cache, and the back button. Sizes are expected to sum across subfolders, and
 * clearing one cache leaves the other alone.
 */
package com.xz.ydls.ui.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    private static void fill(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any data, which is all the size
            // sums need.
            f.setLength(size);
        }
    }

    /**
     * Finds a TextView in either a dialog or the activity, since both are read below.
     */
    private static String text(Object o, int id) {
        TextView tv = o instanceof Dialog ? ((Dialog) o).findViewById(id)
                : ((ClearCacheActivity) o).findViewById(id);
        return tv.getText().toString();
    }

    @Test
    public void sizesCancelConfirmAndEmptyCache() throws Exception {
        File audio = new File(BizUtil.getCacheDir(), "audio_cache");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_cache");
        fill(new File(audio, "a.mp3"), 1024 * 1024);
        fill(new File(audio, "sub/b.mp3"), 512 * 1024);
        fill(new File(image, "c.jpg"), 200 * 1024);
        fill(new File(image, "d/e.png"), 62 * 1024);

        ClearCacheActivity a = Robolectric.buildActivity(ClearCacheActivity.class,
                new Intent().putExtra("header_name", "清除缓存")).setup().get();
        assertEquals("清除缓存", text(a, R.id.tv_header_title));
        // 1024 KB plus the nested 512 KB is 1.5 MB, shown with two decimals in parentheses.
        assertEquals("(1.50MB)", text(a, R.id.tv_ringcachesize));
        // 200 KB + 62 KB = 262 KB, and 262 / 1024 ≈ 0.256, shown as 0.26.
        assertEquals("(0.26MB)", text(a, R.id.tv_picturecachesize));

        // 取消：文件保留
        a.findViewById(R.id.rl_clearringcache).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("确认清除缓存？", text(d, R.id.tv_music_name));
        d.findViewById(R.id.bt_user_quit_cancel).performClick();
        assertFalse(d.isShowing());
        // Cancelling leaves both the file lengths and the label unchanged.
        assertEquals(1024 * 1024, new File(audio, "a.mp3").length());
        assertEquals("(1.50MB)", text(a, R.id.tv_ringcachesize));

        // 确定：清空图片缓存,铃音缓存不变
        a.findViewById(R.id.rl_clearpicturecache).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bt_user_quit_confirm).performClick();
        assertFalse(d.isShowing());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Confirming removes the image cache folder itself, not just its files, and the label
        // drops to 0.00MB.
        assertFalse(image.exists());
        assertEquals("(0.00MB)", text(a, R.id.tv_picturecachesize));
        // The audio cache, nested file included, survives the clearing of images.
        assertTrue(new File(audio, "sub/b.mp3").exists());

        // 空缓存：只有提示,没有新的弹出框
        a.findViewById(R.id.rl_clearpicturecache).performClick();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals("暂无图片缓存", ShadowToast.getTextOfLatestToast());

        // The header's left area closes the activity.
        a.findViewById(R.id.ll_header_left).performClick();
        assertTrue(a.isFinishing());
    }
}
