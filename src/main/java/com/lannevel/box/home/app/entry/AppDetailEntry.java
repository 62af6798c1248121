package com.lannevel.box.home.app.entry;

import java.util.List;

/**
 * The apps of one category on the detail screen: {code, data: [{name, desc, icon}]}.
 */
public class AppDetailEntry {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String desc;
        private String icon;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }
    }
}
