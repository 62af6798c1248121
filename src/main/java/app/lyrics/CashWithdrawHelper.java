/*
 * Both public entry points funnel into withdraw. It posts amount, box_tx_type and extract_type,
 * adds task_type only for the task variant, and handles the answer in one callback. A code 1
 * answer starts AccountManager.refreshUserInfo and then opens the success dialog built from the
 * answer's data; other codes toast the answer's message field.
 */
package app.lyrics;

import android.app.Activity;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.home.me.withdraw.WithdrawSuccessEntity;

import org.json.JSONObject;

/**
 * Direct cash-out of a small amount to the user's WeChat, without the withdraw form. On success
 * the account is refreshed and the withdraw-success dialog shows; otherwise the server's message
 * is toasted.
 */
public class CashWithdrawHelper {
    private static final String TAG = "CashWithdrawHelper";
    static final String EXTRACT_URL = "https://service.example/ent/behaviors/extract_cash";

    public static void startWithdraw(Activity activity, double amount, String boxTxType, String extractType) {
        withdraw(activity, amount, boxTxType, extractType, null);
    }

    /**
     * The same cash-out from the task earnings; taskType is sent as "task_type".
     */
    public static void startTaskWithdraw(Activity activity, double amount, String boxTxType, String extractType, int taskType) {
        // The int becomes a string here. A null taskType is what tells withdraw to leave the
        // parameter out.
        withdraw(activity, amount, boxTxType, extractType, String.valueOf(taskType));
    }

    private static void withdraw(final Activity activity, double amount, String boxTxType, String extractType, String taskType) {
        Logger.debug(TAG, "withdraw " + amount + " " + extractType);
        PostRequest request = RetrofitHttpManager.post(EXTRACT_URL)
                .params("amount", String.valueOf(amount))
                .params("box_tx_type", boxTxType == null ? "" : boxTxType)
                .params("extract_type", extractType == null ? "" : extractType);
        if (taskType != null) {
            request.params("task_type", taskType);
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 1) {
                        AccountManager.getInstance().refreshUserInfo();
                        // A missing data object or a Gson failure throws here and is only logged
                        // by the catch below, after the account refresh has already started.
                        WithdrawSuccessEntity entity = new Gson().fromJson(json.optJSONObject("data").toString(), WithdrawSuccessEntity.class);
                        // The answer arrives some time after the request, so the activity may be
                        // gone by then; the dialog is skipped in that case.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            DialogHelper.createWithdrawSuccessDialog(activity, entity);
                        }
                    } else {
                        ToastUtils.show(BaseApplication.getContext(), json.optString("message"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "withdraw error " + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Transport failures show a fixed network-error toast, and the account is not
                // refreshed.
                ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
            }
        });
    }
}
