// Stand-in for the NewbieGuide library's com.app.hubert.guide.model.HighLight (not served by any
// registry): only the highlight shapes the app names. The guide overlay itself is the app's
// app.lyrics.GuideController.
package com.app.hubert.guide.model;

public interface HighLight {

    enum Shape {
        RECTANGLE,
        ROUND_RECTANGLE
    }
}
