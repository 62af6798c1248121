/*
 * Binds a RecyclerView of lucky levels, each showing its level number and icon, and marks the row
 * whose level equals the selected level with a pulsing icon and a rotating glow view. setSelection
 * supplies a tag prefix, which is joined with the row position to form the key under which
 * PulseAnimator tracks each pulse. Unselected rows stop the pulse under their key, and
 * onViewRecycled stops the pulse a holder started. Taps on negative levels show a toast; other
 * taps go to the OnLevelClickListener with level, position and icon type.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity.LuckyLevels;

import app.lyrics.ImageLoader;
import app.lyrics.PulseAnimator;

import java.util.List;

public class LuckyLevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LuckyLevels> levels;
    private Context context;
    private OnLevelClickListener listener;
    /**
     * Holds a level value, not a position, and is compared with each item's getLevel during
     * binding; the default 0 also matches items at level 0.
     */
    private int selectedLevel = 0;
    /**
     * Prefix for pulse keys; a null prefix is concatenated as the text "null".
     */
    private String tagPrefix;

    public LuckyLevelListAdapter(Context context, List<LuckyLevels> list) {
        this.context = context;
        this.levels = list;
    }

    public void setOnLevelClickListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new selection without notifying the adapter, so rows reflect it only when they
     * are next bound, for example after setLevels.
     */
    public void setSelection(int selected, String tagPrefix) {
        this.selectedLevel = selected;
        this.tagPrefix = tagPrefix;
    }

    public void setLevels(List<LuckyLevels> data) {
        this.levels = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lucky_level_item_layout, parent, false);
        return new LevelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding while no list is set; getItemCount already returns 0 in that case.
        if (levels == null) {
            return;
        }
        bindLevel(holder, position);
    }

    private void bindLevel(final RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on onCreateViewHolder creating only LevelHolder instances.
        LevelHolder levelHolder = (LevelHolder) holder;
        final LuckyLevels item = levels.get(position);
        // For a level of 0 or below the text is cleared.
        if (item.getLevel() > 0) {
            levelHolder.levelText.setText(item.getLevel() + "");
        } else {
            levelHolder.levelText.setText("");
        }

        ImageLoader.loadImage(levelHolder.iconView, item.getIcon());

        // The selected level pulses its icon and spins the glow behind it
        if (selectedLevel == item.getLevel()) {
            // Example: prefix "top_" at position 3 gives the key "top_iv_box_icon3", the same key
            // the else branch builds to stop that pulse.
            String pulseKey = tagPrefix + "iv_box_icon" + position;
            PulseAnimator.startPulse(levelHolder.iconView, pulseKey,
                    0.9f, 1.1f, 10.0f, 1500L);
            levelHolder.pulseKey = pulseKey;
            // The glow is made visible and rotated with a linear interpolator, so the spin keeps a
            // constant speed.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            levelHolder.backgroundView.setVisibility(View.VISIBLE);
            if (animation != null) {
                levelHolder.backgroundView.startAnimation(animation);
            } else {
                levelHolder.backgroundView.setAnimation(animation);
                levelHolder.backgroundView.startAnimation(animation);
            }
        } else {
            // Unselected rows hide the glow and stop any pulse under their key; a recycled row
            // stops the pulse it started in onViewRecycled.
            levelHolder.backgroundView.setVisibility(View.GONE);
            PulseAnimator.stopPulse(tagPrefix + "iv_box_icon" + position);
        }
        levelHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only negative levels are blocked; level 0 rows show no number but still reach
                // the listener.
                if (item.getLevel() < 0) {
                    Toast.makeText(BaseApplication.getContext(),
                            context.getResources().getString(R.string.guess_box_click_tips),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onLevelClick(item.getLevel(), position, item.getIcon_type());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // pulseKey is set only when the holder was bound as the selected row, so only those
        // holders stop a pulse here.
        if (holder instanceof LevelHolder && ((LevelHolder) holder).pulseKey != null) {
            PulseAnimator.stopPulse(((LevelHolder) holder).pulseKey);
            ((LevelHolder) holder).pulseKey = null;
        }
    }

    /**
     * Receives the tapped level, its adapter position at bind time and its icon type.
     */
    public interface OnLevelClickListener {
        void onLevelClick(int level, int position, int icon_type);
    }

    public final class LevelHolder extends RecyclerView.ViewHolder {
        public TextView levelText;
        public ImageView iconView;
        public ImageView backgroundView;
        /**
         * Key of the pulse this holder started, cleared when the holder is recycled.
         */
        private String pulseKey;
        public LevelHolder(@NonNull View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_level);
            iconView = itemView.findViewById(R.id.iv_box_icon);
            backgroundView = itemView.findViewById(R.id.iv_reward_bg);
        }
    }
}
