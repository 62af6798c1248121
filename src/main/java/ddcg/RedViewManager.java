package ddcg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannevel.box.R;

/**
 * The red packet behind the app center's floating entry: show() opens it over the entry; asked for
 * while the entry is not on screen, it waits (pendingShow) until the page is shown again.
 * refresh() closes an open one, as after an account change.
 */
public class RedViewManager {
    private static RedViewManager instance;

    public boolean pendingShow;
    private PopupWindow popup;

    public static synchronized RedViewManager getInstance() {
        if (instance == null) {
            instance = new RedViewManager();
        }
        return instance;
    }

    public void show(Context context, View anchor) {
        if (context == null || anchor == null || anchor.getWindowToken() == null) {
            pendingShow = true;
            return;
        }
        pendingShow = false;
        if (popup != null && popup.isShowing()) {
            return;
        }
        View content = LayoutInflater.from(context).inflate(R.layout.red_view_popup, null);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        popup.showAsDropDown(anchor);
    }

    public void refresh() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
