/*
 * Response of HomeNet.getToken: an integer e, with o as a plain String rather than a nested
 * object.
 */
package com.example.administrator.sdsweather.model;

/**
 * 令牌
 */
public class TokenEnt {
    private int e;
    private String o;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }
}
