/*
 * Keeps the latest friend_home data in the home field and fills the energy text and two
 * three-column grids of first- and second-tier friends from it. The page loads when the view is
 * built and again each time the tab becomes visible while a view exists. The invite and all clicks
 * work at once. The power, rule, withdraw and bind clicks each open a DialogHelper dialog built
 * from home, and they do nothing until a load has succeeded. The fragment is on MessageBus from
 * onCreate to onDestroy, so it receives events even while its view is destroyed.
 */
package com.zenvatec.lyrics.home.virus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.virus.adapter.VirusHomeAdapter;
import com.zenvatec.lyrics.home.virus.adapter.VirusHomeTwoAdapter;
import com.zenvatec.lyrics.home.virus.entry.VirusAllEntry;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.lyrics.DialogHelper;
import app.lyrics.InviteHelper;
import app.lyrics.Logger;
import app.lyrics.MessageBus;
import app.lyrics.ToastUtils;

import java.util.ArrayList;

/**
 * The invite tab (friend_home): the user's energy towards the next withdraw, the first- and
 * second-tier apprentices, and the invite actions. A tap on an apprentice (MessageEvent 9 with
 * the tier) or on "all" opens the all-apprentices dialog (friend_list) on that tier.
 */
public class VirusFragment extends BaseFragment implements View.OnClickListener {

    private TextView powerText;
    private VirusHomeAdapter oneAdapter;
    private VirusHomeTwoAdapter twoAdapter;
    /**
     * Null until the first successful load and replaced by each later one; the dialog clicks read
     * it.
     */
    private VirusHomeEntry.DataBean home;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.virus_fragment, container, false);
        powerText = view.findViewById(R.id.tv_power);
        // tv_power is both the energy readout and a click target that opens the energy hint.
        for (int id : new int[]{R.id.tv_power, R.id.tv_rule, R.id.tv_withdraw, R.id.tv_bind, R.id.btn_invite, R.id.tv_all}) {
            view.findViewById(id).setOnClickListener(this);
        }
        RecyclerView oneView = view.findViewById(R.id.rlv_one);
        // Both grids start empty and are filled through setFriends once home arrives.
        oneView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        oneAdapter = new VirusHomeAdapter(getContext(), new ArrayList<VirusHomeEntry.DataBean.Friend>());
        oneView.setAdapter(oneAdapter);
        RecyclerView twoView = view.findViewById(R.id.rlv_two);
        twoView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        twoAdapter = new VirusHomeTwoAdapter(getContext(), new ArrayList<VirusHomeEntry.DataBean.Friend>());
        twoView.setAdapter(twoAdapter);
        loadHome();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, which loads on its own, so this reloads only an
        // already built page and makes no second request on first show.
        if (isVisibleToUser && getView() != null) {
            loadHome();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getDefault().unregister(this);
    }

    private void loadHome() {
        RetrofitHttpManager.post("http://api.example/ent/invite/friend_home")
                .execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("VirusFragment", s);
                try {
                    VirusHomeEntry entry = new Gson().fromJson(s, VirusHomeEntry.class);
                    // Only code 1 is success; a missing code leaves Gson's default 0 and shows the
                    // toast.
                    if (entry.getCode() != 1) {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        return;
                    }
                    home = entry.getData();
                    // With power 30 and total_power 100 this reads 我的能量 30/100.
                    powerText.setText("我的能量 " + home.getPower() + "/" + home.getTotal_power());
                    // Each tier goes to its own adapter: friends to the first grid and
                    // second_friends to the second.
                    oneAdapter.setFriends(home.getFriends());
                    twoAdapter.setFriends(home.getSecond_friends());
                } catch (Exception e) {
                    Logger.log("VirusFragment", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Invite and all need no page data, so they are handled before the null check on home.
        if (v.getId() == R.id.btn_invite) {
            InviteHelper.invite(getActivity());
            return;
        }
        if (v.getId() == R.id.tv_all) {
            // The all link opens the first tier.
            showAllFriends("1");
            return;
        }
        // The other buttons build their dialogs from home, so they are ignored until a load has
        // succeeded.
        if (home == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_power:
                DialogHelper.showPowerHintDialog(getActivity(), home.getPower(), home.getTotal_power(), home.getCash());
                break;
            case R.id.tv_rule:
                DialogHelper.createWithdrawDialog(getActivity(), home.getRule_info(), home.getDesc1(), home.getDesc3());
                break;
            case R.id.tv_withdraw:
                DialogHelper.showPowerChangeDialog(getActivity(), home.getRule_info());
                break;
            case R.id.tv_bind:
                DialogHelper.showBindFriendDialog(getActivity(), home.getMaster_info(), home.getInvite_code());
                break;
        }
    }

    /**
     * An apprentice tapped on the page: the all-apprentices dialog on its tier ("1" or "2").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other message codes are ignored; event.value is the tier string passed on to the dialog.
        if (event.messageCode == 9) {
            showAllFriends(event.value);
        }
    }

    /**
     * Fetches both full lists fresh on every call instead of reusing home, and passes both tiers
     * to the dialog, with type choosing the one it opens on.
     */
    private void showAllFriends(final String type) {
        RetrofitHttpManager.post("http://api.example/ent/invite/friend_list")
                .execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    VirusAllEntry entry = new Gson().fromJson(s, VirusAllEntry.class);
                    if (entry.getCode() != 1) {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        return;
                    }
                    // A null data throws here and ends in the catch, which only logs.
                    DialogHelper.showVirusFriendDialog(getActivity(), entry.getData().getFriends(), entry.getData().getSecond_friends(), type);
                } catch (Exception e) {
                    Logger.log("VirusFragment", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "p_virus";
    }
}
