/*
 * Hosts ZBListFragment under an orange status bar, with a back button that finishes the activity.
 */
package com.zenvatec.lyrics.home.task;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;

import com.gyf.immersionbar.ImmersionBar;

public class ZBListActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zb_list);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment already added, so adding only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            ZBListFragment zbListFragment = new ZBListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, zbListFragment).commit();
        }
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

    @Override
    public String getPageName() {
        return null;
    }
}
