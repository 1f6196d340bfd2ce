package com.netease.epaysdk.shareid;

public final class R {

    /**
     * 私有化的构造方法
     */
    private R() {
    }
}
