/*
 * Immutable holder for one update offer. The constructor takes the mode, version, download URL and
 * description without checking them, and the getters return them exactly as given, nulls included.
 */
package com.xz.ydls.update;

/**
 * 更新信息
 */
public class UpdateInfo {
    private EnumUpdateMode mUpdateMode;
    private String mUpdateVersion;
    private String mDownloadUrl;
    private String mUpdateDesc;

    public UpdateInfo(EnumUpdateMode updateMode, String updateVersion, String downloadUrl,
            String updateDesc) {
        this.mUpdateMode = updateMode;
        this.mUpdateVersion = updateVersion;
        this.mDownloadUrl = downloadUrl;
        this.mUpdateDesc = updateDesc;
    }

    public EnumUpdateMode getUpdateMode() {
        return mUpdateMode;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getUpdateDesc() {
        return mUpdateDesc;
    }
}
