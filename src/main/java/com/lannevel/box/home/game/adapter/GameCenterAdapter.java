/*
 * Feeds one game-center RecyclerView from a shared loader, where each entry's style string picks
 * one of six row layouts. getItemType maps the style to a view type, createHolder inflates the
 * matching layout and holder, and bindHolder takes the entry at the position and hands it to that
 * holder's bind. Rectangle and square entries become single cards. Small, big, title and any other
 * style become full-width rows, and three of these build a nested RecyclerView over the entry's
 * child list using GameHotAdapter, GameNewAdapter or LastPlayAdapter. Every row type casts its
 * layout params to StaggeredGridLayoutManager.LayoutParams, so the list must use that layout
 * manager.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;

import app.lyrics.BaseLoader;
import app.lyrics.DensityUtils;
import app.lyrics.ImageLoader;

import java.util.List;

public class GameCenterAdapter extends BaseRecyclerViewAdapter<GameCenterAdapter.GameViewHolder> {

    public GameCenterAdapter(Context context, BaseLoader dataSource) {
        super(context, dataSource);
    }

    /**
     * Builds the holder for a view type from getItemType: 0 is the large card, 1 the small card, 2
     * the horizontal hot row, 3 the three-row new grid, 4 a title, and anything else the last-used
     * block. Inflating with the parent and attachToRoot false gives the view layout params made by
     * the parent's layout manager. That is why the casts to
     * StaggeredGridLayoutManager.LayoutParams hold only under that manager.
     */
    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.game_item_large, parent, false);
            GameViewHolderLarge viewHolder = new GameViewHolderLarge(view);
            return viewHolder;
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.game_item, parent, false);
            GameViewHolder viewHolder = new GameViewHolder(view);
            return viewHolder;
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.game_hot_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Full span makes the row cover every staggered column. Types 0 and 1 skip this, so
            // they sit side by side as cards.
            lp.setFullSpan(true);
            GameHotViewHolder viewHolder = new GameHotViewHolder(view);
            return viewHolder;
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.game_new_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            GameNewViewHolder viewHolder = new GameNewViewHolder(view);
            return viewHolder;
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.game_title_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            lp.setFullSpan(true);
            GameTitleViewHolder viewHolder = new GameTitleViewHolder(view);
            return viewHolder;
        } else {
            view = inflater.inflate(R.layout.game_center_adapter, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            GameLastUseViewHodler viewHolder = new GameLastUseViewHodler(view);
            // Setting full span after building the holder still works, because lp is the same
            // object the view holds.
            lp.setFullSpan(true);
            return viewHolder;
        }
    }

    /**
     * Looks up the entry by adapter position in the loader's list. With no loader or a null list,
     * the holder is left unbound and keeps whatever it last showed. A null element is passed
     * through as it is, and each holder's bind ignores it.
     */
    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        if (loader != null) {
            List<GameCenterEntry.DataBean.GameListBean> gameListBeans = loader.getDataList();
            if (gameListBeans != null) {
                GameCenterEntry.DataBean.GameListBean entry = gameListBeans.get(position);
                holder.bind(entry, position, this);
            }
        }
    }

    /**
     * Maps the entry's style string to the view type createHolder expects; for example "small"
     * gives 2 and the hot row. Comparing from the literal side means a null or unknown style falls
     * through to 5, the last-used block, instead of throwing. A null entry from getItem would
     * still throw at getStyle.
     */
    @Override
    public int getItemType(int position) {
        GameCenterEntry.DataBean.GameListBean gameListBean = (GameCenterEntry.DataBean.GameListBean) loader.getItem(position);
        String style = gameListBean.getStyle();
        if ("rectangle".equals(style)) {
            return 0;
        } else if ("square".equals(style)) {
            return 1;
        } else if ("small".equals(style)) {
            return 2;
        } else if ("big".equals(style)) {
            return 3;
        } else if ("title".equals(style)) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Card for square entries, showing a rounded background and icon plus name and description.
     * Its bottom margin depends on the card's place in the list.
     */
    public class GameViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public ImageView backgroundImage;
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;

        public GameViewHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                // Background corners are 8dp and icon corners 6dp, converted to pixels for the
                // current screen.
                ImageLoader.loadRoundedImage(backgroundImage, item.getBackground_url(), DensityUtils.dpToPx(context, 8.0f), R.drawable.cancel_login_bg);
                ImageLoader.loadRoundedImage(iconView, item.getIcon(), DensityUtils.dpToPx(context, 6.0f), R.drawable.logo);
                descView.setText(item.getDesc());
                nameView.setText(item.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // getItemCount here is the enclosing adapter's total, so only the last row of a
                // list longer than three gets a 10dp bottom margin. With 6 entries only position 5
                // gets it, while with 3 entries position 2 gets 0. Both branches set all four
                // margins because holders are recycled; otherwise a holder that once got 10dp
                // would keep it at any other position.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    //最后一个
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    lp.setMargins(DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 10.0f));
                    itemView.setLayoutParams(lp);
                } else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    lp.setMargins(DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 0.0f));
                    itemView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Binds exactly as GameViewHolder does, including the last-row margin rule, but over the
     * game_item_large layout chosen for rectangle entries.
     */
    public class GameViewHolderLarge extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public ImageView backgroundImage;
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;

        public GameViewHolderLarge(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.img_game_back);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                ImageLoader.loadRoundedImage(backgroundImage, item.getBackground_url(), DensityUtils.dpToPx(context, 8.0f), R.drawable.cancel_login_bg);
                ImageLoader.loadRoundedImage(iconView, item.getIcon(), DensityUtils.dpToPx(context, 6.0f), R.drawable.logo);
                descView.setText(item.getDesc());
                nameView.setText(item.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Same rule as the square card: a 10dp bottom margin only for the last of more
                // than three entries, and 0 otherwise.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    //最后一个
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    lp.setMargins(DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 10.0f));
                    itemView.setLayoutParams(lp);
                } else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    lp.setMargins(DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 4.0f), DensityUtils.dip2px(context, 0.0f));
                    itemView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Full-width row for small entries, showing the entry's name as a heading and its child list
     * as a horizontally scrolling strip.
     */
    public class GameHotViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;
        public TextView moreView;
        public RecyclerView recyclerView;

        public GameHotViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                // The more link opens the detail screen keyed by this entry's name with the "game"
                // category. The listener is replaced on each bind, so it refers to the item
                // currently bound.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCenterDetailActivity.startActivity(context, item.getName(), "game");
                    }
                });
                nameView.setText(item.getName());
                // A new layout manager and adapter are made on every bind, so a recycled row never
                // shows the previous entry's children. The cost is rebuilding the nested list each
                // time the row is bound.
                CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context);
                customLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(customLinearLayoutManager);
                GameHotAdapter gameHotAdapter = new GameHotAdapter(context, item.getData(), item.getName());
                recyclerView.setAdapter(gameHotAdapter);
            }
        }
    }

    /**
     * Full-width row for big entries, with the same heading and more link as the hot row but its
     * children laid out in a grid.
     */
    public class GameNewViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;
        public TextView moreView;
        public RecyclerView recyclerView;

        public GameNewViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moreView = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCenterDetailActivity.startActivity(context, item.getName(), "game");
                    }
                });
                nameView.setText(item.getName());
                // A span count of 3 with horizontal orientation gives three rows filled column by
                // column that scroll sideways. For example, 7 children fill columns of 3, 3 and 1.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
                gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The adapter is rebuilt on each bind, as in the hot row, so recycled rows never
                // keep another entry's children.
                GameNewAdapter gameNewAdapter = new GameNewAdapter(context, item.getData(), item.getName());
                recyclerView.setAdapter(gameNewAdapter);
            }
        }
    }

    /**
     * Section heading for title entries; only the entry's name is shown.
     */
    public class GameTitleViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView nameView;

        public GameTitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                nameView.setText(item.getName());
            }
        }
    }

    /**
     * Full-width block for entries of any other style. It lists the entry's last_use_list in a
     * grid and links to the full history.
     */
    public class GameLastUseViewHodler extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public RecyclerView itemRecycler;
        public TextView titleView;
        public ImageView moreImage;

        public GameLastUseViewHodler(View itemView) {
            super(itemView);
            // The background color is set once when the holder is created, since it does not
            // depend on the item.
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            itemRecycler = itemView.findViewById(R.id.item_recycler);
            titleView = itemView.findViewById(R.id.tv_title);
            moreImage = itemView.findViewById(R.id.img_more);
        }

        @Override
        public void bind(GameCenterEntry.DataBean.GameListBean item, int position, RecyclerView.Adapter adapter) {

            if (item != null) {
                // Four columns stacked vertically; 10 recent games make rows of 4, 4 and 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                itemRecycler.setLayoutManager(gridLayoutManager);
                // Making the nested grid unfocusable keeps it from taking focus away from the
                // outer list.
                itemRecycler.setFocusableInTouchMode(false);
                itemRecycler.setFocusable(false);
                LastPlayAdapter lastPlayAdapter = new LastPlayAdapter(context, item.getLast_use_list());
                itemRecycler.setAdapter(lastPlayAdapter);
                itemRecycler.setNestedScrollingEnabled(false);
                moreImage.setVisibility(View.VISIBLE);
                // The more icon and the whole block both open the same history screen for the
                // "game" category.
                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHistoryActivity.startHistoryActivity(context, "game");
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHistoryActivity.startHistoryActivity(context, "game");
                    }
                });
            }

        }
    }

}
