package model;

/** A track of the music screen's list. */
public class MusicTrack {
    public String title;
    public String artist;
    public String path;
    public int duration;
    public boolean selected;
}
