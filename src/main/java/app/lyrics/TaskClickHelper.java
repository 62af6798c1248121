/*
 * Handles taps on task lists and personal reward entries. The task-list handlers report a
 * "b_click_task_item" event with a type and a tab, and send a tourist or logged-out user to the
 * login dialog. Other users either get a claim request posted to the task API, or have the task's
 * action page opened in a web view. The claim helpers read the response the same way: code 1 means
 * success, with "data" turned into a reward shown in a dialog and the user info refreshed, while
 * any other code shows the server's "message" as a toast. Several entry points drop rapid repeat
 * taps through ClickThrottle before doing any work.
 */
package app.lyrics;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;
import com.zenvatec.lyrics.home.me.entity.RewardInfoEntity;
import com.zenvatec.lyrics.home.me.withdraw.WxWithdrawActivity;
import com.zenvatec.lyrics.home.task.entity.TaskEntity;
import com.zenvatec.lyrics.home.task.entity.TaskEntityNew;
import com.zenvatec.lyrics.home.task.entity.ZBRewardEntry;
import com.zenvatec.lyrics.home.task.entity.ZBTaskEntry;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.lyrics.MessageBus;

/**
 * Holds no fields and every member is static; the Context passed in is used only for dialogs and
 * page launches, while toasts go through the application context.
 */
public class TaskClickHelper {

    /**
     * Reports with tab "0" before any check. Types "guafen" and "win" both claim through
     * saveCgTask, which does its own throttle and login checks, so "go_extract" skips both and
     * only switches to the my-page tab; any other type is only reported.
     */
    public static void onCgTaskClick(Context context, TaskEntity.CgTaskListBean taskListBean) {
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        data.put("type", taskListBean.getType());
        data.put("tab", "0");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        String type = taskListBean.getType();
        switch (type) {
            case "guafen":
            case "win":
                saveCgTask(context, taskListBean);
                break;
            case "go_extract":
                openMyPage();
                break;
        }
    }

