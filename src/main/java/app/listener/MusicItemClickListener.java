/*
 * Plays the tapped row by passing its list position straight to MusicFragment.playSong as the
 * track index; the row id is not used.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.tordadex.ui.fragment.MusicFragment;

public final class MusicItemClickListener implements AdapterView.OnItemClickListener {
    public final MusicFragment fragment;

    public MusicItemClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.playSong(position);
    }
}
