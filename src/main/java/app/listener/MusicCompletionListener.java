/*
 * When playback finishes, moves to the next track and wraps to the first. This happens only if the
 * fragment reports its permissions as granted and PlaylistStore holds at least one track.
 */
package app.listener;

import android.media.MediaPlayer;

import com.tordadex.ui.fragment.MusicFragment;

import model.MusicTrack;

import store.PlaylistStore;

import java.util.List;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MusicFragment fragment;

    public MusicCompletionListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (fragment.checkPermissions()) {
            List<MusicTrack> playlist = PlaylistStore.tracks;
            if (playlist == null || playlist.isEmpty()) {
                return;
            }

            int nextIndex = fragment.currentIndex + 1;

            // Wraps at the end: with 5 tracks and currentIndex 4, the next index is 5, which is
            // not below 5, so track 0 plays.
            fragment.currentIndex = nextIndex >= PlaylistStore.tracks.size() ? 0 : nextIndex;

            fragment.playSong(fragment.currentIndex);
        }
    }
}
