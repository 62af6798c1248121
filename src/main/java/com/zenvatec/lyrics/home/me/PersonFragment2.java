/*
 * Shows the signed-in account's avatar, nickname and user id, or the logo and a login prompt when
 * nobody is signed in, and routes the song-list and settings buttons through a login check.
 * onCreateView binds the views, wires the clicks, registers the fragment as an AccountManager
 * listener and draws the account once. Both listener callbacks redraw through showAccount, and
 * onDestroyView unregisters, so the listener lives as long as the view.
 */
package com.zenvatec.lyrics.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.setting.PersonalSettingsActivity;
import com.zenvatec.lyrics.home.me.setting.SongListActivity;

import app.lyrics.AccountManager;
import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;

/**
 * The "my" tab in review mode (AppConfig.reviewing == 1): the account, the liked songs and the
 * settings, without the wallet.
 */
public class PersonFragment2 extends BaseFragment implements AccountManager.AccountListener {

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView userIdView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person2, container, false);
        avatarView = rootView.findViewById(R.id.img_user_avatar);
        nickNameView = rootView.findViewById(R.id.txt_user_nick_name);
        userIdView = rootView.findViewById(R.id.txt_user_id);

        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname doubles as the login button; once the user is signed in, tapping it
                // does nothing.
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                }
            }
        });
        rootView.findViewById(R.id.btn_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfLoggedIn(SongListActivity.class);
            }
        });
        rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfLoggedIn(PersonalSettingsActivity.class);
            }
        });

        // Registration comes only after the views are bound, because the callbacks write to them;
        // the following showAccount call paints the current state without waiting for a change.
        AccountManager.getInstance().addListener(this);
        showAccount();
        return rootView;
    }

    /**
     * Either shows the WeChat login dialog or starts page, so neither the song list nor the
     * settings screen opens for a signed-out user.
     */
    private void openIfLoggedIn(Class<?> page) {
        if (!AccountManager.getInstance().isLogin()) {
            DialogHelper.createWxLoginDialog(getActivity());
        } else {
            startActivity(new Intent(getActivity(), page));
        }
    }

    private void showAccount() {
        // Returns early for calls that arrive before onCreateView has bound the views.
        if (nickNameView == null) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            ImageLoader.display(avatarView, AccountManager.getInstance().getAvatarUrl(), R.drawable.logo);
            nickNameView.setText(AccountManager.getInstance().getNickName());
            userIdView.setText(AccountManager.getInstance().getUserId());
        } else {
            // When signed out, the avatar falls back to the logo and the id is blanked, so no
            // earlier account's id stays on screen.
            avatarView.setImageResource(R.drawable.logo);
            nickNameView.setText("点击登录");
            userIdView.setText("");
        }
    }

    @Override
    public void updateAccountInfo() {
        showAccount();
    }

    @Override
    public void accountStateChange() {
        showAccount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onCreateView; a recreated view registers again there.
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public String getPageName() {
        return "p_user";
    }
}
