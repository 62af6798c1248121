/*
 * Holds the FileProvider authority: the package name with ".fileprovider" appended.
 */
package app.lyrics;

public class FileProviderConfig {
  public static String empty = "";
  public static String authority = String.format("%1$s.fileprovider", "com.zenvatec.lyrics");
}
