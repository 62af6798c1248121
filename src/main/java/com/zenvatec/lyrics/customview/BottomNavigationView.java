/*
 * Builds the bottom bar once, in its constructor. It uses the tab list, or the three parallel
 * fixed arrays when that list is null or empty. It then selects the first item and shows the
 * reward count. Each NavItem keeps its own views and icon ids, and its index equals its position
 * in items and among the child views. That shared index is what selectItem, getIndexByKey and
 * click callbacks use. Clicks are only forwarded: the highlight changes only when selectItem is
 * called.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.lyrics.R;

import java.util.ArrayList;
import java.util.List;

import app.lyrics.AccountManager;
import app.lyrics.TabIndexManager;

/**
 * The home screen's bottom bar: one item per tab of the tab list (TabIndexManager), or the four
 * fixed pages when there is none. An item's index is its pager position.
 */
public class BottomNavigationView extends LinearLayout {

    /** Keys of the four fixed pages, in the order TabFragmentHelper.getFragmentNameByIndex uses. */
    private static final String[] FIXED_KEYS = {"key_answer_page", "key_h5_page", "key_task_page", "key_my_page"};
    /**
     * Must keep the same length and order as FIXED_KEYS and FIXED_ICONS, since the constructor
     * indexes all three with one loop variable.
     */
    private static final int[] FIXED_NAMES = {R.string.nav_answer, R.string.nav_lottery, R.string.nav_task, R.string.nav_my};
    /**
     * Base drawable names; the selected icon adds _selected to the name, e.g. tab_task becomes
     * tab_task_selected.
     */
    private static final String[] FIXED_ICONS = {"tab_answer", "tab_joy", "tab_task", "tab_me"};

    /**
     * List order matches child view order, since addItem appends to both.
     */
    private final List<NavItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int position, NavItem data);
    }

    public static class NavItem {
        public int index;
        public String key;
        public String name;
        /**
         * Resource ids looked up by name; 0 means no drawable with that name was found.
         */
        int selectedIcon;
        int unselectedIcon;
        ImageView iconView;
        TextView nameView;
        TextView redPointView;
    }

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The tab list is read only here, so later changes to it are not reflected in an existing
        // bar.
        List<TabIndexManager.NavigationTab> tabs = TabIndexManager.getNavigationList();
        if (tabs == null || tabs.isEmpty()) {
            for (int i = 0; i < FIXED_KEYS.length; i++) {
                addItem(FIXED_KEYS[i], context.getString(FIXED_NAMES[i]),
                        FIXED_ICONS[i] + "_selected", FIXED_ICONS[i]);
            }
        } else {
            for (TabIndexManager.NavigationTab tab : tabs) {
                addItem(tab.key, tab.name, tab.selectedIcon, tab.unselectedIcon);
            }
        }
        // Starts at 0 so one item shows the selected icon and colour before any click.
        selectItem(0);
        refreshAccountInfo();
    }

    private void addItem(String key, String name, String selectedIcon, String unselectedIcon) {
        final NavItem item = new NavItem();
        // Taken before items.add, so indices run 0, 1, 2 and so on in insertion order.
        item.index = items.size();
        item.key = key;
        item.name = name;
        item.selectedIcon = drawableId(selectedIcon);
        item.unselectedIcon = drawableId(unselectedIcon);
        // attachToRoot is false because addView below attaches it with its own weighted params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_navigation, this, false);
        item.iconView = view.findViewById(R.id.nav_icon);
        item.nameView = view.findViewById(R.id.nav_name);
        item.redPointView = view.findViewById(R.id.nav_red_point);
        item.nameView.setText(name);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener field is read at click time, so a listener set after
                    // construction still gets the clicks.
                    listener.onClick(item.index, item);
                }
            }
        });
        // Width 0 with weight 1 shares the bar equally, e.g. four items each get a quarter.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        items.add(item);
    }

    private int drawableId(String name) {
        // getIdentifier returns 0 for an unknown name instead of throwing.
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @return the position of the tab with this key, or -1 when the bar has none
     */
    public int getIndexByKey(String key) {
        for (NavItem item : items) {
            // Linear scan: with duplicate keys the first match wins, and a null argument matches
            // nothing.
            if (item.key != null && item.key.equals(key)) {
                return item.index;
            }
        }
        return -1;
    }

    public void selectItem(int index) {
        // Out-of-range indices, including the -1 from getIndexByKey, leave the bar unchanged.
        if (index < 0 || index >= items.size()) {
            return;
        }
        for (NavItem item : items) {
            boolean on = item.index == index;
            int icon = on ? item.selectedIcon : item.unselectedIcon;
            // An icon id of 0 skips setImageResource, leaving whatever image the view already had.
            if (icon != 0) {
                item.iconView.setImageResource(icon);
            }
            item.nameView.setSelected(on);
            item.nameView.setTextColor(getResources().getColor(on ? R.color.nav_text_selected : R.color.nav_text_normal));
        }
    }

    /**
     * Shows the account's count of unclaimed rewards on the task tab.
     */
    public void refreshAccountInfo() {
        int count = AccountManager.getInstance().redPointCount;
        for (NavItem item : items) {
            // startsWith rather than equals, so a key with text after key_task_page also gets the
            // count.
            if (item.key != null && item.key.startsWith("key_task_page")) {
                item.redPointView.setText(String.valueOf(count));
                // A count of zero or below hides the badge.
                item.redPointView.setVisibility(count > 0 ? VISIBLE : GONE);
            }
        }
    }
}
