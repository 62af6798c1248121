package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One questionnaire question with its options; as an answer, answer_list holds the options picked.
 */
public class QuestionnaireEntity implements Serializable {

    private int id;
    private String question;
    private int is_many; // 0单选 1多选
    private List<String> answer_list = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getIs_many() {
        return is_many;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }
}
