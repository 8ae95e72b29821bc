/*
 * Bean for a list of planting areas: an integer e and a list o. Each entry gives an area's id,
 * coordinates, address, name and mushu, plus the farm product grown there as a nested id and
 * farmName. The same names appear as intent extras in QhpzSyqActivity, which reads lat and lng as
 * Strings while here they are Doubles.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 种植区列表
 */
public class RuralEnt {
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
        /**
         * Boxed Doubles, null when absent; concatenating a null Double into a String gives the
         * text "null".
         */
        private Double lat;
        private Double lng;
        private String addr;
        private String manorName;
        /**
         * Kept as a String, not a number, so arithmetic on it needs parsing first.
         */
        private String mushu;
        /**
         * Null on a new instance, so getFarmProduct().getFarmName() needs a null check first.
         */
        private FarmProductBean farmProduct;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getManorName() {
            return manorName;
        }

        public void setManorName(String manorName) {
            this.manorName = manorName;
        }

        public String getMushu() {
            return mushu;
        }

        public void setMushu(String mushu) {
            this.mushu = mushu;
        }

        public FarmProductBean getFarmProduct() {
            return farmProduct;
        }

        public void setFarmProduct(FarmProductBean farmProduct) {
            this.farmProduct = farmProduct;
        }

        /**
         * Nested crop reference with only id and farmName, fewer fields than a CropTypeEnt or
         * TzCropEnt entry carries.
         */
        public static class FarmProductBean {
            private int id;
            private String farmName;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getFarmName() {
                return farmName;
            }

            public void setFarmName(String farmName) {
                this.farmName = farmName;
            }
        }
    }
}
