/*
 * Carries one card's details inside a single nested info object, which exposes img, name, money
 * and intro.
 */
package com.velriria.qianmimao.model.bean;

/**
 * Answer of Home/Card/card_info (success is code 1001).
 */
public class CskBean extends BaseBean {
    /**
     * Null until deserialized, or when the answer has no info key, so check it before
     * dereferencing.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String img;
        private String name;
        /**
         * Money keeps the server's text unchanged, so callers must parse it before any arithmetic.
         */
        private String money;
        private String intro;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
