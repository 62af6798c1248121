/*
 * Hosts a CardMainFragment in the layout's content container under a status bar styled by
 * initImmersionBar, and finishes when the back button is tapped. The fragment is added only on
 * first creation and is otherwise restored by the fragment manager.
 */
package com.zenvatec.lyrics.home.joy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;

import com.gyf.immersionbar.ImmersionBar;

public class LottieHomeActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottie);
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            CardMainFragment cardMainFragment = new CardMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, cardMainFragment).commit();
        }
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        // Sets the status bar color, then makes the bar transparent with dark icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_3F38B9)
                .transparentStatusBar().statusBarDarkFont(true)
                .init();
    }
}
