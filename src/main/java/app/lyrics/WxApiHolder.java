package app.lyrics;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat open API of this app, registered with the app's WeChat app id. Login and share
 * requests go through getApi().sendReq(...), which answers false when WeChat cannot be opened.
 */
public class WxApiHolder {
    /**
     * The app's WeChat app id (the product's own id is not part of the sources).
     */
    public static final String APP_ID = "wx0000000000000000";

    private final IWXAPI api;

    public WxApiHolder(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
