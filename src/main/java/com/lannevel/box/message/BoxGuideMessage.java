package com.lannevel.box.message;

/**
 * Tells the answer page about the treasure-box guide; code picks the step.
 */
public class BoxGuideMessage {
    public int code;

    public BoxGuideMessage(int code) {
        this.code = code;
    }
}
