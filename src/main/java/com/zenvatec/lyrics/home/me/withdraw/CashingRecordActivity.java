/*
 * Fetches the user's withdrawal records once, on create, and lists them. Each record is kept as
 * the raw JSONObject from the reply, and the inner adapter reads title, time, money and status
 * from it while binding. showRecords toggles the empty view and refreshes the list after every
 * reply, whether it succeeds or fails.
 */
package com.zenvatec.lyrics.home.me.withdraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;

import app.lyrics.AccountManager;
import app.lyrics.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录: the user's withdrawals. The extra "type" ("dl_task_extract") picks the task balance's
 * records; without it the plain withdrawals are listed.
 */
public class CashingRecordActivity extends AppBoxBaseActivity {

    /**
     * Shared with RecordAdapter, which reads it directly; its contents are replaced on each
     * successful load.
     */
    private final List<JSONObject> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.record_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        // A missing extra is sent as an empty type.
        String type = getIntent().getStringExtra("type");
        RetrofitHttpManager.post("https://service.example/ent/behaviors/extract_record")
                .params("yid", AccountManager.getInstance().getYid())
                .params("type", type == null ? "" : type)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Cleared before parsing, so a reply that is not JSON, or has a code other
                        // than 1, leaves an empty screen rather than stale rows.
                        records.clear();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 1) {
                                JSONArray list = json.getJSONObject("data").optJSONArray("list");
                                // A missing list gives an empty screen; a malformed entry stops
                                // the loop, and the earlier rows are kept.
                                for (int i = 0; list != null && i < list.length(); i++) {
                                    records.add(list.getJSONObject(i));
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug("CashingRecordActivity", "records error:" + e.getMessage());
                        }
                        showRecords();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Network errors keep whatever records already held, which is empty on the
                        // first load.
                        showRecords();
                    }
                });
    }

    private void showRecords() {
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        return "p_cashing_record";
    }

    /**
     * Non-static so that it can read the activity's records.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cashing_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            JSONObject record = records.get(position);
            // optString gives an empty string for a missing key, so incomplete records still bind;
            // money gets a yuan suffix, so "1.5" shows as 1.5元.
            holder.titleView.setText(record.optString("title"));
            holder.timeView.setText(record.optString("time"));
            holder.moneyView.setText(record.optString("money") + "元");
            holder.statusView.setText(record.optString("status"));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Static holder that finds the four text views once per inflated row.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView moneyView;
        final TextView statusView;

        RecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_record_title);
            timeView = itemView.findViewById(R.id.tv_record_time);
            moneyView = itemView.findViewById(R.id.tv_record_money);
            statusView = itemView.findViewById(R.id.tv_record_status);
        }
    }
}
