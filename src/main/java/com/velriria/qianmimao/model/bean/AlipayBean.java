package com.velriria.qianmimao.model.bean;

/**
 * info is the signed Alipay order string, handed to the payment SDK unchanged.
 */
public class AlipayBean extends BaseBean {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
