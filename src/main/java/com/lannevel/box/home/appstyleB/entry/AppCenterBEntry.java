/*
 * Maps the style B app center's JSON for Gson: categories with a name, and apps with an icon and a
 * name, with no result code to check.
 */
package com.lannevel.box.home.appstyleB.entry;

import java.util.List;

/**
 * The style B app center's answer: {data: {category_list: [{name, data: [{icon, name}]}]}}.
 */
public class AppCenterBEntry {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        /**
         * AppCenterDEntry's category type extends this one, so style D categories can be handed to
         * code written for style B.
         */
        public static class CategoryListBean {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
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
