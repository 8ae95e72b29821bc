/*
 * Bean for all crops: an integer e and a list o of entries. Each entry carries an id, a farmType,
 * a farmName and an imagePath, which is one field more than a CropTypeEnt entry. farmType is a
 * String, so any grouping by it is done on text.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 全部作物
 */
public class TzCropEnt {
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
        /**
         * A primitive int, so an absent id reads as 0 rather than null.
         */
        private int id;
        private String farmType;
        private String farmName;
        private String imagePath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFarmType() {
            return farmType;
        }

        public void setFarmType(String farmType) {
            this.farmType = farmType;
        }

        public String getFarmName() {
            return farmName;
        }

        public void setFarmName(String farmName) {
            this.farmName = farmName;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
