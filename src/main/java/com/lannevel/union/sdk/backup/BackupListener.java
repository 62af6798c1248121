package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Told by a helper when its source gave no ad, so the next source ("补余") can be asked.
 */
public interface BackupListener {

    /**
     * The ADX answered with a placeholder naming the SDK to ask instead.
     */
    void onBackup(String channel, String origin);

    /**
     * The source failed: ask the next entry of the configured backup list.
     */
    void onBackupList(String origin);

    /**
     * The ADX handed its own backup list: ask its next entry.
     */
    void onAdxBackup(String origin);

    /**
     * True when no further source can be asked, so the failure goes to the caller's listener.
     */
    boolean isCallError();

    void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd ad);
}
