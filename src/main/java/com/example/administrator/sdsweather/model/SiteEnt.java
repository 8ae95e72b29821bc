/*
 * Response of HomeNet.getApiSite(lat, lng): an integer e and one o naming a station by stationId
 * and stationName, with its distance and weather text.
 */
package com.example.administrator.sdsweather.model;

/**
 * 最近的气象站点及其当前天气
 */
public class SiteEnt {
    private int e;
    private OBean o;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public OBean getO() {
        return o;
    }

    public void setO(OBean o) {
        this.o = o;
    }

    public static class OBean {
        private String stationId;
        private String stationName;
        /**
         * A primitive double, so an absent distance reads as 0 and cannot be told apart from a
         * station at zero distance; the unit is whatever the service sends.
         */
        private double distance;
        /**
         * A single String, not a structured reading.
         */
        private String weather;

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }
    }
}
