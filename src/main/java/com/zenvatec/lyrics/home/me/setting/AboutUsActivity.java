/*
 * Shows a static about screen. onCreate inflates the layout, wires the back button to finish, and
 * fills the version, channel and description texts from GlobalConfig values and string resources.
 */
package com.zenvatec.lyrics.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        ImmersionBar.with(this).init();

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The version line is guarded, so a formatting or lookup failure leaves the layout's text
        // in place instead of ending onCreate with an exception. The channel line below has no
        // such guard.
        try {
            //APP版本
            TextView versionView = findViewById(R.id.tv_app_version);
            String versionStr = String.format(getString(R.string.setting_versionname), GlobalConfig.getInstance().getVersionName());
            versionView.setText(versionStr);

        } catch (Exception e) {

        }

        //渠道信息
        TextView channelView = findViewById(R.id.setting_channel);
        String channelStr = String.format(getString(R.string.setting_channel), GlobalConfig.getInstance().getChannel());
        channelView.setText(channelStr);

        // App介绍
        TextView abount_app = findViewById(R.id.abount_app_2);
        abount_app.setText(getResources().getString(R.string.abount_app_2));
    }

    @Override
    public void initImmersionBar() {
        // Gives ImmersionBar this screen's status bar colour, dark status text and
        // fitsSystemWindows setting.
        ImmersionBar.with(AboutUsActivity.this)
                .statusBarColor(R.color.setting_title_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public String getPageName() {
        // Page identifier string returned to the base activity.
        return "p_about_us";
    }
}
