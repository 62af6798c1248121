/*
 * Loads a list page by page through POST requests, leaving request building, parsing and error
 * reporting to subclasses. Each public load call maps to a type: 1 normal, 2 pull-down, 3 pull-up.
 * load picks the page, cancels any running request and sends the new one. On a reply it tells the
 * listener, advances the page counter, and merges the items into dataList before calling
 * onLoadFinished. The counter and dataList carry over between calls, so their values depend on the
 * order of earlier loads.
 */
package app.lyrics;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedDataLoader<T> extends BaseLoader {
  PostRequest request;
  protected Disposable loadHandle;
  /**
   * Next page to request; raised by one only after a reply that has items.
   */
  private int page = 1; //页码从1开始

  /**
   * Passes reverse as true, so a pull-down replaces the whole list.
   */
  public PagedDataLoader(boolean paged) {
    this(paged, true);
  }

  /*
   分页reverse 表示下拉列表是否 直接替换 还是插入数到列表的顶部
   reverse=false 插入到列表顶部
   reverse=true 替换列表所有
   */
  public PagedDataLoader(boolean paged, boolean reverse) {
    super();
    this.paged = paged;
    this.reverse = reverse;
  }

  @Override
  public void loadNormal(Object params) {
    load(1);
  }

  @Override
  public void loadPullDown(Object params) {
    load(2);
  }

  @Override
  public void loadPullUp(Object params) {
    load(3);
  }

  @Override
  public void cancel() {
    if (null != loadHandle) {
      loadHandle.dispose();
    }
  }

  private void load(final int type) {
    setState(3);
    //reverse==true 时的下拉刷新，或一般加载，请求第一页
    if ((reverse == true && type == 2) || type == 1) {
      // Normal loads, and pull-downs when reverse is true, restart at page 1. Example: a normal
      // load returning 10 items leaves page 2; a pull-up then fetches page 2 and leaves 3; a
      // reverse pull-down fetches page 1 again and leaves 2.
      page = 1;
    }
    //执行网络请求
    final int currentPage = page;
    Logger.log("PostRequestDataLoaderImp", "   page=" + currentPage);
    // Disposing the previous request keeps an older reply from being handled after a newer request
    // is sent.
    if (loadHandle != null) {
      loadHandle.dispose();
    }
    request = buildRequest(currentPage, pageSize);
    // A subclass must return a request; a null one throws after the state has already been set to
    // 3.
    if (null == request) {
      throw new RuntimeException("baseRequest is null");
    }
    loadHandle = request.execute(new SimpleCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        handleResponse(s);
      }

      @Override
      public void onError(ApiException e) {
        // On a network failure the listener gets false with size 0, then onLoadResult gets the
        // error code and message. A normal load sets state 2, the other types state 1.
        if (type == 1) {
          setState(2);
          listener.loadNormal(false, 0, null);
        } else if (type == 2) {
          setState(1);
          listener.loadPullDown(false, 0, null);
        } else if (type == 3) {
          setState(1);
          listener.loadPullUp(false, 0, null);
        }
        onLoadResult(e.getCode(), e.getMessage());
      }

      public void handleResponse(String s) {
        setState(1);
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(s);
        } catch (JSONException e) {
          e.printStackTrace();
          // Unparseable text is reported only to the listener; onLoadResult is not called on this
          // path.
          if (type == 1) {
            setState(2);
            listener.loadNormal(false, 0, null);
          } else if (type == 2) {
            listener.loadPullDown(false, 0, null);
          } else if (type == 3) {
            listener.loadPullUp(false, 0, null);
          }
          return;
        }
        List<T> extendingArray = parseList(jsonObject);
        int size = extendingArray == null ? 0 : extendingArray.size(); // 返回的对象数目
        if (type == 1) { // 一般加载
          listener.loadNormal(true, size, null);
          if (size > 0) page++; // 有内容才++
        } else if (type == 2) { // 下拉加载
          listener.loadPullDown(true, size, null);
          // Without reverse, a pull-down inserts items at the top and never moves the counter.
          if (reverse) {
            // 直接替换列表时才翻页
            if (size > 0) page++;
          }
        } else if (type == 3) { // 上拉加载
          listener.loadPullUp(true, size, null);
          // An empty pull-up leaves the counter unchanged, so the next pull-up asks for the same
          // page.
          if (size > 0) page++; // 有内容才++
        }

        // 合并数据
        dataList = mergeData(extendingArray, type);
        int len = dataList == null ? 0 : dataList.size();
        onLoadFinished(type, extendingArray == null ? 0 : extendingArray.size(), len);
      }
    });
  }

  @Override
  public List<T> getDataList() {
    return dataList;
  }

  @Override
  public boolean isEmpty(Object params) {
    return (dataList == null || dataList.size() == 0);
  }

  /**
   * 生产request
   *
   * @param page     分页页面
   * @param pageSize 分页内容数量
   */
  protected abstract PostRequest buildRequest(int page, int pageSize);

  /**
   * 提取数据
   */
  protected abstract List<T> parseList(JSONObject result);

  /**
   * 请求失败时回调错误码和错误信息
   */
  protected abstract void onLoadResult(int errCode, String msg);

  /**
   * 合并数据
   */
  protected List<T> mergeData(List<T> gdtNativeExpressAdDatas, int type) {
    // A null or empty batch leaves dataList unchanged for every type, even a normal load. Type 3,
    // and type 2 without reverse, add into the existing dataList, so it must already be a non-null
    // list that allows adding. Type 1 keeps the parsed list itself as dataList.
    if (!(gdtNativeExpressAdDatas == null || gdtNativeExpressAdDatas.size() == 0)) {
      if (type == 1) { // 一般加载
        dataList = gdtNativeExpressAdDatas;
      } else if (type == 2) { // 下拉加载
        if (reverse) { // 直接替换
          dataList = gdtNativeExpressAdDatas;
        } else { // 在列表前方，插入数据
          dataList.addAll(0, gdtNativeExpressAdDatas);  // 刷新
        }
      } else if (type == 3) { // 上拉加载
        dataList.addAll(gdtNativeExpressAdDatas);
      }
    }
    return dataList;
  }
}
