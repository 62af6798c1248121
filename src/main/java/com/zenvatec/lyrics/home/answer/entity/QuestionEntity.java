/*
 * Models one question together with the game state around it: media URLs, the title and right
 * answer, a list of answer choices, counters and flags about lucky levels, an invite block and a
 * LuckyDelayTx block. Values go in only through setters and come out through getters; only the two
 * toString methods build anything, and they print a chosen subset of fields. Four nested
 * Serializable types hold the grouped parts, and InviteData is also reused by InviteDataEntity.
 */
package com.zenvatec.lyrics.home.answer.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionEntity implements Serializable {

    /**
     * play_url : 播放链接
     * question_id : 10563  问题ID
     * title : 这首歌是  标题
     * total_game_count : 2426003   总人数
     * next_extract : 1  剩余次数
     * right_answer : 决战到天亮  正确答案
     * can_luck_level : 1  中奖关卡
     * can_luck : 1
     * next_luck_level : 2     要第二关才能中奖
     * show_novice_extract : 1  0不显示新手赠送  1显示
     * invite_rule : 0  0不显示填写邀请码，1显示填写邀请码
     * invite_url : 0
     * invite_data     邀请卡片数据在invite_data
     */
    private String cover_url;
    private String play_url;
    /**
     * question_id is a String, yet toString prints it without quotes, unlike title and play_url,
     * so a logged value looks numeric.
     */
    private String question_id;
    private String title;
    private int total_game_count;
    /**
     * An int counter, 0 on a fresh instance; the same name in AnswerEntity is also an int, so
     * values copy between the two without conversion.
     */
    private int next_extract;
    private String right_answer;
    private int can_luck_level;
    private int can_luck;
    private int next_luck_level;
    private int show_novice_extract;
    private int invite_rule; //0不显示，1显示
    private String invite_url;
    private String show_novice_desc;
    /**
     * Null until set; toString prints this list through each element's default Object.toString,
     * since AnswerListBean does not override it.
     */
    private List<AnswerListBean> answer_list;
    /**
     * Null until set; the same type is the payload of InviteDataEntity, so an instance can be
     * moved between the two by reference.
     */
    private InviteData invite_data;
    private int game_level;
    private int show_novice_draw;
    /**
     * lucky_game_count, lucky_extract_level, lucky_draw_time, lucky_desc, lucky_draw_desc,
     * lucky_game_max and lucky_levels share names and types with LottieEntry.DataBean, except that
     * lucky_levels here holds LuckyLevels rather than LuckyLevelsBean.
     */
    private int lucky_game_count;
    private int lucky_extract_level;
    /**
     * Stored as an int, not a String like lucky_desc, lucky_draw_desc and show_novice_desc.
     */
    private int last_level_desc;
    private int lucky_draw_time; // 已经答题的总数  lucky_game_count 答题总的关卡数
    private String lucky_draw_desc;

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public List<LuckyLevels> getLucky_levels() {
        return lucky_levels;
    }

    public void setLucky_levels(List<LuckyLevels> lucky_levels) {
        this.lucky_levels = lucky_levels;
    }

    /**
     * One entry of lucky_levels with a level number, an icon string and two int states.
     */
    public static class LuckyLevels implements Serializable{
        private int level;
        private String icon;
        /**
         * The initializer gives a newly constructed entry -1 rather than Java's default 0; for
         * example new LuckyLevels().getIcon_type() returns -1 until setIcon_type is called.
         */
        private int icon_type = -1; // 1金币 2红包 3宝箱  -1 无奖励
        /**
         * Has no initializer, so an unset status is 0, unlike icon_type.
         */
        private int status; // 0 灰色的   1彩色的  -1激活状态

        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Declared after the getter and setter near the top of the class that read and write it;
     * declaration order does not affect that access.
     */
    private List<LuckyLevels> lucky_levels;
    private String lucky_desc;

    private int lucky_game_max;
    private int is_luck_song; //是否彩蛋题

    private int play_time;
    private int blank_order; // 填空第几个点歌词

    private String question_lrc;
    /**
     * Stored as show_friends but exposed through getShow_friend and setShow_friend, without the
     * trailing s, so a search by the field name misses the accessors.
     */
    private int show_friends;

    /**
     * A boolean, so its getter uses the is prefix (isLucky_phone); it defaults to false.
     */
    private boolean lucky_phone; //是否填写手机号 true 填写了， false 没填写手机号
    /**
     * Null until set and independent of lucky_phone; nothing in this class links the two fields.
     */
    private LuckyDelayTx lucky_delay_tx;

    public int getLast_level_desc() {
        return last_level_desc;
    }

    public void setLast_level_desc(int last_level_desc) {
        this.last_level_desc = last_level_desc;
    }

    public LuckyDelayTx getLucky_delay_tx() {
        return lucky_delay_tx;
    }

    public void setLucky_delay_tx(LuckyDelayTx lucky_delay_tx) {
        this.lucky_delay_tx = lucky_delay_tx;
    }

    public boolean isLucky_phone() {
        return lucky_phone;
    }

    public void setLucky_phone(boolean lucky_phone) {
        this.lucky_phone = lucky_phone;
    }

    public static class LuckyDelayTx implements Serializable{ //如果已填写手机号，这数据可以忽略
        private String tx_desc; // 延迟奖励提现描述
        /**
         * A String, so any amount in it must be parsed by the caller before use in arithmetic.
         */
        private String tx_cash; // 延迟奖励提现金额
        private String button_desc; // 填写提现

        public String getButton_desc() {
            return button_desc;
        }

        public void setButton_desc(String button_desc) {
            this.button_desc = button_desc;
        }

        public String getTx_cash() {
            return tx_cash;
        }

        public void setTx_cash(String tx_cash) {
            this.tx_cash = tx_cash;
        }

        public String getTx_desc() {
            return tx_desc;
        }

        public void setTx_desc(String tx_desc) {
            this.tx_desc = tx_desc;
        }
    }

    public int getShow_friend() {
        return show_friends;
    }

    public void setShow_friend(int show_friends) {
        this.show_friends = show_friends;
    }

    public String getQuestion_lrc() {
        return question_lrc;
    }

    public void setQuestion_lrc(String question_lrc) {
        this.question_lrc = question_lrc;
    }

    public int getBlank_order() {
        return blank_order;
    }

    public void setBlank_order(int blank_order) {
        this.blank_order = blank_order;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public int getIs_luck_song() {
        return is_luck_song;
    }

    public void setIs_luck_song(int is_luck_song) {
        this.is_luck_song = is_luck_song;
    }

    public int getLucky_game_max() {
        return lucky_game_max;
    }

    public void setLucky_game_max(int lucky_game_max) {
        this.lucky_game_max = lucky_game_max;
    }

    public String getLucky_desc() {
        return lucky_desc;
    }

    public void setLucky_desc(String lucky_desc) {
        this.lucky_desc = lucky_desc;
    }

    public String getLucky_draw_desc() {
        return lucky_draw_desc;
    }

    public void setLucky_draw_desc(String lucky_draw_desc) {
        this.lucky_draw_desc = lucky_draw_desc;
    }

    public int getLucky_draw_time() {
        return lucky_draw_time;
    }

    public void setLucky_draw_time(int lucky_draw_time) {
        this.lucky_draw_time = lucky_draw_time;
    }

    public int getLucky_extract_level() {
        return lucky_extract_level;
    }

    public void setLucky_extract_level(int lucky_extract_level) {
        this.lucky_extract_level = lucky_extract_level;
    }

    public int getLucky_game_count() {
        return lucky_game_count;
    }

    public void setLucky_game_count(int lucky_game_count) {
        this.lucky_game_count = lucky_game_count;
    }

    public int getShow_novice_draw() {
        return show_novice_draw;
    }

    public void setShow_novice_draw(int show_novice_draw) {
        this.show_novice_draw = show_novice_draw;
    }

    public int getInvite_rule() {
        return invite_rule;
    }

    /**
     * music_id and its accessors sit between getInvite_rule and setInvite_rule; the placement is
     * only textual and both pairs behave as ordinary accessors.
     */
    private String music_id;

    public  String getMusic_id(){
        return music_id;
    }

    public void setMusic_id(String music_id){
        this.music_id = music_id;
    }

    public void setInvite_rule(int invite_rule) {
        this.invite_rule = invite_rule;
    }

    /**
     * video_url and show_video are separate fields with no link in code; the URL is null and the
     * flag 0 until set.
     */
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    private int show_video;

    public int getShow_video() {
        return show_video;
    }

    public void setShow_video(int show_video) {
        this.show_video = show_video;
    }



    /**
     * Holds five strings and two int states; it is the only nested type in this class that
     * overrides toString.
     */
    public static class InviteData implements Serializable {
        /**
         * Starts at -5 rather than Java's default 0, so new InviteData().getTask_status() returns
         * -5 until setTask_status is called; share_status has no initializer and starts at 0.
         */
        private int task_status = -5;  //-1 提前领取    0未完成（立马领取）   1已领取， 10已完成  待领取， 20 己邀请   待领取， -100  60s计时待领取
        private int share_status;   //0 无分享  1分享
        private String second_title;
        private String notice;
        private String icon;            //Icon
        private String first_title;
        private String button;

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getShare_status() {
            return share_status;
        }

        public void setShare_status(int share_status) {
            this.share_status = share_status;
        }

        public String getSecond_title() {
            return second_title;
        }

        public void setSecond_title(String second_title) {
            this.second_title = second_title;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFirst_title() {
            return first_title;
        }

        public void setFirst_title(String first_title) {
            this.first_title = first_title;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        /**
         * Omits the class name and starts with a brace, so inside QuestionEntity.toString
         * invite_data reads as a nested block such as {task_status=-5, share_status=0, ...}; a
         * null string field prints as 'null' in quotes because concatenation turns null into the
         * text null.
         */
        @Override
        public String toString() {
            return "{" +
                    "task_status=" + task_status +
                    ", share_status=" + share_status +
                    ", second_title='" + second_title + '\'' +
                    ", notice='" + notice + '\'' +
                    ", icon='" + icon + '\'' +
                    ", first_title='" + first_title + '\'' +
                    ", button='" + button + '\'' +
                    '}';
        }
    }

    public static class AnswerListBean implements Serializable {
        private String answer_id;
        private String answer_name;
        private int viewType; // 0  默认条目   1  邀请条目

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Returns wrong_mask, declared just below these accessors; it is an int that defaults to
         * 0.
         */
        public int getWrong_mask() {
            return wrong_mask;
        }

        public void setWrong_mask(int wrong_mask) {
            this.wrong_mask = wrong_mask;
        }

        private int wrong_mask;

        public String getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public String getAnswer_name() {
            return answer_name;
        }

        public void setAnswer_name(String answer_name) {
            this.answer_name = answer_name;
        }
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }


    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setTotal_game_count(int total_game_count) {
        this.total_game_count = total_game_count;
    }


    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<AnswerListBean> answer_list) {
        this.answer_list = answer_list;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public int getCan_luck() {
        return can_luck;
    }

    public void setCan_luck(int can_luck) {
        this.can_luck = can_luck;
    }

    public int getNext_luck_level() {
        return next_luck_level;
    }

    public void setNext_luck_level(int next_luck_level) {
        this.next_luck_level = next_luck_level;
    }

    public int getCan_luck_level() {
        return can_luck_level;
    }

    public void setCan_luck_level(int can_luck_level) {
        this.can_luck_level = can_luck_level;
    }

    public int getShow_novice_extract() {
        return show_novice_extract;
    }

    public void setShow_novice_extract(int show_novice_extract) {
        this.show_novice_extract = show_novice_extract;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared among the accessors; an int, 0 until set, and not included in toString.
     */
    private int evaluation_rule;

    public int getEvaluation_rule() {
        return evaluation_rule;
    }

    public void setEvaluation_rule(int evaluation_rule) {
        this.evaluation_rule = evaluation_rule;
    }


    public InviteData getInvite_data() {
        return invite_data;
    }

    public void setInvite_data(InviteData invite_data) {
        this.invite_data = invite_data;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getShow_novice_desc() {
        return show_novice_desc;
    }

    public void setShow_novice_desc(String show_novice_desc) {
        this.show_novice_desc = show_novice_desc;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }


    /**
     * Prints 16 fields and leaves out the rest, such as cover_url, music_id, video_url and the
     * lucky fields, so log output cannot show them. Numbers and question_id print bare while the
     * other strings are wrapped in single quotes; for example a null play_url prints as
     * play_url='null', and a null answer_list as answer_list=null.
     */
    @Override
    public String toString() {
        return "QuestionEntity{" +
                "game_level=" + game_level +
                ", play_url='" + play_url + '\'' +
                ", question_id=" + question_id +
                ", title='" + title + '\'' +
                ", total_game_count=" + total_game_count +
                ", next_extract=" + next_extract +
                ", answer_list=" + answer_list +
                ", right_answer='" + right_answer + '\'' +
                ", can_luck=" + can_luck +
                ", next_luck_level=" + next_luck_level +
                ", can_luck_level=" + can_luck_level +
                ", show_novice_extract=" + show_novice_extract +
                ", invite_rule=" + invite_rule +
                ", invite_url='" + invite_url + '\'' +
                ", invite_data=" + invite_data +
                ", show_novice_desc='" + show_novice_desc + '\'' +
                '}';
    }
}
