package com.video.box.kuaichuan.core.receiver;

import android.content.BroadcastReceiver;

/**
 * <b>广播接收者.(检测网络状态的广播接收者)</b>
 * 
 * */
public abstract class WifiBroadcastReceiver extends BroadcastReceiver
{
  /**
   * <b>LOGCAT调试.</b>
   * */
  public static final String TAG = "WifiBroadcastReceiver";
}
