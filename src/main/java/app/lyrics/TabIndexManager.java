/*
 * Keeps a shared list of navigation tabs, filled from JSON that may come from a stored file, a
 * bundled asset, or the server. requestTabConfig first loads the stored file or the asset, then
 * posts to the server. A reply with code 1 is cached in preferences, and its navigation_list is
 * written to the file and parsed. On a network error the cached copy in preferences is applied
 * instead. Parsing always refills, sorts and returns the same static list.
 */
package app.lyrics;

import androidx.annotation.NonNull;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabIndexManager {

    /**
     * Set before the request and cleared only on failure paths. After a config has been applied it
     * stays true, so later requestTabConfig calls in the same process return at once.
     */
    private static AtomicBoolean loading = new AtomicBoolean(false);


    /**
     * Sorted by index in ascending order; compareTo casts its argument, so it must be another
     * NavigationTab.
     */
    public static class NavigationTab implements Comparable {
        /**
         * Functional index of settings item
         */
        public int index = -1;


        /**
         * 0-正常，1-隐藏
         */
        public int forbidFlag = 0;

        /**
         * The key to the settings item
         */
        public String key;

        /**
         * Name of the settings item
         */
        public String name;

        /**
         * The icon when the settings item is selected
         */
        public String selectedIcon;
        /**
         * The icon when the settings item is not selected
         */
        public String unselectedIcon;


        @Override
        public int compareTo(@NonNull Object o) {
            return compareToItem((NavigationTab) o);
        }

        public int compareToItem(@NonNull NavigationTab that) {
            // Subtraction gives the order: index 1 against 3 gives -2, so 1 sorts first.
            return this.index - that.index;
        }

        /**
         * Mutates and returns the shared navigationList; a null or empty array leaves it
         * unchanged. Only entries with forbid 0 are kept, and a missing forbid or index reads as
         * 0. Example: entries with index 2 forbid 0, index 1 forbid 1 and index 0 forbid 0 end as
         * the tabs 0 then 2.
         */
        static public List<NavigationTab> parseList(JSONArray navigationTabArr) {
            try {
                if (navigationTabArr == null || navigationTabArr.length() <= 0) {
                    return navigationList;
                }
                // Cleared before refilling, so an exception part way through leaves only the
                // entries already added.
                navigationList.clear();
                int index = -1;
                int forbidFlag = -1;
                for (int i = 0; i < navigationTabArr.length(); i++) {

                    NavigationTab navigationTab = new NavigationTab();
                    index = navigationTabArr.getJSONObject(i).optInt("index");
                    forbidFlag = navigationTabArr.getJSONObject(i).optInt("forbid");
                    navigationTab.index = index;
                    navigationTab.forbidFlag = forbidFlag;
                    navigationTab.key = navigationTabArr.getJSONObject(i).optString("navigation_key");
                    navigationTab.name = navigationTabArr.getJSONObject(i).optString("navigation_name");
                    navigationTab.selectedIcon = navigationTabArr.getJSONObject(i).optString("selectedRes");
                    navigationTab.unselectedIcon = navigationTabArr.getJSONObject(i).optString("unSelectedRes");
                    // 0-正常，1-隐藏
                    if (forbidFlag == 0) {
                        navigationList.add(navigationTab);
                    }

                }
                Logger.debug("requestTabIndexConfig", "indexSettingsList.size = " + navigationList.size());
            } catch (Exception ex) {
            }

            // Runs even after a swallowed exception, so a partial list is still ordered.
            Collections.sort(navigationList);


            return navigationList;

        }

    }


    /**
     * Parsing returns this same object, so callers holding it see later refreshes in place.
     */
    public static List<NavigationTab> navigationList = new ArrayList<>();


    /**
     * Request custom index configuration data from the server to refresh the local native configuration
     */
    public static void requestTabConfig() {
        if (loading.get()) {
            return;
        }
        // step 1:preload inner config
        preloadLocalSettings();

        String url = "https://api.quizapp.example/ent/navigation_config";
        loading.set(true);
        PostRequest post = RetrofitHttpManager.post(url);
        post.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.debug("requestTabIndexConfig", "OnFailed---------------isLoading.get()=" + loading.get());
                // applyTabConfig(null) falls back to the config cached in preferences. It returns
                // false only when nothing is cached, and only then is loading cleared.
                if (!applyTabConfig(null)) {
                    loading.set(false);
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger.debug("requestTabIndexConfig OnSucceed", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code defaults to -1, which counts as failure and clears loading.
                    int statusCode = jsonObject.optInt("code", -1);
                    if (statusCode == 1) {
                        applyTabConfig(jsonObject);
                    } else {
                        loading.set(false);
                    }
                } catch (Exception ex) {
                    loading.set(false);
                    ex.printStackTrace();
                    Logger.debug("requestTabIndexConfig", "Exception e=" + ex.getMessage());
                }

            }
        });
    }

    /**
     * A null argument loads the cached preferences copy; a non-null one is cached first. It
     * returns true whenever some JSON object was available, even if "data" or "navigation_list" is
     * missing, because those exceptions are swallowed.
     */
    private static boolean applyTabConfig(JSONObject jsonObject) {

        try {
            if (jsonObject == null) {
                String config = SpUtils.getString("tab_config", "config", "");
                if (StringChecks.isNonEmpty(config)) {
                    jsonObject = new JSONObject(config);
                }
            } else {
                SpUtils.putString("tab_config", "config", jsonObject.toString());
            }
        } catch (Exception ex) {
        }

        if (jsonObject == null) {
            return false;
        }

        try {

            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray navigationTabArr = data.getJSONArray("navigation_list");
            // An empty navigation_list is neither saved nor parsed, so the current tabs stay as
            // they are.
            if (navigationTabArr.length() > 0) {
                String config = navigationTabArr.toString();
                saveLocalSettings(config);
                parseNavigationList(navigationTabArr);
            }

        } catch (Exception ex) {
        }
        return true;
    }


    /**
     * Parse the configuration data returned from the background, and fill in the list of settings item index
     */
    static public List<NavigationTab> parseNavigationList(JSONArray navigationTabArr) {
        return NavigationTab.parseList(navigationTabArr);
    }


    /**
     * Save the index configuration data returned from the server locally
     */
    public static void saveLocalSettings(String config) {
        try {
            Logger.debug("TabIndexManager", "saveLocalSettings: " + config);
            // The config goes to a temporary file first; the old file is deleted and the temporary
            // one renamed into its place.
            File config_temp = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt.tmp");
            FileUtils.writeFile(config_temp, config, false);
            File config_file = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");


            FileUtils.deleteFile(config_file);
            config_temp.renameTo(config_file);
        } catch (Exception ex) {
        }
    }

    /**
     * Read the configuration data of the native saved settings item index and parse it. If it is absent, read the assets/maintabs.txt configuration information and parse it
     */
    public static List<NavigationTab> preloadLocalSettings() {
        // A missing file or invalid JSON falls through to the asset. A stored empty array does
        // not, because parseList returns the current list without throwing.
        try {
            File config = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
            String configInfo = FileUtils.readFile(config);
            Logger.debug("TabIndexManager", "preloadLocalSettings: " + configInfo);
            return parseNavigationList(new JSONArray(configInfo));
        } catch (Exception ex) {
        }
        // No valid stored configuration: fall back to the bundled assets

        StringBuilder sb = new StringBuilder();
        try {
            InputStream db = BaseApplication.getContext().getAssets().open("maintabs.txt");
            // Lines are joined without separators, which still leaves valid JSON.
            BufferedReader r = new BufferedReader(new InputStreamReader(db, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            return parseNavigationList(new JSONArray(sb.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //return the default configuration
        return navigationList;
    }


    /**
     * Get a list of all functional indexs in the settings interface
     */
    public static List<NavigationTab> getNavigationList() {
        // A non-empty list is returned as it is; otherwise preloadLocalSettings refills it, and it
        // returns the same shared object.
        if (navigationList != null && navigationList.size() != 0) {
            Logger.debug("requestTabIndexConfig", "getIndexSettingsList.size = " + navigationList.size());
            return navigationList;
        }
        navigationList = preloadLocalSettings();
        return navigationList;
    }


}
