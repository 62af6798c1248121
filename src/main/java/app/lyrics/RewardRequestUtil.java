/*
 * Sends three POST requests to a reward backend and parses each JSON reply, counting it as a
 * success only when "code" is 1. getTaskData and reportAdReward then refresh account info, show a
 * dialog or toast, and notify their callback. Their network errors and other codes are dropped
 * silently. getLuckyDrawData reports both outcomes through LuckyDrawCallback.
 */
package app.lyrics;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;

import org.json.JSONObject;

public class RewardRequestUtil {
    private static String TAG = "RedRequestUtil";
    /**
     * Written only by getTaskData, so it holds the index of the most recent call.
     */
    private static int index;

    public interface ResultCallback {
        void onResult(String result);
    }

    // ==================== 小额答题奖励接口 ====================

    /**
     * 小额答题奖励接口
     * 请求参数：是否视频：if_video，领取的第几个小额：index
     */

    public static void getTaskData(int index, ResultCallback callback) {
        String url = "https://api.quizapp.example/ent/tasks/small_extract";
        RewardRequestUtil.index = index;
        // All params go as strings: if_video is fixed to "0" and index is converted with "" +
        // index, so 3 is sent as "3".
        PostRequest post = RetrofitHttpManager.post(url)
                .params("if_video", "0")
                .params("index", "" + index);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                parseExtractResponse(result);
            }

            // Ignored, so the caller's callback never fires on a network failure.
            @Override
            public void onError(ApiException e) {

            }

            // getInt throws when "code" is absent; the catch drops it silently. On code 1, Gson
            // maps "data" into AnswerEntity for the dialog on the top activity, and the caller
            // gets the raw reply string.
            public void parseExtractResponse(String resultStr) {
                Logger.debug(TAG, "getAdDialogData>>>>result " + resultStr);

                try {
                    JSONObject result = new JSONObject(resultStr);
                    int code = result.getInt("code");
                    if (code == 1) {
                        JSONObject data = result.getJSONObject("data");
                        // 刷新用户信息
                        AccountManager.getInstance().refreshUserInfo();
                        Gson gson = new Gson();
                        AnswerEntity dataBean = gson.fromJson(data.toString(), AnswerEntity.class);
                        DialogHelper.showAnswerFailDialog(ActivityStack.getInstance().getTopActivity(),
                                dataBean, DialogHelper.answerDialogListener);
                        if (callback != null) {
                            callback.onResult(resultStr);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
    // ==================== 添加广告奖励接口 ====================

    /**
     * 添加广告奖励接口
     * <p>
     * 请求参数：广告类型：ad_type，task_order_num，task_level，题目id：question_id
     */
    public static void reportAdReward(String adType,
                                                         String taskOrderNum, String taskLevel, String questionId,RewardCallback callback) {
        Logger.debug(TAG, "addAdReward");

        String url = "https://api.quizapp.example/ent/tasks/ad_reward";
        // The four strings are passed through unchanged as form params.
        RetrofitHttpManager.post(url)
                .params("ad_type", adType)
                .params("task_order_num", taskOrderNum)
                .params("task_level", taskLevel)
                .params("question_id", questionId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // 领取奖励
                        parseRewardResponse(result);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void parseRewardResponse(String result) {
                        try {
                            JSONObject resultobj = new JSONObject(result);
                            // optInt gives 0 for a missing "code", so such a reply counts as a
                            // failure without throwing, unlike getInt in the other two parsers.
                            int code = resultobj.optInt("code");
                            if (code == 1) {
                                AccountManager.getInstance().refreshUserInfo();
                                // The toast helper receives the whole raw reply, not just the data
                                // object.
                                DialogHelper.showDailyRewardToast(result);
                                if (callback != null) {
                                    callback.onRewarded();
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }


    /**
     * Called only after a reply with code 1.
     */
    public interface RewardCallback{
        void onRewarded();
    }

    // ==================== 幸运大转盘数据接口 ====================

    /**
     * 幸运大转盘数据接口，请求参数：level
     * 返回：转盘index：rotary_index，下次level：next_level，提现类型：tx_type，奖励：reward
     */

    public static void getLuckyDrawData(int level, LuckyDrawCallback callback) {
        String url = "https://api.quizapp.example/ent/reward/lucky_draw";
        Logger.debug(TAG, "getLuckyDrawData>>>>index  " + level);
        // level is sent as a string, so 2 becomes "2".
        PostRequest post = RetrofitHttpManager.post(url)
                .params("level", "" + level);

        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                parseLuckyDrawResponse(result);
            }

            @Override
            public void onError(ApiException e) {
                // A network failure reaches the caller as onFail, with the exception text after
                // "onError".
                Logger.debug(TAG, "getLuckyDrawData>>>>onError e " + e);
                if (callback != null) {
                    callback.onFail("onError" + e);
                }
            }

            public void parseLuckyDrawResponse(String result) {

                Logger.debug(TAG, "getLuckyDrawData>>>>result>>>> " + result);

                try {
                    JSONObject res = new JSONObject(result);
                    // A code other than 1 passes the server's "message" to onFail, and a parse
                    // exception passes the exception text. On success, missing fields arrive as 0
                    // or "" because optInt and optString supply defaults.
                    int code = res.getInt("code");
                    if (code == 1) {
                        JSONObject data = res.getJSONObject("data");
                        int rotaryIndex = data.optInt("rotary_index");
                        int nextLevel = data.optInt("next_level");
                        String tx_type = data.optString("tx_type");
                        String reward = data.optString("reward");

                        if (callback != null) {
                            callback.onResult(rotaryIndex, nextLevel, tx_type, reward);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(res.optString("message"));
                        }
                    }
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onFail("" + ex);
                    }
                }
            }
        });
    }



    public interface LuckyDrawCallback {
        void onResult(int rotaryIndex, int nextLevel, String tx_type, String reward);

        void onFail(String message);
    }

}
