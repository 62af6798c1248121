package com.lannevel.box.message;

/**
 * Asks the "my" page to refresh or to show one of its guides; code picks the action.
 */
public class PersonRefreshMessageEvent {
    public int code;
    public int vaule;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }

    public PersonRefreshMessageEvent(int code, int vaule) {
        this.code = code;
        this.vaule = vaule;
    }
}
