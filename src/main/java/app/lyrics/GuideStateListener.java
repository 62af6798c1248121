package app.lyrics;

/**
 * Told when a guide overlay is shown and when it is removed.
 */
public interface GuideStateListener {

    void onShown(GuideController controller);

    void onRemoved(GuideController controller);
}
