package app.lyrics;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;

import org.json.JSONObject;

/**
 * The invite ("virus") actions: open the invite share page, and bind the user to a master by the
 * master's invite code.
 */
public class InviteHelper {
    private static final String TAG = "InviteHelper";
    static final String INVITE_DATA_URL = "http://api.example/ent/invite/invite_data";
    static final String BIND_URL = "http://api.example/ent/invite/share_user_submit";

    /**
     * Opens the share page with the server's invite_url; without one (or without an answer) the
     * main page's share link is built the way the home screen's share entry builds it.
     */
    public static void invite(final Context context) {
        RetrofitHttpManager.post(INVITE_DATA_URL).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String url = "";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 1) {
                        url = json.optJSONObject("data").optString("invite_url");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "invite_data error " + e.getMessage());
                }
                openSharePage(context, url);
            }

            @Override
            public void onError(ApiException e) {
                openSharePage(context, "");
            }
        });
    }

    private static void openSharePage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.mainIndexUrl + "1.0.7.1&hide_title=1&device_id=" + GlobalConfig.getInstance().getDeviceId()
                    + "&yid=" + AccountManager.getInstance().getYid() + "&channel_name=t-share";
        }
        X5WebViewShareActivity.startWebViewActivity(context, url, null);
    }

    /**
     * Submits the master's invite code. Success closes the dialog and refreshes the account (the
     * help money goes to the balance); a refusal shows the server's message in errorView.
     */
    public static void bindInviteCode(final Context context, final TextView errorView, final Dialog dialog, String code) {
        RetrofitHttpManager.post(BIND_URL)
                .params("invite_code", code.trim())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.optInt("code") == 1) {
                                dialog.dismiss();
                                AccountManager.getInstance().refreshUserInfo();
                                ToastUtils.show(BaseApplication.getContext(), "绑定成功", Toast.LENGTH_SHORT);
                            } else {
                                showError(errorView, json.optString("message"));
                            }
                        } catch (Exception e) {
                            showError(errorView, "绑定失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError(errorView, "网络异常，请稍后再试");
                    }
                });
    }

    private static void showError(TextView errorView, String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
