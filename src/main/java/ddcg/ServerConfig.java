package ddcg;

/**
 * Switches of the app center that the server may set; "1" turns each on. hideRedView hides the
 * floating red-packet entry, showSuggest shows the suggestion bar.
 */
public class ServerConfig {
    public static String hideRedView;
    public static String showSuggest;
}
