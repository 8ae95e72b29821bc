/*
 * Response of HomeNet.getRegionInfoId(regionId): an integer e and one o giving the region's
 * province, city, county and regionLevel. HomeNet.getEmployNum takes province, city, county and
 * level as separate String queries of the same shape.
 */
package com.example.administrator.sdsweather.model;

/**
 * 区域信息
 */
public class RegionIdEnt {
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
        private String province;
        private String city;
        private String county;
        /**
         * Kept as a String, not a number, so comparing levels numerically needs parsing first.
         */
        private String regionLevel;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getRegionLevel() {
            return regionLevel;
        }

        public void setRegionLevel(String regionLevel) {
            this.regionLevel = regionLevel;
        }
    }
}
