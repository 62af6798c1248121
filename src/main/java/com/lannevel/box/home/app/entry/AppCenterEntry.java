/*
 * Holds the app center's JSON answer as Gson fills it: a result code, then categories, each with a
 * key, a name and its apps' icons and names. Gson sets the private fields by reflection, so field
 * names must match the JSON keys exactly, as in category_list.
 */
package com.lannevel.box.home.app.entry;

import java.util.List;

/**
 * The app center's answer: {code, data: {category_list: [{key, name, data: [{icon, name}]}]}}.
 */
public class AppCenterEntry {
    /**
     * Gson leaves a missing int at 0, so an answer without code reads as code 0.
     */
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        /**
         * The only level with setters, so a category can also be built or changed in code after
         * parsing.
         */
        public static class CategoryListBean {
            private String key;
            private String name;
            private List<DataBean> data;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private String icon;
                private String name;

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
