// Part of the backend stand-in (see BackendServer): the handler of each path the app posts to.
// To add a path: register it in registerAll with a lambda (server, params) -> data.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;

import stubs.backend.BackendServer.Fail;

import static stubs.backend.BackendServer.copy;
import static stubs.backend.BackendServer.need;
import static stubs.backend.BackendServer.needInt;

final class Paths {
    private static final Random RANDOM = new Random();

    private Paths() {
    }

    static void registerAll(BackendServer s) {
        // ---- start-up: configuration and account ----
        s.register("/ent/config", (server, p) -> copy(server.obj("config")));
        // With a category (the app center's collection screen) the collected apps of that category come too.
        s.register("/ent/behaviors/config", (server, p) -> {
            JsonObject data = copy(server.obj("behaviors_config")).getAsJsonObject();
            // The end-of-game text comes only once every question is answered.
            if (server.obj("game").get("index").getAsInt() < server.arr("questions").size()) {
                data.addProperty("end_text", "");
            }
            if (p.containsKey("category")) {
                data.add("category_list", categories(server.obj("app_center").getAsJsonArray("collect_list"), p.get("category")));
            }
            return data;
        });
        s.register("/ent/navigation_config", (server, p) -> {
            JsonObject data = new JsonObject();
            data.add("navigation_list", copy(server.arr("navigation_list")));
            return data;
        });
        // The device logs in by itself as a user who is not a guest.
        s.register("/ent/login/auto_submit", (server, p) -> {
            JsonObject user = server.obj("user");
            user.addProperty("is_login", 1);
            user.addProperty("is_tourist", 0);
            JsonObject data = user(server);
            // The app center's category list is loaded from this path too.
            data.add("category_list", categories(server.obj("app_center").getAsJsonArray("category_list"), null));
            return data;
        });
        s.register("/ent/user/user_info", (server, p) -> user(server));

        registerAnswerExtras(s);
        WalletPaths.registerAll(s);
        registerTasks(s);
        registerLottery(s);
        registerAppCenter(s);
        // The video tab (in review): its short videos; their media (/video/...) is a stand-in clip.
        s.register("/ent/video/small_video_list", (server, p) -> {
            JsonObject data = new JsonObject();
            data.add("video_list", copy(server.arr("small_videos")));
            return data;
        });

        // ---- answering: questions, answers, likes ----
        s.register("/ent/game/get_question", Paths::getQuestion);
        s.register("/ent/game/submit_answer", Paths::submitAnswer);
        s.register("/ent/behaviors/like_music", (server, p) -> {
            String musicId = need(p, "music_id");
            int status = needInt(p, "status");
            if (status != 0 && status != 1) {
                throw new Fail(-1, "bad parameter status=" + status);
            }
            server.obj("game").getAsJsonObject("likes").addProperty(musicId, status);
            return new JsonObject();
        });
    }

