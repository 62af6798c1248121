package com.video.box.kuaichuan.core.receiver;

import android.content.BroadcastReceiver;

/**
 * <b>广播接收者.(检测WIFI热点的广播接收者)</b>
 * 
 * */
public abstract class WifiAPBroadcastReceiver extends BroadcastReceiver
{
  /**
   * <b>LOGCAT调试.</b>
   * */
  public static final String TAG = "WifiAPBroadcastReceiver";
}
