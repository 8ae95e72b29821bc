/*
 * Finds which of the 24 solar terms, if any, falls on a given Beijing calendar day of a year. For
 * each term it starts from a rough date and refines it toward the term's target longitude of the
 * Sun. The longitude comes from a truncated heliocentric series plus nutation, aberration and
 * frame corrections. The resulting Julian day is turned into epoch milliseconds and formatted as
 * month and day in UTC+8, then compared with the caller's string.
 */
package com.example.administrator.sdsweather.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 二十四节气:按太阳视黄经(每15度一个节气,VSOP87主要项)算出当年各节气在北京时间的日期
 */
public class SolarTerms {
    //从小寒(黄经285度)起,按公历先后
    private static final String[] NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};

    /**
     * @param date "MMd"格式(月两位,日不补零),如3月20日为"0320",12月7日为"127"
     * @return 该日的节气,不是节气返回null
     */
    public static String getSolarName(int year, String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMd");
        // Formatting in UTC+8 means a term that falls late in the UT day is counted on the next
        // Beijing date.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // Each of the 24 terms is solved on its own, in calendar order, and the first one whose
        // date matches wins, so a call runs 24 refinements.
        for (int i = 0; i < NAMES.length; i++) {
            double jd = termJulianDay(year, i);
            // Julian day 2440587.5 is 1970-01-01 00:00 UT, so subtracting it and multiplying by
            // 86,400,000 ms per day gives the epoch milliseconds that Date expects.
            long millis = Math.round((jd - 2440587.5) * 86400000d);
            if (format.format(new Date(millis)).equals(date)) {
                return NAMES[i];
            }
        }
        // null when no term falls on that day, which holds for all but at most 24 days of a year.
        return null;
    }

    //第i个节气时刻的儒略日(世界时)
    private static double termJulianDay(int year, int i) {
        // Target longitude in degrees: i=0 gives 285 (小寒), i=5 gives 360 % 360 = 0 (春分), and i=23
        // gives 630 % 360 = 270 (冬至).
        double target = (285 + 15 * i) % 360;
        //1月6日0时起,每个节气约15.22天
        double jd = daysFromEpoch(year) + 5 + 2440587.5 + 15.2184 * i;
        for (int n = 0; n < 10; n++) {
            double diff = target - sunLongitude(jd);
            // Wraps the gap into [-180, 180): a target of 0 with a longitude of 359.9 gives a gap
            // of +0.1 rather than -359.9, so the step moves forward by a fraction of a day.
            diff -= 360 * Math.floor((diff + 180) / 360);
            // Turns the degree gap into days at the mean rate of 360 degrees per 365.2422 days, so
            // a gap of 1 degree moves jd by about 1.0146 days. The loop always runs ten rounds and
            // has no early stop.
            jd += diff * 365.2422 / 360;
        }
        //力学时与世界时约差69秒
        return jd - 69d / 86400d;
    }

    //该年1月1日0时(世界时)距1970-01-01的天数
    private static double daysFromEpoch(int year) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond fields before the date is set;
        // month 0 is January.
        c.clear();
        c.set(year, 0, 1);
        // Divided as a double, this gives a whole number of days; for 1970 it is 0.
        return c.getTimeInMillis() / 86400000d;
    }

    //地球日心黄经的VSOP87主要项(振幅1e-8弧度,相位,频率),按千年幂次L0..L4
    private static final double[][][] L = {
            {{175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
                    {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
                    {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
                    {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
                    {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694},
                    {753, 2.533, 5507.553}, {505, 4.583, 18849.228}, {492, 4.205, 775.523},
                    {357, 2.92, 0.067}, {317, 5.849, 11790.629}, {284, 1.899, 796.298},
                    {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
                    {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299},
                    {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.98},
                    {103, 0.636, 4694.003}, {102, 0.976, 15720.839}, {102, 4.267, 7.114}},
            {{628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
                    {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344},
                    {93, 2.59, 18849.23}, {72, 1.14, 529.69}, {68, 1.87, 398.15}},
            {{52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}},
            {{289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}},
            {{114, 3.142, 0}}};

    //太阳视黄经(度)
    private static double sunLongitude(double jd) {
        // tau is measured in Julian millennia from J2000.0 (JD 2451545.0), which is the unit the
        // series is built on.
        double tau = (jd - 2451545.0) / 365250;
        double sum = 0;
        // Horner's scheme over the powers: starting at L4 and multiplying the running sum by tau
        // before adding each lower series gives L0 + L1·tau + L2·tau² + ..., in units of 1e-8
        // radian.
        for (int k = L.length - 1; k >= 0; k--) {
            double part = 0;
            for (double[] term : L[k]) {
                part += term[0] * Math.cos(term[1] + term[2] * tau);
            }
            sum = sum * tau + part;
        }
        // The mean-argument formulas below use Julian centuries, which are ten times the
        // millennia.
        double t = tau * 10;
        //地心黄经,加章动(主项)、光行差和FK5修正
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sunMean = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonMean = Math.toRadians(218.3165 + 481267.8813 * t);
        // Nutation in longitude, in arcseconds, from its four largest terms.
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sunMean)
                - 0.23 * Math.sin(2 * moonMean) + 0.21 * Math.sin(2 * omega);
        // The Earth's heliocentric longitude plus 180 degrees is the Sun's geocentric longitude.
        // The arcsecond corrections are divided by 3600 to turn them into degrees.
        double lambda = Math.toDegrees(sum / 1e8) + 180 + (nutation - 20.4898 - 0.09033) / 3600;
        // Normalises the result to [0, 360): 365.2 becomes 5.2, and -1 becomes 359.
        return lambda - 360 * Math.floor(lambda / 360);
    }
}
