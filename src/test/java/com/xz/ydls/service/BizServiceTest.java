/*
 * Drives playback from UserLocalMusicActivity's list through the shared player from
 * GlobalApp.getBizService(). It writes two 64-byte files to Robolectric's external storage and
 * tells ShadowMediaPlayer that each lasts 5000 ms. Each step taps a row's PlayButton or posts an
 * EventBus event, then waits until the player state and the buttons' playing flags agree. idleFor
 * advances the main looper's clock, and that clock is what moves the playback position and ends
 * the track.
 */
package com.xz.ydls.service;

import static com.xz.ydls.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.enums.EnumPlayState;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.ui.activity.UserLocalMusicActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Play, pause, resume, switch, end and stop a track from the local-music list. */
@RunWith(RobolectricTestRunner.class)
public class BizServiceTest {

    private ListView mList;

    private PlayButton button(int row) {
        // Reads through getChildAt, so the row indexes are on-screen positions; with two rows they
        // equal list positions.
        return (PlayButton) mList.getChildAt(row).findViewById(R.id.btn_play);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by the given time, which ShadowMediaPlayer uses
        // for the playback position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playPauseResumeStopFromList() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        for (String name : new String[] {"alpha.mp3", "beta.mp3"}) {
            File f = new File(root, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[64]);
            }
            // Registers a 5000 ms duration and no preparation delay for this exact path, so
            // preparing the 64 zero bytes succeeds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        UserLocalMusicActivity activity =
                Robolectric.buildActivity(UserLocalMusicActivity.class).setup().get();
        mList = (ListView) activity.findViewById(R.id.local_audio_list);
        // Waits until the adapter has produced both rows.
        waitFor(() -> mList.getChildCount() == 2);
        // Every state check below reads this same player object.
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();

        // play: started, the tapped row's button is playing
        button(0).performClick();
        waitFor(() -> player.getState() == EnumPlayState.PLAYING && button(0).isPlaying());
        assertEquals(5000, player.getDuration());
        assertFalse(button(1).isPlaying());

        // second tap pauses
        idleFor(1000);
        // Tapping the row that is playing pauses it.
        button(0).performClick();
        waitFor(() -> player.getState() == EnumPlayState.PAUSED);
        assertFalse(button(0).isPlaying());
        int paused = player.getPosition();
        // After 1000 ms of looper time the position is at least 1000, and it is bounded below 1500
        // as a tolerance.
        assertTrue(paused >= 1000 && paused < 1500);

        // third tap resumes where it was
        button(0).performClick();
        waitFor(() -> player.getState() == EnumPlayState.PLAYING && button(0).isPlaying());
        // Resuming keeps the paused position rather than restarting at zero.
        assertTrue(player.getPosition() >= paused && player.getPosition() < 1500);
        // isComplete stays false while the track is mid-play.
        assertFalse(button(0).isComplete());

        // a pause no tap sent reaches the playing row's button, not the row bound last
        EventBus.getDefault().post(new EventObject<>("player_pause", new PlayerEventData()));
        // This is asserted without waiting, so the event must reach the button during post().
        assertFalse(button(0).isPlaying());

        // the other row plays its track from the start
        button(1).performClick();
        waitFor(() -> player.getState() == EnumPlayState.PLAYING && button(1).isPlaying());
        assertFalse(button(0).isPlaying());
        // The switch starts the new track at 0, not at the other track's position.
        assertEquals(0, player.getPosition());

        // the track ends like a stop; a new tap plays it again
        idleFor(5100);
        // Completion returns the player to READY, the same state a stop leaves.
        waitFor(() -> player.getState() == EnumPlayState.READY);
        assertFalse(button(1).isPlaying());
        button(1).performClick();
        waitFor(() -> player.getState() == EnumPlayState.PLAYING && button(1).isPlaying());

        // player_stop stops
        EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData()));
        waitFor(() -> player.getState() == EnumPlayState.READY);
        assertFalse(button(0).isPlaying());
        assertFalse(button(1).isPlaying());
        // After a stop the player reports a duration of 0.
        assertEquals(0, player.getDuration());
    }
}
