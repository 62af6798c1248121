package app.lyrics;

/**
 * Stand-in for the customer-service chat SDK: the app opens a conversation with its app key. No
 * chat service is reachable here, so the stand-in only keeps the key of the conversation asked for.
 */
public class CustomerServiceLauncher {

    public static String mqAppKey = "lyrics_customer_service";

    /**
     * The app key of the last conversation started, null before any.
     */
    public static String openedAppKey;

    public static void startConversation(String appKey) {
        openedAppKey = appKey;
        Logger.debug("CustomerService", "startConversation appKey=" + appKey);
    }
}
