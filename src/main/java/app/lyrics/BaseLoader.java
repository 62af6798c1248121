package app.lyrics;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's data source: loads pages of items and tells its listener (the list page) how each load
 * went. Load types: 1 normal load, 2 pull-down refresh, 3 pull-up "load more". States: 1 idle,
 * 2 failed, 3 loading.
 */
public abstract class BaseLoader {
    public interface LoadListener {
        void loadNormal(boolean success, int size, Object extra);

        void loadPullDown(boolean success, int size, Object extra);

        void loadPullUp(boolean success, int size, Object extra);
    }

    private static final LoadListener NO_LISTENER = new LoadListener() {
        @Override
        public void loadNormal(boolean success, int size, Object extra) {
        }

        @Override
        public void loadPullDown(boolean success, int size, Object extra) {
        }

        @Override
        public void loadPullUp(boolean success, int size, Object extra) {
        }
    };

    protected boolean paged;
    protected boolean reverse;
    protected int pageSize = 20;
    protected List dataList = new ArrayList();
    protected LoadListener listener = NO_LISTENER;
    private int state = 1;

    public abstract void loadNormal(Object params);

    public abstract void loadPullDown(Object params);

    public abstract void loadPullUp(Object params);

    public abstract void cancel();

    public abstract boolean isEmpty(Object params);

    public void setListener(LoadListener listener) {
        this.listener = listener == null ? NO_LISTENER : listener;
    }

    public boolean isPaged() {
        return paged;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public int getLoadStatus() {
        return state;
    }

    public List getDataList() {
        return dataList;
    }

    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Index of the last item, -1 when there is none.
     */
    public int getLastIndex() {
        return getCount() - 1;
    }

    /**
     * Called after each successful load once the data is merged: load type, items the load
     * brought, items now held.
     */
    protected void onLoadFinished(int type, int newCount, int total) {
    }
}
