/*
 * Lists the user's collected apps or games, chosen by the "type" extra, in a four-column grid
 * loaded from the server, and lets the user select entries and delete them. loadCollectList runs
 * on every onResume and on pull-to-refresh, and it swaps between the grid and the empty view based
 * on the result. The edit button toggles a selection mode in HistoryListAdapter. The adapter's
 * listener keeps selectedList and the delete button label current. deleteSelected posts the chosen
 * ids, then reloads the list and leaves selection mode whether the request succeeds or fails.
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
import com.lannevel.box.home.game.GameCenterFragment;

import app.lyrics.StringCallBack;
import com.lannevel.box.BaseApplication;
import app.lyrics.Logger;
import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class AppCollectActivity extends AppBoxBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static int aefsa = 0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryListAdapter historyAdapter;
    private ArrayList<HistoryEntry> historyList = new ArrayList<HistoryEntry>();
    /**
     * Replaced by the adapter's list on every selection change, so a deletion uses whatever the
     * adapter last reported.
     */
    private ArrayList<HistoryEntry> selectedList = new ArrayList<HistoryEntry>();
    private TextView rightButton;
    private View emptyView, actionField;
    private TextView selectAllButton, deleteButton;
    /**
     * Defaults to "app", and the type extra replaces it in onCreate.
     */
    private String historyType = "app";

    /**
     * The type given here arrives in onCreate as the "type" extra and decides the title, the
     * adapter category and the request category.
     */
    public static void startHistoryActivity(Context context, String type) {
        Intent intent = new Intent(context, AppCollectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_activity);
        if (getIntent() != null) {
            historyType = getIntent().getStringExtra("type");
        }
        initViews();

    }

    private void initViews() {
        // "app" gets the app title; every other type gets the game title.
        if (historyType.equals("app"))
            ((TextView)findViewById(R.id.title)).setText("我的云应用");
        else
            ((TextView)findViewById(R.id.title)).setText("我的云游戏");

        findViewById(R.id.back).setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        emptyView = findViewById(R.id.empty_tag);
        actionField = findViewById(R.id.action_field);
        selectAllButton = (TextView)findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = (TextView)findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);
        recyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        historyAdapter = new HistoryListAdapter(this);

        recyclerView.setAdapter(historyAdapter);
        // Example: type "app" gives the category "app_collect_detail".
        historyAdapter.setCategory(historyType + "_collect_detail");
        historyAdapter.notifyDataSetChanged();
        historyAdapter.setSelectionListener(new HistoryListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<HistoryEntry> selectedList) {
                // Example: three selected entries show "删除(3)"; the activity then keeps the
                // adapter's list for deleteSelected.
                deleteButton.setText("删除(" + selectedList.size() +")");
                AppCollectActivity.this.selectedList = selectedList;
            }
        });
    }

    private void loadCollectList() {
        // The spinner is turned off again in both callbacks.
        refreshLayout.setRefreshing(true);
        GameCenterFragment.adTag="asd";
        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://api.example/ent/behaviors/config").
                params("category", historyType);

        postRequest.execute(new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    Logger.d("AppCollectActivity", response);
                    refreshLayout.setRefreshing(false);
                    // Replaces historyList with a new list parsed from the response and hands it
                    // to the adapter.
                    historyList = HistoryEntry.parseCollect(response);
                    historyAdapter.setEntries(historyList);
                    // A non-empty list shows the grid and enables the edit button; an empty one
                    // shows the empty view and disables editing.
                    if (historyList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        rightButton.setEnabled(true);
                        rightButton.setTextColor(Color.parseColor("#2FA2FF"));
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        rightButton.setEnabled(false);
                        rightButton.setTextColor(Color.parseColor("#2FA2FF"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
                // To the user, a failed request looks the same as an empty list.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                rightButton.setEnabled(false);
                rightButton.setTextColor(Color.parseColor("#2FA2FF"));
            }
        });
    }

    @Override
    public void putExtraInfo(boolean isClick, @NotNull HashMap<String, String> maps) {
        // Adds the current type under "type" to the map supplied by the base activity.
        if (maps != null) {
            maps.put("type", historyType);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // The visibility of actionField is the edit-mode state, and GONE means the screen
                // is not in edit mode.
                if (actionField.getVisibility() == View.GONE) {
                    actionField.setVisibility(View.VISIBLE);
                    historyAdapter.setSelectionMode(true);
                    rightButton.setText("取消");
                }
                else {
                    // Leaving edit mode clears the selection and resets the delete label so it
                    // shows no count.
                    actionField.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    rightButton.setText("编辑");
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                }
                break;
            case R.id.select_all:
                historyAdapter.selectAll();
                break;
            case R.id.delete:
                // With nothing selected, no request is sent and a toast asks the user to pick an
                // app or a game, depending on the type.
                if (selectedList.size() > 0) {
                    deleteSelected();
                }
                else {
                    String msg = "";
                    if (historyType.equals("app")) msg = "请选择要删除的应用";
                    else msg = "请选择要删除的游戏";
                    ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    private void deleteSelected() {
        try {
            JSONArray idArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                // Example: selected ids 5 and 9 give "[5,9]", which is sent as app_id_list
                // together with the category.
                idArray.put(selectedList.get(i).getId());
            }
            PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://api.example/content/user/follow")
                    .params("category", historyType)
                    .params("app_id_list", idArray.toString());

            postRequest.execute(new StringCallBack() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Logger.d("deleteHistory OnSucceed", response);
                    // Reloading from the server, instead of removing items locally, makes the grid
                    // match what the server kept.
                    loadCollectList();
                    actionField.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    rightButton.setText("编辑");
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                    Toast.makeText(BaseApplication.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    Logger.d("deleteHistory OnFailed", e.getMessage());
                    String message = "删除失败，code=" + e.getMessage();
                    ToastUtils.show(BaseApplication.getContext(), message, Toast.LENGTH_SHORT);
                    // The list is reloaded and edit mode is left on failure too, so the user
                    // starts again from the server's state.
                    loadCollectList();
                    actionField.setVisibility(View.GONE);
                    historyAdapter.setSelectionMode(false);
                    rightButton.setText("编辑");
                    historyAdapter.clearSelection();
                    deleteButton.setText("删除");
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same load that onResume does.
        loadCollectList();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume after onCreate, so the initial load happens here, and it
        // runs again each time the user returns to the activity.
        loadCollectList();
    }
}
