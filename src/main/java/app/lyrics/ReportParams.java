/*
 * Builds a fresh mutable report map holding only the non-null arguments, each under a key equal to
 * its parameter name, so a reporter can add its common keys to it.
 */
package app.lyrics;

import java.util.HashMap;

public class ReportParams {
  public static HashMap<String, String> buildParams(String act_module, String to_page, String to_module, String act_item, String act_itemindex) {
    HashMap<String, String> map = new HashMap<String, String>();
    if (null != act_module) {
      map.put("act_module", act_module);
    }
    if (null != to_page) {
      map.put("to_page", to_page);

    }
    if (null != to_module) {
      map.put("to_module", to_module);
    }
    if (null != act_item) {
      map.put("act_item", act_item);
    }
    if (null != act_itemindex) {
      map.put("act_itemindex", act_itemindex);
    }
    return map;
  }
}
