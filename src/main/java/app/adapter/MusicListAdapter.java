/*
 * Builds one row view per MusicTrack for a list, showing title, artist and formatted duration and
 * marking the selected track. getView inflates layoutResId, binds the track at that position, and
 * colors the three texts and toggles the check icon from track.selected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tordadex.mrstar.R;

import model.MusicTrack;

import util.AudioUtils;

import java.util.List;

public class MusicListAdapter  extends ArrayAdapter<MusicTrack> {
    /**
     * These fields hold the views of the most recently built row only; each getView call
     * overwrites them.
     */
    public TextView titleText;
    public TextView artistText;
    public TextView durationText;
    public ImageView selectIcon;
    public int layoutResId;

    public MusicListAdapter(@NonNull Context context, int resource, @NonNull List<MusicTrack> objects) {
        super(context, resource, objects);
        layoutResId = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MusicTrack track = getItem(position);
        // convertView is not reused, so every call inflates a new row; attachToRoot is false
        // because the list attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);

        titleText = view.findViewById(R.id.tv_music_name);
        artistText = view.findViewById(R.id.item_text_artist);
        durationText = view.findViewById(R.id.tv_music_time);
        selectIcon = view.findViewById(R.id.iv_select);

        titleText.setText(track.title);
        artistText.setText(track.artist);
        durationText.setText(AudioUtils.formatTime(track.duration));

        // Selected rows use back_light text and a visible icon; the others use white and
        // INVISIBLE, which keeps the icon's space so the rows line up.
        if (track.selected) {
            titleText.setTextColor(view.getResources().getColor(R.color.back_light));
            artistText.setTextColor(view.getResources().getColor(R.color.back_light));
            durationText.setTextColor(view.getResources().getColor(R.color.back_light));
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            titleText.setTextColor(view.getResources().getColor(R.color.white));
            artistText.setTextColor(view.getResources().getColor(R.color.white));
            durationText.setTextColor(view.getResources().getColor(R.color.white));
            selectIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
