/*
 * Holds one account in memory and mirrors it to the "account_info" SharedPreferences file.
 * getInstance builds the object, and its constructor calls load, so stored values are present
 * before any request. login and refreshUserInfo post to the backend. Each successful answer flows
 * through parse, then apply to merge it into the fields, then save to persist it, then the
 * listener notifications. logout resets the account fields and clears the file. load and save must
 * use the same keys and types for a value to survive a restart.
 */
package app.lyrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's account: login and guest ("tourist") state, profile, coins, cash balance, exchange
 * rate and red-point counts. The device logs in at start-up through the backend; the account is
 * kept in SharedPreferences so a restarted app knows it before the answer arrives. Listeners hear
 * accountStateChange when the login state changes and updateAccountInfo when the account's data
 * is updated.
 */
public class AccountManager {
    /**
     * Backend endpoints. The first takes device_id and yid and answers with the account; the
     * second takes yid and answers with the current account data.
     */
    static final String LOGIN_URL = "http://api.example/ent/login/auto_submit";
    static final String USER_INFO_URL = "http://api.example/ent/user/user_info";
    /**
     * Name of the SharedPreferences file. load, save and logout all use it, and logout clears the
     * whole file, extract_type included.
     */
    private static final String PREFS = "account_info";

    /**
     * Replaced, not reused, when BaseApplication hands back a different context. The new object
     * reloads from preferences and starts with no listeners.
     */
    private static AccountManager instance;

    /**
     * Cash coupon balance, written by the "my" page from its withdraw data.
     */
    public static double cashCouponBalance;

    /**
     * Coins per yuan.
     */
    public double exchangeRate;
    /**
     * Coins from which the "my" page offers to change coins into cash.
     */
    public long exchangeThreshold;
    /**
     * Filled from red_point_count, cg_red_point_count and daily_red_point_count in the account
     * answers; each keeps its previous value when its key is absent.
     */
    public int redPointCount;
    public int cgRedPointCount;
    public int dailyRedPointCount;
    /**
     * 1 when the user may draw the lucky wheel.
     */
    public int canLuck;

    private final Context context;
    private final List<AccountListener> listeners = new ArrayList<>();
    /**
     * Restored from preferences, so after a restart isLogin can be true before login's answer
     * arrives; refreshUserInfo sends nothing while it is false.
     */
    private boolean login;
    private boolean tourist;
    /**
     * String fields start as empty strings, and logout resets them to empty strings rather than
     * null.
     */
    private String userId = "";
    private String yid = "";
    private String nickName = "";
    private String avatarUrl = "";
    private String gender = "";
    private long coins;
    private double balance;
    private String extractType = "";

    public interface AccountListener {
        void updateAccountInfo();

        void accountStateChange();
    }

    /**
     * Only getInstance calls this; load runs here so the fields hold the saved account at once.
     */
    private AccountManager(Context context) {
        this.context = context;
        load();
    }

