package store;

import model.MusicTrack;

import java.util.List;

/** The music screen's track list, and the fields it fills while reading each media-store row. */
public class PlaylistStore {
    public static List<MusicTrack> tracks;
    public static MusicTrack currentTrack;
    public static String displayName;
    public static String artist;
    public static String dataPath;
    public static int duration;
    public static long size;
}