    public static void onDailyTaskClick(Context context, TaskEntity.DailyTaskListBean taskListBean) {
        Logger.debug("TaskItemClick", "onDailyTaskItemClick:" + (taskListBean == null));
        if (null == taskListBean) {
            return;
        }
        //快速点击
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        // The empty-string prefix turns the task's type into a String, whatever type the getter
        // returns.
        data.put("type", "" + taskListBean.getType());
        data.put("tab", "1");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        // A tourist counts as not logged in here, so either condition shows the login dialog and
        // nothing else.
        if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(context);
        } else {
            // The reward can only be claimed once the done count reaches the total: with
            // getFishing_num 2 and getTotal_num 3 the user gets the "finish first" toast, and at 3
            // of 3 saveDailyTask is called.
            if (taskListBean.getFishing_num() < taskListBean.getTotal_num()) {//未完成任务
                ToastUtils.show(BaseApplication.getContext(), "需要先完成任务哦～", Toast.LENGTH_SHORT);
            } else {//已完成的任务，任务签到
                saveDailyTask(context, taskListBean);
            }
        }
    }

    /**
     * Reports a fixed "sign" type with tab "1", then signs in for the day whose entry is in status
     * 1. If no entry has that status, a "not yet time" toast is shown instead.
     */
    public static void onSignInClick(Context context, List<TaskEntity.SignInListBean> signInListBeans) {
        //快速点击
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "sign");
        data.put("tab", "1");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(context);
        } else {//签到
            // This null check comes after the login check, so a tourist with a null list still
            // sees the login dialog, while a logged-in user gets a silent return.
            if (null == signInListBeans) {
                return;
            }
            String order_num = "";
            boolean isSignStatus = false;
            // The loop does not stop at the first match, so the last entry with status 1 wins. For
            // example, statuses [2,1,1,0] with order numbers 1 to 4 send "3".
            for (int j = 0; j < signInListBeans.size(); j++) {
                if (signInListBeans.get(j).getStatus() == 1) {//签到状态则提交签到接口标记为第order_num天
                    isSignStatus = true;
                    order_num = "" + signInListBeans.get(j).getTask_order_num();
                }
            }
            if (isSignStatus) {
                taskSignIn(context, order_num);
            } else {
                ToastUtils.show(BaseApplication.getContext(), "未到领奖时间，请稍后", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Sends the task level and type. A failed request shows nothing, while the daily and sign-in
     * claims toast a network error.
     */
    private static void saveCgTask(Context context, TaskEntity.CgTaskListBean taskListBean) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
            DialogHelper.createWxLoginDialog(context);
            return;
        }

        RetrofitHttpManager.post("http://api.example/ent/tasks/save_cg_task")
                .params("task_level", "" + taskListBean.getLevel())
                .params("task_type", taskListBean.getType()).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(ApiException e) {

            }

            // A response without a "data" object throws inside the try; that exception is only
            // logged and no dialog or toast appears.
            private void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        String dataObject = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        AnswerEntity answerEntity = gson.fromJson(dataObject, AnswerEntity.class);
                        // The user info refresh is started before the reward dialog is shown.
                        AccountManager.getInstance().refreshUserInfo();
                        DialogHelper.showTaskRewardDialog(context, answerEntity, DialogHelper.DEFAULT_SOURCE);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("TaskItemClick", "saveCgTask error:" + e.getMessage());
                }
            }
        });
    }

    public static void openMyPage() {
        postTabEvent("key_my_page");
    }

    /**
     * openMyPage passes "key_my_page". The key is wrapped in a MessageEvent and posted through
     * MessageBus.
     */
    public static void postTabEvent(String event) {
        MessageBus.getDefault().post(new MessageEvent(2, event));
    }

    //保存每日任务
    private static void saveDailyTask(Context context, TaskEntity.DailyTaskListBean taskListBean) {
        RetrofitHttpManager.post("http://api.example/ent/tasks/save_daily_task")
                .params("task_order_num", "" + taskListBean.getTask_order_num()).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT);
            }

            private void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // The refresh event is posted before "data" is read, so the task list is
                        // told to refresh even when parsing the reward then fails.
                        MessageBus.getDefault().post(new TaskRefreshMessageEvent());
                        String dataObject = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        AnswerEntity answerEntity = gson.fromJson(dataObject, AnswerEntity.class);
                        AccountManager.getInstance().refreshUserInfo();
                        DialogHelper.showTaskRewardDialog(context, answerEntity, DialogHelper.DEFAULT_SOURCE);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //签到
    private static void taskSignIn(Context context, String order_num) {
        // Same response handling as saveDailyTask, except that the user info refresh comes before
        // the task refresh event. Both happen before "data" is parsed.
        RetrofitHttpManager.post("http://api.example/ent/tasks/task_sign_in").params("task_order_num", order_num).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT);
            }

            private void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        AccountManager.getInstance().refreshUserInfo();
                        MessageBus.getDefault().post(new TaskRefreshMessageEvent());
                        String dataObject = jsonObject.optJSONObject("data").toString();
                        Gson gson = new Gson();
                        AnswerEntity answerEntity = gson.fromJson(dataObject, AnswerEntity.class);
                        DialogHelper.showTaskRewardDialog(context, answerEntity, DialogHelper.DEFAULT_SOURCE);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reports type "zb" with the task status and tab "2".
     */
    public static void onZbTaskClick(Context context, final TaskEntity.ZbTaskDataBean.ZbTaskListBean taskListBean) {
        Logger.debug("TaskItemClick", "onDailyTaskItemClick:" + (taskListBean == null));
        if (null == taskListBean) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "zb");
        data.put("status", String.valueOf(taskListBean.getStatus()));
        data.put("tab", "2");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(context);
        } else {
            int status = taskListBean.getStatus();
            // Status 3 or 4 claims the reward by task id, and any other status opens the task's
            // action URL. So status 3 calls saveZbTask, and status 1 opens the web page.
            if (status == 4 || status == 3) {
                saveZbTask(context, taskListBean.getId());
            } else {
                X5WebViewActivity.startWebViewActivity(context, taskListBean.getAction());
            }
        }
    }

    /**
     * Shared by the zb, jx and zb_all handlers. Unlike the other claims, the whole response is
     * mapped onto ZBRewardEntry by Gson instead of being read as a JSONObject.
     */
    private static void saveZbTask(Context context, String id) {
        RetrofitHttpManager.post("http://api.example/ent/tasks/save_zb_task")
                .params("task_id", id)
                .execute(new StringCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        // The callback hands over an Object, which is cast to the String body
                        // here.
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Calls the base class first so its own error handling still runs before
                        // the message is logged.
                        super.onError(e);
                        Logger.debug("TaskItemClick", "error = " + e.getMessage());
                    }

                    private void handleResponse(String s) {
                        // Passes the body to the base class's onSuccess before this handler parses
                        // it.
                        super.onSuccess(s);
                        try {
                            Logger.debug("TaskItemClick", "success = " + s);

                            ZBRewardEntry rewardEntry = new Gson().fromJson(s, ZBRewardEntry.class);
                            // Gson returns null for an empty body, and in that case nothing is
                            // shown. Code 1 shows the coin reward from "data" and then refreshes
                            // the user info; any other code shows the server message as a long
                            // toast.
                            if (rewardEntry != null && rewardEntry.getCode() == 1) {
                                DialogHelper.showRewardCoinDialog(context, rewardEntry.getData().getReward());
                                AccountManager.getInstance().refreshUserInfo();
                            } else if (rewardEntry != null) {
                                ToastUtils.show(BaseApplication.getContext(), rewardEntry.getMessage(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            Logger.debug("TaskItemClick", "error = " + e.getMessage());
                        }
                    }
                });

    }

    /**
     * Follows the same flow as onZbTaskClick for an item from the newer task entity, reporting
     * type "jx" on tab "2". It uses the same status 3/4 rule and the same saveZbTask claim.
     */
    public static void onJingxuanTaskClick(Context context, final TaskEntityNew.DataBean.TaskInfoJingxuanBean taskInfoJingxuanBean) {
        Logger.debug("TaskItemClick", "onDailyTaskItemClick:" + (taskInfoJingxuanBean == null));
        if (null == taskInfoJingxuanBean) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "jx");
        data.put("status", String.valueOf(taskInfoJingxuanBean.getStatus()));
        data.put("tab", "2");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(context);
        } else {
            int status = taskInfoJingxuanBean.getStatus();
            if (status == 4 || status == 3) {
                saveZbTask(context, taskInfoJingxuanBean.getId());
            } else {
                X5WebViewActivity.startWebViewActivity(context, taskInfoJingxuanBean.getAction());
            }
        }

    }

    /**
     * Follows the same flow as onZbTaskClick, reporting type "zb_all" on tab "3".
     */
    public static void onZbAllTaskClick(Context context, ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean taskListBean) {
        Logger.debug("TaskItemClick", "onDailyTaskItemClick:" + (taskListBean == null));
        if (null == taskListBean) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        //上报点击事件
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "zb_all");
        data.put("status", String.valueOf(taskListBean.getStatus()));
        data.put("tab", "3");
        BoxTrackerReporter.reportEvent("b_click_task_item", data);
        if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(context);
        } else {
            int status = taskListBean.getStatus();
            if (status == 4 || status == 3) {
                saveZbTask(context, taskListBean.getId());
            } else {
                X5WebViewActivity.startWebViewActivity(context, taskListBean.getAction());
            }
        }
    }

    /**
     * Branches on getWithdraw_type: 1 opens the lottery, 2 withdraws cash, and 3 withdraws only
     * after enough songs have been heard; other values do nothing. The whole body sits in a try,
     * so a cash_num that Double.parseDouble rejects is logged and not thrown.
     */
    public static void onPersonTaskClick(Context context, RewardInfoEntity rewardInfoEntity, long coins) {
        try {
            switch (rewardInfoEntity.getWithdraw_type()) {
                case 1://抽奖
                    // Only the lottery branch throttles taps. The return here has the same effect
                    // as a break, because nothing follows the switch.
                    if (ClickThrottle.isRapidClick()) {
                        return;
                    }
                    if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                        DialogHelper.createWxLoginDialog(context);
                        break;
                    } else {
                        BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                        AccountManager.getInstance().recordExtractType(rewardInfoEntity.getExtract_type());
                        // Records the extract type before the dialog opens, and posts a
                        // PersonRefreshMessageEvent whenever the dialog is dismissed, however it
                        // is closed.
                        new LotteryDialog(context, true, coins, rewardInfoEntity.getLevel(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                            }
                        }).show();
                    }
                    break;
                case 2://提现
                    if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                        DialogHelper.createWxLoginDialog(context);
                        break;
                    } else {
                        // A balance below the requested amount stops here. For example, a balance
                        // of 0.5 with cash_num "1" shows the "余额不足" toast.
                        if (AccountManager.getInstance().getBalance() < Double.parseDouble(rewardInfoEntity.getCash_num())) {
                            Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only amounts strictly above 1 open WxWithdrawActivity with source
                            // "my_withdraw_task_2". So "1.5" opens the activity, while "1" or
                            // "0.3" go straight to CashWithdrawHelper. Both paths record the
                            // extract type first and launch from the top activity, not from the
                            // passed context.
                            if (Double.parseDouble(rewardInfoEntity.getCash_num()) > 1) {
                                AccountManager.getInstance().recordExtractType(rewardInfoEntity.getExtract_type());
                                WxWithdrawActivity.startWithDrawActivity(ActivityStack.getInstance().getTopActivity(),
                                        Double.parseDouble(rewardInfoEntity.getCash_num()), "my_withdraw_task_2",
                                        rewardInfoEntity.getType(),
                                        rewardInfoEntity.getWithdraw_tips(), rewardInfoEntity.getMutable_fields(),
                                        rewardInfoEntity.getNeed_fields(), rewardInfoEntity.getReject_desc(),
                                        rewardInfoEntity.getClause(), rewardInfoEntity.getClause_url(), true);
                            } else {
                                AccountManager.getInstance().recordExtractType(rewardInfoEntity.getExtract_type());
                                CashWithdrawHelper.startWithdraw(ActivityStack.getInstance().getTopActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), "", "");
                            }
                        }
                    }
                    break;
                case 3://累计听歌
                    if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                        DialogHelper.createWxLoginDialog(context);
                        break;
                    } else {
                        // Progress gates the withdrawal. With getProgress 10 and
                        // getSecend_progress 7, the toast reads "还差3首即可提现"; once the counts are
                        // equal, the balance and amount rules from case 2 apply, with source
                        // "my_withdraw_task_3".
                        if (rewardInfoEntity.getSecend_progress() < rewardInfoEntity.getProgress()) {
                            String secondCount = "还差" + (rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress()) + "首即可提现";
                            ToastUtils.show(BaseApplication.getContext(), secondCount, Toast.LENGTH_SHORT);
                        } else {
                            if (AccountManager.getInstance().getBalance() < Double.parseDouble(rewardInfoEntity.getCash_num())) {
                                Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                            } else {
                                if (Double.parseDouble(rewardInfoEntity.getCash_num()) > 1) {
                                    AccountManager.getInstance().recordExtractType(rewardInfoEntity.getExtract_type());
                                    WxWithdrawActivity.startWithDrawActivity(ActivityStack.getInstance().getTopActivity(),
                                            Double.parseDouble(rewardInfoEntity.getCash_num()), "my_withdraw_task_3",
                                            rewardInfoEntity.getType(),
                                            rewardInfoEntity.getWithdraw_tips(), rewardInfoEntity.getMutable_fields(),
                                            rewardInfoEntity.getNeed_fields(), rewardInfoEntity.getReject_desc(),
                                            rewardInfoEntity.getClause(), rewardInfoEntity.getClause_url(), true);
                                } else {
                                    AccountManager.getInstance().recordExtractType(rewardInfoEntity.getExtract_type());
                                    CashWithdrawHelper.startWithdraw(ActivityStack.getInstance().getTopActivity(), Double.parseDouble(rewardInfoEntity.getCash_num()), "", "");
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.debug("TaskItemClick", "onPersonTaskClick error:" + e.getMessage());
        }
    }

}
