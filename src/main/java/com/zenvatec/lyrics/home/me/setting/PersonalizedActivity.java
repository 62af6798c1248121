/*
 * Screen with one switch for personalized recommendations, stored in the shared static
 * AppConfig.recoSwitch. onResume redraws the switch icon from that value. A tap flips the value,
 * updates the icon and posts the new value to the server, and the error callback undoes both.
 * Because the value lives in AppConfig, any code reading it sees the change as soon as the tap
 * happens, before the server replies.
 */
package com.zenvatec.lyrics.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;

import app.lyrics.AppConfig;
import com.gyf.immersionbar.ImmersionBar;

public class PersonalizedActivity extends AppBoxBaseActivity {

    private ImageView checkboxIcon;
    /**
     * Copied from AppConfig.recoSwitch in onResume. The click handler reads and writes AppConfig
     * directly, not this copy.
     */
    private int switchState = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personalized);

        checkboxIcon = (ImageView) findViewById(R.id.checkbox_icon);

        bindClickListeners();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reading the value in onResume rather than onCreate keeps the icon in line with changes
        // made while this screen was in the background.
        switchState = AppConfig.recoSwitch;

        // Only 1 shows the open icon; 0 or any other value shows the closed one.
        if (AppConfig.recoSwitch == 1) {
            checkboxIcon.setBackgroundResource(R.drawable.open_persion);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_persion);
        }
    }

    private void bindClickListeners() {

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag and icon change before the request is sent. If the request fails, the
                // error callback below restores the previous value and icon.
                final int previousSwitch = AppConfig.recoSwitch;
                // 1 becomes 0, and any other value becomes 1, so a stored 2 would also turn into
                // 1.
                if (AppConfig.recoSwitch == 1) {
                    checkboxIcon.setBackgroundResource(R.drawable.close_persion);
                    AppConfig.recoSwitch = 0;
                } else {
                    checkboxIcon.setBackgroundResource(R.drawable.open_persion);
                    AppConfig.recoSwitch = 1;
                }

                // The status parameter is the new value as a string, e.g. "0" after switching off.
                PostRequest request = (PostRequest) RetrofitHttpManager.post("http://music-server.example/ent/behaviors/modify_reco_switch")
                        .params("status", "" + AppConfig.recoSwitch);

                request.execute(new SimpleCallBack() {
                    // Success needs no handling, because the flag and icon were already set before
                    // the request was sent.
                    public void handleResponse(String s) {

                    }

                    @Override
                    public void onError(ApiException e) {
                        AppConfig.recoSwitch = previousSwitch;
                        if (previousSwitch == 1) {
                            checkboxIcon.setBackgroundResource(R.drawable.open_persion);
                        } else {
                            checkboxIcon.setBackgroundResource(R.drawable.close_persion);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Casts the result to String before forwarding it to the empty handler
                        // above.
                        handleResponse((String)o);
                    }
                });
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(PersonalizedActivity.this)
                .statusBarColor(R.color.setting_title_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public String getPageName() {
        return "p_personal_settings";
    }
}
