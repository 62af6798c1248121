/*
 * Keeps app-wide settings in static fields that start from built-in defaults and are overwritten
 * by two server calls. requestConfig posts to the config endpoint and, when the reply's code is 1
 * and both data and data.config_data are present, copies values from those two objects into the
 * fields. requestBehaviorsConfig does the same from its own data object, then hands the new share
 * video URL to an optional callback. Results arrive in the callbacks, so each field keeps its
 * default until the matching reply has been handled.
 */
package app.lyrics;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AppConfig {

  private static final String TAG = "agx";
  public static String endText = "";

  static public boolean reviewingSplashAd;

  public static int luckyDrawFlagII;

  public static int luckyDrawPop;

  //是否隐藏cg任务区
  public static int hideCgTaskFlag;

  //审核模式
  public static int reviewing;

  static public int needLevel;
  static public int needAmount;

  public static boolean luckyPhone;

  static public int canForceClose;

  /**
   * Starts at 1, but requestBehaviorsConfig reads reco_switch with no fallback, so a reply lacking
   * the key sets it to 0.
   */
  static public int recoSwitch = 1;

  public static String luckyRuleUrl = "http://web.app.example/music_h5/test/index.html#/rotary_table";

  /**
   * The default 5 matches the fallback used when first_task is absent, so a missing key leaves it
   * at 5.
   */
  static public int firstTask = 5;

  static public String guideNewsImg = "";

  //是否显示banner广告
  static public boolean bannerAd;

  static private AtomicBoolean requesting = new AtomicBoolean(false);

  public static String appVersion = "1.0";

  public static String kedaUrl = "";

  public static int zbTaskFlag;

  public static int uiWindowFlag;

  public static String noNeedValue = "no_need";

  public static String userAgreementUrl = "http://web.app.example/music_h5/dev/index.html#/useragreement?package_name=com.zenvatec.lyrics";
  public static String userPrivacyUrl = "http://web.app.example/music_h5/dev/index.html#/privacypolicy?package_name=com.zenvatec.lyrics";
  /**
   * Filled from the behaviors config's end_text key; endText is not written by either request.
   */
  public static String endTextPlaceholder = "";
  public static String howToPlayUrl = "http://web.app.example/music_h5/dev/index.html#/play?package_name=com.zenvatec.lyrics";
  public static String userCancelUrl = "http://web.app.example/music_h5/dev/index.html#/is_log_out?package_name=com.zenvatec.lyrics";
  public static int maxCount = 500;

  public static String shareVideoUrl = "http://media.app.example/video_app/share_video/index.html?package_name=com.zenvatec.lyrics";

  public static int rewardToastFlag = 0;

  public static int uiFlag;
  public static String mainIndexUrl = "http://files.app.example/music_h5/test/index.html#/main_index?version_name=";

  public static String likeMusicRule = "d";
  public static int friendsLotteryForbid = 1;
  public static int friendsAb = 0;

  public static void requestConfig() {
    RetrofitHttpManager.post("http://api.app.example/ent/config")
        .execute(new StringCallBack() {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);
            try {
              Logger.log(TAG, "requestConfig=" + response);
              JSONObject json = new JSONObject(response);
              int code = json.optInt("code");
              JSONObject data = json.optJSONObject("data");
              JSONObject config_data = data == null ? null : data.optJSONObject("config_data");
              // A code-1 reply missing data or config_data only logs and changes nothing. data is
              // checked first because config_data is read from it. Any other code is ignored
              // without a log.
              if (code == 1 && (data == null || config_data == null)) {
                Logger.log(TAG, "requestConfig missing data or config_data");
              } else if (code == 1) {
                firstTask = data.optInt("first_task", 5);

                guideNewsImg = data.optString("guide_news_img");

                // optString with no fallback returns an empty string for an absent key, so a reply
                // lacking this or any URL key below replaces the built-in URL with an empty
                // string.
                userAgreementUrl = config_data.optString("user_agreement");

                userPrivacyUrl = config_data.optString("user_privacy_url");

                howToPlayUrl = config_data.optString("how_to_play");
                userCancelUrl = config_data.optString("user_cancel_url");

                luckyRuleUrl = config_data.optString("lucky_rule_url");

                kedaUrl = config_data.optString("keda_url");

                // optInt with no fallback gives 0 for an absent key; optBoolean gives false.
                reviewing = config_data.optInt("reviewing");

                luckyDrawPop = data.optInt("lucky_draw_pop");

                zbTaskFlag = data.optInt("zb_task_flag", 0);

                luckyDrawFlagII = data.optInt("lucky_draw_flag_II");

                hideCgTaskFlag = data.optInt("hide_cg_task_flag");

                reviewingSplashAd = config_data.optBoolean("reviewing_splash_ad");

                friendsLotteryForbid = config_data.optInt("friends_lottery_forbid",1);

                friendsAb = config_data.optInt("friends_ab",0);
              }
            } catch (Exception ex) {
              // Only the JSONObject constructor can throw here, before any field is assigned, so
              // on a parse failure the fields stay as they were.
              Logger.log(TAG, "requestConfig error " + ex);
            }
          }

          @Override
          public void onError(ApiException e) {
            super.onError(e);
          }
        });
  }

  /**
   * Posts to the behaviors endpoint; on code 1 it sets twelve fields from data, then calls
   * callback with shareVideoUrl. callback may be null. It is not called on a network error, on
   * another code, or when parsing throws, because onError and the catch do nothing.
   */
  public static void requestBehaviorsConfig(final ShareUrlCallback callback) {
    RetrofitHttpManager.post("http://api.app.example/ent/behaviors/config")
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onSuccess(String response) {
            Logger.log("dev", "/behaviors/config " + response);
            try {
              JSONObject json = new JSONObject(response);
              int code = json.optInt("code");
              JSONObject data = json.optJSONObject("data");
              if (code == 1) {
                endTextPlaceholder = data.optString("end_text");
                shareVideoUrl = data.optString("share_video_url");
                rewardToastFlag = data.optInt("reward_toast_flag");
                canForceClose = data.optInt("can_force_close");
                recoSwitch = data.optInt("reco_switch");
                uiFlag = data.optInt("ui_flag");
                needLevel = data.optInt("need_level");
                needAmount = data.optInt("need_amount");
                bannerAd = data.optBoolean("banner_ad");
                luckyPhone = data.optBoolean("lucky_phone", false);
                uiWindowFlag = data.optInt("ui_window_flag", 0);
                likeMusicRule = data.optString("like_music_rule");
                if (null != callback) {
                  // Called only after every field above is set, so the callback can read any of
                  // them.
                  callback.onResult(shareVideoUrl);
                }
              }
            } catch (Exception ex) {
            }
          }

          @Override
          public void onError(ApiException e) {
          }
        });
  }

  public static interface ShareUrlCallback {
    public void onResult(String url);
  }

  /**
   * add and remove both lock on this list itself. Adding the same listener twice stores it twice,
   * and remove drops only one occurrence.
   */
  private static final List<ConfigListener> listeners = new ArrayList<ConfigListener>();

  static public void addListener(ConfigListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  static public void removeListener(ConfigListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

}
