/*
 * Holds the title bar's tiny red packets in one shared list. sync posts to the backend and, when
 * the answer's code is 1, replaces the list with data.red_pack_list. showRedPackPopup runs a sync
 * first and builds the popup from the list only after the request ends, on success or failure
 * alike. The popup therefore shows the fresh list, or else the last one kept.
 */
package app.lyrics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.reflect.TypeToken;
import com.zenvatec.lyrics.tinyredpacket.TinyRedPack;
import com.zenvatec.lyrics.tinyredpacket.TinyRedPackItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the user's task state in step with the backend: the tiny red packets of the title bar,
 * fetched when the account changes and each time their popup opens under the title bar.
 */
public class TaskSyncHelper {

    private static TaskSyncHelper instance;
    private final List<TinyRedPack> redPacks = new ArrayList<>();

    public static synchronized TaskSyncHelper getInstance() {
        if (instance == null) {
            instance = new TaskSyncHelper();
        }
        return instance;
    }

    public void sync() {
        sync(null);
    }

    /**
     * then runs once the request ends, after success and error alike, so a caller waiting on it
     * still goes on after a failed request.
     */
    private void sync(final Runnable then) {
        RetrofitHttpManager.post("http://api.example/ent/tasks/tiny_red_pack")
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any other code leaves the list as it was. When data is missing,
                            // optJSONObject gives null and the call on it throws; the catch logs
                            // this and the list is kept, because clearing comes after parsing.
                            if (jsonObject.optInt("code") == 1) {
                                List<TinyRedPack> list = GsonUtils.getGson().fromJson(
                                        jsonObject.optJSONObject("data").optString("red_pack_list"),
                                        new TypeToken<List<TinyRedPack>>() {
                                        }.getType());
                                // Clearing only after a successful parse means a bad answer does
                                // not empty the list; a null parse result leaves it empty.
                                redPacks.clear();
                                if (list != null) {
                                    redPacks.addAll(list);
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug("TaskSyncHelper", "sync error:" + e.getMessage());
                        }
                        if (then != null) {
                            then.run();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("TaskSyncHelper", "sync error:" + e.getMessage());
                        if (then != null) {
                            then.run();
                        }
                    }
                });
    }

    public void syncTasks() {
        sync();
    }

    public int getRedPackCount() {
        return redPacks.size();
    }

    /**
     * Returns the same list the syncs fill, not a copy, so its contents change with each
     * successful sync.
     */
    public List<TinyRedPack> getRedPacks() {
        return redPacks;
    }

    /**
     * Fetches the red packets again, then shows them, one row each with the time left, under the
     * anchor; a tap outside closes it.
     */
    public void showRedPackPopup(final Context context, final View anchor) {
        sync(new Runnable() {
            @Override
            public void run() {
                // A null window token means the anchor is no longer attached to a window, for
                // example when the page closed while the request ran. A popup needs an attached
                // anchor, so it is skipped then.
                if (anchor.getWindowToken() != null) {
                    showPopup(context, anchor);
                }
            }
        });
    }

    private void showPopup(Context context, View anchor) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#E6453A"));
        int padding = DensityUtils.dp2px(context, 8);
        content.setPadding(padding, padding, padding, padding);
        // An empty list still gives a popup, with one line of text in place of rows.
        if (redPacks.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setTextColor(Color.WHITE);
            empty.setText("暂无红包，多猜歌就有哦～");
            content.addView(empty);
        }
        for (TinyRedPack redPack : redPacks) {
            TinyRedPackItemView itemView = new TinyRedPackItemView(context);
            itemView.setRedPack(redPack);
            content.addView(itemView);
        }
        // Focusable, the last argument, together with outside-touchable lets a tap outside dismiss
        // the popup.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
