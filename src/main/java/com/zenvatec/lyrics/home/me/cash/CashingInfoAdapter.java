/*
 * Shows withdrawal amounts as selectable rows. Each row has a title, a selection style, an
 * optional pulsing guide image, an optional expiry countdown and a tip badge chosen from the
 * item's status and types. The host calls selectItem with the chosen position, which copies each
 * row's last counted-down seconds back into its item and rebinds every row. The bind of the
 * selected row then uses up the shouldAnimate flag to hide that row's guide. Row positions key the
 * shared remainSeconds array, which is written at bind and on every timer tick, while clicks only
 * report the bound position to the listener set through setListener.
 */
package com.zenvatec.lyrics.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.adx.sdk.ad.widget.CountDownTimer;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.entity.WithdrawItemData;

import app.lyrics.Logger;
import app.lyrics.TimeFormatUtils;
import app.lyrics.MessageBus;

import java.util.List;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept as is, so selectItem's expire-time rewrites
     * change the caller's own item objects.
     */
    private List<WithdrawItemData> items;
    private Context context;

    /**
     * Position of the selected row; -1 matches no row in bindItem until selectItem is called.
     */
    private int selectedPosition = -1;

    /**
     * Set by selectItem and cleared by the first bind of the selected row, so only that one bind
     * hides the row's guide; later binds leave the guide as the bind rules set it.
     */
    private boolean shouldAnimate = false;
    /**
     * Remaining seconds by row position. A bind sets a row's entry to its expire time, and after
     * that it holds what that row's last countdown tick wrote.
     */
    private final SparseIntArray remainSeconds = new SparseIntArray();

    public CashingInfoAdapter(Context context, List<WithdrawItemData> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Selects pos and rebinds every row. First, each row with a positive expire time gets its own
     * last recorded remaining seconds, so its new countdown starts from that value instead of its
     * original one. That rewrite is skipped when items is null or pos is not below its size, but
     * the selection is still stored.
     */
    public void selectItem(int pos){
        this.selectedPosition = pos;
        shouldAnimate = true;
        if (items != null && this.selectedPosition < items.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getExpire_time() > 0) {
                    // Example: a row bound with expire time 120 whose last tick stored 90 is
                    // rewritten to 90, so its rebind starts a 90000 ms countdown instead of 120000
                    // ms.
                    items.get(i).setExpire_time(remainSeconds.get(i, items.get(i).getExpire_time()));
                }
            }
        }
        // A full rebind is needed because both the old and the new selected row change style, and
        // every countdown restarts from its rewritten expire time.
        notifyDataSetChanged();
    }

    /**
     * Starts an endlessly repeating pulse that scales the view from 1 to 1.15 and back on both
     * axes in 500 ms cycles. stopPulse runs after the new set is built but before it starts, so it
     * cancels only a set left in the view's tag by an earlier call; the new set is then stored
     * under the same tag key for the next stopPulse to find.
     */
    private void playPulse(View view) {
        view.setVisibility(View.VISIBLE);

        AnimatorSet pulseSet = new AnimatorSet();
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleXUp.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYUp.setRepeatCount(ObjectAnimator.INFINITE);

        pulseSet.setDuration(500);
        pulseSet.setInterpolator(new DecelerateInterpolator());
        pulseSet.play(scaleXUp).with(scaleYUp);
        // Raises the view within its parent so the enlarged image draws over its siblings.
        view.bringToFront();
        stopPulse(view);
        pulseSet.start();
        view.setTag(R.id.iv_guide_withdraw, pulseSet);
    }

    /**
     * Cancels the pulse stored in the view's tag, if any, and clears the tag; the scale is reset
     * to 1 in every case, since a cancelled animator leaves the view at whatever scale it had
     * reached.
     */
    private void stopPulse(View view) {
        Object running = view.getTag(R.id.iv_guide_withdraw);
        if (running instanceof AnimatorSet) {
            ((AnimatorSet) running).cancel();
            view.setTag(R.id.iv_guide_withdraw, null);
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /**
     * Acts only when the guide is visible; an already hidden guide is left untouched.
     */
    private void hideGuide(ViewHolder viewHolder) {
        Logger.log("removeHandGuide", "iv_guide_withdraw.getVisibility()=" + viewHolder.guideView.getVisibility());
        if (viewHolder.guideView != null && viewHolder.guideView.getVisibility() == View.VISIBLE) {
            viewHolder.guideView.clearAnimation();
            stopPulse(viewHolder.guideView);
            viewHolder.guideView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is.
        View item = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
        ViewHolder vh = new ViewHolder(item);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final WithdrawItemData item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());

        boolean selected = selectedPosition == position ? true : false;

        // Both color lists are looked up on each bind and one is applied below, according to
        // selected.
        ColorStateList check_color  = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList not_check_color = context.getResources().getColorStateList(R.color.withdraw_txt_normal);

        // The guide shows for an item whose denomination equals 0.3 when either its reject
        // description is empty and its status is neither "-2" nor "-4", or its status is "-3". Any
        // other item gets its pulse stopped and its guide hidden, which also clears a pulse that a
        // recycled view carried over from another row.
        if (item.getDenomination() == 0.3 && TextUtils.isEmpty(item.getReject_desc()) && !"-2".equals(item.getStatus()) && !"-4".equals(item.getStatus())
                || item.getDenomination() == 0.3 && "-3".equals(item.getStatus())) {
            viewHolder.guideView.setVisibility(View.VISIBLE);
            playPulse(viewHolder.guideView);
        } else {
            stopPulse(viewHolder.guideView);
            viewHolder.guideView.setVisibility(View.GONE);
        }

        if (item.getExpire_time() > 0) {
            viewHolder.expireView.setVisibility(View.VISIBLE);

            // A recycled holder may still run the timer of the row it showed before; it is
            // cancelled first so that row's ticks stop writing into this expireView.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
                viewHolder.countDownTimer = null;
            }

            // Seeds the entry with the full time, so selectItem finds a value even if no tick has
            // run yet.
            remainSeconds.put(position, item.getExpire_time());

            // Counts expire_time seconds down in one-second steps; an expire time of 90 gives the
            // timer 90000 ms.
            viewHolder.countDownTimer = new CountDownTimer(item.getExpire_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Uses the position captured at bind, so the entry belongs to the row this
                    // holder showed when the timer was made; integer division drops the fraction,
                    // so 45900 ms left stores 45.
                    remainSeconds.put(position, (int) (millisUntilFinished / 1000));
                    viewHolder.expireView.setText("" + TimeFormatUtils.formatSeconds(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Only hides the label; the last stored remainSeconds entry stays in place.
                    viewHolder.expireView.setVisibility(View.GONE);
                }
            };

            viewHolder.countDownTimer.start();
        } else {
            // Rows without a positive expire time still cancel a leftover timer, or it would keep
            // writing another row's time into this holder's label.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
                viewHolder.countDownTimer = null;
            }
            viewHolder.expireView.setVisibility(View.GONE);
        }

        if(selected){
            viewHolder.titleView.setTextColor(check_color);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_p);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Runs on the rebind right after selectItem; a guide that this same bind just started
            // on a matching row is stopped and hidden here.
            if (shouldAnimate) {
                shouldAnimate = false;
                hideGuide(viewHolder);
            }
        }else{
            viewHolder.titleView.setTextColor(not_check_color);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Runs on every bind of such a row, so each notifyDataSetChanged passes another
        // PersonRefreshMessageEvent with this position to MessageBus.
        if (item.getShow_unlimited_guide() == 1) {
            MessageBus.getDefault().post(new PersonRefreshMessageEvent(4, position));
        }

        // Badge checks run in this order and the first match wins, so a status of "-2" outranks
        // every type. With no match the badge is made INVISIBLE, which keeps its space in the
        // layout.
        if (item.getStatus().equals("-2")) {
            viewHolder.tipView.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("tx_type_newer".equals(item.getTx_type())) {
            // Newer-type items pick the box badge when a box type is present.
            if (!TextUtils.isEmpty(item.getBox_tx_type())) {
                viewHolder.tipView.setImageResource(R.drawable.tip_box_reward);
            } else {
                viewHolder.tipView.setImageResource(R.drawable.tip_newer_only);
            }
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("tx_type_login_3".equals(item.getTx_type()) || "tx_type_login_5".equals(item.getTx_type()) || "tx_type_login_10".equals(item.getTx_type())) {
            viewHolder.tipView.setImageResource(R.drawable.tip_continue_login);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("tx_type_cg".equals(item.getTx_type())) {
            viewHolder.tipView.setImageResource(R.drawable.pass_level);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("tx_type_unlimited".equals(item.getTx_type())) {
            viewHolder.tipView.setImageResource(R.drawable.unlimited_icon);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("friends".equals(item.getExtract_type())) {
            viewHolder.tipView.setImageResource(R.drawable.tip_virus);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("dl_task_extract_new".equals(item.getExtract_type())) {
            viewHolder.tipView.setImageResource(R.drawable.task_new_user);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else if ("dl_task_extract".equals(item.getExtract_type())) {
            viewHolder.tipView.setImageResource(R.drawable.task_withdraw_max);
            viewHolder.tipView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipView.setVisibility(View.INVISIBLE);
        }

        // Reports the position from this bind; selection is not changed here, and the row restyles
        // only once selectItem is called.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An adapter built with a null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }

    /**
     * Holds the row's views and the countdown currently running for it, so the next bind of this
     * holder can cancel that timer.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout rootLayout;
        TextView titleView;
        ImageView checkBox;
        ImageView tipView;
        ImageView guideView;
        TextView expireView;
        CountDownTimer countDownTimer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.cash_item_root);
            titleView = itemView.findViewById(R.id.txt_cashing_item_title);
            checkBox = itemView.findViewById(R.id.cashing_item_checkbox);
            tipView = itemView.findViewById(R.id.cashing_item_tip);
            guideView = itemView.findViewById(R.id.iv_guide_withdraw);
            expireView = itemView.findViewById(R.id.tv_expire_time);
        }
    }

    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
