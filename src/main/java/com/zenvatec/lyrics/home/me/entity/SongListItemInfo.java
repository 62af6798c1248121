/*
 * Serializable bean for one song in a list. It holds the song's name, id and URL, together with
 * two UI flags, isCheck and isPlaying, that callers change through plain setters. Both flags start
 * false, and nothing here parses or validates the values.
 */
package com.zenvatec.lyrics.home.me.entity;

import java.io.Serializable;

public class SongListItemInfo implements Serializable {
    private String music_name;
    private String music_id;
    private boolean isCheck;
    private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private String url;

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }
}
