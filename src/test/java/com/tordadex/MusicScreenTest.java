/*
 * Robolectric tests of the music screen: which media-store tracks it lists and how, play with next
 * and previous wrapping around, a track that fails to load, seeking and completion, the visualizer
 * that turns audio into colour frames, and behaviour before and after the permissions are granted.
 * open serves TRACKS from a content provider under the media authority and gives the player shadow
 * each track's duration. It then starts the activity and shows the music screen. playing and
 * timerThreads give short checks on the player and on leftover progress-timer threads.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.MusicFragment;

import device.LedController;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import store.PlaylistStore;

@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {

    /**
     * Rows follow the cursor columns declared in open: display name, id, artist, path, duration in
     * ms, size in bytes, album id and album. Small.mp3 is the only row with a small size.
     */
    private static final Object[][] TRACKS = {
            {"Artist-Song.mp3", 1, "Someone", "/music/1.mp3", 185000, 900000L, 1, "Album"},
            {"Small.mp3", 2, "Someone", "/music/2.mp3", 5000, 100000L, 1, "Album"},
            {"Second.mp3", 3, "Band", "/music/3.mp3", 200000, 2000000L, 1, "Album"},
            {"Third.mp3", 4, "Band", "/music/4.mp3", 61000, 1000000L, 1, "Album"}};

    private MainActivity activity;
    private LedController controller;

    /** A phone whose media store holds TRACKS, each playable. */
    private MusicFragment open(boolean granted) {
        // Registered under the authority that MediaStore URIs use. query ignores all its arguments
        // and always returns the four rows.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM});
                for (Object[] track : TRACKS) {
                    cursor.addRow(track);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // As on a phone, a start() before any track is loaded plays nothing (the shadow needs an info).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (Object[] track : TRACKS) {
                // A track is matched by turning its path into the same DataSource form the player
                // receives. Its duration then becomes the media info, with no preparation delay;
                // any other source gets Integer.MAX_VALUE.
                if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse((String) track[3])).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo((Integer) track[4], 0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0);
        });
        // Every new player starts with the idle source, which the provider above answers with the
        // Integer.MAX_VALUE fallback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
        Fixture.phone(granted);
        activity = Fixture.start();
        if (granted) {
            controller = Fixture.connected(activity);
        }
        return (MusicFragment) Fixture.show(activity, R.id.music);
    }

    /** The threads of the progress timers still running, once a cancelled one has had time to end. */
    private static long timerThreads() throws InterruptedException {
        // The pause gives a cancelled java.util.Timer thread, named Timer-N, time to end before
        // the count.
        Thread.sleep(300);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String playing(MusicFragment screen) {
        return screen.songNameView.getText() + (screen.mediaPlayer.isPlaying() ? " playing" : " stopped");
    }

    @Test
    public void theListShowsTheLargeTracksWithTitleArtistAndDuration() {
        MusicFragment screen = open(true);
        // Three of the four rows are listed, because Small.mp3 (size 100000) is left out.
        // Artist-Song.mp3 is split at the dash into artist Artist and title Song.mp3, and the
        // ARTIST column is not used.
        assertEquals(3, PlaylistStore.tracks.size());
        assertEquals("Song.mp3 Artist 185000", PlaylistStore.tracks.get(0).title + " "
                + PlaylistStore.tracks.get(0).artist + " " + PlaylistStore.tracks.get(0).duration);
        assertEquals("Third.mp3", PlaylistStore.tracks.get(2).title);
        TextView time = screen.songList.getAdapter().getView(1, null, screen.songList).findViewById(R.id.tv_music_time);
        // Row 1 is Second.mp3, 200000 ms long, which is 3 min 20 s and is shown as 03:20.
        assertEquals("03:20", time.getText().toString());
    }

    @Test
    public void playNextAndPreviousWrapAtBothEndsAndLeaveNoTimerRunning() throws InterruptedException {
        // Counted before opening, so timer threads left by earlier tests do not upset the final
        // comparison.
        long timers = timerThreads();
        MusicFragment screen = open(true);
        screen.playButton.performClick();
        assertEquals("Song.mp3 playing", playing(screen));
        // From the first track, previous wraps to the last, Third.mp3, and next then wraps back to
        // the first. The selected flag moves along with it.
        screen.rootView.findViewById(R.id.iv_last).performClick();
        assertEquals("Third.mp3 playing", playing(screen));
        assertTrue(PlaylistStore.tracks.get(2).selected);
        assertFalse(PlaylistStore.tracks.get(0).selected);
        screen.rootView.findViewById(R.id.iv_next).performClick();
        assertEquals("Song.mp3 playing", playing(screen));
        screen.playButton.performClick();
        assertEquals("Song.mp3 stopped", playing(screen));
        Fixture.show(activity, R.id.color);
        assertEquals(timers, timerThreads());
    }

    @Test
    public void aTrackThatFailsToLoadGivesWayToTheNext() {
        MusicFragment screen = open(true);
        screen.playButton.performClick();
        // As on a phone, a start() after a reset puts the player in its error state.
        shadowOf(screen.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // /music/3.mp3 is Second.mp3's path, so only that track throws IOException when loaded.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("/music/3.mp3")), new IOException("unreadable"));
        screen.rootView.findViewById(R.id.iv_next).performClick();
        // The failed track is shown but not played; one more next moves on and plays Third.mp3.
        assertEquals("Second.mp3 stopped", playing(screen));
        screen.rootView.findViewById(R.id.iv_next).performClick();
        assertEquals("Third.mp3 playing", playing(screen));
        Fixture.show(activity, R.id.color);
    }

    @Test
    public void aTappedRowPlaysSeekingMovesThePlayerAndCompletionPlaysTheNext() {
        MusicFragment screen = open(true);
        // Position 1 is Second.mp3, and the seek bar's maximum becomes its 200000 ms duration.
        screen.songList.performItemClick(null, 1, 1);
        assertEquals("Second.mp3 playing", playing(screen));
        assertEquals(200000, screen.seekBar.getMax());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(screen.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(screen.seekBar);
        screen.seekBar.setProgress(60000);
        drag.onStopTrackingTouch(screen.seekBar);
        Fixture.idle();
        assertEquals(60000, screen.mediaPlayer.getCurrentPosition());

        // From 60000 ms, 140000 ms of the 200000 remain. One extra millisecond passes the end, so
        // completion fires and Third.mp3 starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(140001));
        assertEquals("Third.mp3 playing", playing(screen));
    }

    @Test
    public void theVisualizerSendsTheLoudestBandsColourAndLeavingTheScreenEndsThePlayer() {
        MusicFragment screen = open(true);
        screen.playButton.performClick();
        // Unsigned samples centred on 128: first silence, then a swing of 100.
        byte[] sample = {(byte) 128};
        ShadowVisualizer visualizer = shadowOf(screen.visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getSamplingRate() {
                return 1024;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                java.util.Arrays.fill(waveform, sample[0]);
                return 0;
            }

            @Override
            public int getFft(byte[] fft) {
                java.util.Arrays.fill(fft, (byte) 0);
                // Byte 2 * 23 is the real part of FFT bin 23, the only bin with energy, so it is
                // the loudest band.
                fft[2 * 23] = 100;
                return 0;
            }
        });
        controller.frames.clear();
        visualizer.triggerDataCapture();
        visualizer.triggerDataCapture();
        // Samples all at 128 are silence, so two captures must send no frame.
        assertTrue(controller.frames.isEmpty());
        // (byte) 228 is stored as -28 but read unsigned as 228, which is 100 above centre.
        sample[0] = (byte) 228;
        visualizer.triggerDataCapture();
        visualizer.triggerDataCapture();
        // Command 04 carries hue and then saturation as two words. The hue's high byte 00 keeps it
        // below 256, and the test accepts 58 to 60.
        assertTrue(hex(controller.lastFrame()).startsWith("BC 04 06 00"));
        assertEquals(1000, controller.saturation);
        assertTrue(controller.hue >= 58 && controller.hue <= 60);

        Fixture.show(activity, R.id.color);
        // Leaving the screen must release the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void withoutThePermissionsNoListIsReadAndTapsDoNothingUntilTheGrant() {
        MusicFragment screen = open(false);
        // No adapter means the media store was never queried.
        assertNull(screen.songList.getAdapter());
        screen.playButton.performClick();
        assertFalse(screen.mediaPlayer.isPlaying());

        Fixture.phone(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A zero-filled result array grants every permission asked, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        Fixture.idle();
        // After the grant, the list holds the same three large tracks.
        assertEquals(3, screen.songList.getAdapter().getCount());
    }
}
