/*
 * Hosts the lucky-guess flow in one container and switches among a red-number picker, a
 * blue-number picker and a draw page. The start status picks the first page: 0 opens the red
 * picker, and any other value opens the draw page. Each fragment reports back through a Callback
 * method, and each of those calls addFragment. addFragment keeps one instance per class under its
 * class-name tag, shows or adds it, and hides all the others in the same transaction. Transactions
 * are posted to the main handler, and onDestroy drops any still pending.
 */
package com.zenvatec.lyrics.home.joy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessChooseEnter;
import com.zenvatec.lyrics.home.joy.fragment.ChooseNumberkBlueFragment;
import com.zenvatec.lyrics.home.joy.fragment.ChooseNumberkRedFragment;
import com.zenvatec.lyrics.home.joy.fragment.LotteryDrawFragment;

import app.lyrics.Logger;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LotteryGuessActivity extends AppBoxBaseActivity implements
        ChooseNumberkBlueFragment.Callback,
        ChooseNumberkRedFragment.Callback,
        LotteryDrawFragment.Callback {

    private int luckyGuessStatus;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String logTag = "LotteryGuessActivity";
    /**
     * The status travels as the lucky_guess_status extra. onCreate reads it back with 0 as the
     * default, which opens the red picker.
     */
    public static void startLotteryGuessActivity(Context context, int luckyGuessStatus) {
        Intent intent = new Intent(context, LotteryGuessActivity.class);
        intent.putExtra("lucky_guess_status", luckyGuessStatus);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        luckyGuessStatus = getIntent().getIntExtra("lucky_guess_status", 0);

        if (luckyGuessStatus == 0) {
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        } else {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());//开奖等待页面
        }
    }

    @Override
    public String getPageName() {
        return "p_lottery_scratch_draw";
    }

    /**
     * Its work runs later on the main looper, so a call made from onCreate commits after onCreate
     * returns.
     */
    public void addFragment(final FragmentManager fragmentManager, final Class<? extends BaseFragment> fragmentClass, final int addViewId, @NotNull final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String fragmentClassName = fragmentClass.getName();
                Logger.debug("alice", "addFragment:" + fragmentClassName);
                // The class name doubles as the tag, so each fragment class added here has at most
                // one instance in this manager.
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentClassName);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A new fragment comes from its no-argument constructor. If that throws, fragment
                // stays null and nothing is committed.
                if (fragment == null) {
                    try {
                        Logger.debug("alice", "addFragment");
                        fragment = fragmentClass.newInstance();
                        transaction.add(addViewId, fragment, fragmentClassName);
                    } catch (Exception e) {
                        Logger.debug(logTag, e.getMessage());
                    }
                } else if (fragment.isAdded()) {
                    if (fragment.isHidden()) {
                        Logger.debug("alice", "showFragment");
                        // The refreshes below read the new arguments.
                        fragment.setArguments(bundle);
                        if (fragment instanceof LotteryDrawFragment) {
                            LotteryDrawFragment drawFragment = (LotteryDrawFragment) fragment;
                            // The draw page reloads only if it has not loaded its data yet, while
                            // the pickers refresh every time they are shown again.
                            if (drawFragment.dataLoaded == false) {
                                drawFragment.refreshDraw();
                            }
                        }
                        if (fragment instanceof ChooseNumberkRedFragment) {
                            ChooseNumberkRedFragment chooseNumberkRedFragment = (ChooseNumberkRedFragment) fragment;
                            chooseNumberkRedFragment.refreshRedNumbers();

                        }
                        if (fragment instanceof ChooseNumberkBlueFragment) {
                            ChooseNumberkBlueFragment chooseNumberkBlueFragment = (ChooseNumberkBlueFragment) fragment;
                            chooseNumberkBlueFragment.refreshBlueNumbers();
                        }
                        transaction.show(fragment);
                    }
                } else {
                    // The manager knows the tag but the fragment is not added, so it is added
                    // again under the same tag.
                    Logger.debug("alice", "addFragment2");
                    transaction.add(addViewId, fragment, fragmentClassName);
                }
                if (fragment != null) {
                    // Every committed switch marks the bundle with isStart set to true, hands it
                    // to the fragment and hides the rest in the same transaction.
                    // commitAllowingStateLoss lets the commit go through even after the activity's
                    // state was saved, though that change may then not be restored.
                    bundle.putBoolean("isStart", true);
                    fragment.setArguments(bundle);
                    hideBeforeFragment(fragmentManager, transaction, fragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Hides every fragment in the manager except the current one and those already hidden, so only
     * one page shows.
     */
    private void hideBeforeFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment currentFragment) {
        Logger.debug("alice", "hideBeforeFragment");
        //获取已经在FragmentManager中的保存的所有fragment
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != currentFragment) {
                if (!fragment.isHidden()) {
                    transaction.hide(fragment);

                }
            }
        }
    }

    //选完红球怎么处理
    @Override
    public void onNext(boolean isNext, List<LotteryGuessChooseEnter> redNumberList) {
        // Moves to the blue picker only when asked to and when exactly 5 red numbers are chosen.
        // The list goes in the bundle under redList, which addFragment attaches to the blue
        // fragment.
        if (redNumberList == null) return;
        if (isNext && redNumberList.size() == 5) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("redList", (Serializable) redNumberList);
            addFragment(getSupportFragmentManager(), ChooseNumberkBlueFragment.class, R.id.fragment_container, bundle);
        }
    }

    //提交完蓝色球怎么处理
    @Override
    public void onSubmit(boolean isSubmit) {

        // A submitted guess leads to the draw page.
        if (isSubmit) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onChooseNum(boolean isBack) {
        // When isBack is true, the red picker is shown again with a fresh bundle.
        if (isBack) {
            Log.d("carol", "onChooseNum: ");
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops fragment switches still queued on the main handler, so none runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack(boolean back) {
        // Shows the draw page when back is true.
        if (back) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }
}
