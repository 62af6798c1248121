package com.lannevel.box.home.game.entry;

import java.util.List;

/**
 * The game center's answer: {code, data: {game_list: [{style, name, desc, icon, background_url,
 * data: [...], last_use_list: [...]}]}}; a row's style picks its look, and a section row holds its
 * games in data or last_use_list.
 */
public class GameCenterEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GameListBean> game_list;

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        public static class GameListBean {
            private String style;
            private String name;
            private String desc;
            private String icon;
            private String background_url;
            private List<GameListBean> data;
            private List<GameListBean> last_use_list;

            public String getStyle() {
                return style;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }

            public String getBackground_url() {
                return background_url;
            }

            public List<GameListBean> getData() {
                return data;
            }

            public List<GameListBean> getLast_use_list() {
                return last_use_list;
            }
        }
    }
}
