package app.lyrics;

/**
 * Told when a guide ({@link gn}) is shown (a) and removed (b).
 */
public interface gt {

    void a(gn controller);

    void b(gn controller);
}
