/*
 * Shows a four-column grid of history entries for one category and lets the user select entries
 * and delete them through a server request. The category comes from the "type" extra that
 * startHistoryActivity sets. It is sent with every load and delete request, and it is passed to
 * the adapter with a "_history" suffix. loadHistory runs on every resume and every
 * pull-to-refresh; it fills HistoryListAdapter and switches between the grid and the empty view.
 * The edit button toggles the adapter's selection mode, whose listener keeps the delete label and
 * selectedEntries in step; deleteSelected then posts the selected ids and reloads.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.HistoryListAdapter;
import com.lannevel.box.home.app.entry.HistoryEntry;
import com.lannevel.box.home.appstyleB.AppStyleBCenterFragment;

import app.lyrics.StringCallBack;
import app.lyrics.ToastUtils;
import com.lannevel.box.BaseApplication;
import app.lyrics.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class AppHistoryActivity extends AppBoxBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HistoryListAdapter historyAdapter;
    /**
     * Replaced by each successful load with the parsed list, and that same list object is then
     * handed to the adapter.
     */
    private ArrayList<HistoryEntry> historyEntries = new ArrayList<>();
    /**
     * After the first selection callback this points at the adapter's own selection list, so
     * changes the adapter makes to it in place are seen here as well; deleteSelected reads its
     * ids.
     */
    private ArrayList<HistoryEntry> selectedEntries = new ArrayList<>();
    private TextView btnRight;
    private View emptyView;
    private View actionLayout;
    private TextView deleteButton;
    private TextView selectAllButton;
    /**
     * Sent as the "category" parameter of both requests and added under "type" by putExtraInfo. It
     * keeps the "app" value only when there is no launching intent.
     */
    private String category = "app";

    /**
     * Launches this screen for a category; the type string becomes category, e.g. "app" gives the
     * adapter the category "app_history".
     */
    public static void startHistoryActivity(Context context, String type) {
        Intent intent = new Intent(context, AppHistoryActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_activity);

        if (getIntent() != null) {
            category = getIntent().getStringExtra("type");
        }

        // Views must be bound here, before onResume, because onResume triggers the first load,
        // which uses refreshLayout, recyclerView and the adapter.
        initViews();
    }

    private void initViews() {
        // Only the "app" category gets the first title; every other category gets the second.
        if (category.equals("app"))
            ((TextView)findViewById(R.id.title)).setText("最近使用");
        else
            ((TextView)findViewById(R.id.title)).setText("最近常玩");
        findViewById(R.id.back).setOnClickListener(this);
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_tag);
        actionLayout = findViewById(R.id.action_field);

        selectAllButton = findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);

        recyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 4);
        ((GridLayoutManager) manager).setAutoMeasureEnabled(true);
        ((GridLayoutManager) manager).setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        historyAdapter = new HistoryListAdapter(this);
        recyclerView.setAdapter(historyAdapter);
        // The adapter checks this string for "all" on item clicks, so a type of "all" arrives
        // there as "all_history".
        historyAdapter.setCategory(category + "_history");
        historyAdapter.notifyDataSetChanged();

        // Selection toggles, select-all and clearing all report the current list here. The delete
        // label shows its size in parentheses, e.g. three selected entries give "(3)" after the
        // label text.
        historyAdapter.setSelectionListener(new HistoryListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<HistoryEntry> selectedEntries) {
                deleteButton.setText("删除(" + selectedEntries.size() + ")");
                AppHistoryActivity.this.selectedEntries = selectedEntries;
            }
        });

        // Sets a static field of AppStyleBCenterFragment each time this screen sets up its views.
        AppStyleBCenterFragment.adTag = "ads";
    }

    /**
     * Shows the refresh spinner and posts the category. The success callback fills the grid or
     * shows the empty view, the error callback shows the empty view, and both stop the spinner.
     */
    private void loadHistory() {

        refreshLayout.setRefreshing(true);

        ((PostRequest) RetrofitHttpManager.post("http://api.example/ent/tasks/circle_step_reward")
                .params("category", category))
                .execute(new StringCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);

                        // A failed load is shown the same way as an empty history: the grid is
                        // hidden, the empty view is shown and editing is disabled.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        btnRight.setEnabled(false);
                        btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                    }

                    public void handleSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            Logger.i("AppHistoryActivity", response);
                            refreshLayout.setRefreshing(false);
                            // HistoryEntry.parse builds the list from the raw response text. Any
                            // exception from here on is caught and ignored, so the spinner is
                            // already off while the previous entries and views stay as they were.
                            historyEntries = HistoryEntry.parse(response);
                            historyAdapter.setEntries(historyEntries);
                            // Editing is enabled only when there is at least one entry to select.
                            if (historyEntries.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                btnRight.setEnabled(true);
                                btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                btnRight.setEnabled(false);
                                btnRight.setTextColor(Color.parseColor("#2FA2FF"));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void putExtraInfo(boolean isLoginInfo, @NotNull HashMap<String, String> map) {
        if (null != map) {
            map.put("type", category);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // The visibility of the action bar serves as the edit-mode flag: when it is
                // hidden, a click enters selection mode, and when it is visible, a click leaves
                // it.
                if (actionLayout.getVisibility() == View.GONE) {
                    actionLayout.setVisibility(View.VISIBLE);
                    historyAdapter.setSelectionMode(true);
                    btnRight.setText("取消");
                } else {
                    actionLayout.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    btnRight.setText("编辑");
                    // clearSelection swaps in a new empty list and reports it, so selectedEntries
                    // here is reset too. The delete label then drops its count.
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                }
                break;
            case R.id.select_all:
                historyAdapter.selectAll();
                break;
            case R.id.delete:
                // A delete click with nothing selected does nothing, so no request is ever sent
                // with an empty id list.
                if (selectedEntries.size() > 0) {
                    deleteSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects the id of each selected entry into a JSON array, sends its text form with the
     * category, e.g. two selected entries give a two-element array. Success and failure both
     * reload the list and leave edit mode in the same steps; only the toast differs.
     */
    private void deleteSelected() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedEntries.size(); i++) {
                jsonArray.put(selectedEntries.get(i).getId());
            }

            ((PostRequest) RetrofitHttpManager.post("http://service.example/app_update?package_name=")
                    .params("category", category)
                    .params("app_id_list", jsonArray.toString()))
                    .execute(new StringCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Logger.i("deleteHistory OnFailed", e.getMessage());
                    ToastUtils.show(BaseApplication.getContext(), "删除失败，code=" + e.getMessage(), Toast.LENGTH_SHORT);
                    // Reloading after a failure shows the list as the server still holds it, and
                    // edit mode is left even though nothing was deleted.
                    loadHistory();
                    actionLayout.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    btnRight.setText("编辑");
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                }

                public void handleSuccess(String response) {
                    super.onSuccess(response);
                    Logger.i("deleteHistory OnSucceed", response);
                    // The reload fetches the list again rather than removing the deleted entries
                    // locally.
                    loadHistory();
                    actionLayout.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    btnRight.setText("编辑");
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                    Toast.makeText(BaseApplication.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same category with the same request as onResume.
        loadHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen always fetches the list again.
        loadHistory();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