    /** Answering, part two: invites, lucky boxes, the lucky wheel, phone fragments, small rewards. */
    static void registerAnswerExtras(BackendServer s) {
        s.register("/ent/invite/invite_data", (server, p) -> {
            JsonObject invite = server.obj("invite");
            JsonObject data = new JsonObject();
            data.add("invite_rule", copy(invite.get("invite_rule")));
            data.add("invite_url", copy(invite.get("invite_url")));
            data.add("invite_data", copy(invite.get("invite_data")));
            return data;
        });
        // A known invite code, once per user: the inviter's card, and the help money goes to the balance.
        s.register("/ent/invite/share_user_submit", (server, p) -> {
            String code = need(p, "invite_code").trim();
            JsonObject invite = server.obj("invite");
            if (invite.has("submitted_code")) {
                throw new Fail(-2, "an invite code was already submitted");
            }
            JsonObject inviter = server.obj("invite_codes").getAsJsonObject(code);
            if (inviter == null) {
                throw new Fail(-1, "unknown invite code");
            }
            invite.addProperty("submitted_code", code);
            addBalance(server, Double.parseDouble(inviter.get("invite_reward").getAsString()));
            return copy(inviter);
        });
        // The invite tab: the user's code, energy and rules, both tiers of apprentices, and the master
        // once one is bound by share_user_submit.
        s.register("/ent/invite/friend_home", (server, p) -> {
            JsonObject data = copy(server.obj("virus")).getAsJsonObject();
            JsonObject invite = server.obj("invite");
            if (invite.has("submitted_code")) {
                String code = invite.get("submitted_code").getAsString();
                JsonObject inviter = server.obj("invite_codes").getAsJsonObject(code);
                JsonObject master = new JsonObject();
                master.add("master_name", copy(inviter.get("inviter_nickname")));
                master.add("master_head", copy(inviter.get("inviter_head")));
                master.addProperty("master_code", code);
                master.add("master_money", copy(inviter.get("invite_reward")));
                data.add("master_info", master);
            }
            return data;
        });
        s.register("/ent/invite/friend_list", (server, p) -> {
            JsonObject data = new JsonObject();
            data.add("friends", copy(server.obj("virus").get("friends")));
            data.add("second_friends", copy(server.obj("virus").get("second_friends")));
            return data;
        });
        s.register("/ent/reward/lucky_box_info", (server, p) -> {
            JsonObject data = copy(server.obj("lucky_box")).getAsJsonObject();
            data.addProperty("correct_songs", server.obj("game").get("game_level").getAsInt());
            data.addProperty("lucky_draw_time", server.obj("game").get("game_level").getAsInt());
            for (JsonElement box : data.getAsJsonArray("lucky_list")) {
                box.getAsJsonObject().remove("reward");
            }
            return data;
        });
        // Only a box whose button is live (status 2, action 0) opens; it then shows as opened.
        s.register("/ent/reward/lucky_box", (server, p) -> {
            String level = need(p, "level");
            for (JsonElement e : server.obj("lucky_box").getAsJsonArray("lucky_list")) {
                JsonObject box = e.getAsJsonObject();
                if (!box.get("box_level").getAsString().equals(level)) {
                    continue;
                }
                if (box.get("button_status").getAsInt() != 2 || box.get("button_action").getAsInt() != 0) {
                    throw new Fail(-2, "this box cannot be opened now");
                }
                box.addProperty("button_status", 0);
                box.addProperty("button_desc", "Opened");
                box.addProperty("bottom_desc", "Opened");
                JsonObject reward = box.getAsJsonObject("reward");
                credit(server, reward.get("reward_type").getAsString(), reward.get("reward").getAsString());
                return copy(reward);
            }
            throw new Fail(-1, "no box of level " + level);
        });
        // The wheel goes round its prizes in order; the next level is a fixed step further.
        s.register("/ent/reward/lucky_draw", (server, p) -> {
            int level = needInt(p, "level");
            JsonObject wheel = server.obj("lucky_wheel");
            JsonArray prizes = wheel.getAsJsonArray("prizes");
            int draws = wheel.get("draws").getAsInt();
            JsonObject prize = prizes.get(draws % prizes.size()).getAsJsonObject();
            wheel.addProperty("draws", draws + 1);
            credit(server, prize.get("tx_type").getAsString(), prize.get("reward").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("rotary_index", draws % prizes.size());
            data.addProperty("next_level", level + wheel.get("level_step").getAsInt());
            data.add("tx_type", copy(prize.get("tx_type")));
            data.add("reward", copy(prize.get("reward")));
            return data;
        });
        s.register("/ent/fragment/info", (server, p) -> {
            JsonObject f = server.obj("fragment");
            JsonObject data = copy(f).getAsJsonObject();
            int signed = f.get("sign_day").getAsInt();
            data.addProperty("sign_btn_status", f.get("signed_today").getAsBoolean() ? 0 : 1);
            data.addProperty("sign_end", signed >= f.getAsJsonArray("sign_list").size() ? 1 : 0);
            data.remove("sign_day");
            data.remove("signed_today");
            data.remove("draws");
            return data;
        });
        // One sign a day: the day's cell turns signed (status 2) and its fragments are added.
        s.register("/ent/fragment/sign", (server, p) -> {
            JsonObject f = server.obj("fragment");
            JsonArray days = f.getAsJsonArray("sign_list");
            int signed = f.get("sign_day").getAsInt();
            if (signed >= days.size()) {
                throw new Fail(-3, "the sign-in is over");
            }
            if (f.get("signed_today").getAsBoolean()) {
                throw new Fail(-2, "already signed today");
            }
            JsonObject day = days.get(signed).getAsJsonObject();
            day.addProperty("status", 2);
            f.addProperty("sign_day", signed + 1);
            f.addProperty("signed_today", true);
            addFragments(server, day.get("type").getAsString(), day.get("count").getAsInt());
            JsonObject info = new JsonObject();
            info.add("type", copy(day.get("type")));
            info.add("count", copy(day.get("count")));
            JsonObject data = new JsonObject();
            data.add("dialog_info", info);
            return data;
        });
        // A draw uses a chance; the prizes come round in order; index is the prize's place in lucky_info_list.
        s.register("/ent/fragment/lucky_draw", (server, p) -> {
            JsonObject f = server.obj("fragment");
            if (f.get("lucky_chance").getAsInt() <= 0) {
                throw new Fail(-2, "no lucky chance left");
            }
            if (f.get("today_count").getAsInt() > 10) {
                throw new Fail(-3, "no more draws today");
            }
            JsonArray prizes = f.getAsJsonArray("lucky_info_list");
            int draws = f.get("draws").getAsInt();
            int index = draws % prizes.size();
            JsonObject prize = prizes.get(index).getAsJsonObject();
            f.addProperty("draws", draws + 1);
            f.addProperty("lucky_chance", f.get("lucky_chance").getAsInt() - 1);
            f.addProperty("today_count", f.get("today_count").getAsInt() + 1);
            addFragments(server, prize.get("type").getAsString(), prize.get("count").getAsInt());
            JsonObject info = new JsonObject();
            info.addProperty("index", index);
            info.add("type", copy(prize.get("type")));
            info.add("count", copy(prize.get("count")));
            JsonObject data = new JsonObject();
            data.add("dialog_info", info);
            return data;
        });
        // The title bar's tiny red packets, each with the seconds left until it opens.
        s.register("/ent/tasks/tiny_red_pack", (server, p) -> {
            JsonObject data = new JsonObject();
            data.add("red_pack_list", copy(server.arr("tiny_red_packs")));
            return data;
        });
        // Small cash reward for answering: each index once.
        s.register("/ent/tasks/small_extract", (server, p) -> {
            int index = needInt(p, "index");
            JsonObject small = server.obj("small_extract");
            JsonArray claimed = small.getAsJsonArray("claimed");
            for (JsonElement e : claimed) {
                if (e.getAsInt() == index) {
                    throw new Fail(-2, "already claimed");
                }
            }
            claimed.add(index);
            JsonObject result = copy(small.get("result")).getAsJsonObject();
            addBalance(server, result.get("reward").getAsDouble());
            return result;
        });
        // The extra reward after a rewarded video: once per question and ad type.
        s.register("/ent/tasks/ad_reward", (server, p) -> {
            String key = need(p, "ad_type") + "/" + p.get("question_id") + "/" + p.get("task_order_num");
            JsonObject ad = server.obj("ad_reward");
            JsonArray done = ad.getAsJsonArray("rewarded");
            for (JsonElement e : done) {
                if (e.getAsString().equals(key)) {
                    throw new Fail(-2, "already rewarded");
                }
            }
            done.add(key);
            JsonObject result = copy(ad.get("result")).getAsJsonObject();
            addCoins(server, result.get("reward").getAsLong());
            return result;
        });
    }

    /** Tasks: the lists and their claims (pass, daily, sign-in, zb). */
    static void registerTasks(BackendServer s) {
        s.register("/ent/tasks/task_list", (server, p) -> {
            JsonObject t = server.obj("tasks");
            int level = server.obj("game").get("game_level").getAsInt();
            JsonObject data = new JsonObject();
            JsonArray cg = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("cg_task_list")) {
                if (!e.getAsJsonObject().get("claimed").getAsBoolean()) {
                    JsonObject task = copy(e).getAsJsonObject();
                    task.addProperty("now_level", level);
                    task.remove("claimed");
                    cg.add(task);
                }
            }
            data.add("cg_task_list", cg);
            JsonArray daily = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("daily_task_list")) {
                if (!e.getAsJsonObject().get("claimed").getAsBoolean()) {
                    JsonObject task = copy(e).getAsJsonObject();
                    task.addProperty("fishing_num", progress(server, task));
                    task.remove("claimed");
                    task.remove("counts_answers");
                    daily.add(task);
                }
            }
            data.add("daily_task_list", daily);
            data.add("sign_in_title", copy(t.get("sign_in_title")));
            data.add("sign_in_btn", copy(t.get("sign_in_btn")));
            data.add("sign_in_list", copy(t.get("sign_in_list")));
            data.add("next_level", copy(t.get("next_level")));
            data.add("cg_gf_task_list", new JsonArray());
            data.add("zb_task_data", zbTaskData(server));
            return data;
        });
        s.register("/ent/tasks/zb_task_list", (server, p) -> {
            JsonObject data = new JsonObject();
            data.add("zb_task_data", zbTaskData(server));
            return data;
        });
        s.register("/ent/tasks/new_task_info", (server, p) -> {
            JsonObject t = server.obj("tasks");
            JsonObject data = new JsonObject();
            data.add("task_info_jingxuan", copy(t.get("zb_task_list")));
            data.add("task_list", copy(t.get("task_types")));
            JsonObject tx = copy(t.get("tx_info")).getAsJsonObject();
            tx.add("cash_coupon_balance", copy(server.obj("user").get("balance")));
            data.add("tx_info", tx);
            return data;
        });
        // A pass task pays once, when the user's level has reached its need_level.
        s.register("/ent/tasks/save_cg_task", (server, p) -> {
            int level = needInt(p, "task_level");
            String type = need(p, "task_type");
            for (JsonElement e : server.obj("tasks").getAsJsonArray("cg_task_list")) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("level").getAsInt() != level || !task.get("type").getAsString().equals(type)) {
                    continue;
                }
                if (task.get("claimed").getAsBoolean()) {
                    throw new Fail(-3, "already claimed");
                }
                if (server.obj("game").get("game_level").getAsInt() < task.get("need_level").getAsInt()) {
                    throw new Fail(-2, "guess more songs first");
                }
                task.addProperty("claimed", true);
                return claim(server, task.get("reward_type").getAsString(), task.get("reward").getAsString(), task.get("title").getAsString());
            }
            throw new Fail(-1, "no pass task " + type + " at level " + level);
        });
        // A daily task pays once, when its progress has reached its total.
        s.register("/ent/tasks/save_daily_task", (server, p) -> {
            int order = needInt(p, "task_order_num");
            for (JsonElement e : server.obj("tasks").getAsJsonArray("daily_task_list")) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("task_order_num").getAsInt() != order) {
                    continue;
                }
                if (task.get("claimed").getAsBoolean()) {
                    throw new Fail(-3, "already claimed");
                }
                if (progress(server, task) < task.get("total_num").getAsInt()) {
                    throw new Fail(-2, "finish the task first");
                }
                task.addProperty("claimed", true);
                return claim(server, "coin", task.get("reward").getAsString(), task.get("desc").getAsString());
            }
            throw new Fail(-1, "no daily task " + order);
        });
        // The day whose status is 1 can be claimed; it then shows as signed (status 2).
        s.register("/ent/tasks/task_sign_in", (server, p) -> {
            int order = needInt(p, "task_order_num");
            for (JsonElement e : server.obj("tasks").getAsJsonArray("sign_in_list")) {
                JsonObject day = e.getAsJsonObject();
                if (day.get("task_order_num").getAsInt() != order) {
                    continue;
                }
                if (day.get("status").getAsInt() != 1) {
                    throw new Fail(-2, "this day cannot be claimed now");
                }
                day.addProperty("status", 2);
                return claim(server, "coin", day.get("reward").getAsString(), "Sign-in day " + order);
            }
            throw new Fail(-1, "no sign-in day " + order);
        });
        // A zb task pays once it is finished (status 4); it then shows as done (status 0).
        s.register("/ent/tasks/save_zb_task", (server, p) -> {
            String id = need(p, "task_id");
            for (JsonElement e : server.obj("tasks").getAsJsonArray("zb_task_list")) {
                JsonObject task = e.getAsJsonObject();
                if (!task.get("id").getAsString().equals(id)) {
                    continue;
                }
                int status = task.get("status").getAsInt();
                if (status == 3) {
                    throw new Fail(-2, "the task is under review");
                }
                if (status != 4) {
                    throw new Fail(-3, "the task cannot be claimed");
                }
                task.addProperty("status", 0);
                addBalance(server, Double.parseDouble(task.get("award").getAsString()));
                JsonObject data = new JsonObject();
                data.add("reward", copy(task.get("award")));
                return data;
            }
            throw new Fail(-1, "no task " + id);
        });
    }

    /** Lottery tab: scratch cards (list, page, submit, double by video) and the lucky guess. */
    static void registerLottery(BackendServer s) {
        // Cards already scratched come back with their next time in the future, so the list hides them.
        s.register("/ent/lottery/first_page_info", (server, p) -> {
            need(p, "device_id");
            luckyDraw(server);
            JsonObject lottery = server.obj("lottery");
            JsonObject data = copy(lottery).getAsJsonObject();
            data.remove("cards");
            JsonArray cards = new JsonArray();
            long later = System.currentTimeMillis() / 1000 + lottery.get("scratch_card_countdown").getAsLong();
            for (JsonElement e : lottery.getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                for (String key : new String[]{"_id", "card_url", "card_num", "amount", "award_type"}) {
                    info.add(key, copy(card.get(key)));
                }
                info.addProperty("next_scratch_card_time", card.get("scratched").getAsBoolean() ? later : 0);
                cards.add(info);
            }
            data.add("scratch_card_info", cards);
            return data;
        });
        s.register("/ent/lottery/scratch_card_page", (server, p) -> {
            JsonObject card = card(server, p, false);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"win_element_name", "reward_type", "slave_prize", "master_element"}) {
                data.add(key, copy(card.get(key)));
            }
            return data;
        });
        s.register("/ent/lottery/scratch_card_submit", (server, p) -> {
            JsonObject card = card(server, p, false);
            card.addProperty("scratched", true);
            return bonus(server, card);
        });
        // card_double_video: the video that unlocks a card; scratch_in_card: the scratched card's bonus once more.
        s.register("/ent/lottery/close_video", (server, p) -> {
            String type = need(p, "lottery_type");
            if ("card_double_video".equals(type)) {
                return new JsonObject();
            }
            if (!"scratch_in_card".equals(type)) {
                throw new Fail(-1, "bad parameter lottery_type=" + type);
            }
            JsonObject card = card(server, p, true);
            if (card.get("doubled").getAsBoolean()) {
                throw new Fail(-2, "the reward was already doubled");
            }
            card.addProperty("doubled", true);
            return bonus(server, card);
        });
        // Lucky guess: the draw page (state, numbers drawn, the user's picks, the prize table).
        s.register("/ent/lottery/lucky_guess_page", (server, p) -> {
            luckyDraw(server);
            JsonObject lottery = server.obj("lottery");
            JsonObject guess = server.obj("lucky_guess");
            JsonObject data = new JsonObject();
            data.add("lucky_guess_status", copy(lottery.get("lucky_guess_status")));
            data.add("lucky_guess_countdown", copy(lottery.get("lucky_guess_countdown")));
            data.add("draw_numbers", copy(guess.get("draw_numbers")));
            data.add("your_numbers", copy(guess.get("your_numbers")));
            data.add("lucky_guess_rules", copy(guess.get("rules")));
            return data;
        });
        // A guess: five different red balls of 1-35 and a blue one of 1-12; the first guess after a
        // draw starts a new round, whose draw is counted down from that guess.
        s.register("/ent/lottery/lucky_guess_submit", (server, p) -> {
            String reds = need(p, "red_numbers");
            JsonArray pick = new JsonArray();
            for (String red : reds.split(",")) {
                int n = ball(red, 35);
                if (pick.contains(new JsonPrimitive(n))) {
                    throw new Fail(-1, "bad parameter red_numbers=" + reds);
                }
                pick.add(n);
            }
            if (pick.size() != 5) {
                throw new Fail(-1, "bad parameter red_numbers=" + reds);
            }
            pick.add(ball(need(p, "blue_number"), 12));
            luckyDraw(server);
            JsonObject lottery = server.obj("lottery");
            JsonObject guess = server.obj("lucky_guess");
            if (lottery.get("lucky_guess_status").getAsInt() == 2) {
                guess.add("your_numbers", new JsonArray());
                guess.add("draw_numbers", new JsonArray());
            }
            guess.getAsJsonArray("your_numbers").add(pick);
            lottery.addProperty("lucky_guess_status", 1);
            if (!guess.has("draw_time")) {
                guess.addProperty("draw_time", System.currentTimeMillis() + guess.get("countdown").getAsLong() * 1000);
            }
            return new JsonObject();
        });
    }

    /**
     * The round's countdown, from the draw time its first guess set; once that has come, the draw:
     * five different red balls of 1-35 and a blue one of 1-12, and the status of a finished draw.
     */
    static void luckyDraw(BackendServer server) {
        JsonObject lottery = server.obj("lottery");
        JsonObject guess = server.obj("lucky_guess");
        if (lottery.get("lucky_guess_status").getAsInt() != 1 || !guess.has("draw_time")) {
            return;
        }
        long left = (guess.get("draw_time").getAsLong() - System.currentTimeMillis() + 999) / 1000;
        lottery.addProperty("lucky_guess_countdown", Math.max(left, 0));
        if (left > 0) {
            return;
        }
        JsonArray drawn = new JsonArray();
        while (drawn.size() < 5) {
            JsonPrimitive red = new JsonPrimitive(1 + RANDOM.nextInt(35));
            if (!drawn.contains(red)) {
                drawn.add(red);
            }
        }
        drawn.add(1 + RANDOM.nextInt(12));
        guess.add("draw_numbers", drawn);
        guess.remove("draw_time");
        lottery.addProperty("lucky_guess_status", 2);
    }

    /** A ball number of 1 to max. */
    static int ball(String value, int max) throws Fail {
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= 1 && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Fail(-1, "bad ball number " + value);
    }

    /** The card named by card_num, which must be scratched already (or not yet). */
    static JsonObject card(BackendServer server, Map<String, String> p, boolean scratched) throws Fail {
        String num = need(p, "card_num");
        for (JsonElement e : server.obj("lottery").getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("card_num").getAsString().equals(num)) {
                if (card.get("scratched").getAsBoolean() != scratched) {
                    throw new Fail(-2, scratched ? "the card is not scratched yet" : "the card is already scratched");
                }
                return card;
            }
        }
        throw new Fail(-1, "no card " + num);
    }

    static JsonObject bonus(BackendServer server, JsonObject card) {
        addCoins(server, card.get("bonus_gold").getAsLong());
        addBalance(server, card.get("bonus_cash").getAsDouble());
        JsonObject data = new JsonObject();
        data.add("bonus_gold", copy(card.get("bonus_gold")));
        data.add("bonus_cash", copy(card.get("bonus_cash")));
        return data;
    }

    /** The app center's lists: categories of apps, recently used and collected apps (and their deletion). */
    static void registerAppCenter(BackendServer s) {
        // The style B/D pages ask page by page (page_num): all categories come on the first page.
        s.register("/ent/tasks/circle_step_reward", (server, p) -> {
            JsonObject data = new JsonObject();
            boolean later = p.containsKey("page_num") && !"1".equals(p.get("page_num"));
            data.add("category_list", later ? new JsonArray() : categories(server.obj("app_center").getAsJsonArray("category_list"), p.get("category")));
            return data;
        });
        // The "more" page of a category: the apps of the category of that name, else of that key.
        s.register("/ent/app/category_detail", (server, p) -> categoryApps(server.obj("app_center").getAsJsonArray("category_list"), p.get("name"), need(p, "category")));
        s.register("/ent/game/game_center", (server, p) -> copy(server.obj("game_center")));
        s.register("/app_update", (server, p) ->
                removeApps(server.obj("app_center").getAsJsonArray("category_list"), need(p, "category"), need(p, "app_id_list")));
        s.register("/content/user/follow", (server, p) ->
                removeApps(server.obj("app_center").getAsJsonArray("collect_list"), need(p, "category"), need(p, "app_id_list")));
    }

    /** Copies of the categories, only the one whose key is category when it is given. */
    static JsonArray categories(JsonArray all, String category) {
        JsonArray result = new JsonArray();
        for (JsonElement e : all) {
            if (category == null || category.isEmpty() || e.getAsJsonObject().get("key").getAsString().equals(category)) {
                result.add(copy(e));
            }
        }
        return result;
    }

    static JsonArray categoryApps(JsonArray all, String name, String key) {
        JsonObject found = null;
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().equals(name) || (found == null && c.get("key").getAsString().equals(key))) {
                found = c;
            }
        }
        return found == null ? new JsonArray() : copy(found.getAsJsonArray("data")).getAsJsonArray();
    }

    static JsonElement removeApps(JsonArray categories, String category, String idList) throws Fail {
        JsonArray ids;
        try {
            ids = com.google.gson.JsonParser.parseString(idList).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(-1, "bad parameter app_id_list=" + idList);
        }
        for (JsonElement c : categories) {
            if (!c.getAsJsonObject().get("key").getAsString().equals(category)) {
                continue;
            }
            JsonArray apps = c.getAsJsonObject().getAsJsonArray("data");
            for (int i = apps.size() - 1; i >= 0; i--) {
                for (JsonElement id : ids) {
                    if (apps.get(i).getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                        apps.remove(i);
                        break;
                    }
                }
            }
            return new JsonObject();
        }
        throw new Fail(-1, "no category " + category);
    }

    /** The user, with the red-point counts of the pass and daily tasks that can be claimed now. */
    static JsonObject user(BackendServer server) {
        JsonObject user = copy(server.obj("user")).getAsJsonObject();
        int level = server.obj("game").get("game_level").getAsInt();
        int cg = 0;
        for (JsonElement e : server.obj("tasks").getAsJsonArray("cg_task_list")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.get("claimed").getAsBoolean() && level >= task.get("need_level").getAsInt()) {
                cg++;
            }
        }
        int daily = 0;
        for (JsonElement e : server.obj("tasks").getAsJsonArray("daily_task_list")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.get("claimed").getAsBoolean() && progress(server, task) >= task.get("total_num").getAsInt()) {
                daily++;
            }
        }
        for (JsonElement e : server.obj("tasks").getAsJsonArray("sign_in_list")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) {
                daily++;
            }
        }
        user.addProperty("cg_red_point_count", cg);
        user.addProperty("daily_red_point_count", daily);
        user.addProperty("red_point_count", cg + daily);
        return user;
    }

    /** A daily task's progress: the songs guessed right when it counts answers, else its own number. */
    static int progress(BackendServer server, JsonObject task) {
        if (task.has("counts_answers") && task.get("counts_answers").getAsBoolean()) {
            return Math.min(server.obj("game").get("game_level").getAsInt(), task.get("total_num").getAsInt());
        }
        return task.get("fishing_num").getAsInt();
    }

    static JsonObject zbTaskData(BackendServer server) {
        JsonObject data = new JsonObject();
        data.add("zb_task_list", copy(server.obj("tasks").get("zb_task_list")));
        return data;
    }

    /** Credits a claimed reward and answers it in the shape of an answer result (AnswerEntity). */
    static JsonObject claim(BackendServer server, String rewardType, String reward, String title) {
        credit(server, rewardType, reward);
        JsonObject info = new JsonObject();
        info.addProperty("strTitleInfo", title);
        info.addProperty("strMessageInfo", ("coin".equals(rewardType) ? "+" + reward + " coins" : "+" + reward + " yuan"));
        info.addProperty("reward_type", rewardType);
        info.addProperty("dialogType", 1);
        JsonObject btn = new JsonObject();
        btn.addProperty("desc", "OK");
        btn.addProperty("descs", "OK");
        btn.addProperty("strBtnType", "close");
        info.add("pBtnsInfo", btn);
        JsonObject data = new JsonObject();
        data.addProperty("reward", Double.parseDouble(reward));
        data.addProperty("desc", title);
        data.add("dialog_info", info);
        // The double-reward video behind the dialog credits through ad_reward, once per task.
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_type", "1");
        ad.addProperty("task_order_num", title);
        ad.addProperty("task_level", "");
        ad.addProperty("question_id", "");
        data.add("ad_reward_info", ad);
        return data;
    }

    /** Adds a reward of a type: coins ("coin"), else money to the balance (cash and withdraw types). */
    static void credit(BackendServer server, String type, String amount) {
        if ("coin".equals(type)) {
            addCoins(server, Long.parseLong(amount));
        } else {
            addBalance(server, Double.parseDouble(amount));
        }
    }

    static void addFragments(BackendServer server, String type, int count) {
        JsonObject f = server.obj("fragment");
        if ("cash".equals(type)) {
            addBalance(server, count);
        } else {
            f.addProperty(type, f.get(type).getAsInt() + count);
        }
    }

    static void addCoins(BackendServer server, long coins) {
        JsonObject user = server.obj("user");
        user.addProperty("coins", user.get("coins").getAsLong() + coins);
    }

    static void addBalance(BackendServer server, double amount) {
        JsonObject user = server.obj("user");
        double balance = user.get("balance").getAsDouble() + amount;
        user.addProperty("balance", Math.round(balance * 100) / 100.0);
    }

    /** The question by id, or null. */
    static JsonObject question(BackendServer server, String questionId) {
        for (JsonElement e : server.arr("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(questionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * is_relive "1" asks again for question_id (a second try); otherwise the next question comes.
     * When every question is answered the answer is code -404.
     */
    static JsonElement getQuestion(BackendServer server, Map<String, String> p) throws Fail {
        JsonObject game = server.obj("game");
        JsonObject q;
        if ("1".equals(p.get("is_relive"))) {
            q = question(server, need(p, "question_id"));
            if (q == null) {
                throw new Fail(-1, "no question " + p.get("question_id"));
            }
        } else {
            int index = game.get("index").getAsInt();
            if (index >= server.arr("questions").size()) {
                throw new Fail(-404, "every question is answered");
            }
            q = server.arr("questions").get(index).getAsJsonObject();
        }
        JsonObject data = copy(server.obj("question_common")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            data.add(e.getKey(), copy(e.getValue()));
        }
        data.addProperty("game_level", game.get("game_level").getAsInt());
        data.addProperty("next_extract", game.get("next_extract").getAsInt());
        JsonElement like = game.getAsJsonObject("likes").get(q.get("music_id").getAsString());
        data.addProperty("like", like == null ? 0 : like.getAsInt());
        data.add("invite_rule", copy(server.obj("invite").get("invite_rule")));
        data.add("invite_url", copy(server.obj("invite").get("invite_url")));
        data.add("invite_data", copy(server.obj("invite").get("invite_data")));
        return data;
    }

    /** Right when answer_id is the question's right_answer; either way the game moves on. */
    static JsonElement submitAnswer(BackendServer server, Map<String, String> p) throws Fail {
        JsonObject q = question(server, need(p, "question_id"));
        if (q == null) {
            throw new Fail(-1, "no question " + p.get("question_id"));
        }
        String answerId = need(p, "answer_id");
        boolean right = q.get("right_answer").getAsString().equals(answerId);
        JsonObject game = server.obj("game");
        JsonObject result = copy(server.obj("answer_results").get(right ? "right" : "wrong")).getAsJsonObject();
        int level = game.get("game_level").getAsInt();
        if (right) {
            level++;
            game.addProperty("game_level", level);
            addCoins(server, result.get("reward").getAsLong());
        }
        int index = game.get("index").getAsInt();
        if (index < server.arr("questions").size() && server.arr("questions").get(index) == q) {
            game.addProperty("index", index + 1);
        }
        result.addProperty("is_right", right ? 1 : 0);
        result.add("music_id", copy(q.get("music_id")));
        result.addProperty("next_extract", game.get("next_extract").getAsInt());
        JsonObject ad = result.getAsJsonObject("ad_reward_info");
        if (ad != null) {
            ad.add("question_id", copy(q.get("question_id")));
            ad.addProperty("task_order_num", String.valueOf(index + 1));
            ad.addProperty("task_level", String.valueOf(level));
        }
        return result;
    }
}
