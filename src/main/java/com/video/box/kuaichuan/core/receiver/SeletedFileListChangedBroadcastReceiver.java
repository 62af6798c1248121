package com.video.box.kuaichuan.core.receiver;

import android.content.BroadcastReceiver;

/**
 * <b>广播接收者.(发现选中文件有变化)</b>
 * 
 * */
public abstract class SeletedFileListChangedBroadcastReceiver extends BroadcastReceiver
{
  /**
   * <b>LOGCAT调试.</b>
   * */
  public static final String TAG = "SeletedFileListChangedBroadcastReceiver";
}
