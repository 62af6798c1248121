package com.lannevel.box.home.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One app or game of the recently used or collected lists. Both answers list them as
 * {data: {category_list: [{data: [{id, name, icon, category}]}]}}.
 */
public class HistoryEntry {
    private String id;
    private String name;
    private String icon;
    private String category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The recently used entries of an answer; none when it holds no list.
     */
    public static ArrayList<HistoryEntry> parse(String response) {
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            JSONArray categories = data == null ? null : data.optJSONArray("category_list");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONArray items = categories.getJSONObject(i).optJSONArray("data");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    HistoryEntry entry = new HistoryEntry();
                    entry.id = item.optString("id");
                    entry.name = item.optString("name");
                    entry.icon = item.optString("icon");
                    entry.category = item.optString("category");
                    entries.add(entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * The collected entries of an answer, in the same form as the recently used ones.
     */
    public static ArrayList<HistoryEntry> parseCollect(String response) {
        return parse(response);
    }
}
