package com.lannevel.adx.sdk;

/**
 * Listener an app may hand to an ADX ad for the download its click starts.
 */
public interface LiquidAdDownloadListener {
}
