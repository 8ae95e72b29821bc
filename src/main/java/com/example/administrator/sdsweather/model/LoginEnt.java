/*
 * Response of HomeNet.getLoginTime, read by Gson: the string fields e and s at the top level and a
 * nested o holding the user's account, profile and location.
 */
package com.example.administrator.sdsweather.model;

/**
 * 登录结果, e: "1" 成功
 */
public class LoginEnt {
    /**
     * A String rather than the int e of most beans here, so it is null, not 0, when absent and
     * must be compared with equals, not ==.
     */
    private String e;
    private String s;
    private OBean o;

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public OBean getO() {
        return o;
    }

    public void setO(OBean o) {
        this.o = o;
    }

    /**
     * User record: ids, phone number, password, gender, real name, head image, region and a
     * located address, all Strings except the coordinates.
     */
    public static class OBean {
        private String userId;
        private String roleId;
        private String phoneNum;
        private String passWord;
        private String gender;
        private String trueName;
        private String headImg;
        private String regionId;
        /**
         * Boxed Doubles, so they are null when absent and unboxing them to double would throw
         * NullPointerException.
         */
        private Double lat;
        private Double lng;
        private String addr;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPassWord() {
            return passWord;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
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
    }
}
