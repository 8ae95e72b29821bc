/*
 * Response of ServiNet.getProduceRecord(regionId): an integer e and a list o of product records,
 * each holding a name, a prefix and imgs as Strings.
 */
package com.example.administrator.sdsweather.model;

import java.util.List;

/**
 * 服务产品记录
 */
public class ProduceRecordModel {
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
        private String name;
        private String prefix;
        /**
         * imgs is a single String, not a list; any split into several image names or any join with
         * prefix is left to the caller.
         */
        private String imgs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }
    }
}
