package com.lannevel.box.message;

/**
 * Event posted on the app's bus (MessageBus). Codes in use: 2 switches the home tab to the key in
 * value, 6 reloads the box data, 9 is posted by the invite ("virus") pages.
 */
public class MessageEvent {
    public int messageCode;
    public String value;

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
