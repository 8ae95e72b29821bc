/*
 * Holds the version reply: an integer status e and, in o, the Version record of the type
 * UpdateManager.checkUpdate compares.
 */
package com.example.administrator.sdsweather.userinfo.activity.version;

/**
 * 版本信息接口返回
 */
public class VerEntity {
    private int e;
    private Version o;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public Version getO() {
        return o;
    }

    public void setO(Version o) {
        this.o = o;
    }
}
