/*
 * Bean with an integer e and a nested o whose only field is the userId string; o is null on a new
 * instance, so getO().getUserId() needs a null check first.
 */
package com.example.administrator.sdsweather.model;

/**
 * 用户是否存在
 */
public class JudGeEnt {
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
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
