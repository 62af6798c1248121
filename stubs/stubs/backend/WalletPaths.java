// Part of the backend stand-in (see BackendServer): the "my" tab (wallet, withdraw, records, coin
// exchange, recommendation switch, liked songs). The sample content is under "wallet" and
// "liked_songs" in data.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stubs.backend.BackendServer.Fail;

import static stubs.backend.BackendServer.copy;
import static stubs.backend.BackendServer.need;
import static stubs.backend.BackendServer.needInt;

/**
 * Registers handlers on a BackendServer that answer wallet requests from the server's shared JSON
 * state: denominations, withdrawals, withdrawal records, coin exchange, the recommendation switch
 * and the liked-song list. Withdrawals, exchanges and the switch change the user balance, coins,
 * denomination statuses, record lists or config in place, so later requests see the effect, while
 * the read handlers return copies. Bad or insufficient input is rejected by throwing Fail with a
 * negative code.
 */
final class WalletPaths {
    private WalletPaths() {
    }

    static void registerAll(BackendServer s) {
        s.register("/ent/behaviors/extract_cash_denomination", (server, p) -> {
            JsonObject wallet = server.obj("wallet");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"extract_cashs", "dl_extract_cashes", "reward_info", "check_code_desc", "notice"}) {
                data.add(key, copy(wallet.get(key)));
            }
            // The task earnings are the balance, as on the task page.
            data.add("cash_coupon_balance", copy(server.obj("user").get("balance")));
            return data;
        });
        // Withdraws an amount from the balance; an amount of the plain grid, or of the task grid for
        // the task extract types, is withdrawn once (status "-2").
        s.register("/ent/behaviors/extract_cash", (server, p) -> {
            double amount = amount(p);
            String extractType = p.containsKey("extract_type") ? p.get("extract_type") : "";
            boolean task = extractType.startsWith("dl_task_extract");
            JsonObject wallet = server.obj("wallet");
            JsonObject user = server.obj("user");
            double balance = user.get("balance").getAsDouble();
            if (balance < amount) {
                throw new Fail(-2, "balance too low");
            }
            for (JsonElement e : wallet.getAsJsonArray(task ? "dl_extract_cashes" : "extract_cashs")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("denomination").getAsDouble() == amount) {
                    if ("-2".equals(item.get("status").getAsString())) {
                        throw new Fail(-3, "this amount was already withdrawn");
                    }
                    item.addProperty("status", "-2");
                }
            }
            Paths.addBalance(server, -amount);
            JsonObject record = new JsonObject();
            record.addProperty("title", "微信提现");
            record.addProperty("money", String.valueOf(amount));
            record.addProperty("time", "2026-12-16 12:00");
            record.addProperty("status", "审核中");
            wallet.getAsJsonArray(task ? "task_records" : "records").add(record);
            JsonObject success = copy(wallet.get("withdraw_success")).getAsJsonObject();
            success.addProperty("cash_num", String.valueOf(amount));
            success.addProperty("title", "成功提现" + amount + "元");
            return success;
        });
        s.register("/ent/behaviors/extract_record", (server, p) -> {
            boolean task = "dl_task_extract".equals(p.get("type"));
            JsonObject data = new JsonObject();
            data.add("list", copy(server.obj("wallet").get(task ? "task_records" : "records")));
            return data;
        });
        // Coins are changed at the user's exchange rate.
        s.register("/ent/behaviors/flash_coin_exchange", (server, p) -> {
            long amount = needInt(p, "amount");
            JsonObject user = server.obj("user");
            if (amount <= 0 || amount > user.get("coins").getAsLong()) {
                throw new Fail(-2, "not enough coins");
            }
            Paths.addCoins(server, -amount);
            Paths.addBalance(server, amount / user.get("exchange_rate").getAsDouble());
            return new JsonObject();
        });
        s.register("/ent/behaviors/modify_reco_switch", (server, p) -> {
            int status = needInt(p, "status");
            if (status != 0 && status != 1) {
                throw new Fail(-1, "bad parameter status=" + status);
            }
            server.obj("behaviors_config").addProperty("reco_switch", status);
            return new JsonObject();
        });
        // The liked songs, less those unliked since (like_music with status 0).
        s.register("/ent/behaviors/like_music_list", (server, p) -> {
            JsonObject likes = server.obj("game").getAsJsonObject("likes");
            JsonArray list = new JsonArray();
            for (JsonElement e : server.arr("liked_songs")) {
                JsonElement like = likes.get(e.getAsJsonObject().get("music_id").getAsString());
                if (like == null || like.getAsInt() != 0) {
                    list.add(copy(e));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
    }

    private static double amount(Map<String, String> p) throws Fail {
        String value = need(p, "amount");
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Fail(-1, "bad parameter amount=" + value);
        }
    }
}
