/*
 * Writes the fragment's playbackPosition into its start-time label, formatted by AudioUtils, each
 * time it is run.
 */
package app.listener;

import com.tordadex.ui.fragment.MusicFragment;

import util.AudioUtils;

/** Shows the playback position in tv_start, on the UI thread. */
public class ProgressUpdateRunnable implements Runnable {

    public final MusicFragment fragment;
    public final int kind;

    public ProgressUpdateRunnable(MusicFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The position is read when the runnable runs, not when it is posted, so a queued update
        // shows the latest value.
        fragment.startTimeView.setText(AudioUtils.formatTime(fragment.playbackPosition));
    }
}
