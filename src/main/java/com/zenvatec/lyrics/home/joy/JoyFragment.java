/*
 * Inflates the fragment_joy layout without attaching it to the container and reports p_joy as its
 * page name.
 */
package com.zenvatec.lyrics.home.joy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;

public class JoyFragment extends BaseFragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joy, container, false);
    }

    @Override
    public String getPageName() {
        return "p_joy";
    }
}
