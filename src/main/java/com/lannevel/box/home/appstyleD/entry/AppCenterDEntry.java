package com.lannevel.box.home.appstyleD.entry;

import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;

import java.util.List;

/**
 * The style D app center's answer, the same as style B's: {data: {category_list: [{name, data:
 * [{icon, name}]}]}}.
 */
public class AppCenterDEntry {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        public static class CategoryListBean extends AppCenterBEntry.DataBeanX.CategoryListBean {
        }
    }
}
