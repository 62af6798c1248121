/*
 * Marker type with no methods, registered through AppConfig.addListener.
 */
package app.lyrics;

public interface ConfigListener {

}
