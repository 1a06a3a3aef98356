package com.velriria.qianmimao.model.bean;

/**
 * Common answer fields. code 101 means success; some endpoints use other codes and compare code
 * themselves.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 101;
    }
}
