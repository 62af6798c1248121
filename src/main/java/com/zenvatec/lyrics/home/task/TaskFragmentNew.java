/*
 * Shows a task page that fetches task info from the server and fills a selected-task list, a
 * two-column grid of task types and a cash balance header. onEnterPage is the one loading path. It
 * runs on view creation, on becoming visible, on resume, on a TaskRefreshMessageEvent and on taps
 * of the empty view, and each call starts a new request. A response with code 1 reveals the scroll
 * content and goes through bindData. No network, a request error, a parse failure or any other
 * code shows the empty layout instead. The fragment registers on MessageBus in onCreateView and
 * unregisters in onDestroyView, so events arrive only while the view exists.
 */
package com.zenvatec.lyrics.home.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;
import com.zenvatec.lyrics.home.task.entity.TaskEntityNew;

import app.lyrics.Logger;
import app.lyrics.NetworkUtils;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.MessageBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragmentNew extends BaseFragment implements View.OnClickListener {

    private LinearLayout emptyLayout;
    private NestedScrollView scrollView;
    private TextView cashText, couponDescText;
    private TextView descText;
    private RecyclerView typeRecycler, taskRecycler;
    private NewTaskAdapter taskAdapter; //精选任务列表

    /**
     * Grid adapter for the task type entries; like taskAdapter it is created on the first bound
     * response and reused afterwards.
     */
    private TaskTypeAdapter typeAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_new, container, false);
        // Views must be looked up before onEnterPage runs, because its callbacks and showEmpty
        // write to these fields.
        initViews(rootView);
        //订阅事件
        MessageBus.getDefault().register(this);
        onEnterPage();
        return rootView;
    }

    private void onEnterPage() {
        // Requests are made only while the user visibility hint is true, so a hidden page does no
        // network work; setUserVisibleHint and onResume call back in when it becomes visible.
        if(!getUserVisibleHint()){
            return;
        }
        if (!NetworkUtils.isConnected(getActivity())) {
            showEmpty(true);
            return;
        }
        RetrofitHttpManager.post("https://api.appserver.example/ent/tasks/new_task_info").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                showEmpty(true);
            }

            public void handleResponse(String str){
                Logger.log("task","task list="+str);
                try {
                    TaskEntityNew ten = new Gson().fromJson(str, TaskEntityNew.class);
                    // Only code 1 counts as success; a null result from Gson, any other code, or
                    // an exception thrown while parsing or inside bindData all show the empty
                    // layout.
                    if (ten != null && ten.getCode() == 1) {
                        showEmpty(false);
                        bindData(ten.getData());
                    }else{
                        showEmpty(true);
                    }
                } catch (Exception e) {
                    showEmpty(true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent taskRefreshMessageEvent){
        onEnterPage();
    }

    /**
     * Each section is updated only when its part of the response is non-null, so a missing section
     * keeps whatever was shown before. Adapters are created on the first bind and afterwards
     * handed the new list, which keeps each RecyclerView attached to the same adapter across
     * refreshes.
     */
    private void bindData(TaskEntityNew.DataBean dataBean) {
        //精选任务列表
        if(dataBean.getTask_info_jingxuan() != null){
            if(taskAdapter == null){
                taskAdapter = new NewTaskAdapter(getContext(),dataBean.getTask_info_jingxuan());
                taskRecycler.setAdapter(taskAdapter);
            }else{
                taskAdapter.setTaskList(dataBean.getTask_info_jingxuan());
                // NewTaskAdapter is notified here explicitly, whereas TaskTypeAdapter.setTaskList
                // below notifies by itself.
                taskAdapter.notifyDataSetChanged();
            }
        }
        //其他全部任务
        if(dataBean.getTask_list() != null){
            if(typeAdapter == null){
                typeAdapter = new TaskTypeAdapter(getContext(),dataBean.getTask_list());
                typeRecycler.setAdapter(typeAdapter);
            }else{
                typeAdapter.setTaskList(dataBean.getTask_list());
            }
        }
        //顶部现金刷新
        if(dataBean.getTx_info() != null){
            // The balance is formatted to two decimals with the default locale, e.g. 12.5 becomes
            // "12.50"; an empty desc or coupon_desc leaves the previous text in place.
            cashText.setText(String.format("%.2f",dataBean.getTx_info().getCash_coupon_balance()));
            if(!TextUtils.isEmpty(dataBean.getTx_info().getDesc())) descText.setText(dataBean.getTx_info().getDesc());
            if(!TextUtils.isEmpty(dataBean.getTx_info().getCoupon_desc())) couponDescText.setText(dataBean.getTx_info().getCoupon_desc());
        }
    }

    private void initViews(View view) {
        View mWithDrawBtn = view.findViewById(R.id.btn_withdraw);
        mWithDrawBtn.setOnClickListener(this);
        cashText = view.findViewById(R.id.tv_cash);
        descText = view.findViewById(R.id.tv_top_desc);
        couponDescText = view.findViewById(R.id.tv_top_change);

        emptyLayout = view.findViewById(R.id.layout_net_empty);
        scrollView = view.findViewById(R.id.nestedScrollView);
        taskRecycler= view.findViewById(R.id.task_recycler);
        // Nested scrolling is off on both lists so they move with the outer NestedScrollView, and
        // they are made non-focusable so they don't take focus when filled.
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        taskRecycler.setLayoutManager(manager);
        taskRecycler.setNestedScrollingEnabled(false);
        taskRecycler.clearFocus();
        taskRecycler.setFocusable(false);
        taskRecycler.setFocusableInTouchMode(false);

        typeRecycler = view.findViewById(R.id.type_recycler);
        // Two columns, so task types lay out in pairs.
        GridLayoutManager gm = new GridLayoutManager(getContext(),2);
        typeRecycler.setLayoutManager(gm);
        typeRecycler.setNestedScrollingEnabled(false);
        typeRecycler.clearFocus();
        typeRecycler.setFocusable(false);
        typeRecycler.setFocusableInTouchMode(false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onCreateView; a recreated view registers
        // again.
        super.onDestroyView();
        //解订事件
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.color_FC6D24)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    private void showEmpty(boolean show) {
        if (show) {
            // The scroll content is hidden with INVISIBLE rather than GONE, so it keeps its layout
            // space while the empty layout shows.
            scrollView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Tapping the empty layout retries the load; the listener is replaced on every call,
            // so only one retry handler is attached.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEnterPage();
                }
            });
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible reloads; hiding does nothing here, and onEnterPage rechecks the
        // hint anyway.
        if (isVisibleToUser) {
            onEnterPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads only for the visible page; on first display this repeats the request
        // already started from onCreateView.
        if(getUserVisibleHint()){
            onEnterPage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_withdraw:
                //提现按钮
                MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                MessageBus.getDefault().post(new PersonRefreshMessageEvent(5));
                break;
        }
    }

    @Override
    public String getPageName() {
        // Same page name as TaskFragmentSingle returns.
        return "p_task";
    }
}
