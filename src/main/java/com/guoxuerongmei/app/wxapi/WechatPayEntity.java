package com.guoxuerongmei.app.wxapi;

/**
 * alipay/wxRechargeGold: the WeChat pay order the server prepared for a top-up.
 */
public class WechatPayEntity {

    private String prepayid;

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
