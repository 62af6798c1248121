/*
 * Shows a tabbed task page whose single RecyclerView switches between a level-task adapter and a
 * second adapter, daily or cash, chosen by AppConfig.zbTaskFlag. loadTaskList posts to the
 * task-list endpoint, parses the data object into TaskEntity, refills the fragment's lists in
 * place and notifies all three adapters. On failure it shows an empty view that retries when
 * tapped. Loads start from onResume, from becoming visible, from a TaskRefreshMessageEvent and
 * from account info updates, and are skipped while the page is not visible. The account listener
 * and the message bus registration are made in onCreateView and undone in onDestroyView.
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
import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;
import app.lyrics.TaskSyncHelper;
import app.lyrics.MessageBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {

    private View rootView;

    private LinearLayout emptyLayout;
    private TextView chuanguanTab;
    private TextView taskListTab;

    private FrameLayout cgLayout;
    private FrameLayout dailyLayout;

    private TextView cgRedPoint;
    private TextView dailyRedPoint;

    private RecyclerView recyclerView;

    /**
     * Created once in onEnterPage and handed to the level adapter, which keeps the reference, so
     * loads must clear and refill this list rather than replace it.
     */
    private List<TaskEntity.CgTaskListBean> cgTaskList;
    private PassTaskAdapter passAdapter;

    /**
     * Refilled in place like cgTaskList.
     */
    private List<TaskEntity.DailyTaskListBean> dailyTaskList;
    private DailyTaskAdapter dailyAdapter;

    /**
     * Refilled in place like cgTaskList, from the nested list of the response.
     */
    private List<TaskEntity.ZbTaskDataBean.ZbTaskListBean> cashTaskList;
    private CashTaskAdapter cashAdapter;

    /**
     * 0 for the level tab and 1 for the second tab; set on each tab click, and at start when
     * zbTaskFlag is 1.
     */
    private int currentTab;

    /**
     * A state change syncs only while the page is visible; an info update reloads the list and
     * redraws the badge counts.
     */
    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            if (getUserVisibleHint()) {
                TaskSyncHelper.getInstance().sync();
            }
        }

        @Override
        public void updateAccountInfo() {
            loadTaskList();
            onLeavePage();
        }
    };

    /**
     * Applies the status bar setting only when this page is the visible one; both onResume and
     * setUserVisibleHint call it.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstResume comes from the base class; while it is false, becoming visible refreshes the
        // bar and the data.
        if (isVisibleToUser) {
            if (!firstResume) {
                initImmersionBar();
                loadTaskList();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onEnterPage must run before initListeners, since the listeners use the layouts and the
        // adapters that it looks up and creates.
        rootView = inflater.inflate(R.layout.fragment_task, container, false);

        onEnterPage();

        initListeners();

        return rootView;
    }

    private void onEnterPage() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);

        chuanguanTab = (TextView) rootView.findViewById(R.id.ib_chuanguan_task);
        taskListTab = (TextView) rootView.findViewById(R.id.ib_task_list);

        // With zbTaskFlag set to 1 the second tab is relabelled to match the cash adapter it then
        // shows.
        if (AppConfig.zbTaskFlag == 1) {
            taskListTab.setText("赚钱任务");
        }

        cgLayout = (FrameLayout) rootView.findViewById(R.id.layout_cg);
        dailyLayout = (FrameLayout) rootView.findViewById(R.id.layout_daily);
        cgRedPoint = (TextView) rootView.findViewById(R.id.cg_red_point_red);
        dailyRedPoint = (TextView) rootView.findViewById(R.id.daily_red_point_red);

        // Fills the badges from the counts AccountManager already holds as soon as the views
        // exist.
        onLeavePage();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_task);

        cgTaskList = new ArrayList<>();
        passAdapter = new PassTaskAdapter(getActivity(), cgTaskList);

        dailyTaskList = new ArrayList<>();
        dailyAdapter = new DailyTaskAdapter(getActivity(), dailyTaskList);

        cashTaskList = new ArrayList<>();
        cashAdapter = new CashTaskAdapter(getActivity(), cashTaskList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The level adapter is the default; initListeners may switch to the second tab right
        // after.
        recyclerView.setAdapter(passAdapter);
    }

    private void onLeavePage() {
        // Returns until onEnterPage has looked up the badge views.
        if (cgRedPoint == null) {
            return;
        }
        // A count above zero is shown as its number; zero or less hides the badge.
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

    private void showPassAdapter() {
        recyclerView.setAdapter(passAdapter);
    }

    /**
     * The second tab shows the cash adapter when zbTaskFlag is 1 and the daily adapter otherwise.
     */
    private void showDailyAdapter() {
        if (AppConfig.zbTaskFlag == 1) {
            recyclerView.setAdapter(cashAdapter);
        } else {
            recyclerView.setAdapter(dailyAdapter);
        }
        Logger.debug("TaskFragment", "updateDailyAdapter:" + dailyTaskList.size());

    }

    private void showEmptyView(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            // The retry listener is set each time the empty view is shown; a tap calls
            // loadTaskList, which again does nothing while the page is hidden.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTaskList();
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // When zbTaskFlag is 1 the page opens on the second tab; otherwise only the first tab's
        // selection is set, since its adapter is already attached.
        if (AppConfig.zbTaskFlag == 1) {
            currentTab = 1;
            cgLayout.setSelected(false);
            dailyLayout.setSelected(true);
            showDailyAdapter();

        } else {
            cgLayout.setSelected(true);
        }

        cgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                cgLayout.setSelected(true);
                dailyLayout.setSelected(false);
                showPassAdapter();

            }
        });

        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                cgLayout.setSelected(false);
                dailyLayout.setSelected(true);
                showDailyAdapter();

            }
        });

        // Matched by removeListener and unregister in onDestroyView, so each view creation
        // registers once.
        AccountManager.getInstance().addListener(accountListener);

        dailyAdapter.setListener(new DailyTaskAdapter.DailyTaskListener() {

        });

        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(accountListener);
        MessageBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so loadTaskList can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent event) {
        loadTaskList();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadTaskList();

        initImmersionBar();
    }

    @Override
    public String getPageName() {
        return "p_task";
    }

    /**
     * Hidden pages skip the request entirely.
     */
    private void loadTaskList() {
        if (!getUserVisibleHint()) {
            return;
        }

        // With no network the empty view is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showEmptyView(true);
            return;
        }

        RetrofitHttpManager.post("https://api.example/ent/tasks/task_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The result is cast to String before parseTaskList's try block, so a
                        // failed cast is not caught there.
                        parseTaskList((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showEmptyView(true);
                    }

                    public void parseTaskList(String str) {
                        Logger.debug("task", "task list=" + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // The empty view is hidden as soon as the body parses as JSON, even
                            // when code is not 1; in that case the lists keep their previous
                            // contents.
                            showEmptyView(false);
                            if (jsonObject.optInt("code") == 1) {
                                String dataStr = jsonObject.optString("data");
                                // The data field is read back as a string and parsed again with
                                // Gson.
                                TaskEntity taskEntity = GsonUtils.getGson().fromJson(dataStr, TaskEntity.class);

                                // Each list is cleared first, so a list absent from the response
                                // leaves its tab empty rather than showing the old entries.
                                cgTaskList.clear();
                                if (taskEntity.getCg_task_list() != null) {
                                    cgTaskList.addAll(taskEntity.getCg_task_list());
                                }

                                dailyTaskList.clear();
                                if (taskEntity.getDaily_task_list() != null) {
                                    dailyTaskList.addAll(taskEntity.getDaily_task_list());
                                }

                                dailyAdapter.updateSignData(taskEntity.getSign_in_title(), taskEntity.getSign_in_btn(), taskEntity.getSign_in_list());

                                // next_level is joined with an empty string to pass it as text;
                                // the adapter reads it when the trailing row binds, which the
                                // notify below triggers.
                                passAdapter.setGuanfenData(taskEntity.getNext_level() + "", taskEntity.getCg_gf_task_list());
                                cashTaskList.clear();
                                if (taskEntity.getZb_task_data() != null) {
                                    if (taskEntity.getZb_task_data().getZb_task_list() != null) {
                                        cashTaskList.addAll(taskEntity.getZb_task_data().getZb_task_list());
                                    }
                                }
                                // All three adapters are notified after every list is refilled,
                                // whichever one is attached.
                                cashAdapter.notifyDataSetChanged();

                                passAdapter.notifyDataSetChanged();
                                dailyAdapter.notifyDataSetChanged();

                                Logger.debug("TaskFragment", "taskEntity.getDaily_task_list=" + (taskEntity.getDaily_task_list() == null ? 0 : taskEntity.getDaily_task_list().size()));
                                Logger.debug("TaskFragment", "taskEntity.getTasks_list=" + (taskEntity.getCg_task_list() == null ? 0 : taskEntity.getCg_task_list().size()));
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or binding shows the empty view with its
                            // retry.
                            showEmptyView(true);
                            Logger.debug("TaskFragment", e.getMessage());
                        }
                    }
                });
    }
}
