// Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent): events are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        Log.d("TCAgent", "onEvent " + eventId + " " + label + " " + params);
    }
}
