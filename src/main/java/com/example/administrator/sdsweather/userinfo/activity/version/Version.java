/*
 * Carries the server's latest release; UpdateManager uses versionCode for the newer-than check and
 * puts versionName, description and url into the update dialog.
 */
package com.example.administrator.sdsweather.userinfo.activity.version;

/**
 * 服务器上的最新版本
 */
public class Version {
    /**
     * Compared with the installed versionCode; only a larger value counts as an update.
     */
    private int versionCode;
    private String versionName;
    private String url;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
