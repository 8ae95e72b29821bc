/*
 * Almanac response of HomeNet.getAlmanacInfo(date). It has a top-level integer code instead of the
 * e/o pair the other beans use. Its data object holds the lunar date, the date, the zodiac, a tip
 * for the year and the suit and avoid entries as text.
 */
package com.example.administrator.sdsweather.model;

/**
 * 黄历
 */
public class LunarCalModel {
    /**
     * code, not e, is the status field here; a missing code reads as 0.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All six fields are Strings taken as sent; suit and avoid each arrive as one string, so any
     * splitting into items is up to the caller.
     */
    public static class DataBean {
        private String lunarCalendar;
        private String date;
        private String chineseZodiac;
        private String yearTips;
        private String suit;
        private String avoid;

        public String getLunarCalendar() {
            return lunarCalendar;
        }

        public void setLunarCalendar(String lunarCalendar) {
            this.lunarCalendar = lunarCalendar;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getChineseZodiac() {
            return chineseZodiac;
        }

        public void setChineseZodiac(String chineseZodiac) {
            this.chineseZodiac = chineseZodiac;
        }

        public String getYearTips() {
            return yearTips;
        }

        public void setYearTips(String yearTips) {
            this.yearTips = yearTips;
        }

        public String getSuit() {
            return suit;
        }

        public void setSuit(String suit) {
            this.suit = suit;
        }

        public String getAvoid() {
            return avoid;
        }

        public void setAvoid(String avoid) {
            this.avoid = avoid;
        }
    }
}
