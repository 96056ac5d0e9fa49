package com.ralretix.model;

/** An Alipay recharge link, as alipayRechargePath returns it. */
public class ZhifubaoModel {

    private String forward;

    public String getForward() {
        return forward;
    }
}
