/*
 * Holds only e, a String like LoginEnt's e, so it is null, not 0, when absent.
 */
package com.example.administrator.sdsweather.model;

/**
 * 注册、验证码结果
 */
public class RegisterEnt {
    private String e;

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }
}