    /**
     * The account of the running application.
     */
    public static synchronized AccountManager getInstance() {
        Context context = BaseApplication.getContext();
        // An identity check on the context: when BaseApplication returns a different object, the
        // old instance and its listeners are dropped.
        if (instance == null || instance.context != context) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Logs this device in; the backend answers with the account (a guest one until WeChat is
     * bound).
     */
    public void login() {
        // The yid of the saved account goes out with the device id; it is empty on a first launch
        // and after logout.
        RetrofitHttpManager.post(LOGIN_URL)
                .params("device_id", GlobalConfig.getInstance().getDeviceId())
                .params("yid", yid)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Anything but a code 1 answer with a data object leaves the account and
                        // the file unchanged and notifies no one.
                        JSONObject data = parse(response);
                        if (data == null) {
                            return;
                        }
                        // Read before login is set, so the state-change callback fires only when
                        // this answer turns a logged-out manager into a logged-in one. With a
                        // login already restored from preferences, only updateAccountInfo fires.
                        boolean changed = !login;
                        login = true;
                        // apply comes before save, so the file holds the merged server values. The
                        // notifications come last, so listeners read the new data.
                        apply(data);
                        save();
                        if (changed) {
                            notifyStateChange();
                        }
                        notifyInfoUpdate();
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Reloads coins, balance and the rest of the account from the backend.
     */
    public void refreshUserInfo() {
        // Without a login no request is sent and listeners hear nothing.
        if (!login) {
            return;
        }
        RetrofitHttpManager.post(USER_INFO_URL)
                .params("yid", yid)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject data = parse(response);
                        // login is checked again because logout may have run while the request was
                        // in flight. The answer is then dropped instead of restoring a cleared
                        // account.
                        if (data == null || !login) {
                            return;
                        }
                        apply(data);
                        save();
                        notifyInfoUpdate();
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Forgets the account. With notify, the listeners hear of the change.
     */
    public void logout(boolean notify) {
        // Fields go back to the values load gives for an empty file, so memory and the cleared
        // preferences agree.
        login = false;
        tourist = false;
        userId = "";
        yid = "";
        nickName = "";
        avatarUrl = "";
        gender = "";
        coins = 0;
        balance = 0;
        exchangeRate = 0;
        exchangeThreshold = 0;
        redPointCount = 0;
        cgRedPointCount = 0;
        dailyRedPointCount = 0;
        canLuck = 0;
        extractType = "";
        // apply writes in the background; the in-memory reset above is what callers see at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        // With notify false the reset is silent, and listeners keep showing old data until the
        // next notification.
        if (notify) {
            notifyStateChange();
            notifyInfoUpdate();
        }
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isTourist() {
        return tourist;
    }

    public String getUserId() {
        return userId;
    }

    public String getYid() {
        return yid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public long getCoins() {
        return coins;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Keeps the withdraw type of the entry the user last chose.
     */
    public void recordExtractType(String type) {
        // null is stored as an empty string, matching what logout and load give.
        extractType = type == null ? "" : type;
        save();
    }

    public String getExtractType() {
        return extractType;
    }

    public void addListener(AccountListener listener) {
        // Null and an already-added listener are ignored, so a listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    private void notifyStateChange() {
        // Iterates a copy, so a listener may add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.accountStateChange();
        }
    }

    private void notifyInfoUpdate() {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.updateAccountInfo();
        }
    }

    /**
     * The answer's data object when its code is 1, else null.
     */
    private static JSONObject parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 for a missing or non-numeric code, so such answers count as failures
            // too.
            if (json.optInt("code") != 1) {
                return null;
            }
            // Also null when code is 1 but data is missing or is not an object.
            return json.optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    private void apply(JSONObject data) {
        // Every read falls back to the current value, so a partial answer changes only the keys it
        // carries. For example, with tourist true and is_tourist missing, the fallback is 1 and
        // tourist stays true; any value other than 1 makes it false.
        tourist = data.optInt("is_tourist", tourist ? 1 : 0) == 1;
        userId = data.optString("user_id", userId);
        yid = data.optString("yid", yid);
        nickName = data.optString("nick_name", nickName);
        avatarUrl = data.optString("avatar_url", avatarUrl);
        gender = data.optString("gender", gender);
        coins = data.optLong("coins", coins);
        balance = data.optDouble("balance", balance);
        exchangeRate = data.optDouble("exchange_rate", exchangeRate);
        exchangeThreshold = data.optLong("exchange_threshold", exchangeThreshold);
        redPointCount = data.optInt("red_point_count", redPointCount);
        cgRedPointCount = data.optInt("cg_red_point_count", cgRedPointCount);
        dailyRedPointCount = data.optInt("daily_red_point_count", dailyRedPointCount);
        canLuck = data.optInt("can_luck", canLuck);
    }

    private void load() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        login = sp.getBoolean("login", false);
        tourist = sp.getBoolean("tourist", false);
        userId = sp.getString("user_id", "");
        yid = sp.getString("yid", "");
        nickName = sp.getString("nick_name", "");
        avatarUrl = sp.getString("avatar_url", "");
        gender = sp.getString("gender", "");
        coins = sp.getLong("coins", 0);
        // SharedPreferences stores no doubles, so save writes the raw bits as a long and this
        // turns them back exactly. A missing key gives bits 0, which is 0.0.
        balance = Double.longBitsToDouble(sp.getLong("balance", 0));
        exchangeRate = Double.longBitsToDouble(sp.getLong("exchange_rate", 0));
        exchangeThreshold = sp.getLong("exchange_threshold", 0);
        redPointCount = sp.getInt("red_point_count", 0);
        cgRedPointCount = sp.getInt("cg_red_point_count", 0);
        dailyRedPointCount = sp.getInt("daily_red_point_count", 0);
        canLuck = sp.getInt("can_luck", 0);
        extractType = sp.getString("extract_type", "");
    }

    private void save() {
        // Writes every persisted field in one edit, with the keys and types load reads;
        // cashCouponBalance is not among them.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("login", login)
                .putBoolean("tourist", tourist)
                .putString("user_id", userId)
                .putString("yid", yid)
                .putString("nick_name", nickName)
                .putString("avatar_url", avatarUrl)
                .putString("gender", gender)
                .putLong("coins", coins)
                .putLong("balance", Double.doubleToLongBits(balance))
                .putLong("exchange_rate", Double.doubleToLongBits(exchangeRate))
                .putLong("exchange_threshold", exchangeThreshold)
                .putInt("red_point_count", redPointCount)
                .putInt("cg_red_point_count", cgRedPointCount)
                .putInt("daily_red_point_count", dailyRedPointCount)
                .putInt("can_luck", canLuck)
                .putString("extract_type", extractType)
                .apply();
    }
}
