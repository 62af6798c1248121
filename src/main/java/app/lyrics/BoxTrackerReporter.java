/*
 * Sends analytics events after adding four common keys to the parameter map: device id, tourist
 * flag, user id and gender. reportEvent sends to both BoxTracker and TCAgent and swallows any
 * exception; page entry and leave reports go to BoxTracker only and let exceptions propagate. A
 * null map is replaced by a new one, while a non-null map is changed in place, so the caller's map
 * gains the common keys.
 */
package app.lyrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class BoxTrackerReporter {
  public static void reportEvent(String event_name, Map<String, String> params) {
    try{
      if (null == params) {
        params = new HashMap<String, String>();
      }
      fillCommonParams(params);
      BoxTracker.trackEvent(event_name, params);

      // TCAgent takes a fastjson JSONObject, so the string map is serialised and parsed back into
      // one.
      JSONObject jsObject = JSON.parseObject(JSON.toJSONString(params));
      TCAgent.onEvent(BaseApplication.getHostContext(), event_name, "", jsObject);

      Logger.log("ReportBoxTracker", "eventName=" + event_name);
    }catch (Exception e){

    }
  }

  public static void reportEntryPage(String act_page, Map<String, String> params) {
    if (null == params) {
      params = new HashMap<String, String>();
    }
    fillCommonParams(params);
    BoxTracker.trackEnterPage(act_page, params);
    Logger.log("ReportBoxTracker", "eventName=b_entry_page act_page=" + act_page);
  }

  public static void reportLeavePage(String act_page, Map<String, String> params) {
    if (null == params) {
      params = new HashMap<String, String>();
    }
    fillCommonParams(params);
    // Only params reaches the tracker here; act_page appears only in the log line.
    BoxTracker.trackLeavePage(params);
    Logger.log("ReportBoxTracker", "eventName=b_leave_page act_page=" + act_page);
  }

  /**
   * Overwrites any caller value under these four keys; is_travel holds the boolean as the string
   * "true" or "false".
   */
  private static void fillCommonParams(Map<String, String> params) {
    if (null == params) {
      params = new HashMap<String, String>();
    }
    params.put("device_id", GlobalConfig.getInstance().getDeviceId());
    params.put("is_travel", AccountManager.getInstance().isTourist() + "");
    params.put("user_id", AccountManager.getInstance().getUserId());
    params.put("gender", AccountManager.getInstance().getGender());
  }


}
