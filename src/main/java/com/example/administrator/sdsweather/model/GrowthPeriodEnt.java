/*
 * Bean for a crop's growth periods: an integer e and a list o in which each entry names one period
 * with its id and bounds.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 作物生育期 (startTime/endTime: day of year)
 */
public class GrowthPeriodEnt {
    private int e;
    private List<OBean> o;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public List<OBean> getO() {
        return o;
    }

    public void setO(List<OBean> o) {
        this.o = o;
    }

    public static class OBean {
        private int id;
        private String name;
        /**
         * Both bounds are primitive ints stored as given, with no ordering check; a missing bound
         * reads as 0, e.g. startTime 60 with endTime 120 marks days 60 and 120 as the span's ends.
         */
        private int startTime;
        private int endTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }
}
