/*
 * An outer class with no fields that only holds OBean, which pairs a name with a double count, a
 * label with its numeric value.
 */
package com.example.administrator.sdsweather.model;

/**
 * 图表数据
 */
public class MinuteModel {
    public static class OBean {
        private String name;
        private double count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }
    }
}
