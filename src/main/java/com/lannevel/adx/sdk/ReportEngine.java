package com.lannevel.adx.sdk;

import java.util.Map;

/**
 * Where the ad trackers send their events; the app hands one to AdTool when it starts the SDK.
 */
public interface ReportEngine {

    void report(String event, Map<String, String> params);
}
