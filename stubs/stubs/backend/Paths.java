// Part of the backend stand-in (see BackendServer): the handler of each path the app posts to.
// To add a path: register it in registerAll with a lambda (server, params) -> data.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stubs.backend.BackendServer.Fail;

import static stubs.backend.BackendServer.copy;
import static stubs.backend.BackendServer.need;
import static stubs.backend.BackendServer.needInt;

final class Paths {
    private Paths() {
    }

    static void registerAll(BackendServer s) {
        // ---- start-up: configuration and account ----
        s.register("/ent/config", (server, p) -> copy(server.obj("config")));
        s.register("/ent/behaviors/config", (server, p) -> copy(server.obj("behaviors_config")));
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
            return copy(user);
        });
        s.register("/ent/user/user_info", (server, p) -> copy(server.obj("user")));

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
