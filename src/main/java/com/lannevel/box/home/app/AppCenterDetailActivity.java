/*
 * Opens one category's app list from a name and a type, asks the server for that category's apps
 * and fills a vertical list with them. startActivity puts both values into the intent, and
 * onCreate reads them back, builds the adapter and starts loadDetail. The response callback
 * replaces the adapter's items when the answer is usable. name serves both as the screen title and
 * as a request parameter.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.AppCenterDetailAdapter;
import com.lannevel.box.home.app.entry.AppDetailEntry;

import app.lyrics.Logger;
import app.lyrics.StringCallBack;

/**
 * The "more" page of one category: its name as the title and every app of it (icon, name,
 * description) in a list. type is "app" or "game".
 */
public class AppCenterDetailActivity extends AppBoxBaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before loadDetail is called, so the response callback finds it set.
     */
    private AppCenterDetailAdapter detailAdapter;
    private String name;
    private String type;

    public static void startActivity(Context context, String name, String type) {
        Intent intent = new Intent(context, AppCenterDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center_detail);
        // Either extra is null when the intent lacks it, and is then passed on as null to the
        // title, the adapter and the request.
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");

        ((TextView) findViewById(R.id.title)).setText(name);
        findViewById(R.id.back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new AppCenterDetailAdapter(this, type);
        detailAdapter.setSource(name);
        recyclerView.setAdapter(detailAdapter);
        loadDetail();
    }

    /**
     * Posts category=type and name=name; the answer must parse as AppDetailEntry.
     */
    private void loadDetail() {
        RetrofitHttpManager.post("http://api.example/ent/app/category_detail")
                .params("category", type)
                .params("name", name)
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        AppDetailEntry entry = new Gson().fromJson(response, AppDetailEntry.class);
                        // Only an answer with code 1 and a data list changes the screen; any other
                        // answer leaves the current items as they are.
                        if (entry != null && entry.getCode() == 1 && entry.getData() != null) {
                            // Clearing first makes a repeated load replace the list rather than
                            // append to it.
                            detailAdapter.clearItems();
                            detailAdapter.addItems(entry.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failures are only logged, so nothing is shown to the user and no retry
                        // follows.
                        Logger.d("AppCenterDetailActivity", e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
