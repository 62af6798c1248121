package com.zenvatec.lyrics.home.joy.entry;

import java.io.Serializable;

/**
 * One ball of the lucky-guess pickers: its number as text and whether it is picked.
 */
public class LotteryGuessChooseEnter implements Serializable {

    private String choose;
    private boolean chosen;

    public LotteryGuessChooseEnter(String choose, boolean chosen) {
        this.choose = choose;
        this.chosen = chosen;
    }

    public String getChoose() {
        return choose;
    }

    public boolean isChoose() {
        return chosen;
    }

    public void setChoose(boolean chosen) {
        this.chosen = chosen;
    }
}
