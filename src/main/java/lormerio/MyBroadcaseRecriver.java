package lormerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that ContextActivity creates at start; it is not registered, so it receives nothing.
 */
public class MyBroadcaseRecriver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
