/*
 * Shows a daily task list with red-point badges on its tabs and reloads it from the server
 * whenever the page is visible. In onCreateView, onEnterPage first looks up views and builds the
 * list fields and DailyTaskAdapter. setupListeners then selects the daily tab, attaches the
 * adapter and registers with AccountManager and MessageBus; it must come second because it uses
 * what onEnterPage created. loadTasks refills the shared list instances in place and notifies the
 * adapter, so the adapter never needs replacing. Reloads come from onResume, visibility changes,
 * TaskRefreshMessageEvent, account updates and empty-view taps, each gated on the visibility hint
 * inside loadTasks.
 */
package com.zenvatec.lyrics.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntity;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.TaskSyncHelper;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.MessageBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskFragmentSingle extends BaseFragment {

    private LinearLayout emptyLayout;
    private FrameLayout dailyLayout;
    private TextView taskListButton;
    private TextView chuanguanButton;
    private View rootView;
    private RecyclerView taskRecycler;
    private DailyTaskAdapter dailyAdapter;
    /**
     * This same list instance is handed to DailyTaskAdapter, so it is always cleared and refilled,
     * never reassigned.
     */
    private List<TaskEntity.DailyTaskListBean> dailyTaskList;
    /**
     * Refilled on every successful load alongside the daily list.
     */
    private List<TaskEntity.CgTaskListBean> cgTaskList;
    private List<TaskEntity.ZbTaskDataBean.ZbTaskListBean> zbTaskList;
    private int selectedTab;
    /**
     * Badges for the chuanguan and daily tabs, driven by the counts held in AccountManager.
     */
    private TextView cgRedPoint, dailyRedPoint;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible reapplies the status bar and reloads here only while firstResume is
            // false.
            if (!firstResume) {
                initImmersionBar();
                loadTasks();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_single, container, false);
        // onEnterPage must run first, since setupListeners reads dailyLayout and dailyAdapter,
        // which onEnterPage sets.
        onEnterPage();
        setupListeners();
        return rootView;
    }

    /**
     * Looks up views and creates the lists, the adapter and the layout manager; it makes no
     * request itself.
     */
    private void onEnterPage() {
        emptyLayout = rootView.findViewById(R.id.layout_net_empty);
        chuanguanButton = rootView.findViewById(R.id.ib_chuanguan_task);
        taskListButton = rootView.findViewById(R.id.ib_task_list);
        // With zbTaskFlag 1 the task list button is relabelled; other values keep the layout's
        // text.
        if (AppConfig.zbTaskFlag == 1) {
            taskListButton.setText("赚钱任务");
        }
        dailyLayout = rootView.findViewById(R.id.layout_daily);
        cgRedPoint = rootView.findViewById(R.id.cg_red_point_red);
        dailyRedPoint = rootView.findViewById(R.id.daily_red_point_red);
        //设置红点
        onLeavePage();

        taskRecycler = rootView.findViewById(R.id.recycler_task);
        cgTaskList = new ArrayList<>();
        dailyTaskList = new ArrayList<>();
        // The adapter keeps this list reference, which loadTasks later fills.
        dailyAdapter = new DailyTaskAdapter(getActivity(), dailyTaskList);
        zbTaskList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        taskRecycler.setLayoutManager(manager);
    }

    /**
     * Shows each badge with its count when above zero and hides it otherwise, e.g. a count of 3
     * shows "3" and 0 hides the badge; the null check returns early when the badges have not been
     * looked up yet.
     */
    private void onLeavePage() {
        //设置红点

        if (cgRedPoint == null) return;

        if (AccountManager.getInstance().cgRedPointCount > 0) {
            cgRedPoint.setText("" + AccountManager.getInstance().cgRedPointCount);
            cgRedPoint.setVisibility(View.VISIBLE);
        } else {
            cgRedPoint.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().dailyRedPointCount > 0) {
            dailyRedPoint.setText("" + AccountManager.getInstance().dailyRedPointCount);
            dailyRedPoint.setVisibility(View.VISIBLE);
        } else {
            dailyRedPoint.setVisibility(View.GONE);
        }
    }

    private void showDailyTasks() {
        Logger.log("TaskFragment", "updateDailyAdapter:ConfigFromServer.is_crash " + AppConfig.zbTaskFlag);
        // Setting the adapter again on each tab tap rebinds the list from the current contents of
        // dailyTaskList.
        taskRecycler.setAdapter(dailyAdapter);
        Logger.log("TaskFragment", "updateDailyAdapter:" + dailyTaskList.size());
    }

    private void showEmpty(boolean show) {
        if (show) {
            // The empty state hides the recycler entirely, and tapping the empty layout retries
            // loadTasks; the listener is replaced on each call.
            taskRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTasks();
                }
            });
        } else {
            taskRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // Starts on the daily tab, selected and showing the daily adapter.
        selectedTab = 0;
        dailyLayout.setSelected(true);
        showDailyTasks();
        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                dailyLayout.setSelected(true);
                showDailyTasks();
            }
        });

        // accountListener is one field instance, so removeListener in onDestroyView matches this
        // add.
        AccountManager.getInstance().addListener(accountListener);
        // No callback methods are overridden on this listener.
        dailyAdapter.setListener(new DailyTaskAdapter.DailyTaskListener() {
        });
        // Registered here and unregistered in onDestroyView, so TaskRefreshMessageEvent reloads
        // only while the view exists.
        MessageBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(accountListener);
        MessageBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent taskRefreshMessageEvent) {
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume calls loadTasks, which drops the call when the page is not visible; the
        // status bar is reapplied under the same condition.
        loadTasks();
        initImmersionBar();
    }

    private void loadTasks() {
        if (!getUserVisibleHint()) return;
        if (!NetworkUtils.isConnected(getActivity())) {
            showEmpty(true);
            return;
        }
        RetrofitHttpManager
                .post("https://api.appserver.example/ent/tasks/task_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showEmpty(true);
                    }

                    public void handleResponse(String str) {
                        Logger.log("task", "task list=" + str);
                        try {
                            JSONObject json = new JSONObject(str);
                            // Any body that parses as JSON switches to the list view before the
                            // code check, so a code other than 1 keeps the list shown with its
                            // previous contents.
                            showEmpty(false);
                            if (json.optInt("code") == 1) {
                                // data is read back as a string and parsed separately with the
                                // shared Gson, so it must hold the JSON object text for
                                // TaskEntity.
                                final String jsonData = json.optString("data");
                                TaskEntity taskEntity = GsonUtils.getGson().fromJson(jsonData, TaskEntity.class);//解析json数据
                                // Each list is cleared, then refilled; a null section leaves its
                                // list empty instead of keeping old entries.
                                cgTaskList.clear();
                                if (taskEntity.getCg_task_list() != null) {
                                    cgTaskList.addAll(taskEntity.getCg_task_list());
                                }
                                dailyTaskList.clear();
                                if (taskEntity.getDaily_task_list() != null) {
                                    dailyTaskList.addAll(taskEntity.getDaily_task_list());
                                }
                                // The sign-in title, button and list go straight to the adapter on
                                // each load.
                                dailyAdapter.updateSignData(taskEntity.getSign_in_title(), taskEntity.getSign_in_btn(), taskEntity.getSign_in_list());
                                zbTaskList.clear();
                                if (taskEntity.getZb_task_data() != null && taskEntity.getZb_task_data().getZb_task_list() != null) {
                                    zbTaskList.addAll(taskEntity.getZb_task_data().getZb_task_list());
                                }
                                // A single notify after all lists are refilled redraws the daily
                                // list once.
                                dailyAdapter.notifyDataSetChanged();
                                Logger.log("TaskFragment", "taskEntity.getDaily_task_list=" + (taskEntity.getDaily_task_list() == null ? 0 : taskEntity.getDaily_task_list().size()));
                                Logger.log("TaskFragment", "taskEntity.getTasks_list=" + (taskEntity.getCg_task_list() == null ? 0 : taskEntity.getCg_task_list().size()));
                            }
                        } catch (Exception e) {
                            // Any failure in parsing or binding, including a null TaskEntity,
                            // shows the empty layout and logs the message.
                            showEmpty(true);
                            Logger.log("TaskFragment", e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void initImmersionBar() {
        // Only the visible page styles the status bar.
        if (getUserVisibleHint())
            ImmersionBar
                    .with(this)
                    .statusBarColor(R.color.task_title_bg)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init();
    }


    /**
     * Account state changes ask TaskSyncHelper to sync only while visible; account info updates
     * reload tasks (gated inside loadTasks) and refresh the badges.
     */
    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            if (getUserVisibleHint())
                TaskSyncHelper.getInstance().syncTasks();
        }

        @Override
        public void updateAccountInfo() {
            loadTasks();
            onLeavePage();
        }
    };

    @Override
    public String getPageName() {
        return "p_task";
    }
}
