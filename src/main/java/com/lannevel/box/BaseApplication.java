package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;

import app.lyrics.ActivityStack;

/**
 * The application: holds the application context for the whole app, feeds ActivityStack from the
 * activity lifecycle, keeps the one video cache proxy and sets up the video downloader. The app's
 * start-up work (config, tabs, account login) runs from Bootstrap.init, called by the home page.
 */
public class BaseApplication extends Application {
    private static Context context;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        proxy = null;
        ActivityStack.getInstance().register(this);
        FileDownloader.setup(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getHostContext() {
        return context;
    }

    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
