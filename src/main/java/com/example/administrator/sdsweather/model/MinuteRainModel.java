/*
 * Rain response of ServiNet.getMinuteRain, which runs on the minute/ base: a status string, the
 * server time and a result with a minutely and an hourly block. Each block carries its own status
 * and a text description. The minutely block holds a flat list of precipitation values, and the
 * hourly block holds a list of timestamped values. Gson reads fields by name, so server_time and
 * precipitation_2h keep their underscores to match the JSON keys.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 分钟级、小时降水
 */
public class MinuteRainModel {
    /**
     * There is a status at each of three levels, and the top one is separate from those of the
     * minutely and hourly blocks, so each block's own status needs checking.
     */
    private String status;
    /**
     * A boxed Long, so it is null rather than 0 when the key is absent.
     */
    private Long server_time;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getServer_time() {
        return server_time;
    }

    public void setServer_time(Long server_time) {
        this.server_time = server_time;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private MinutelyBean minutely;
        private HourlyBean hourly;

        public MinutelyBean getMinutely() {
            return minutely;
        }

        public void setMinutely(MinutelyBean minutely) {
            this.minutely = minutely;
        }

        public HourlyBean getHourly() {
            return hourly;
        }

        public void setHourly(HourlyBean hourly) {
            this.hourly = hourly;
        }

        public static class MinutelyBean {
            private String status;
            private String description;
            /**
             * A plain list of values with no time attached, so an entry's time follows only from
             * its index; elements are boxed Doubles and can be null.
             */
            private List<Double> precipitation_2h;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public List<Double> getPrecipitation_2h() {
                return precipitation_2h;
            }

            public void setPrecipitation_2h(List<Double> precipitation_2h) {
                this.precipitation_2h = precipitation_2h;
            }
        }

        public static class HourlyBean {
            private String status;
            private String description;
            /**
             * Unlike the minutely list, each entry here pairs a datetime string with its value.
             */
            private List<PrecipitationBean> precipitation;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public List<PrecipitationBean> getPrecipitation() {
                return precipitation;
            }

            public void setPrecipitation(List<PrecipitationBean> precipitation) {
                this.precipitation = precipitation;
            }

            public static class PrecipitationBean {
                private String datetime;
                /**
                 * A boxed Double, null when absent, so unbox it only after a check.
                 */
                private Double value;

                public String getDatetime() {
                    return datetime;
                }

                public void setDatetime(String datetime) {
                    this.datetime = datetime;
                }

                public Double getValue() {
                    return value;
                }

                public void setValue(Double value) {
                    this.value = value;
                }
            }
        }
    }
}
