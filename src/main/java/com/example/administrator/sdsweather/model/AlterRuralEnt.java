/*
 * Holds only the integer e of a response, with its getter and setter.
 */
package com.example.administrator.sdsweather.model;

/**
 * 修改种植区结果
 */
public class AlterRuralEnt {
    private int e;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }
}
