/*
 * Shows a questionnaire in a RecyclerView, drawing each question either as a radio group for
 * single choice or as a column of check boxes for multiple choice, picked from the question's
 * getIs_many value. Two parallel lists drive it: questions supplies the option texts, and the
 * entry at the same position in answers holds the texts the user has picked. Binding reads answers
 * to restore checks on recycled rows, and the click handlers write back into it. After each user
 * change, the handlers call the listener with the row position. A listener must be set before the
 * user can tap an option, since both handlers call it directly. The caller can then use
 * isAllAnswered and getAnswers.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionnaireEntity;

import app.lyrics.DensityUtils;
import app.lyrics.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<QuestionnaireEntity> questions = new ArrayList<>();
    /**
     * Must have an entry at every question position; each entry's answer_list holds the chosen
     * option texts, not the offered options.
     */
    private List<QuestionnaireEntity> answers = new ArrayList<>();
    private OnAnswerChangedListener listener;

    public QuestionListAdapter(Context context,
                               List<QuestionnaireEntity> questions, List<QuestionnaireEntity> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;

    }

    public void setOnAnswerChangedListener(OnAnswerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Stops at the first answer entry whose list is empty, so [["A"],[]] gives false; an empty
     * answers list gives true.
     */
    public boolean isAllAnswered() {
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getAnswer_list().size() == 0) {
                return false;
            }
        }
        return true;
    }

    public List<QuestionnaireEntity> getAnswers() {
        return answers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Logger.d("QuestionListAdapter", "QuestionListAdapter onCreateViewHolder ");
        // The casts in bindRadioHolder and bindCheckHolder rely on this pairing: type 1 gets the
        // radio layout and QuestionHolder, and any other type gets the check layout and
        // QuestionHolder2.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            holder = new QuestionHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            holder = new QuestionHolder2(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        Logger.d("QuestionListAdapter", "QuestionListAdapter onBindViewHolder ");

        // With null questions, getItemCount already reports 0, so this guard only keeps binding
        // from dereferencing it.
        if (questions == null) return;

        int viewType = getItemViewType(position);
        if (viewType == 1) {
            bindRadioHolder(holder, questions.get(position), position);
        } else {
            bindCheckHolder(holder, questions.get(position), position);
        }

    }


    private void bindRadioHolder(@NonNull RecyclerView.ViewHolder holder1, QuestionnaireEntity question, final int position) {

        final QuestionHolder holder = (QuestionHolder) holder1;
        // With fewer than three options, the group is centred under the title; otherwise the
        // params are left as they are.
        if (question.getAnswer_list().size() < 3) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_question_title);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.radioGroup.setLayoutParams(layoutParams);
        }


        // The group listener is detached before clearCheck and the rebuild, so that resetting a
        // recycled row does not fire it and overwrite this position's stored answer.
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.radioGroup.clearCheck();
        holder.radioGroup.removeAllViews();
        for (int i = 0; i < question.getAnswer_list().size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
            // The option index serves as the view id, which is unique within this group, and
            // RadioGroup tracks the checked child by id.
            radioButton.setId(i);
            radioButton.setText(question.getAnswer_list().get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 3.0F), 0, 0);
            radioButton.setLayoutParams(params);

            // Only restyles the button: yellow bold text on the selected background when checked,
            // and white text on the unselected background otherwise. It is attached before the
            // restoring setChecked below, so a restored choice also gets the checked style.
            radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton.setTextColor(Color.parseColor("#FFC52B"));
                        radioButton.getPaint().setFakeBoldText(true);
                        radioButton.setBackgroundResource(R.drawable.question_selector);
                    } else {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.getPaint().setFakeBoldText(false);
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);
                    }
                }
            });


            // A prior answer is matched by option text, so any option whose text is already in
            // this position's answer list starts checked.
            if (answers.get(position).getAnswer_list().contains(radioButton.getText().toString())) {
                radioButton.setChecked(true);
            }
            holder.radioGroup.addView(radioButton);
        }
        holder.titleView.setText(question.getId() + "." + question.getQuestion());
        // Attached only after all buttons are rebuilt and restored, so only user taps reach it and
        // update answers.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans the children for the checked button and replaces the answer list with its
                // text. For example, with options A and B, tapping B turns the list into ["B"].
                int count = holder.radioGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton button = (RadioButton) holder.radioGroup.getChildAt(i);

                    if (button.isChecked()) {
                        answers.get(position).getAnswer_list().clear();
                        answers.get(position).getAnswer_list().add(button.getText().toString());
                    }
                }
                listener.onAnswerChanged(position);
            }
        });
    }

    /**
     * Multiple-choice version: each box adds or removes its own text, so the answer list can hold
     * several texts.
     */
    private void bindCheckHolder(@NonNull RecyclerView.ViewHolder holder1, QuestionnaireEntity question, final int position) {

        final QuestionHolder2 holder = (QuestionHolder2) holder1;
        if (question.getAnswer_list().size() < 3) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_question_title);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.checkBoxContainer.setLayoutParams(layoutParams);
        }
        // The container has no checked-state listener, so clearing its children is enough to reset
        // a recycled row.
        holder.checkBoxContainer.removeAllViews();
        for (int i = 0; i < question.getAnswer_list().size(); i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(i);
            checkBox.setText(question.getAnswer_list().get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 3.0F), 0, 0);
            checkBox.setLayoutParams(params);
            // The checked style is applied here by hand because the box's own listener is attached
            // only afterwards. That same order keeps this restore from adding the text to answers
            // a second time.
            if (answers.get(position).getAnswer_list().contains(checkBox.getText().toString())) {
                checkBox.setChecked(true);
                checkBox.setTextColor(Color.parseColor("#FFC52B"));
                checkBox.getPaint().setFakeBoldText(true);
                checkBox.setBackgroundResource(R.drawable.question_selector);
            }
            holder.checkBoxContainer.addView(checkBox);
            // Checking appends the box text to this position's answers, and unchecking restyles
            // the box and deletes the text; both then notify the listener.
            checkBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setTextColor(Color.parseColor("#FFC52B"));
                        checkBox.getPaint().setFakeBoldText(true);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        answers.get(position).getAnswer_list().add(checkBox.getText().toString());
                    } else {

                        checkBox.setTextColor(Color.WHITE);
                        checkBox.getPaint().setFakeBoldText(false);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);

                        // Removal goes through the iterator so the list can change during
                        // traversal, and every entry equal to the text is removed. For example,
                        // ["A","C"] becomes ["A"] when C is unchecked.
                        Iterator<String> it = answers.get(position).getAnswer_list().iterator();
                        while (it.hasNext()) {
                            String x = it.next();
                            if (x.equals(checkBox.getText().toString())) {
                                it.remove();
                            }
                        }

                    }
                    listener.onAnswerChanged(position);
                }
            });

        }

        // The title is the id and the question text joined by a dot, for example id 3 gives "3.…".
        holder.titleView.setText(question.getId() + "." + question.getQuestion());
    }

    // 1: single choice (radio buttons), 2: multiple choice (check boxes)
    @Override
    public int getItemViewType(int position) {

        // A getIs_many of 0 means single choice; any other value, not just 1, is treated as
        // multiple choice.
        if (questions.get(position).getIs_many() == 0) {
            return 1;
        }
        return 2;
    }


    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Holder for the radio layout, whose R.id.check_group view is cast to RadioGroup.
     */
    public final class QuestionHolder extends RecyclerView.ViewHolder {
        public RadioGroup radioGroup;
        private final TextView titleView;


        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.check_group);
            titleView = itemView.findViewById(R.id.tv_question_title);

        }


    }

    /**
     * Holder for the check-box layout, whose R.id.check_box view holds the generated boxes.
     */
    public final class QuestionHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout checkBoxContainer;
        private final TextView titleView;


        public QuestionHolder2(@NonNull View itemView) {
            super(itemView);
            checkBoxContainer = itemView.findViewById(R.id.check_box);
            titleView = itemView.findViewById(R.id.tv_question_title);

        }

    }

    /**
     * Receives the adapter position captured when the row was bound, after that position's answer
     * list has already changed.
     */
    public interface OnAnswerChangedListener {
        void onAnswerChanged(int position);
    }

}
