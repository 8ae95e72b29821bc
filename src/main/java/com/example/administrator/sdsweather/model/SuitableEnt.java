/*
 * Gson bean read by QhpzSyqActivity, which shows nothing unless e is 1 and o.activitys is
 * non-empty. o gives the crop's farmName and the current growth period's id, name and level id. It
 * also holds one ActivityBean per farming activity, each with a name and a list of level strings.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 种植区适宜度数据 (rural/data); rural/delete gives e only
 */
public class SuitableEnt {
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
        private String farmName;
        /**
         * QhpzSyqActivity writes this value to the SYQID preference while its page is open.
         */
        private String growthPeriodId;
        /**
         * QhpzSyqActivity shows a null name as 不在生育期内.
         */
        private String growthPeriodName;
        private String growthPeriodLevelId;
        /**
         * Each entry becomes one row, and the first entry's levels also feed the 日期 header row, so
         * a null or empty list means no rows at all.
         */
        private List<ActivityBean> activitys;

        public String getFarmName() {
            return farmName;
        }

        public void setFarmName(String farmName) {
            this.farmName = farmName;
        }

        public String getGrowthPeriodId() {
            return growthPeriodId;
        }

        public void setGrowthPeriodId(String growthPeriodId) {
            this.growthPeriodId = growthPeriodId;
        }

        public String getGrowthPeriodName() {
            return growthPeriodName;
        }

        public void setGrowthPeriodName(String growthPeriodName) {
            this.growthPeriodName = growthPeriodName;
        }

        public String getGrowthPeriodLevelId() {
            return growthPeriodLevelId;
        }

        public void setGrowthPeriodLevelId(String growthPeriodLevelId) {
            this.growthPeriodLevelId = growthPeriodLevelId;
        }

        public List<ActivityBean> getActivitys() {
            return activitys;
        }

        public void setActivitys(List<ActivityBean> activitys) {
            this.activitys = activitys;
        }

        public static class ActivityBean {
            private String name;
            /**
             * Levels are kept as text, and QhpzSyqActivity passes the whole list, together with
             * name, to one row.
             */
            private List<String> levels;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getLevels() {
                return levels;
            }

            public void setLevels(List<String> levels) {
                this.levels = levels;
            }
        }
    }
}
