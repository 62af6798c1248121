package com.zenvatec.lyrics.tinyredpacket;

import java.io.Serializable;

/**
 * One of the user's tiny red packets in the title bar: it can be opened once need_time seconds
 * have passed.
 */
public class TinyRedPack implements Serializable {

    private int need_time;

    public int getNeed_time() {
        return need_time;
    }

    public void setNeed_time(int need_time) {
        this.need_time = need_time;
    }
}
