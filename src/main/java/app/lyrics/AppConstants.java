package app.lyrics;

/**
 * Addresses of the web pages the settings screen and the login/privacy dialogs open. They are the
 * page URLs AppConfig keeps (defaults, replaced by the server's config when it is loaded).
 */
public class AppConstants {

    /**
     * The user agreement page.
     */
    public static String getWebHost() {
        return AppConfig.userAgreementUrl;
    }

    /**
     * The privacy policy page.
     */
    public static String getCdnHost() {
        return AppConfig.userPrivacyUrl;
    }

    /**
     * The account cancellation page.
     */
    public static String getApiHost() {
        return AppConfig.userCancelUrl;
    }
}
