/*
 * Holds only the integer e, with its getter and setter, shaped like AlterRuralEnt.
 */
package com.example.administrator.sdsweather.model;

/**
 * 添加种植区结果
 */
public class TzInfoEnt {
    private int e;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }
}
