/*
 * Account settings screen. onCreate inflates the layout, then initViews fills the avatar, nickname
 * and user id from AccountManager and decides whether the personalization row is shown. After
 * that, bindClickListeners attaches a handler to every row. Each handler except the back button
 * first checks ClickThrottle and returns early on a rapid click. It then opens customer service,
 * one of three web pages, the about screen or the personalization screen, or handles login and
 * logout. The profile views are filled once per creation, so changes made elsewhere appear only
 * after the activity is created again.
 */
package com.zenvatec.lyrics.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.AppConstants;
import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.CustomerServiceLauncher;
import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;

public class PersonalSettingsActivity extends AppBoxBaseActivity {

    ImageView avatarView;
    TextView nickNameView;
    TextView userIdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_settings);

        // initViews must run after setContentView, because all of its findViewById calls depend on
        // the inflated layout.
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {

        findViewById(R.id.item_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ClickThrottle gets this view's id to judge repeated taps. A tap it reports as
                // rapid is dropped before any action or event report.
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                // Starts a customer-service conversation with the launcher's own mqAppKey, then
                // reports the click event with no extra parameters.
                CustomerServiceLauncher.startConversation(CustomerServiceLauncher.mqAppKey);

                BoxTrackerReporter.reportEvent("b_click_customer_service", null);
            }
        });

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                //跳转到用户协议页面
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConstants.getWebHost(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });

            }
        });

        findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                //跳转到隐私政策页面
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConstants.getCdnHost(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                //跳转到账号注销页面
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConstants.getApiHost(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "账号注销");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                Intent in = new Intent(PersonalSettingsActivity.this, AboutUsActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                // This row can only be reached when initViews left it visible.
                Intent in = new Intent(PersonalSettingsActivity.this, PersonalizedActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                // A user who is not logged in gets the dialog from createWxLoginDialog and stays
                // on this screen. A logged-in user is passed to logout(true), and then the screen
                // closes.
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(PersonalSettingsActivity.this);
                } else {
                    AccountManager.getInstance().logout(true);
                    finish();
                }
            }
        });
    }

    private void initViews() {

        avatarView = (ImageView) findViewById(R.id.img_user_avatar);
        nickNameView = (TextView) findViewById(R.id.txt_user_nick_name);
        userIdView = (TextView) findViewById(R.id.txt_user_id);

        ImageLoader.display(avatarView, AccountManager.getInstance().getAvatarUrl(), R.drawable.logo);
        nickNameView.setText(AccountManager.getInstance().getNickName());
        userIdView.setText(AccountManager.getInstance().getUserId());

        // Only the exact value "s" shows the personalization row. Any other value hides it with
        // GONE, so it takes up no space in the layout.
        if(AppConfig.likeMusicRule.equals("s")) {
            findViewById(R.id.personalized).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.personalized).setVisibility(View.GONE);
        }
    }

    @Override
    public void initImmersionBar() {
        // Gives ImmersionBar this screen's status bar colour, dark status text and
        // fitsSystemWindows setting.
        ImmersionBar.with(PersonalSettingsActivity.this)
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
