package app.lyrics;

/**
 * What the "my" page does each time it is shown.
 */
public class PersonPageHelper {

    /**
     * Fetches the account again, so the balance and coins shown are the current ones.
     */
    public static void onPageVisible() {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().refreshUserInfo();
        }
    }
}
