package com.zenvatec.lyrics.home.video.bean;

import java.io.Serializable;

/**
 * One short video of the video tab: its title, cover and media address.
 */
public class SmallVideoEntity implements Serializable {

    private String video_id;
    private String title;
    private String cover_url;
    private String video_url;

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }
}
